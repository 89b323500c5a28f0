/*
 * Tests search end to end. ShadowSearchables makes the system search dialog resolvable. search()
 * clicks the Search action item, submits a query in the dialog and follows into SearchActivity.
 * suggestions() reads back the kept queries through the same SearchManager. setUp starts the
 * server and the app before every test, and tearDown resets them afterwards.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.search.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Job 7: the Search item opens the system search dialog, a query opens SearchActivity with the
 * result count of each category, a category lists its records, a record opens its page; the
 * queries are kept and suggested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchJobTest.ShadowSearchables.class)
public class SearchJobTest {

	/**
	 * Robolectric's SearchManager knows no searchable activity, so its search dialog never shows.
	 * This one answers as the system does for this app: the activity that the manifest's
	 * default_searchable names, with its searchable XML.
	 */
	@Implements(SearchManager.class)
	public static class ShadowSearchables extends ShadowSearchManager {

		/**
		 * Ignores the component it is asked about. It reads the application meta-data entry
		 * android.app.default_searchable, builds a component from it and loads that activity's
		 * searchable metadata, so every screen resolves to the same searchable activity. A missing
		 * package or activity becomes an AssertionError, which fails the test at once instead of
		 * leaving the dialog silently unshown.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName launcher) {
			Context context = RuntimeEnvironment.getApplication();
			PackageManager packages = context.getPackageManager();
			try {
				ApplicationInfo app = packages.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				ComponentName searchable = new ComponentName(context, app.metaData.getString("android.app.default_searchable"));
				return SearchableInfo.getActivityMetaData(context,
						packages.getActivityInfo(searchable, PackageManager.GET_META_DATA), 0);
			} catch (PackageManager.NameNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The home screen from setUp; suggestions() uses it both as the context and as the component
	 * whose searchable info is requested.
	 */
	private MainActivity _main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		_main = AppTestSupport.startApp();
	}

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void aQueryOpensItsResultsByCategoryThenTheRecord() {
		// "robot" matches one exhibitor, one session and one speaker, so the header total is 1 + 1
		// + 1 = 3.
		SearchActivity search = search(_main, "robot");
		View results = search.findViewById(R.id.parent);
		assertEquals(Arrays.asList("3 results for \"robot\"", "Exhibitors (1)", "Sessions (1)", "Speakers (1)"),
				AppTestSupport.texts(results));
		// The first category row must carry a drawable in its icon view, so every category row is
		// given an image.
		ImageView icon = (ImageView) AppTestSupport.find(results, ListView.class).getChildAt(0).findViewById(R.id.item_container_icon);
		assertNotNull(icon.getDrawable());

		// Category list, then record list, then detail page: each click starts the next activity,
		// and follow picks it up from the previous one.
		AppTestSupport.clickText(results, "Exhibitors (1)");
		AppDriverActivity list = AppTestSupport.follow(search, AppDriverActivity.class);
		AppTestSupport.clickText(list.findViewById(R.id.parent), "Cobalt Robotics");
		AppDriverActivity detail = AppTestSupport.follow(list, AppDriverActivity.class);
		WebView page = AppTestSupport.find(detail.findViewById(R.id.parent), WebView.class);
		// The detail page is rendered through loadDataWithBaseURL, so the check reads the HTML
		// string that was passed in.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>Cobalt Robotics</h1>"));
	}

	@Test
	public void anArticleCountsInTheInboxAndInItsCategoryAndTheTotalAddsThemUp() {
		// The header echoes the query as typed. The single article counts once under Inbox and
		// once under its category, so the total is 1 + 1 + 1 = 3.
		View results = search(_main, "ARMBOT").findViewById(R.id.parent);
		assertEquals(Arrays.asList("3 results for \"ARMBOT\"", "Inbox (1)", "New product alerts (1)", "Products (1)"),
				AppTestSupport.texts(results));
	}

	@Test
	public void aQueryThatMatchesNothingShowsNoResult() {
		View results = search(_main, "zeppelin").findViewById(R.id.parent);
		// With no match only the header text remains, and the results list adapter holds zero
		// rows.
		assertEquals(Arrays.asList("0 results for \"zeppelin\""), AppTestSupport.texts(results));
		assertEquals(0, AppTestSupport.find(results, ListView.class).getAdapter().getCount());
	}

	@Test
	public void theNextSearchSuggestsTheKeptQueriesLatestFirst() {
		SearchActivity first = search(_main, "robot");
		search(first, "armbot");
		// Kept queries are not readable right after the searches, so the test idles until both
		// appear before checking their order.
		AppTestSupport.idleUntil(() -> suggestions("").size() == 2);

		// Empty typed text returns every kept query, newest first. "rob" narrows the list to the
		// one query it matches.
		assertEquals(Arrays.asList("armbot", "robot"), suggestions(""));
		assertEquals(Arrays.asList("robot"), suggestions("rob"));
	}

	/** Clicks the Search item of the screen's action bar, types the query in the search dialog and submits it. */
	private static SearchActivity search(Activity from, String query) {
		// Collects every view whose content description contains "Search" and clicks the first
		// one, which is expected to be the action bar's Search item.
		ArrayList<View> items = new ArrayList<View>();
		from.getWindow().getDecorView().findViewsWithText(items, "Search", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		items.get(0).performClick();
		// Runs the work posted by the click so that the search dialog exists before
		// getLatestDialog reads it.
		AppTestSupport.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SearchView field = AppTestSupport.find(dialog.getWindow().getDecorView(), SearchView.class);
		// Passing true submits the query, which fires the search Intent that follow catches below.
		field.setQuery(query, true);
		AppTestSupport.idle();
		return AppTestSupport.follow(from, SearchActivity.class);
	}

	/** What the search dialog suggests for the typed text. */
	private List<String> suggestions(String typed) {
		SearchManager manager = (SearchManager) _main.getSystemService(Context.SEARCH_SERVICE);
		List<String> queries = new ArrayList<String>();
		// Asks the searchable's suggestion provider for the typed text. Try-with-resources closes
		// the cursor, and each row's SUGGEST_COLUMN_QUERY is the query that suggestion would run.
		try (Cursor cursor = manager.getSuggestions(manager.getSearchableInfo(_main.getComponentName()), typed)) {
			while (cursor.moveToNext()) {
				queries.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
			}
		}
		return queries;
	}
}
