/*
 * Starts the test server, runs the splash activity through start-up, follows the Intent it fired
 * into MainActivity and waits for start-up to finish. It then prints the action bar's texts, the
 * content description of each action item, and every text under the main layout to standard
 * output. Nothing is asserted, so the output is the only result.
 */
package com.syrivel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host would and prints the home screen: the server stand-in on a copy of
 * stubs/server-data, the launcher activity through start-up, then MainActivity from the Intent it
 * started. Not part of the test suite (its name matches none of surefire's patterns); run it
 * with: mvn -B -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@After
	public void tearDown() {
		// Reset after the run so that nothing this run started carries into another test in the
		// same JVM.
		AppTestSupport.reset();
	}

	@Test
	public void run() throws Exception {
		System.out.println("Server stand-in serving a copy of stubs/server-data: " + AppTestSupport.startServer());
		final SplashScreenActivity splash = AppTestSupport.startSplash().get();
		// Peeks rather than takes the started Intent, which leaves it queued for follow on the
		// next line.
		final Intent intent = shadowOf(splash).peekNextStartedActivity();
		System.out.println("Start-up finished; the launcher activity started " + (intent == null ? "nothing" : intent.getComponent().getClassName()));
		final MainActivity main = AppTestSupport.follow(splash, MainActivity.class);
		AppTestSupport.waitForAppStarted();
		System.out.println("Home screen of " + main.getString(R.string.app_name) + ":");
		final ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_action_bar);
		final List<CharSequence> items = new ArrayList<CharSequence>();
		// Only children that hold an action_bar_item view add their content description; other
		// children of the bar are skipped.
		for (int i = 0; i < bar.getChildCount(); i++) {
			final View item = bar.getChildAt(i).findViewById(R.id.action_bar_item);
			if (item != null) {
				items.add(item.getContentDescription());
			}
		}
		System.out.println("  action bar: " + AppTestSupport.texts(bar) + ", items " + items);
		for (final String text : AppTestSupport.texts(main.findViewById(R.id.parent))) {
			System.out.println("  " + text);
		}
	}
}
