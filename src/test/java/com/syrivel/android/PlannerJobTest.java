/*
 * Robolectric tests that drive the planner features through their own screens: shortlist, notes,
 * the agenda and My agenda, appointment requests and call-back requests. Each test starts the
 * local server and the app through AppTestSupport, then signs in with LoginService. It opens pages
 * with the same intent a link builds, clicks views and dialogs, and checks both what is shown and
 * the SQLite rows, which it reads through value(). The field _main is the context that every
 * helper uses for intents, the database and bitmaps, so it must be set before any helper runs.
 * Activities started by a click are taken up with AppTestSupport.follow, and screens that must
 * reload are driven through an ActivityController with pause and resume.
 */
package com.syrivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syrivel.android.core.agenda.AgendaEventType;
import com.syrivel.android.core.appdriver.items.TemplateIntentBuilder;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.EventActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.NoteActivity;
import com.syrivel.android.gui.SignInActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 8 to 12: shortlist, notes, agenda and My agenda, appointment and call-back requests, each
 * run from its screen by the stand-in's visitor 1001 / 75001, signed in through LoginService.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannerJobTest {

	/**
	 * Set by signIn, or by a test that calls startApp itself; it stays null until then, and open,
	 * value and icon all depend on it.
	 */
	private MainActivity _main;

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed, and hands the reset of shared
		// support state to AppTestSupport.
		AppTestSupport.reset();
	}

	// ---------- jobs through their screens ----------

	@Test
	public void shortlistFromDetailPageShowsMarkInList() throws Exception {
		signIn();
		AppDriverActivity detail = open("exhibitorDetail", "1");
		View favorite = detail.findViewById(R.id.add_to_favorite_button);
		// The first click adds the exhibitor: the alert bar appears with the record name followed
		// by the alert text, and the button shows the large "on" icon.
		favorite.performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.alert_bar).getVisibility());
		assertEquals("Acme Pumps " + detail.getString(R.string.alert_bar_text), text(detail, R.id.close_bar_text));
		assertTrue(icon(favorite, R.string.icone_shortlist_28_on));
		// The shortlist row exists with deleted 0, so an add is stored as a live row rather than
		// only as a screen state.
		assertEquals("0", value("SELECT deleted FROM short_list WHERE exhibitor_id = 1 AND user_id = '501'"));
		// Reopening the exhibitor list shows that the mark also reaches that list row's small
		// icon, not only the detail page.
		assertTrue(icon(row(open("exhibitorMenu", null), "Acme Pumps").findViewById(R.id.db_shortlist), R.string.icone_shortlist_on));

		// A second click takes it off: the bar hides, both icons switch to "off", and the row
		// stays but its deleted flag becomes 1.
		favorite.performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.alert_bar).getVisibility());
		assertTrue(icon(favorite, R.string.icone_shortlist_28_off));
		assertEquals("1", value("SELECT deleted FROM short_list WHERE exhibitor_id = 1 AND user_id = '501'"));
		assertTrue(icon(row(open("exhibitorMenu", null), "Acme Pumps").findViewById(R.id.db_shortlist), R.string.icone_shortlist_off));
	}

	@Test
	public void noteIsWrittenReopenedEditedAndDeleted() throws Exception {
		signIn();
		// Built through a controller rather than open() so the detail page can be paused while the
		// note screen is in front and resumed afterwards.
		ActivityController<AppDriverActivity> detailController = Robolectric.buildActivity(AppDriverActivity.class,
				TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/exhibitorDetail?id=1")).setup();
		AppDriverActivity detail = detailController.get();
		detail.findViewById(R.id.note_button).performClick();
		// Pausing matches what happens when NoteActivity comes to the front, so the later resume
		// is a real return to the page.
		detailController.pause();
		NoteActivity note = AppTestSupport.follow(detail, NoteActivity.class);
		assertEquals("Acme Pumps", text(note, R.id.subject));
		((TextView) note.findViewById(R.id.note)).setText("Ask about prices");
		note.findViewById(R.id.save).performClick();
		assertTrue(note.isFinishing());
		// The note icon is only checked after this resume, so the page must refresh its icon on
		// returning.
		detailController.resume();
		assertTrue(icon(detail.findViewById(R.id.note_button), R.string.icone_note_28_on));
		// Kept so the list's formatted date and the note screen's last-edit label can both be
		// compared with the stored value.
		String editDate = value("SELECT editDate FROM user_note WHERE exhibitor_id = 1 AND deleted = 0");

		AppDriverActivity notes = open("noteMenu", null);
		View row = row(notes, "Acme Pumps");
		// The note list shows editDate through Utils.formatFullDate, while the note screen shows
		// the stored string as it is.
		assertEquals(Utils.formatFullDate(editDate, notes), text(row, R.id.db_date));
		row.performClick();
		note = AppTestSupport.follow(notes, NoteActivity.class);
		assertEquals("Ask about prices", text(note, R.id.note));
		assertEquals(editDate, text(note, R.id.last_edit));
		((TextView) note.findViewById(R.id.note)).setText("Ask about prices and delivery");
		note.findViewById(R.id.save).performClick();
		// Saving an edit updates the existing note instead of adding one, so exactly one undeleted
		// note remains and it holds the new text.
		assertEquals("1", value("SELECT COUNT(*) FROM user_note WHERE exhibitor_id = 1 AND deleted = 0"));
		assertEquals("Ask about prices and delivery", value("SELECT content FROM user_note WHERE exhibitor_id = 1"));

		notes = open("noteMenu", null);
		row(notes, "Acme Pumps").performClick();
		note = AppTestSupport.follow(notes, NoteActivity.class);
		// Remove closes the screen and leaves no undeleted note. A fresh note list then has no row
		// for the record, which is checked with find because a missing row is expected.
		note.findViewById(R.id.remove).performClick();
		assertTrue(note.isFinishing());
		assertEquals("0", value("SELECT COUNT(*) FROM user_note WHERE exhibitor_id = 1 AND deleted = 0"));
		assertEquals(null, find(open("noteMenu", null), "Acme Pumps"));
	}

	@Test
	public void showAgendaListsSessionsByDayAndSwipes() throws Exception {
		signIn();
		// open already idles the looper, but waitForDay is still needed because the day's events
		// count as ready only once the progress spinner is gone.
		AppDriverActivity agenda = open("agenda", null);
		View day = waitForDay(agenda);
		assertEquals("Tuesday, March 16", text(agenda, R.id.title));
		// Hour 9 taps at 9:15, inside the day's first session, and the assertion expects
		// sessionDetail for id 1 to be started.
		tapAt(day, 9);
		assertSessionDetail(agenda, "1");

		// A left swipe moves to the next day, so the switcher's current view afterwards is a
		// different object with its own title and events.
		swipeLeft(day);
		View nextDay = waitForDay(agenda);
		assertTrue(nextDay != day);
		assertEquals("Wednesday, March 17", text(agenda, R.id.title));
		tapAt(nextDay, 10);
		assertSessionDetail(agenda, "4");
	}

	@Test
	public void myAgendaAddsSessionThenRemovesIt() throws Exception {
		signIn();
		// A controller is used because menu() pauses this agenda to bring EventActivity forward,
		// and the test resumes it later to make it reload.
		ActivityController<AppDriverActivity> agendaController = Robolectric.buildActivity(AppDriverActivity.class,
				TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/personalAgenda?id=")).setup();
		AppDriverActivity agenda = agendaController.get();
		waitForDay(agenda);
		EventActivity event = menu(agendaController, R.id.add_event);
		event.findViewById(R.id.description_edit).performClick();
		// The description button opens a list of sessions; picking one fills description, start
		// date, start time and duration from that session, here one hour.
		View opening = listRow(ShadowDialog.getLatestDialog(), "Opening keynote");
		opening.performClick();
		assertEquals("Opening keynote", text(event, R.id.description));
		assertEquals("03/16/2027", text(event, R.id.start_date));
		assertEquals("09:00", text(event, R.id.start_time));
		assertEquals("1 hour", text(event, R.id.duration));
		event.findViewById(R.id.save).performClick();
		assertTrue(event.isFinishing());
		// The appointment is stored with type session, and the end time is one hour after the
		// start, matching the duration shown.
		assertEquals("session|2027-03-16 09:00:00|2027-03-16 10:00:00",
				value("SELECT type || '|' || starttime || '|' || endtime FROM appointment WHERE subject = 'Opening keynote' AND user_id = '501'"));

		// Resuming reloads the day so the new appointment is drawn; the tap at 9:15 then lands on
		// it and starts EventActivity.
		agendaController.resume();
		View day = waitForDay(agenda);
		tapAt(day, 9);
		// Paused before follow, as menu() does, so the agenda is in the state it would be in
		// behind EventActivity.
		agendaController.pause();
		event = AppTestSupport.follow(agenda, EventActivity.class);
		assertEquals("Opening keynote", text(event, R.id.description));
		event.findViewById(R.id.remove).performClick();
		// Removal marks the row with userDeleted = 1 instead of deleting it.
		assertEquals("1", value("SELECT userDeleted FROM appointment WHERE subject = 'Opening keynote'"));
		agendaController.resume();
		tapAt(waitForDay(agenda), 9);
		// After the reload, the tap at 9:15 starts no activity, so the removed appointment is no
		// longer drawn on the day.
		assertEquals(null, shadowOf(agenda).getNextStartedActivity());
	}

	@Test
	public void appointmentRequestIsSavedShownAndConfirmed() throws Exception {
		signIn();
		AppDriverActivity exhibitor = open("exhibitorDetail", "1");
		// Opens the request form the way the detail page's HTML link would, passing along the
		// exhibitor's id.
		AppDriverActivity form = link(exhibitor, "requestAppointment");
		assertEquals("Acme Pumps", text(form, R.id.exhibitorTextView));
		// The form arrives filled with the exhibitor's name and location and a default slot of
		// 9:00 lasting 30 minutes.
		assertEquals("101", text(form, R.id.location));
		assertEquals("03/16/2027", text(form, R.id.start_date));
		assertEquals("09:00", text(form, R.id.start_time));
		assertEquals("30 min", text(form, R.id.duration));
		// a duration tapped, then cancelled, is not the one saved
		form.findViewById(R.id.duration_edit).performClick();
		AlertDialog durations = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 5 is tapped, but the negative button closes the dialog, so the field keeps 30 min;
		// a choice only applies on OK.
		durations.getListView().performItemClick(null, 5, 5);
		click(durations, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("30 min", text(form, R.id.duration));
		form.findViewById(R.id.save).performClick();
		assertTrue(form.isFinishing());
		// The request is stored as type ExhibitorAppointment, with an end time 30 minutes after
		// 9:00, which is 9:30.
		assertEquals("ExhibitorAppointment|2027-03-16 09:00:00|2027-03-16 09:30:00",
				value("SELECT type || '|' || starttime || '|' || endtime FROM appointment WHERE exhibitor_id = 1 AND user_id = '501'"));

		// The request appears on My agenda at 9:00. Tapping it opens EventActivity with the
		// appointment title and a visible confirm button.
		AppDriverActivity agenda = open("personalAgenda", null);
		tapAt(waitForDay(agenda), 9);
		EventActivity event = AppTestSupport.follow(agenda, EventActivity.class);
		assertEquals(event.getString(R.string.appointment_event_title), text(event, R.id.titleTextView));
		assertEquals(View.VISIBLE, event.findViewById(R.id.confirm).getVisibility());
		event.findViewById(R.id.confirm).performClick();
		// Confirming turns the appointment's type from ExhibitorAppointment into session.
		assertEquals("session", value("SELECT type FROM appointment WHERE exhibitor_id = 1"));
	}

	@Test
	public void callBackRequestIsStored() throws Exception {
		signIn();
		AppDriverActivity form = link(open("exhibitorDetail", "1"), "requestCallBack");
		assertEquals("Acme Pumps", text(form, R.id.exhibitorTextView));
		// DatePickerDialog months are zero-based, so 2 is the third month, and the field shows it
		// as 03.
		pickDate(form, 2027, 2, 16);
		// The time field shows the chosen time on a 24-hour clock, 14:30.
		pickTime(form, 14, 30);
		assertEquals("03/16/2027 14:30", text(form, R.id.dateEditText) + " " + text(form, R.id.timeEditText));
		((TextView) form.findViewById(R.id.noteEditText)).setText("About the AquaMax");
		// Send closes the form and shows the request_in_queue toast; the request is kept locally
		// with alreadySynced = 0.
		form.findViewById(R.id.sendButton).performClick();
		assertTrue(form.isFinishing());
		assertEquals(form.getText(R.string.request_in_queue), ((TextView) ShadowToast.getLatestToast().getView()).getText());
		// requestText starts with the typed note and ends with the chosen day and time written out
		// in long form on a 12-hour clock; the exhibitor id comes first in the query.
		assertEquals("1|About the AquaMaxEGOBCRYAJMJPMJRYKMLPLTuesday, March 16, 2027 2:30 PM",
				value("SELECT exhibitor_id || '|' || requestText FROM exhibitor_callback_request WHERE user_id = '501' AND alreadySynced = 0"));
	}

	// ---------- the rules they rest on ----------

	@Test
	public void shortlistTogglesPerRecordTypeAndAsksGuestsToSignIn() throws Exception {
		// Started without signIn so that the shortlist button is tried as a guest.
		AppTestSupport.startServer();
		_main = AppTestSupport.startApp();
		AppDriverActivity product = open("productDetail", "1");
		product.findViewById(R.id.add_to_favorite_button).performClick();
		// A guest's tap starts SignInActivity and writes nothing to short_list.
		assertEquals(SignInActivity.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", value("SELECT COUNT(*) FROM short_list WHERE product_id = 1"));

		assertTrue(LoginService.login(_main, "1001", "75001"));
		// Each pair is a page id and the short_list column that keys that record type, so the same
		// rule is checked for sessions and for products.
		for (String[] page : new String[][] { { "sessionDetail", "session_id" }, { "productDetail", "product_id" } }) {
			View favorite = open(page[0], "2").findViewById(R.id.add_to_favorite_button);
			favorite.performClick();
			// Three clicks add, remove and add again. The expected "1,0" means two rows for the
			// record, one marked deleted and one live, so adding again after a removal writes a
			// new row.
			favorite.performClick();
			favorite.performClick();
			assertEquals("1,0", value("SELECT GROUP_CONCAT(deleted) FROM short_list WHERE " + page[1] + " = 2"));
			// A freshly opened page reads the live row and shows the large "on" icon.
			assertTrue(icon(open(page[0], "2").findViewById(R.id.add_to_favorite_button), R.string.icone_shortlist_28_on));
		}
	}

	@Test
	public void noteSubjectIsTheRecordNameAndEditsKeepOneNote() throws Exception {
		signIn();
		// tap returns the activity it clicked, so follow can take the NoteActivity that the click
		// started.
		NoteActivity note = AppTestSupport.follow(tap(open("sessionDetail", "2"), R.id.note_button), NoteActivity.class);
		assertEquals("Robots on the shop floor", text(note, R.id.subject));
		// A note that was never saved shows an empty last-edit label, and its subject defaults to
		// the record's name.
		assertEquals("", text(note, R.id.last_edit));
		((TextView) note.findViewById(R.id.subject)).setText("Robots");
		// Back leaves without saving, so the changed subject writes no row.
		note.findViewById(R.id.back).performClick();
		assertEquals("0", value("SELECT COUNT(*) FROM user_note WHERE session_id = 2"));

		note = AppTestSupport.follow(tap(open("productDetail", "3"), R.id.note_button), NoteActivity.class);
		((TextView) note.findViewById(R.id.subject)).setText("Arm");
		// Saving with only a subject still creates a note, titled with that subject.
		note.findViewById(R.id.save).performClick();
		note = AppTestSupport.follow(tap(open("productDetail", "3"), R.id.note_button), NoteActivity.class);
		// Reopening shows the saved subject, not the record name, so a stored title takes
		// precedence over the default.
		assertEquals("Arm", text(note, R.id.subject));
		note.findViewById(R.id.save).performClick();
		// Saving again without changes still leaves one note with that title and an editDate set.
		assertEquals("1", value("SELECT COUNT(*) FROM user_note WHERE product_id = 3 AND title = 'Arm' AND editDate IS NOT NULL"));
	}

	@Test
	public void exhibitorMeetingTimesAndDurations() throws Exception {
		signIn();
		ActivityController<AppDriverActivity> agendaController = Robolectric.buildActivity(AppDriverActivity.class,
				TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/personalAgenda?id=")).setup();
		waitForDay(agendaController.get());
		EventActivity event = menu(agendaController, R.id.add_exhibitor);
		// A new exhibitor meeting defaults to 9:00 and one hour.
		assertEquals("03/16/2027", text(event, R.id.start_date));
		assertEquals("09:00", text(event, R.id.start_time));
		assertEquals("1 hour", text(event, R.id.duration));
		event.findViewById(R.id.description_edit).performClick();
		listRow(ShadowDialog.getLatestDialog(), "Cobalt Robotics").performClick();
		assertEquals("Cobalt Robotics", text(event, R.id.description));
		event.findViewById(R.id.start_time_edit).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime only moves the picker; the value reaches the form when the positive button is
		// clicked.
		time.updateTime(15, 45);
		click(time, DialogInterface.BUTTON_POSITIVE);
		// Index 9 shows "2 hours 30 min", so the stored end is 15:45 plus 150 minutes, which is
		// 18:15.
		chooseDuration(event, 9);
		assertEquals("2 hours 30 min", text(event, R.id.duration));
		event.findViewById(R.id.save).performClick();
		assertEquals("exhibitor|2027-03-16 15:45:00|2027-03-16 18:15:00",
				value("SELECT type || '|' || starttime || '|' || endtime FROM appointment WHERE subject = 'Cobalt Robotics'"));

		// The edit intent is built directly with the EDIT action, the stored id and the EXHIBITOR
		// type, so the form has to read the times back from the row.
		Intent edit = new Intent(_main, EventActivity.class).putExtra(EventActivity.EVENT_ACTION, EventActivity.EDIT)
				.putExtra(EventActivity.EVENT_ID, value("SELECT id FROM appointment WHERE subject = 'Cobalt Robotics'"))
				.putExtra(EventActivity.EVENT_TYPE, AgendaEventType.EXHIBITOR);
		event = Robolectric.buildActivity(EventActivity.class, edit).setup().get();
		assertEquals("15:45", text(event, R.id.start_time));
		assertEquals("2 hours 30 min", text(event, R.id.duration));
		// Index 0 is the shortest listed duration: the end becomes 16:00, 15 minutes after 15:45.
		chooseDuration(event, 0);
		event.findViewById(R.id.save).performClick();
		assertEquals("2027-03-16 16:00:00", value("SELECT endtime FROM appointment WHERE subject = 'Cobalt Robotics'"));

		// Lengths outside the list (10 minutes from a sync, a 13 hour session) show the one hour default.
		SQLiteDatabase db = new DatabaseHelper(_main).getWritableDatabase();
		// 15:45 to 15:55 is 10 minutes, which is not a listed duration, so reopening the edit form
		// shows the one-hour default.
		db.execSQL("UPDATE appointment SET endtime = '2027-03-16 15:55:00' WHERE subject = 'Cobalt Robotics'");
		assertEquals("1 hour", text(Robolectric.buildActivity(EventActivity.class, edit).setup().get(), R.id.duration));
		db.execSQL("UPDATE session SET endtime = '2027-03-18 05:00:00' WHERE id = 6");
		// menu() left the controller paused, so it is resumed before being used again.
		agendaController.resume();
		event = menu(agendaController, R.id.add_event);
		event.findViewById(R.id.description_edit).performClick();
		listRow(ShadowDialog.getLatestDialog(), "Closing panel").performClick();
		// Picking a session whose length is outside the list also falls back to one hour.
		assertEquals("1 hour", text(event, R.id.duration));
		db.execSQL("UPDATE session SET endtime = '2027-03-17 16:10:00' WHERE id = 6");
		// Another unlisted length, reached this time through the AddAgendaSession link, still
		// shows the default.
		event = Robolectric.buildActivity(EventActivity.class, TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/AddAgendaSession?id=6")).setup().get();
		assertEquals("1 hour", text(event, R.id.duration));
	}

	@Test
	public void busyTimeTakesTypedDescriptionAndNotes() throws Exception {
		signIn();
		ActivityController<AppDriverActivity> agendaController = Robolectric.buildActivity(AppDriverActivity.class,
				TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/personalAgenda?id=")).setup();
		waitForDay(agendaController.get());
		EventActivity event = menu(agendaController, R.id.add_other);
		// Busy time, unlike sessions and exhibitor meetings, shows the notes section.
		assertEquals(View.VISIBLE, event.findViewById(R.id.notes_layout).getVisibility());
		// type clicks the edit button, fills the dialog's EditText and presses OK, so the text
		// arrives as a user would type it.
		type(event, R.id.description_edit, "Lunch");
		type(event, R.id.notes_edit, "With the team");
		assertEquals("Lunch", text(event, R.id.description));
		event.findViewById(R.id.save).performClick();
		// The typed description becomes the subject, and the notes are stored in the description
		// column, with type busy in the default slot from 9:00 to 10:00.
		assertEquals("busy|With the team|2027-03-16 09:00:00|2027-03-16 10:00:00",
				value("SELECT type || '|' || description || '|' || starttime || '|' || endtime FROM appointment WHERE subject = 'Lunch'"));
	}

	@Test
	public void callBackFormRefusesMissingDateOrTime() throws Exception {
		signIn();
		AppDriverActivity form = link(open("exhibitorDetail", "1"), "requestCallBack");
		// The number of shown toasts adds up across the run, so the baseline is taken before the
		// click.
		int toasts = ShadowToast.shownToastCount();
		form.findViewById(R.id.sendButton).performClick();
		// Sending with neither a date nor a time shows two toasts, one per missing field, and
		// keeps the form open.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(form.isFinishing());

		// With only a date set, one more toast appears, please_set_time, and the form still stays
		// open.
		pickDate(form, 2027, 2, 17);
		form.findViewById(R.id.sendButton).performClick();
		assertEquals(form.getString(R.string.please_set_time), ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		assertFalse(form.isFinishing());
		// None of the refused sends stored a request.
		assertEquals("0", value("SELECT COUNT(*) FROM exhibitor_callback_request WHERE alreadySynced = 0"));
	}

	@Test
	public void agendaInAScrollViewOrOfNoTypeServesItsMenu() throws Exception {
		// startServer returns the directory it serves, and writing appdriver/en.xml there before
		// startApp gives the app the changed document.
		File server = AppTestSupport.startServer();
		// the server's new document has a personal agenda inside a scroll view and an agenda of no type
		String sql = "<sql>SELECT id, location, type, subject, starttime, endtime FROM appointment WHERE starttime BETWEEN :starttime AND :stoptime</sql>";
		// The bundled document is read, and the opening tag of personalAgenda is replaced with the
		// two new pages followed by that same tag, so the original page is kept.
		String document = new String(Files.readAllBytes(new File("src/main/assets/appdriver_en.xml").toPath()), StandardCharsets.UTF_8)
				.replace("<page id=\"personalAgenda\"", "<page id=\"scrolledAgenda\"><title>Agenda</title><items><item type=\"scrollView\"><items>"
						+ "<item type=\"widget\" widgetId=\"agenda\" agendaType=\"personal\">" + sql + "</item></items></item></items></page>\n"
						+ "<page id=\"untypedAgenda\"><title>Agenda</title><items><item type=\"widget\" widgetId=\"agenda\">" + sql + "</item></items></page>\n"
						+ "<page id=\"personalAgenda\"");
		// Creates the folder that Files.write needs; the result of mkdir is ignored.
		new File(server, "appdriver").mkdir();
		Files.write(new File(server, "appdriver/en.xml").toPath(), document.getBytes(StandardCharsets.UTF_8));
		// The app is started only after the document has been written, so it sees the new pages.
		_main = AppTestSupport.startApp();
		assertTrue(LoginService.login(_main, "1001", "75001"));

		ActivityController<AppDriverActivity> scrolled = Robolectric.buildActivity(AppDriverActivity.class,
				TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/scrolledAgenda?id=")).setup();
		waitForDay(scrolled.get());
		// A personal agenda nested in a scroll view still serves its options menu, and add_event
		// starts EventActivity with EVENT_TYPE SESSION.
		assertEquals(AgendaEventType.SESSION, menu(scrolled, R.id.add_event).getIntent().getSerializableExtra("EVENT_TYPE"));

		AppDriverActivity untyped = open("untypedAgenda", null);
		RoboMenu menu = new RoboMenu(untyped);
		// An agenda page with no agendaType adds no items to the menu.
		untyped.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
	}

	// ---------- helpers ----------

	private void signIn() throws Exception {
		AppTestSupport.startServer();
		_main = AppTestSupport.startApp();
		assertTrue(LoginService.login(_main, "1001", "75001"));
	}

	/** Opens a page the way a link of a page opens it. */
	private AppDriverActivity open(String pageId, String id) {
		// List pages pass an empty id but keep "?id=", so every URL has the same form; idling
		// afterwards lets work the page posted finish.
		Intent intent = TemplateIntentBuilder.buildIntentFromUrl(_main, "sherpa://localhost/" + pageId + "?id=" + (id == null ? "" : id));
		AppDriverActivity page = Robolectric.buildActivity(AppDriverActivity.class, intent).setup().get();
		AppTestSupport.idle();
		return page;
	}

	/** Follows a link of a detail page's HTML as its WebView client does. */
	private AppDriverActivity link(AppDriverActivity page, String target) {
		WebView web = AppTestSupport.find(page.getWindow().getDecorView(), WebView.class);
		// The page's own id is passed on, so the linked page gets the same record.
		String id = page.getIntent().getStringExtra(AppDriverActivity.PARAMETER_VALUE);
		// The client must return true, meaning it handled the URL itself; the screen it started is
		// then taken up with follow.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sherpa://localhost/" + target + "?id=" + id));
		return AppTestSupport.follow(page, AppDriverActivity.class);
	}

	private static Activity tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the pixels of the shown bitmap with BitmapCache's copy of the named icon; the view
	 * must be an ImageView holding a BitmapDrawable, or the casts fail.
	 */
	private boolean icon(View view, int iconName) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		return shown.sameAs(BitmapCache.loadBitmap(_main, iconName));
	}

	/**
	 * Returns the first column of the first row as a string, so counts and flags come back as "0"
	 * or "1", or null when there is no row; the cursor is always closed.
	 */
	private String value(String sql) {
		SQLiteDatabase db = new DatabaseHelper(_main).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The list row of a data page whose text includes the given one, as its list builds it. */
	private static View find(Activity page, String rowText) {
		// Each row is built with adapter.getView and no recycled view, so rows are checked as the
		// adapter produces them, including ones not on screen; the first match wins and null means
		// none.
		ListView list = AppTestSupport.find(page.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppTestSupport.findText(row, rowText) != null) {
				return row;
			}
		}
		return null;
	}

	private static View row(Activity page, String rowText) {
		View row = find(page, rowText);
		// The row text is the failure message, so a missing row names what was looked for.
		assertNotNull(rowText, row);
		return row;
	}

	/**
	 * Matches the exact text of R.id.name, unlike find's containment test, and throws
	 * AssertionError naming the text when no row matches.
	 */
	private static View listRow(Dialog dialog, String rowText) {
		ListView list = AppTestSupport.find(dialog.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (rowText.equals(text(row, R.id.name))) {
				return row;
			}
		}
		throw new AssertionError(rowText);
	}

	/**
	 * Date and time pickers are AlertDialogs too, so this cast serves every dialog here; idling
	 * lets the button's listener finish its work.
	 */
	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		AppTestSupport.idle();
	}

	/** Types into the edit box that an edit button of EventActivity opens, then OK. */
	private static void type(EventActivity event, int editButton, String typed) {
		event.findViewById(editButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppTestSupport.find(dialog.getWindow().getDecorView(), EditText.class).setText(typed);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void chooseDuration(EventActivity event, int index) {
		event.findViewById(R.id.duration_edit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item click only selects the entry; the positive button then applies it.
		dialog.getListView().performItemClick(null, index, index);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void pickDate(Activity form, int year, int month, int day) {
		form.findViewById(R.id.dateEditText).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private static void pickTime(Activity form, int hour, int minute) {
		form.findViewById(R.id.timeEditText).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks an item of My agenda's options menu and opens the screen it starts. */
	private static EventActivity menu(ActivityController<AppDriverActivity> agenda, int itemId) {
		RoboMenu menu = new RoboMenu(agenda.get());
		agenda.get().onCreateOptionsMenu(menu);
		assertTrue(agenda.get().onOptionsItemSelected(menu.findItem(itemId)));
		agenda.pause();
		return AppTestSupport.follow(agenda.get(), EventActivity.class);
	}

	/** Waits until the shown day has loaded its events and returns its view. */
	private static View waitForDay(Activity agenda) {
		// Captured once as a final for the lambda; idleUntil keeps running the looper until the
		// spinner is GONE.
		final View progress = agenda.findViewById(R.id.progress_circular);
		AppTestSupport.idleUntil(() -> progress.getVisibility() == View.GONE);
		return ((ViewSwitcher) agenda.findViewById(R.id.switcher)).getCurrentView();
	}

	/** Taps the day view a quarter past the given hour (the grid starts at 6:00, 30 dp a half hour). */
	private static void tapAt(View day, int hour) {
		// One interval is 30 dp in pixels, one half hour of the grid.
		float interval = 30 * day.getResources().getDisplayMetrics().density;
		// For hour 9 this is 30 dp times (1 + 6 + 0.5), which is 7.5 intervals or 225 px at
		// density 1. Six o'clock sits one interval down, each hour adds two, and the half interval
		// lands a quarter past.
		float y = interval * (1 + 2 * (hour - 6) + 0.5f);
		float x = day.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point, 50 ms apart, with no move events between them.
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppTestSupport.idle();
	}

	private static void swipeLeft(View day) {
		// Starts 20 px from the right edge, then moves 60 and 150 px left and lifts at x 20 within
		// 30 ms, with y drifting only 1 px per event.
		float right = day.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, 100, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, right - 60, 101, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, right - 150, 102, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 103, 0));
		AppTestSupport.idle();
	}

	private void assertSessionDetail(Activity from, String id) {
		AppDriverActivity detail = AppTestSupport.follow(from, AppDriverActivity.class);
		// Checks that the started page is sessionDetail and that it received the expected record
		// id.
		assertEquals("sessionDetail", detail.getIntent().getStringExtra(AppDriverActivity.PAGE_ID));
		assertEquals(id, detail.getIntent().getStringExtra(AppDriverActivity.PARAMETER_VALUE));
	}
}
