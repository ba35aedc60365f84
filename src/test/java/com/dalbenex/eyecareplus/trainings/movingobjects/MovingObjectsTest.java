/*
 * Plays the moving-objects training through Robolectric. Rounds are opened from the launcher, each
 * timed on the main looper and followed by an answer screen. It checks that the round length
 * shortens after a right answer, that the training ends on a result screen, the back dialogs on
 * both screens, and how time on screen adds up in the stored total. The looper clock is moved by
 * hand, while the stored time needs real sleeps.
 */
package com.dalbenex.eyecareplus.trainings.movingobjects;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.activity.MainActivity;
import com.dalbenex.eyecareplus.activity.ResultActivity;
import com.dalbenex.eyecareplus.test.visualacuity.DataHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MovingObjectsTest {

	@Before
	public void pauseAnimations() {
		// Otherwise each idle of the main looper plays the whole animation at once.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Going through the launcher sets MainActivity's static prefs before the training screen reads
	 * them, and yields the same intent a user's tap would.
	 */
	private static Intent fromMainActivity() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.movingObjectsButton).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the training screen of one round and returns the answer screen it opens. */
	private static MovingObjectsAnswerActivity round(Intent training, int duration) {
		ActivityController<MovingObjectsTrainingActivity> controller =
				Robolectric.buildActivity(MovingObjectsTrainingActivity.class, training).setup();
		// Idling exactly the round's length must not open the answer screen yet, while 20 ms more
		// must, so the switch falls just after the duration ends.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(duration));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent answer = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MovingObjectsAnswerActivity.class.getName(), answer.getComponent().getClassName());
		// The answer intent carries the round's length in milliseconds.
		assertEquals(duration, answer.getIntExtra("duration", 0));
		// onPause adds the whole seconds on screen, which pass in wall-clock time.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Pausing before building the answer screen follows Android's order, in which the old
		// screen pauses before the new one is created.
		controller.pause();
		return Robolectric.buildActivity(MovingObjectsAnswerActivity.class, answer).setup().get();
	}

	/** The four answer buttons; each one's id is the entry it shows. */
	private static List<View> answerButtons(MovingObjectsAnswerActivity answer) {
		// The content frame's first child is the answer layout, and its first four children must
		// be the entry buttons.
		ViewGroup layout = (ViewGroup) ((ViewGroup) answer.findViewById(android.R.id.content)).getChildAt(0);
		List<View> buttons = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			buttons.add(layout.getChildAt(i));
		}
		return buttons;
	}

	private static Intent click(MovingObjectsAnswerActivity answer, boolean right) {
		int index = answer.getIntent().getIntExtra("index", 0);
		// right true picks the first button whose id is the shown object; false picks the first
		// one whose id differs from it.
		answerButtons(answer).stream().filter(b -> (b.getId() == index) == right).findFirst().get().performClick();
		return shadowOf(answer).getNextStartedActivity();
	}

	@Test
	public void roundsSpeedUpOnRightAnswersAndEndAfterTwoWrongOnes() {
		MovingObjectsAnswerActivity answer = round(fromMainActivity(), 2000);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(answer);
		// At least one whole second, from the sleep in round().
		assertTrue(prefs.getLong("movingObjectTrainingTime", 0) >= 1);

		// The answer screen shows the object and three others of its group.
		int index = answer.getIntent().getIntExtra("index", 0);
		int min = answer.getIntent().getIntExtra("minNumber", 0), max = answer.getIntent().getIntExtra("maxNumber", 0);
		// The first run, with no counter stored, draws an object from entry 9 upward, inside the
		// range the intent names.
		assertTrue(index >= 9 && min <= index && index <= max);
		Set<Integer> shown = new HashSet<>();
		for (View button : answerButtons(answer)) {
			assertTrue(button.getId() >= min && button.getId() <= max);
			shown.add(button.getId());
		}
		// Four distinct ids, so no entry is offered twice.
		assertEquals(4, shown.size());
		Button right = answer.findViewById(index);
		// Entries from 23 up are shown as their name from the imageNames array; lower ones as a
		// left-side drawable, which is slot 0 of getCompoundDrawables.
		if (index >= 23) {
			assertEquals(answer.getResources().getStringArray(R.array.imageNames)[index], right.getText().toString());
		} else {
			assertNotNull(right.getCompoundDrawables()[0]);
		}

		Intent next = click(answer, true);
		assertEquals(MovingObjectsTrainingActivity.class.getName(), next.getComponent().getClassName());
		// A right answer shortens the next round from 2000 to 1800 ms.
		answer = round(next, 1800);
		// A wrong answer keeps the round at 1800 ms and passes the count of wrong answers on to
		// the next round.
		next = click(answer, false);
		assertEquals(1, next.getIntExtra("falseAnswerCount", 0));
		answer = round(next, 1800);
		// With one wrong answer already counted, the fifth button, which lies outside the four
		// entries, ends the training on the result screen for code 25 and stores counter as 1.
		answer.findViewById(R.id.movingobjectsanswerbtn5).performClick();
		Intent result = shadowOf(answer).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(25, result.getIntExtra("resultFor", 0));
		assertEquals(1, prefs.getInt("counter", 0));

		// An odd counter picks the next object from entries 1-8.
		index = round(fromMainActivity(), 2000).getIntent().getIntExtra("index", 0);
		assertTrue(index >= 1 && index <= 8);
	}

	@Test
	public void backAsksBeforeLeaving() {
		MovingObjectsTrainingActivity training =
				Robolectric.buildActivity(MovingObjectsTrainingActivity.class, fromMainActivity()).setup().get();
		// Back during the animation opens the info dialog instead of leaving.
		training.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(training.getString(R.string.popup_info_training),
				((TextView) dialog.findViewById(R.id.popupInfoTextView)).getText().toString());
		// 2020 ms covers the whole 2000 ms round plus the 20 ms margin, yet no answer screen opens
		// while the dialog is up.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2020));
		assertNull(shadowOf(training).getNextStartedActivity());
		dialog.findViewById(R.id.popup_no).performClick();
		// The 10 ms post waits behind the frame that the dismissed dialog asks for.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent answerIntent = shadowOf(training).getNextStartedActivity();
		assertEquals(MovingObjectsAnswerActivity.class.getName(), answerIntent.getComponent().getClassName());
		assertFalse(dialog.isShowing());

		MovingObjectsAnswerActivity answer =
				Robolectric.buildActivity(MovingObjectsAnswerActivity.class, answerIntent).setup().get();
		DataHolder holder = DataHolder.getInstance();
		answer.onBackPressed();
		// No keeps the answer screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_no).performClick();
		assertFalse(answer.isFinishing());
		answer.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_yes).performClick();
		assertTrue(answer.isFinishing());
		// Yes finishes the screen and resets DataHolder, so getInstance() now hands out a
		// different object.
		assertNotEquals(holder, DataHolder.getInstance());
	}

	/** Opens the back dialog on a new training screen and returns the screen. */
	private static MovingObjectsTrainingActivity backDuringTheAnimation(Intent intent) {
		MovingObjectsTrainingActivity training =
				Robolectric.buildActivity(MovingObjectsTrainingActivity.class, intent).setup().get();
		training.onBackPressed();
		// Lets the dialog show before the caller taps it, still well inside the 2000 ms round.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		return training;
	}

	/** Goes past the animation's end; a frame lets the posts that waited behind it run. */
	private static void afterTheAnimation() {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void closingTheBackDialogEarlyOpensOneAnswerScreen() {
		Intent intent = fromMainActivity();
		// "No" before the first post is due: only its own post opens the answer screen.
		MovingObjectsTrainingActivity training = backDuringTheAnimation(intent);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_no).performClick();
		afterTheAnimation();
		assertNotNull(shadowOf(training).getNextStartedActivity());
		// A second poll finds nothing, so the round's own end did not open another answer screen.
		assertNull(shadowOf(training).getNextStartedActivity());
		// Cancelling the dialog goes on as "No" does.
		training = backDuringTheAnimation(intent);
		ShadowDialog.getLatestDialog().cancel();
		afterTheAnimation();
		assertNotNull(shadowOf(training).getNextStartedActivity());
	}

	@Test
	public void eachPauseAddsOnlyTheTimeSinceTheLastResume() throws InterruptedException {
		ActivityController<MovingObjectsTrainingActivity> controller =
				Robolectric.buildActivity(MovingObjectsTrainingActivity.class, fromMainActivity()).setup();
		// A full second on screen, so the first pause adds at least 1 whole second.
		Thread.sleep(1000);
		controller.pause();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
		long time = prefs.getLong("movingObjectTrainingTime", 0);
		// The resume and the immediate pause take under a second, so this pause must add 0.
		// Counting from onCreate again would add 1 more.
		controller.resume().pause();
		assertEquals(time, prefs.getLong("movingObjectTrainingTime", 0));
	}
}
