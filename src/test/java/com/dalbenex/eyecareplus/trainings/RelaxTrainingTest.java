/*
 * Follows one light-flicker session started from the launcher. It checks the board's layout and
 * colours in each 15-second phase, the progress button shown on a tap and hidden after 5 s, and a
 * redraw flipping the pattern. At 60 s the screen should finish, the stored total grow, and the
 * result screen open for training 24.
 */
package com.dalbenex.eyecareplus.trainings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.MainActivity;
import com.dalbenex.eyecareplus.activity.ResultActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RelaxTrainingTest {

	private RelaxTraining training;
	/**
	 * Uptime when the training is started; at() counts seconds from it.
	 */
	private long start;

	/**
	 * Moves the clock straight to the given second of the training and runs what is due. Going
	 * there step by step would spin on the first phase's delay once it reaches 0.
	 */
	private void at(int second) {
		SystemClock.setCurrentTimeMillis(start + second * 1000L);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Checks an across-by-down board: the cell count, each cell's size as the screen size divided
	 * by the count, and the last cell's margins placing it in the bottom-right corner. It also
	 * checks a checkerboard, where cell 0 has one colour of the pair and its right neighbour (1)
	 * and lower neighbour (across) have the other. For example, 3 across on a 480-pixel-wide
	 * screen gives 160-pixel cells and a left margin of 320 for the last cell.
	 */
	private void assertBoard(int across, int down, int first, int second) {
		RelativeLayout board = training.findViewById(R.id.chessLayout);
		assertEquals(across * down, board.getChildCount());
		DisplayMetrics metrics = new DisplayMetrics();
		training.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		RelativeLayout.LayoutParams last = (RelativeLayout.LayoutParams) board.getChildAt(across * down - 1).getLayoutParams();
		assertEquals(metrics.widthPixels / across, last.width);
		assertEquals(metrics.heightPixels / down, last.height);
		assertEquals((across - 1) * last.width, last.leftMargin);
		assertEquals((down - 1) * last.height, last.topMargin);
		int color = ((RadialGradientSquare) board.getChildAt(0)).color;
		assertTrue(color == first || color == second);
		assertEquals(color == first ? second : first, ((RadialGradientSquare) board.getChildAt(1)).color);
		assertEquals(color == first ? second : first, ((RadialGradientSquare) board.getChildAt(across)).color);
	}

	@Test
	public void boardFlickersForAMinuteThenTheResultOpens() throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.lightFlickerButton).performClick();
		start = SystemClock.uptimeMillis();
		ActivityController<RelaxTraining> controller =
				Robolectric.buildActivity(RelaxTraining.class, shadowOf(main).getNextStartedActivity()).setup();
		training = controller.get();
		// First phase: 3 by 5 cells of yellow and blue.
		assertBoard(3, 5, Color.YELLOW, Color.BLUE);

		View progress = training.findViewById(R.id.progressButtonLR);
		assertEquals(View.INVISIBLE, progress.getVisibility());
		training.findViewById(R.id.chess).performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		// idleFor moves the main looper's clock forward, so the 5 s hide happens without a real
		// wait.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.INVISIBLE, progress.getVisibility());

		// Phases switch every 15 s: a finer 6 by 10 board, then 3 by 5 in green and red, then 6 by
		// 10 in green and red.
		at(15);
		assertBoard(6, 10, Color.YELLOW, Color.BLUE);
		at(30);
		assertBoard(3, 5, Color.GREEN, Color.RED);
		// A redraw flips the whole pattern.
		int cell = ((RadialGradientSquare) ((RelativeLayout) training.findViewById(R.id.chessLayout)).getChildAt(0)).color;
		at(32);
		assertNotEquals(cell, ((RadialGradientSquare) ((RelativeLayout) training.findViewById(R.id.chessLayout)).getChildAt(0)).color);
		at(45);
		assertBoard(6, 10, Color.GREEN, Color.RED);

		// The minute is recorded by a java.util.Timer, in wall-clock time.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(training);
		// A non-zero total is preset so the check below shows the minute being added to it: 120000
		// + 60000 = 180000.
		prefs.edit().putLong("lightFlickerTrainingTime", 120000).commit();
		// At 60 s the board finishes the screen, which Android then pauses.
		at(60);
		assertTrue(training.isFinishing());
		controller.pause();
		// Polls for up to 70 s (700 x 100 ms) while the total still holds the preset, since the
		// write comes from another thread.
		for (int i = 0; i < 700 && prefs.getLong("lightFlickerTrainingTime", 0) == 120000; i++) {
			Thread.sleep(100);
		}
		assertEquals(180000, prefs.getLong("lightFlickerTrainingTime", 0));
		assertNotEquals(0, prefs.getLong("lastTrainingTime", 0));
		Intent result = shadowOf(training).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// 24 is the code that ResultActivity maps to light flicker.
		assertEquals(24, result.getIntExtra("resultFor", 0));
	}
}
