/*
 * Starts pattern focus from the launcher and checks the progress button shown by a tap. It then
 * drives the renderer by hand every 100 ms until the screen finishes. Squares per frame should
 * rise to about 100 and fall back, turning one way and then the other, and at the end a minute is
 * stored and the result screen opens for code 23.
 */
package com.dalbenex.eyecareplus.trainings.opengl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.MainActivity;
import com.dalbenex.eyecareplus.activity.ResultActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatternFocusTrainingTest {

	@Test
	public void squaresBuildUpAndFallAwayThenTheResultOpens() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.patternFocusButton).performClick();
		ActivityController<PatternFocusTraining> controller =
				Robolectric.buildActivity(PatternFocusTraining.class, shadowOf(main).getNextStartedActivity()).setup();
		PatternFocusTraining training = controller.get();

		View glView = training.findViewById(R.id.surfaceviewclass);
		View progress = training.findViewById(R.id.progressButtonLR);
		// A tap shows the progress button, which hides again after 5 s of looper time.
		glView.performClick();
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// The user leaves the screen for a moment; the training goes on.
		controller.pause().resume();

		// Robolectric has no EGL surface: the frames are drawn here, on a GL10 that counts the
		// squares and records each turn.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		// GLSurfaceView's private field holding the renderer that was set on the view.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(glView);
		int[] squares = new int[1];
		List<Float> turns = new ArrayList<>();
		// Every GL10 method returns void, so the proxy can return null for all of them. Each
		// GradientSquares.draw calls glDrawArrays once, and glRotatef's angle is its first
		// argument.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glDrawArrays")) {
				squares[0]++;
			} else if (method.getName().equals("glRotatef")) {
				turns.add((Float) args[0]);
			}
			return null;
		});
		// The training's clock and its 48 s Timer run in wall-clock time.
		List<Integer> counts = new ArrayList<>();
		List<Float> senses = new ArrayList<>();
		// Up to 700 frames 100 ms apart, about 70 s, until the training finishes on its own.
		for (int i = 0; i < 700 && !training.isFinishing(); i++) {
			squares[0] = 0;
			turns.clear();
			renderer.onDrawFrame(gl);
			counts.add(squares[0]);
			// The sign of the frame's first turn, or 0 when the frame turned nothing.
			senses.add(turns.isEmpty() ? 0 : Math.signum(turns.get(0)));
			Thread.sleep(100);
		}
		// Index of the first frame with the most squares.
		int peak = counts.indexOf(counts.stream().max(Integer::compare).get());
		// Few squares at the start and a peak between 90 and 110, with counts never dropping
		// before the peak and never rising after it.
		assertTrue(counts.get(0) <= 8);
		assertTrue(counts.get(peak) >= 90 && counts.get(peak) <= 110);
		for (int i = 1; i < counts.size(); i++) {
			assertTrue(i <= peak ? counts.get(i) >= counts.get(i - 1) : counts.get(i) <= counts.get(i - 1));
		}
		// Halfway through the build-up the turn is positive (direction 1); halfway through the
		// fall-away it is negative (direction -1). A peak at frame 240 of 600 checks frames 120
		// and 420.
		assertEquals(1f, senses.get(peak / 2), 0f);
		assertEquals(-1f, senses.get(peak + (counts.size() - peak) / 2), 0f);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(training);
		// Waits up to 5 s more for the stored total to appear, since it is written off the main
		// thread.
		for (int i = 0; i < 50 && prefs.getLong("patternFocusTrainingTime", 0) == 0; i++) {
			Thread.sleep(100);
		}
		// The total is stored in milliseconds: one minute.
		assertEquals(60000, prefs.getLong("patternFocusTrainingTime", 0));
		assertNotEquals(0, prefs.getLong("lastTrainingTime", 0));
		Intent result = shadowOf(training).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(23, result.getIntExtra("resultFor", 0));
	}
}
