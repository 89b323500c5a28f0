/*
 * Tests start-up from the launcher through to the home screen. The cases cover a run with and
 * without the server, a broken or reshaped app-driver document from the server, another start-up
 * task failing, and a language chosen before a second start. Each test starts the server only when
 * it needs one, and tearDown resets everything afterwards. quit() closes the home screen through
 * its quit dialog and destroys it, so that a following startApp performs a new start-up against
 * what the first run stored.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.CDataItem;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1 and 2: start-up from the launcher to the home screen, and the rules start-up rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void launcherOpensTheHomeScreen() throws Exception {
		AppTestSupport.startServer();
		// The splash runs the start-up tasks; the assertions below read what it left on screen and
		// which activity it started.
		SplashScreenActivity splash = AppTestSupport.startSplash().get();

		// The splash screen is locked to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
		// the last progress step shown before the home screen opened
		assertEquals(splash.getString(R.string.sc_load_banners),
				((TextView) splash.findViewById(R.id.splash_detail)).getText().toString());
		// The splash must have started MainActivity; follow takes that started Intent.
		MainActivity main = AppTestSupport.follow(splash, MainActivity.class);
		// Waits so that the database revision and the image download checked below have finished.
		AppTestSupport.waitForAppStarted();

		List<String> texts = AppTestSupport.texts(main.getWindow().getDecorView());
		assertEquals("Industry Expo 2027", texts.get(0));
		assertTrue(texts.containsAll(List.of("Exhibitors", "Sessions", "Maps", "Language", "Website", "Sign in")));
		// the update check applied the server's revision 2 to the installed database
		assertEquals(2, DatabaseService.resolveLastDatabaseRevision(main));
		// while the home screen shows, the background pool's first run fetched the records' images
		assertTrue(new File(main.getFilesDir(), "logo_acme.png").exists());
	}

	@Test
	public void homeScreenOffersMenuSearchAboutAndAsksBeforeQuitting() {
		// no server: start-up still reaches the home screen
		MainActivity main = AppTestSupport.startApp();

		ArrayList<View> items = new ArrayList<View>();
		for (String type : new String[] {"Menu", "Search"}) {
			// Both searches add to the same list, so a size of 2 means each content description
			// matched exactly one view in the action bar.
			main.findViewById(R.id.main_action_bar).findViewsWithText(items, type, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		}
		assertEquals(2, items.size());
		shadowOf(main).clickMenuItem(R.id.about);
		// The About message is about_text formatted with the version "1.0" and the show_sponsor
		// string.
		assertEquals(main.getString(R.string.about_text, "1.0", main.getString(R.string.show_sponsor)),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.quit_message), shadowOf(quit).getMessage().toString());
		// The negative button only dismisses the dialog; the activity keeps running.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertFalse(quit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// A second Back press opens a new quit dialog; its positive button finishes the home
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void secondStartWithoutTheServerUsesWhatTheFirstInstalled() throws Exception {
		AppTestSupport.startServer();
		// The first start, with the server, installs revision 2 and quits. The second start,
		// without the server, must reach the home screen from that stored data alone.
		quit(AppTestSupport.startApp());
		AppTestSupport.stopServer();

		MainActivity main = AppTestSupport.startApp();

		assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).contains("Exhibitors"));
		assertEquals(2, DatabaseService.resolveLastDatabaseRevision(main));
	}

	@Test
	public void appDriverFailureEndsTheApp() throws Exception {
		File server = AppTestSupport.startServer();
		// the server offers a new app-driver document that does not parse
		new File(server, "appdriver").mkdir();
		// An unterminated document, so parsing fails and start-up must end instead of opening the
		// home screen.
		Files.write(new File(server, "appdriver/en.xml").toPath(), "<appDriver><pages>".getBytes(StandardCharsets.UTF_8));

		SplashScreenActivity splash = AppTestSupport.startSplash().get();

		// The splash finishes, starts no activity and shows the app-driver parse error as a toast.
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(ShadowToast.showedToast(splash.getString(R.string.sc_parse_app_driver)));
	}

	@Test
	public void updatedAppDriverWithTemplateBodiesOutsideCdataIsInstalled() throws Exception {
		File server = AppTestSupport.startServer();
		// the server's new document has a template whose body is text, and one on its start tag's line
		String document = new String(Files.readAllBytes(new File("src/main/assets/appdriver_en.xml").toPath()), StandardCharsets.UTF_8)
				.replace("<templates>", "<templates>\n<template id=\"greeting\" type=\"html\">\nWelcome {name}\n</template>\n"
						+ "<template id=\"banner\" type=\"html\"><p>{text}</p></template>");
		new File(server, "appdriver").mkdir();
		Files.write(new File(server, "appdriver/en.xml").toPath(), document.getBytes(StandardCharsets.UTF_8));

		MainActivity main = AppTestSupport.startApp();

		// The surrounding line breaks are dropped: the body "\nWelcome {name}\n" is stored as
		// "Welcome {name}", and the inline one as "<p>{text}</p>".
		assertEquals("Welcome {name}", ((CDataItem) AppDriver.getInstance(main).getTemplates().get("greeting")).getData());
		assertEquals("<p>{text}</p>", ((CDataItem) AppDriver.getInstance(main).getTemplates().get("banner")).getData());
	}

	@Test
	public void otherTaskFailureOnlyShowsAToast() {
		// a floor-plan checksum that is not a string makes FloorPlanTask fail
		RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.preference), 0).edit()
				.putInt("floorplan1.plist", 1).commit();

		SplashScreenActivity splash = AppTestSupport.startSplash().get();

		assertTrue(ShadowToast.showedToast(splash.getString(R.string.sc_parse_plist)));
		// Unlike the app-driver failure, start-up still moves on, and follow must find
		// MainActivity started.
		AppTestSupport.follow(splash, MainActivity.class);
	}

	@Test
	public void chosenLanguageAppliesAtTheNextStart() throws Exception {
		MainActivity main = AppTestSupport.startApp();
		AppTestSupport.clickText(main.getWindow().getDecorView(), "Language");
		// The second language in the list; the later assertions show that this is French.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppTestSupport.idle();
		// The choice applies only at the next start, so the home screen is closed and destroyed
		// first.
		quit(main);

		main = AppTestSupport.startApp();

		// Locale, app-driver texts, date formatting and the per-language database file must all
		// follow the choice.
		assertEquals("fr", LocaleService.getUserCurrentLocaleAsString(main));
		// the French document, resources and database
		List<String> texts = AppTestSupport.texts(main.getWindow().getDecorView());
		assertTrue(texts.containsAll(List.of("Exposants", "Se connecter")));
		// A stored "2025-03-05 09:00:00" is formatted the French way as "5 mars 2025 09:00".
		assertEquals("5 mars 2025 09:00", Utils.formatFullDate("2025-03-05 09:00:00", main));
		assertTrue(main.getDatabasePath("show.fr.sqlite").exists());
	}

	/** Back, OK, then the home screen stops as it does when the user leaves it. */
	private static void quit(MainActivity main) {
		// Confirms the quit dialog, then drives the activity through pause, stop and destroy. The
		// idles in between run the posted work of each step.
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		AppTestSupport.controllerOf(main).pause().stop().destroy();
		AppTestSupport.idle();
	}
}
