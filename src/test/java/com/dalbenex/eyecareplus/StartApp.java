/*
 * Asks the package manager for the launch intent, loads the class it names and drives it through
 * Robolectric's setup. It then walks the view tree under the content frame, printing each visible
 * view's class and any text, indented by depth.
 */
package com.dalbenex.eyecareplus;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host, Robolectric (README: mvn -q test -Dtest=StartApp): launches the
 * manifest's launcher activity as Android does and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, hence the assertion.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity", launch);
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The launch intent is passed on so the activity's getIntent() returns what Android would
		// give it; setup() runs create, start, post-create and resume, then makes the activity
		// visible.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + ", titled \"" + activity.getTitle() + "\":");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// INVISIBLE and GONE views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Two more spaces per level, so a child of the content frame's layout prints at
				// four spaces.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
