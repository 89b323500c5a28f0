/*
 * Runs the Here & Now job end to end on the server's show data. It opens the screen from the home
 * screen's quick menu, picks a booth in LocationSelectionActivity by typing into its filter, hands
 * the picker's result back by hand, and checks that the chosen booth shows in the title. It then
 * opens the screen again to check that the booth was kept and that the nearby exhibitors are
 * listed. The helpers read the title inside its container and find the single ListView under the
 * content root.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.core.domain.exhibitor.ExhibitorBoothDto;
import com.syrivel.android.gui.HereAndNowActivity;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.android.gui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Job 18: Here & Now, from the quick menu: pick the booth you stand at, then see what is near it.
 */
@RunWith(RobolectricTestRunner.class)
public class HereAndNowJobTest {

	@After
	public void tearDown() {
		// Runs after failed tests too, so the server is stopped and the singletons cleared every
		// time.
		AppTestSupport.reset();
	}

	@Test
	public void chosenBoothIsStoredShownAndListsTheExhibitorsNearIt() throws Exception {
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// Position 2 of the quick menu grid leads to HereAndNowActivity.
		main.startActivity(MapJobTest.quickMenu(main, 2));
		HereAndNowActivity here = AppTestSupport.follow(main, HereAndNowActivity.class);
		assertEquals("Where are you?", title(here));
		// No booth has been chosen yet, so the near list is empty.
		assertEquals(0, nearList(here).getAdapter().getCount());

		here.findViewById(R.id.hereAndNowContainer).performClick();
		// The click starts the picker for a result; the request holds the Intent to build the
		// picker from.
		IntentForResult request = shadowOf(here).getNextStartedActivityForResult();
		// Paused as Android would pause it when the picker comes to the front, so the later resume
		// is a proper lifecycle step.
		AppTestSupport.controllerOf(here).pause();
		// Built directly rather than through follow, so controllerOf does not know it; it ends by
		// finishing itself on the row click.
		LocationSelectionActivity picker = Robolectric.buildActivity(LocationSelectionActivity.class, request.intent).setup().get();
		ListView booths = picker.getListView();
		// All nine booths of the show data are listed before any filter.
		assertEquals(9, booths.getAdapter().getCount());
		// A booth number with a letter is found when typed as shown.
		((ExhibitorBoothDto) booths.getAdapter().getItem(0)).setBoothNumber("A101");
		((EditText) picker.findViewById(R.id.location_selection_box)).setText("A101");
		// The filter may finish off the main thread; idle waits for it before the count is read.
		AppTestSupport.idle();
		assertEquals(1, booths.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.location_selection_box)).setText("blue");
		AppTestSupport.idle();
		// Matching takes exhibitor names too and ignores case: "blue" leaves only the Blue River
		// Valves booth, which the click below picks.
		assertEquals(1, booths.getAdapter().getCount());
		// getView builds a row that is not attached to the list, so the click runs the row's own
		// listener rather than the ListView's item listener.
		booths.getAdapter().getView(0, null, booths).performClick();
		// Picking a booth sets the result and finishes the picker.
		assertTrue(picker.isFinishing());
		// The picker was built on its own, so its result code and Intent are delivered to here by
		// hand, matched to the original request.
		shadowOf(here).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		AppTestSupport.controllerOf(here).resume();
		AppTestSupport.idle();
		// The title shows the exhibitor's name and the booth number in brackets.
		assertEquals("Blue River Valves (102)", title(here));

		// Opened again, the page keeps the booth and lists the exhibitors within 50 feet of it.
		main.startActivity(MapJobTest.quickMenu(main, 2));
		// A new HereAndNowActivity instance, so the booth has to come from stored state and not
		// from the earlier screen.
		HereAndNowActivity again = AppTestSupport.follow(main, HereAndNowActivity.class);
		assertEquals("Blue River Valves (102)", title(again));
		ListView near = nearList(again);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < near.getAdapter().getCount(); i++) {
			// The first text of each row is taken as the exhibitor name.
			names.add(AppTestSupport.texts(near.getAdapter().getView(i, null, near)).get(0));
		}
		assertEquals(Arrays.asList("Acme Pumps", "Cobalt Robotics", "Delta Sensors", "Evergreen Packaging", "Fjord Logistics"), names);
	}

	private static String title(HereAndNowActivity here) {
		// The title is looked up inside hereAndNowContainer, so only that container's
		// item_container_title is read.
		return ((TextView) here.findViewById(R.id.hereAndNowContainer).findViewById(R.id.item_container_title)).getText().toString();
	}

	private static ListView nearList(HereAndNowActivity here) {
		List<ListView> lists = new ArrayList<ListView>();
		collect(here.findViewById(R.id.parent), lists);
		// Fails unless exactly one ListView is under the root, so a second list cannot be read by
		// mistake.
		assertEquals(1, lists.size());
		return lists.get(0);
	}

	private static void collect(android.view.View view, List<ListView> lists) {
		// A ListView's children are not searched, so lists inside a list are not counted.
		if (view instanceof ListView) {
			lists.add((ListView) view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), lists);
			}
		}
	}
}
