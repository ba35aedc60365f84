/*
 * Reads which training ended from the resultFor extra and loads that training's stored total from
 * the default shared preferences. It converts the total to whole seconds and shows it as minutes
 * and seconds.
 */
package com.dalbenex.eyecareplus.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalbenex.eyecareplus.R;

/**
 * Names the training that ended (resultFor 23, 24 or 25) and its stored total time.
 */
public class ResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int name;
		long seconds;
		// A missing extra reads as 0 and falls to default, which returns before either TextView is
		// set, so the layout's own text stays.
		switch (getIntent().getIntExtra("resultFor", 0)) {
		case 23:
			name = R.string.pattern_focus_training;
			// Integer division drops the leftover milliseconds: 120500 ms becomes 120 s, later
			// shown as 2 min 0 s.
			seconds = pref.getLong("patternFocusTrainingTime", 0) / 1000;
			break;
		case 24:
			name = R.string.light_flicker_training;
			seconds = pref.getLong("lightFlickerTrainingTime", 0) / 1000;
			break;
		case 25:
			name = R.string.moving_objects_training;
			// This total is stored in seconds, the other two in milliseconds.
			seconds = pref.getLong("movingObjectTrainingTime", 0);
			break;
		default:
			return;
		}
		((TextView) findViewById(R.id.resultTraining)).setText(name);
		((TextView) findViewById(R.id.resultTime)).setText(
				getString(R.string.result_time, seconds / 60, seconds % 60));
	}
}
