/*
 * Shows three buttons and, when one is tapped, starts the training activity it stands for, all
 * through one click listener. onCreate fills the static prefs before any button can be tapped, so
 * code that reads MainActivity.prefs finds it set only once this screen has been created.
 */
package com.dalbenex.eyecareplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.trainings.RelaxTraining;
import com.dalbenex.eyecareplus.trainings.movingobjects.MovingObjectsTrainingActivity;
import com.dalbenex.eyecareplus.trainings.opengl.PatternFocusTraining;

/**
 * Launcher screen: one button per training. It sets prefs, the default shared preferences, which
 * the moving-objects training reads its mute setting from into IS_MUTE.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so it outlives this activity instance and is shared by every screen in the process;
	 * it stays null until onCreate first runs.
	 */
	public static SharedPreferences prefs;
	public static boolean IS_MUTE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout and listeners, so the field is ready by the time any button can
		// start a training.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_main);
		findViewById(R.id.lightFlickerButton).setOnClickListener(this);
		findViewById(R.id.patternFocusButton).setOnClickListener(this);
		findViewById(R.id.movingObjectsButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than the light-flicker and pattern-focus buttons opens the moving-objects
		// training.
		Class<?> training;
		if (v.getId() == R.id.lightFlickerButton) {
			training = RelaxTraining.class;
		} else if (v.getId() == R.id.patternFocusButton) {
			training = PatternFocusTraining.class;
		} else {
			training = MovingObjectsTrainingActivity.class;
		}
		startActivity(new Intent(this, training));
	}
}
