/*
 * Robolectric tests that walk the app's pages as a user would. Each one starts from the home
 * screen, taps views, then reads the Intent the tap queued and opens it as a fresh activity. From
 * there it checks titles, list rows, WebView HTML and the usage_event table. The started() helper
 * pulls intents from Robolectric's queue in order, so every tap must be followed by exactly one
 * started() before the next tap's intent is read. Each test gets a new server and app from setUp
 * and tearDown.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.MapItem;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.HereAndNowActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SignInActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 3, 4, 5, 6, 22 and 23: the quick menu, app-driver pages and their access, data lists,
 * detail pages, the language and the open-web actions, run from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesJobTest {

	/**
	 * Home screen from setUp, shared by the taps of each test and replaced before every test.
	 */
	private MainActivity _main;

	@Before
	public void setUp() throws Exception {
		// The server is started before the app so that the app is up before any test taps it; the
		// dollar-sign test relies on this order when it writes its own file between the two calls.
		AppTestSupport.startServer();
		_main = AppTestSupport.startApp();
	}

	@After
	public void tearDown() {
		// Undoes setUp, and per the Turkish test also restores the default Locale, so no state
		// leaks into the next test.
		AppTestSupport.reset();
	}

	@Test
	public void quickMenuEntriesOpenTheirPages() {
		String[][] entries = { { "Maps", "mapPortraitA" }, { "Show planner", "showPlanner" },
				{ "Here & Now", "hereAndNow" }, { "Agenda", "agenda" }, { "Inbox", "inboxMenu" } };
		for (String[] entry : entries) {
			Intent intent = quickMenu(_main, entry[0]);
			assertEquals(entry[1], intent.getStringExtra("PAGE_ID"));
			// Here & Now opens its own activity class, not an AppDriverActivity, so only its
			// component is checked instead of opening it and reading a title.
			if (entry[1].equals("hereAndNow")) {
				assertEquals(HereAndNowActivity.class.getName(), intent.getComponent().getClassName());
			} else {
				assertEquals(pageTitle(entry[1]), title(open(intent)));
			}
		}
	}

	@Test
	public void allowPageShowsLoginRequiredToGuestAndItselfToVisitor() {
		// A guest is shown the login-required page, yet the view is logged under the requested
		// page id, so one personalAgenda event is already counted.
		AppDriverActivity page = open(quickMenu(_main, "My agenda"));
		assertEquals(pageTitle(_main.getString(R.string.login_required_page_id)), title(page));
		assertEquals(1, countViews(page, "personalAgenda"));

		assertTrue(LoginService.login(_main, "1001", "75001"));
		page = open(quickMenu(_main, "My agenda"));
		assertEquals(pageTitle("personalAgenda"), title(page));
		// Logging in does not reset the log: the guest's event plus this one make 2.
		assertEquals(2, countViews(page, "personalAgenda"));
	}

	@Test
	public void listShowsRowsAndRowOpensItsDetail() {
		tap(_main, "Exhibitors");
		AppDriverActivity list = open(started());
		ListView rows = AppTestSupport.find(list.findViewById(R.id.parent), ListView.class);
		// The exhibitor list has 8 rows; the first Cobalt row gives id 3.
		assertEquals(8, rows.getAdapter().getCount());
		View acme = row(rows, "Acme Pumps");
		assertEquals(R.drawable.cell_featured_list_background, shadowOf(acme.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.cell_std_list_background,
				shadowOf(row(rows, "Blue River Valves").getBackground()).getCreatedFromResId());

		row(rows, "Cobalt Robotics").performClick();
		Intent detail = started();
		assertEquals("exhibitorDetail", detail.getStringExtra("PAGE_ID"));
		assertEquals("3", IntentUtils.extractFirstParameterValueFrom(detail));
		// Usage references join page id and parameter with a space, so opening exhibitor 3 logs
		// "exhibitorDetail 3".
		assertEquals(1, countViews(open(detail), "exhibitorDetail 3"));
	}

	@Test
	public void detailPageShowsTheRecordAsHtml() {
		String html = html(openExhibitorDetail("Cobalt Robotics"));
		assertTrue(html.contains("<h1>Cobalt Robotics</h1>"));
		assertTrue(html.contains("Collaborative robots for small workshops."));
		assertTrue(html.contains("69002 Lyon"));
		assertTrue(html.contains("Booth 103 (map)"));
		assertTrue(html.contains("ArmBot X"));

		tap(_main, "Information");
		assertTrue(html(open(started())).contains("Opening hours"));
	}

	@Test
	public void languageSelectionIsStoredAndUsedAtNextStart() throws Exception {
		tap(_main, "Language");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter labels = dialog.getListView().getAdapter();
		int french = 0;
		// Walks the labels to the French entry's index rather than assuming its position in the
		// list.
		while (!"Français".equals(labels.getItem(french))) {
			french++;
		}
		shadowOf(dialog.getListView()).performItemClick(french);
		AppTestSupport.idle();
		assertEquals(Locale.FRENCH, LocaleService.getUserCurrentLocaleToSwitchTo(_main));

		// A full restart checks that the choice was stored, not merely held in memory: the home
		// screen now shows the French label and the stored locale reads "fr".
		AppTestSupport.reset();
		AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		assertNotNull(AppTestSupport.findText(main.findViewById(R.id.parent), "Exposants"));
		assertEquals("fr", LocaleService.getUserCurrentLocaleAsString(main));
	}

	@Test
	public void websiteItemSendsTheBrowserIntent() {
		tap(_main, "Website");
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/expo", browser.getDataString());
	}

	// Rules the jobs rest on

	@Test
	public void rowsOfTheSignedInUsersShortlistAreMarked() {
		assertTrue(LoginService.login(_main, "1001", "75001"));
		tap(_main, "Exhibitors");
		ListView rows = AppTestSupport.find(open(started()).findViewById(R.id.parent), ListView.class);
		// assertSame compares identity, so the row must show the very Bitmap object that
		// BitmapCache returns for the shortlist-on resource, not an equal copy.
		assertSame(BitmapCache.loadBitmap(_main, R.string.icone_shortlist_on), shortlistMark(row(rows, "Cobalt Robotics")));
		assertSame(BitmapCache.loadBitmap(_main, R.string.icone_shortlist_off), shortlistMark(row(rows, "Acme Pumps")));
	}

	@Test
	public void htmlPagesKeepDollarSignsAndEmptyParametersAreRead() throws Exception {
		// The setUp app is reset so a server can be started on a directory this test fills first.
		AppTestSupport.reset();
		File appDriver = new File(AppTestSupport.startServer(), "appdriver/en.xml");
		assertTrue(appDriver.getParentFile().mkdirs());
		// The shipped asset is copied with one heading changed to hold "$5", and the app is
		// started only afterwards, so it reads this edited file.
		Files.write(appDriver.toPath(), new String(_main.getAssets().open("appdriver_en.xml").readAllBytes(), StandardCharsets.UTF_8)
				.replace("<h2>Venue</h2>", "<h2>Parking: $5 a day</h2>").getBytes(StandardCharsets.UTF_8));
		tap(AppTestSupport.startApp(), "Information");
		// The heading must come through verbatim, with the dollar sign and the digit after it
		// unchanged.
		assertTrue(html(open(started())).contains("<h2>Parking: $5 a day</h2>"));

		// An empty parameter value comes back as an empty string rather than null.
		assertEquals("", IntentUtils.extractFirstParameterValueFrom(IntentUtils.buildIntent("id", "")));
	}

	@Test
	public void rowParameterFillsTheSqlOfTheNextList() {
		tap(_main, "Show planner");
		AppDriverActivity planner = open(started());
		tap(planner, "Exhibitors by category");
		AppDriverActivity categories = open(started());
		row(AppTestSupport.find(categories.findViewById(R.id.parent), ListView.class), "Automation").performClick();
		ListView rows = AppTestSupport.find(open(started()).findViewById(R.id.parent), ListView.class);
		// The Automation category row passes its id into the next list's query, which yields
		// exactly these three exhibitors.
		assertEquals(3, rows.getAdapter().getCount());
		assertNotNull(row(rows, "Cobalt Robotics"));
		assertNotNull(row(rows, "Delta Sensors"));
		assertNotNull(row(rows, "Helios Lighting"));
	}

	@Test
	public void linkIdFillsTheSqlOfThePageItOpens() {
		tap(_main, "Information");
		AppDriverActivity information = open(started());
		// The id in the link URL, 2, fills the SQL of categoryExhibitorMenu, which then has 3
		// rows.
		Intent list = follow(information, "sherpa://localhost/categoryExhibitorMenu?id=2");
		assertEquals(3, AppTestSupport.find(open(list).findViewById(R.id.parent), ListView.class).getAdapter().getCount());
		// A page id that the app driver lacks finishes in onCreate (so Android neither starts nor
		// resumes it), back on the screen that opened it.
		Intent missing = new Intent(information, AppDriverActivity.class).putExtra("PAGE_ID", "noSuchPage");
		assertTrue(Robolectric.buildActivity(AppDriverActivity.class, missing).create().get().isFinishing());
	}

	@Test
	public void detailLinksOpenTheirTargets() {
		AppDriverActivity detail = openExhibitorDetail("Cobalt Robotics");

		Intent dial = follow(detail, link(detail, "tel:"));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33 4 00 00 00 03", dial.getDataString());

		Intent mail = follow(detail, link(detail, "mailto:"));
		// The mail link starts a wrapper intent whose EXTRA_INTENT holds the ACTION_SEND with the
		// address.
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("contact@cobalt.example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Intent web = follow(detail, link(detail, "openWeb:"));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://cobalt.example.com", web.getDataString());

		Intent product = follow(detail, link(detail, "sherpa://localhost/productDetail"));
		assertEquals("productDetail", product.getStringExtra("PAGE_ID"));
		assertTrue(html(open(product)).contains("<h1>ArmBot X</h1>"));

		// A guest asking to add a meeting is sent to sign in first, with the page to come back to.
		Intent meeting = follow(detail, link(detail, "sherpa://localhost/AddAgendaExhibitor"));
		assertEquals(SignInActivity.class.getName(), meeting.getComponent().getClassName());
		assertEquals("AddAgendaExhibitor", meeting.getStringExtra("TARGET_PAGE"));

		// A link to a page the document lacks opens the home page.
		Intent missing = follow(detail, "sherpa://localhost/noSuchPage?id=3");
		assertEquals("mainMenu", missing.getStringExtra("PAGE_ID"));
		assertEquals(pageTitle("mainMenu"), title(open(missing)));
	}

	/**
	 * Under a Turkish default, case conversion that relies on the default locale turns "I" into a
	 * dotless i, so mismatched names would lose views or items.
	 */
	@Test
	public void pagesAreBuiltUnderATurkishDefaultLocale() {
		// as when the system restarts the app on a page with the device's Turkish locale as default
		// (reset() restores the default)
		Locale.setDefault(new Locale("tr", "TR"));
		// Cleared so that the pages come from a build under the Turkish default rather than from
		// the one made at start-up.
		AppDriver.clear();
		AppDriverActivity detail = openExhibitorDetail("Cobalt Robotics");
		assertNotNull(detail.findViewById(R.id.add_to_favorite_button));
		assertTrue(html(detail).contains("<h1>Cobalt Robotics</h1>"));
		// The first item of the map page must still be read as a MapItem.
		assertTrue(AppDriver.getInstance(_main).getPage("mapPortraitA").getItems().getItems().get(0) instanceof MapItem);
	}

	// Small helpers: a user's taps and what the screens show

	private AppDriverActivity openExhibitorDetail(String name) {
		tap(_main, "Exhibitors");
		ListView rows = AppTestSupport.find(open(started()).findViewById(R.id.parent), ListView.class);
		row(rows, name).performClick();
		return open(started());
	}

	/** Taps the action bar's Menu item, then the quick menu entry with that label. */
	private static Intent quickMenu(Activity activity, String label) {
		List<View> menu = new ArrayList<View>();
		// The Menu item is found by its content description, not its text, and the first match is
		// tapped.
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) menu, "Menu",
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		menu.get(0).performClick();
		AppTestSupport.idle();
		// The quick menu shows as a popup, read back through the shadow application's latest
		// PopupWindow.
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gdi_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh entry view, whose text is compared
			// with the label.
			View entry = grid.getAdapter().getView(i, null, grid);
			if (label.equals(((TextView) entry).getText().toString())) {
				grid.performItemClick(entry, i, i);
				AppTestSupport.idle();
				return started();
			}
		}
		// Reached only when no entry has that exact label.
		throw new AssertionError("no quick menu entry " + label);
	}

	/** Taps the view that shows this text, or the nearest of its parents that takes clicks. */
	private static void tap(Activity activity, String text) {
		View view = AppTestSupport.findText(activity.getWindow().getDecorView(), text);
		// The text view itself often takes no clicks; the loop climbs to the first ancestor with a
		// click listener, such as a list cell.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Drains posted work so that the started intent or dialog exists before the caller looks
		// for it.
		AppTestSupport.idle();
	}

	private static Intent started() {
		// Each call consumes one intent from Robolectric's queue, so calls return intents in the
		// order they were started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	private static AppDriverActivity open(Intent intent) {
		// setup() runs the whole create, start and resume sequence, and the idle afterwards lets
		// posted page loading finish.
		AppDriverActivity activity = Robolectric.buildActivity(AppDriverActivity.class, intent).setup().get();
		AppTestSupport.idle();
		return activity;
	}

	private static Intent follow(AppDriverActivity activity, String url) {
		WebView web = AppTestSupport.find(activity.findViewById(R.id.parent), WebView.class);
		// A true return means the app handled the URL itself by starting an activity instead of
		// letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		return started();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
	}

	private static String pageTitle(String pageId) {
		return AppDriver.getInstance(RuntimeEnvironment.getApplication()).getPage(pageId).getTitle();
	}

	private static String html(AppDriverActivity activity) {
		// Reads the HTML of the last loadDataWithBaseURL call, so it reflects whatever page
		// content was loaded most recently.
		return shadowOf(AppTestSupport.find(activity.findViewById(R.id.parent), WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	private static String link(AppDriverActivity activity, String prefix) {
		// Pattern.quote makes the prefix literal; for "tel:" the first href starting with it
		// yields "tel:+33 4 00 00 00 03", up to the closing quote.
		Matcher href = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html(activity));
		assertTrue(href.find());
		return href.group(1);
	}

	private static int countViews(Activity activity, String reference) {
		DatabaseHelper helper = new DatabaseHelper(activity);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM usage_event WHERE reference = ?",
				new String[] { reference });
		// The cursor and helper are closed in finally so a failed read does not leave the database
		// open for later tests.
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
			helper.close();
		}
	}

	private static Object shortlistMark(View row) {
		// Returns the Bitmap the shortlist icon displays, for identity comparison with the cached
		// icons.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.db_shortlist)).getDrawable()).getBitmap();
	}

	/** The row of the list whose name column shows this text. */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter, so their content is checked without any
			// scrolling or layout.
			View row = list.getAdapter().getView(i, null, list);
			if (AppTestSupport.findText(row, name) != null) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
