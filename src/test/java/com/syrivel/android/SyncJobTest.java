/*
 * Tests the app's traffic with the server: sign-in and sign-out with the user's data, usage
 * statistics, database and document updates, resource downloads and the inbox. Each test starts
 * the server, whose returned directory holds the files the server serves and stores. Tests then
 * either change those files before the app starts or read them afterwards. Helpers drive the
 * sign-in screens, run SQL against the user data database and read or write server files. tearDown
 * resets after each test; one test also resets midway to simulate a fresh install.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.core.appdriver.items.widgets.AddToFavoriteToolBar;
import com.syrivel.android.core.background.runnable.BackgroundShortRunnable;
import com.syrivel.android.core.db.SQLiteTransaction;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.service.userdata.ShortListService;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.task.ImagesDownloaderTask;
import com.syrivel.android.core.synchronizer.task.updater.DatabaseTask;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SignInActivity;
import com.syrivel.android.gui.async.ProgressAsyncActivity;
import com.syrivel.android.gui.header.view.RotativeHeaderView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 13 to 16 and 21 against the server stand-in: sign in and out with the user's data, statistics,
 * updates, resource downloads and the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void signInPullsTheUserDataAndSignOutPushesIt() throws Exception {
		final File server = AppTestSupport.startServer();
		MainActivity main = AppTestSupport.startApp();
		// Before sign-in the header shows the guest name.
		assertEquals("Guest", text(main, R.id.user));

		// Badge 1001 with zip 75001 signs in as user 501. The sign-in pulls that user's short
		// list, note and appointment into the local database.
		main = signIn(main, "1001", "75001");
		assertEquals("Anna Martin", text(main, R.id.user));
		assertEquals(1, count("SELECT COUNT(*) FROM short_list WHERE user_id = '501' AND exhibitor_id = 3"));
		assertEquals(1, count("SELECT COUNT(*) FROM user_note WHERE user_id = '501' AND title = 'Cobalt Robotics'"));
		assertEquals(1, count("SELECT COUNT(*) FROM appointment WHERE user_id = '501' AND subject = 'Meet Cobalt Robotics'"));

		// Marks exhibitor 7 locally before signing out, so the sign-out push has a new row to
		// send.
		ShortListService.mark(main, AddToFavoriteToolBar.Type.EXHIBITORDETAIL, "7");
		main.findViewById(R.id.sign_button).performClick();
		// Sign-out goes through the progress screen and then back to the home screen.
		main = AppTestSupport.follow(AppTestSupport.follow(main, ProgressAsyncActivity.class), MainActivity.class);
		assertEquals("Guest", text(main, R.id.user));
		assertFalse(LoginService.isUserLogged(main));
		// The pushed row reads id 2, user 501, exhibitor 7, no session, no product, deleted 0 and
		// alreadySynced 1, in the column order shown in signOutPushesOnlyTheUsersUnsyncedRows.
		assertTrue(read(server, "userdata/1001.sql").contains("VALUES ('2', '501', '7', NULL, NULL, '0', '1')"));

		// a fresh install, the server keeping what was pushed: the row comes back with the next sign-in
		final byte[] stored = Files.readAllBytes(new File(server, "userdata/1001.sql").toPath());
		AppTestSupport.reset();
		final Context context = RuntimeEnvironment.getApplication();
		for (final String database : context.databaseList()) {
			context.deleteDatabase(database);
		}
		context.deleteSharedPreferences(context.getString(R.string.preference));
		Files.write(new File(AppTestSupport.startServer(), "userdata/1001.sql").toPath(), stored);
		signIn(AppTestSupport.startApp(), "1001", "75001");
		// Exhibitor 7 exists only in the pushed file, so finding it proves that the next sign-in
		// pulls it back.
		assertEquals(1, count("SELECT COUNT(*) FROM short_list WHERE user_id = '501' AND exhibitor_id = 7"));
	}

	@Test
	public void aWrongPairShowsTheLoginErrorAndAGuestStaysSignedOut() throws Exception {
		AppTestSupport.startServer();
		final MainActivity main = AppTestSupport.startApp();
		main.findViewById(R.id.sign_button).performClick();
		SignInActivity signIn = AppTestSupport.follow(main, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.badge)).setText("1001");
		((EditText) signIn.findViewById(R.id.zip_code)).setText("10115");
		signIn.findViewById(R.id.button_signin).performClick();
		// After the failed attempt, the progress screen returns to the sign-in screen rather than
		// the home screen.
		signIn = AppTestSupport.follow(AppTestSupport.follow(signIn, ProgressAsyncActivity.class), SignInActivity.class);
		assertEquals(main.getString(R.string.login_error_message_technical), ShadowToast.getTextOfLatestToast());
		assertFalse(LoginService.isUserLogged(main));

		// Continuing as a guest closes the sign-in screen and keeps the guest name.
		signIn.findViewById(R.id.button_continue_as_guest).performClick();
		assertTrue(signIn.isFinishing());
		assertEquals("Guest", LoginService.getLoggedUserName(main));
	}

	@Test
	public void pageViewsAndBannerClicksReachTheServer() throws Exception {
		final File server = AppTestSupport.startServer();
		final MainActivity main = signIn(AppTestSupport.startApp(), "1001", "75001");
		// Clicking the text banner records one event and opening the exhibitor page records a
		// second, which gives 2 usage_event rows.
		AppTestSupport.clickText(main.findViewById(R.id.parent), "Granite Tools: a free tool case at booth 201");
		AppTestSupport.follow(main, AppDriverActivity.class);
		assertEquals(2, count("SELECT COUNT(*) FROM usage_event"));

		// a server that cannot store them answers 500: they stay for the next push
		assertTrue(new File(server, "statistics.txt").mkdir());
		// Runs the background push directly on the test thread. The rows are still there
		// afterwards, so they are only removed after the server accepts them.
		new BackgroundShortRunnable(main.getApplicationContext()).run();
		assertEquals(2, count("SELECT COUNT(*) FROM usage_event"));
		// With the directory gone the push succeeds. The server file then holds one tab-separated
		// line per event, starting with badge 1001, and the local table is emptied.
		assertTrue(new File(server, "statistics.txt").delete());
		new BackgroundShortRunnable(main.getApplicationContext()).run();
		final String statistics = read(server, "statistics.txt");
		assertTrue(statistics, statistics.contains("1001\thomeText clic 7\t"));
		assertTrue(statistics, statistics.contains("1001\texhibitorDetail 7\t"));
		assertEquals(0, count("SELECT COUNT(*) FROM usage_event"));
	}

	@Test
	public void startUpTakesTheServersNewRevisionAppDriverAndFloorPlan() throws Exception {
		final File server = AppTestSupport.startServer();
		final Context context = RuntimeEnvironment.getApplication();
		// Both documents are copies of the bundled assets with one text changed. Any difference
		// seen after start-up therefore comes from the server's files.
		final String appDriver = asset(context, "appdriver_en.xml").replace("<title>Industry Expo 2027</title>", "<title>Industry Expo 2027 updated</title>");
		final String floorPlan = asset(context, "floorplans/floorplan1.plist.0").replace("<string>Hall 1</string>", "<string>Hall 1 East</string>");
		write(server, "appdriver/en.xml", appDriver);
		write(server, "floorplans/floorplan1.plist", floorPlan);

		final MainActivity main = AppTestSupport.startApp();
		assertEquals("Industry Expo 2027 updated", text(main, R.id.action_bar_title));
		// The floor plan is stored in the app's files byte for byte, and MapDataSource reloads it,
		// as the renamed hall shows.
		assertEquals(floorPlan, new String(Files.readAllBytes(context.getFileStreamPath("floorplan1.plist").toPath()), StandardCharsets.UTF_8));
		assertEquals("Hall 1 East", MapDataSource.getInstance().getFloorplanByFileName("floorplan1.plist").getName());
		((View) main.findViewById(R.id.envelopeImage).getParent()).performClick();
		final AppDriverActivity inbox = AppTestSupport.follow(main, AppDriverActivity.class);
		// The inbox row shows the article title and its date formatted in English, for example
		// "March 5, 2025 09:00".
		assertTrue(AppTestSupport.texts(inbox.getWindow().getDecorView()).containsAll(List.of("Hall 2 opens early", "March 5, 2025 09:00")));
		AppTestSupport.clickText(inbox.getWindow().getDecorView(), "Hall 2 opens early");
		final WebView article = AppTestSupport.find(AppTestSupport.follow(inbox, AppDriverActivity.class).findViewById(R.id.parent), WebView.class);
		assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("Show news - March 5, 2025 09:00"));
	}

	@Test
	public void imagesAndBannersAreDownloadedIntoTheAppsFiles() throws Exception {
		AppTestSupport.startServer();
		final MainActivity main = AppTestSupport.startApp();
		// Each image or banner must exist in the app's files with a non-zero length.
		for (final String name : new String[] { "banner_acme.png", "banner_granite.png", "logo_cobalt.png", "speaker_martin.png" }) {
			assertTrue(name, main.getFileStreamPath(name).length() > 0);
		}
		// the home's sponsored header, the last rotating header, shows the two homeBanner banners from those files
		final List<RotativeHeaderView> headers = AppTestSupport.findAll(main.findViewById(R.id.parent), RotativeHeaderView.class);
		assertEquals(2, headers.get(headers.size() - 1).getChildCount());
	}

	@Test
	public void unreadArticlesRaiseTheInboxNotification() throws Exception {
		AppTestSupport.startServer();
		final MainActivity main = signIn(AppTestSupport.startApp(), "1001", "75001");
		AppTestSupport.waitForAppStarted();
		final NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = shadowOf(manager).getNotification(0xCAFE);
		assertNotNull(notification);
		assertEquals("unread article : 5", shadowOf(notification).getContentText());
	}

	@Test
	public void aRevisionIsAppliedWholeOrNotAtAll() throws Exception {
		final File server = AppTestSupport.startServer();
		final Context context = AppTestSupport.startApp().getApplicationContext();
		// Revision 2 is installed, and revision 2 is not reported as needing an update.
		assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
		assertFalse(DatabaseService.resolveIfDatabaseNeedsToBeUpdated(context, 2));

		// Revision 3 has a valid first statement and a second one on a missing table. The task
		// must report FAILED with sc_check_db, keep revision 2, and roll back the first insert, so
		// article 6 is absent.
		write(server, "revisions/en/3.sql", "INSERT INTO article (id, title) VALUES (6, 'Half a revision');\nINSERT INTO no_such_table VALUES (1);\n");
		final List<SynchronizerEvent> events = new ArrayList<SynchronizerEvent>();
		// Runs the database task directly; events::add collects every event it reports, and the
		// last one is its outcome.
		new DatabaseTask(context).onAppStartingUp(context, events::add);
		final SynchronizerEvent last = events.get(events.size() - 1);
		assertEquals(SynchronizerEvent.State.FAILED, last.getState());
		assertEquals(R.string.sc_check_db, last.getStringAttribute());
		assertEquals(2, DatabaseService.resolveLastDatabaseRevision(context));
		assertEquals(0, count("SELECT COUNT(*) FROM article WHERE id = 6"));

		// a transaction run again after a success is judged on its own
		final SQLiteTransaction transaction = new SQLiteTransaction();
		transaction.execute(context, db -> db.execSQL("INSERT INTO article (id, title) VALUES (7, 'Whole')"));
		// The first execute commits article 7; the second fails halfway. isSuccessFull then
		// reports false and article 8 is rolled back, so the flag follows the latest execute.
		transaction.execute(context, db -> { db.execSQL("INSERT INTO article (id, title) VALUES (8, 'Half')"); db.execSQL("INSERT INTO no_such_table VALUES (1)"); });
		assertFalse(transaction.isSuccessFull());
		assertEquals(0, count("SELECT COUNT(*) FROM article WHERE id = 8"));
	}

	@Test
	public void signOutPushesOnlyTheUsersUnsyncedRows() throws Exception {
		final File server = AppTestSupport.startServer();
		final Context context = AppTestSupport.startApp().getApplicationContext();
		assertTrue(LoginService.login(context, "1001", "75001"));
		ShortListService.mark(context, AddToFavoriteToolBar.Type.EXHIBITORDETAIL, "5");
		// A note of user 502, not the signed-in user 501, left unsynced; the push must leave it
		// alone.
		exec("INSERT INTO user_note (user_id, exhibitor_id, title, deleted, alreadySynced) VALUES ('502', 1, 'Not Anna''s', 0, 0)");
		// the server forgets what it sent, so what it holds after the push is what the app pushed
		write(server, "userdata/1001.sql", "");

		// Sign-out pushes exactly one statement: the 501 short-list row for exhibitor 5, written
		// with alreadySynced '1'. Locally that row becomes synced, while 502's note stays at 0.
		LoginService.logout(context);
		assertEquals("INSERT OR REPLACE INTO short_list (id, user_id, exhibitor_id, session_id, product_id, deleted, alreadySynced)"
				+ " VALUES ('2', '501', '5', NULL, NULL, '0', '1')", read(server, "userdata/1001.sql").trim());
		assertEquals(0, count("SELECT COUNT(*) FROM short_list WHERE user_id = '501' AND alreadySynced = 0"));
		assertEquals(1, count("SELECT COUNT(*) FROM user_note WHERE user_id = '502' AND alreadySynced = 0"));
	}

	@Test
	public void signingInFromAPageThatNeedsItOpensThatPage() throws Exception {
		AppTestSupport.startServer();
		final MainActivity main = AppTestSupport.startApp();
		// personalAgenda needs a signed-in user, so the page shows the Sign in screen first.
		main.startActivity(new Intent(main, AppDriverActivity.class).putExtra("PAGE_ID", "personalAgenda"));
		final AppDriverActivity required = AppTestSupport.follow(main, AppDriverActivity.class);
		assertEquals("Sign in", text(required, R.id.action_bar_title));
		required.findViewById(R.id.sign_button).performClick();
		final SignInActivity signIn = AppTestSupport.follow(required, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.badge)).setText("1001");
		((EditText) signIn.findViewById(R.id.zip_code)).setText("75001");
		signIn.findViewById(R.id.button_signin).performClick();
		final ProgressAsyncActivity progress = AppTestSupport.follow(signIn, ProgressAsyncActivity.class);
		// After sign-in the progress screen opens the page that asked for it, with the same
		// PAGE_ID, instead of the home screen.
		final AppDriverActivity agenda = AppTestSupport.follow(progress, AppDriverActivity.class);
		assertEquals("personalAgenda", agenda.getIntent().getStringExtra("PAGE_ID"));
		assertEquals("My agenda", text(agenda, R.id.action_bar_title));
	}

	@Test
	public void aMissingResourceIsSkippedAndAPresentOneKeptAsItIs() throws Exception {
		AppTestSupport.startServer();
		final Context context = AppTestSupport.startApp().getApplicationContext();
		// A resource that the server does not have. Deleting logo_acme forces a new download, and
		// the one-byte logo_cobalt tests that a file already present is not downloaded again.
		exec("INSERT INTO file_resource (id, filename, lookupkey, resourceType, deleted) VALUES (0, 'missing.png', 'm0s0miss', 'image', 0)");
		assertTrue(context.deleteFile("logo_acme.png"));
		Files.write(context.getFileStreamPath("logo_cobalt.png").toPath(), new byte[] { 1 });

		new ImagesDownloaderTask(context).onAppStarted(null);
		// Waits for the downloads started by the task before checking the files.
		AppTestSupport.joinDownloads();
		assertFalse(context.getFileStreamPath("missing.png").exists());
		// The missing file is never created, logo_acme comes back larger than one byte, and
		// logo_cobalt keeps its single byte.
		assertTrue(context.getFileStreamPath("logo_acme.png").length() > 1);
		assertEquals(1, context.getFileStreamPath("logo_cobalt.png").length());
	}

	/**
	 * Signs in from the home screen. It expects the progress screen to return to MainActivity,
	 * which holds only when the sign-in started there.
	 */
	private static MainActivity signIn(final MainActivity main, final String badge, final String zipCode) {
		main.findViewById(R.id.sign_button).performClick();
		final SignInActivity signIn = AppTestSupport.follow(main, SignInActivity.class);
		((EditText) signIn.findViewById(R.id.badge)).setText(badge);
		((EditText) signIn.findViewById(R.id.zip_code)).setText(zipCode);
		signIn.findViewById(R.id.button_signin).performClick();
		final ProgressAsyncActivity progress = AppTestSupport.follow(signIn, ProgressAsyncActivity.class);
		return AppTestSupport.follow(progress, MainActivity.class);
	}

	private static String text(final Activity activity, final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the single number that a COUNT query yields from the user data database.
	 */
	private static long count(final String sql) {
		return SQLiteQueryFactory.buildUserDataQuery(RuntimeEnvironment.getApplication(), sql).execForLong();
	}

	private static void exec(final String sql) {
		SQLiteQueryFactory.buildUserDataQuery(RuntimeEnvironment.getApplication(), sql).exec();
	}

	private static String asset(final Context context, final String name) throws Exception {
		return new String(context.getAssets().open(name).readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void write(final File dir, final String name, final String content) throws Exception {
		final File file = new File(dir, name);
		// Creates missing parent folders, such as revisions/en, so that new server paths can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(final File dir, final String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}
}
