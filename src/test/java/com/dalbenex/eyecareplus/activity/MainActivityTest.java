/*
 * Creates the launcher screen and checks that onCreate filled the static prefs. It then taps each
 * button in turn and checks that the intent started names the expected training class.
 */
package com.dalbenex.eyecareplus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.dalbenex.eyecareplus.R;
import com.dalbenex.eyecareplus.trainings.RelaxTraining;
import com.dalbenex.eyecareplus.trainings.movingobjects.MovingObjectsTrainingActivity;
import com.dalbenex.eyecareplus.trainings.opengl.PatternFocusTraining;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachButtonStartsItsTraining() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(MainActivity.prefs);
		int[] buttons = { R.id.lightFlickerButton, R.id.patternFocusButton, R.id.movingObjectsButton };
		Class<?>[] trainings = { RelaxTraining.class, PatternFocusTraining.class, MovingObjectsTrainingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own intent, and the two arrays must stay in matching order.
			assertEquals(trainings[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
