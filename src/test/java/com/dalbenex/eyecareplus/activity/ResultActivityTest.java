/*
 * Stores two training totals, opens the result screen with resultFor 23 and then 25, and checks
 * the name and the minutes-and-seconds text each one shows. This also covers the two storage
 * units: milliseconds for pattern focus, seconds for moving objects.
 */
package com.dalbenex.eyecareplus.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalbenex.eyecareplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	private ResultActivity show(int resultFor) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		// setup() runs onCreate, which reads both the extra and the preferences, so the values
		// must be stored before this call.
		return Robolectric.buildActivity(ResultActivity.class, intent.putExtra("resultFor", resultFor)).setup().get();
	}

	private static String text(ResultActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void namesTheTrainingAndItsStoredTotal() {
		// Pattern focus gets 120000 ms, shown as 2 min 0 s; moving objects gets 75, read as
		// seconds, shown as 1 min 15 s. commit writes synchronously, so both values are in place
		// before the screens read them.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("patternFocusTrainingTime", 120000).putLong("movingObjectTrainingTime", 75).commit();
		ResultActivity pattern = show(23);
		assertEquals("Pattern focus", text(pattern, R.id.resultTraining));
		assertEquals("Total training time: 2 min 0 s", text(pattern, R.id.resultTime));
		ResultActivity moving = show(25);
		assertEquals("Moving objects", text(moving, R.id.resultTraining));
		assertEquals("Total training time: 1 min 15 s", text(moving, R.id.resultTime));
	}
}
