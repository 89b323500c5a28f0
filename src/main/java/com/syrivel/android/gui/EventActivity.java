/*
 * Shows one agenda appointment and lets the user fill it in or edit it, choosing which views and
 * edit icons appear from the event type and the new or edit action passed in the intent extras.
 * onCreate prefills the form text views from the database: an exhibitor or session row for a new
 * event, or the stored appointment row when editing. Other fields get defaults. Each edit icon
 * opens a managed dialog through showDialog and onCreateDialog, and the dialog writes its result
 * back into a text view. Save reads those views back, turns the date, time and duration index into
 * start and end times, and inserts or updates the row. Remove flags the row as deleted, confirm
 * changes its type, and each of them then closes the activity. The text views are the shared
 * state: instance state saves and restores them, and onPostCreate parses them into the fields the
 * date and time pickers open with.
 */
package com.syrivel.android.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.agenda.AgendaEventType;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.cursor.CursorClickFinisher;
import com.syrivel.android.core.db.cursor.SectionedItemAdapter;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity called when a event is selected from the calendar.
 * Different display will be shown depending on the type of event.
 */
public class EventActivity extends ActionBarActivity
{

    /**
     * Key to use to retrieve the id of the event.
     */
    public static final String EVENT_ID = "EVENT_ID";

    /**
     * Key to use to retrieve the date of the event.
     */
    public static final String EVENT_DAY = "EVENT_DAY";

    /**
     * Key to use to retrieve the title of the event.
     */
    public static final String EVENT_TITLE = "EVENT_TITLE";

    /**
     * Key to use to retrieve the type of the event.
     */
    public static final String EVENT_TYPE = "EVENT_TYPE";

    /**
     * Key to use to retrieve the action to make (0=new, 1=edit).
     */
    public static final String EVENT_ACTION = "EVENT_ACTION";

    /**
     * Key to use to retrieve the base date
     */
    public static final String EVENT_BASE_DATE = "EVENT_BASE_DATE";

    /**
     * Section letters, a space followed by A to Z, handed to SectionedItemAdapter for the list
     * dialogs, which also turn on fast scrolling.
     */
    private static final String SECTIONS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final Logger __log = Logger.getLogger();

    /**
     * Heading and message views; hidden in onCreate and given fixed texts and shown only for
     * exhibitor appointment events.
     */
    private TextView _titleTextView, _messageTextView;
    /**
     * From the EVENT_ID extra. For NEW it names the exhibitor or session to prefill from; for EDIT
     * it is the appointment row that the updates, the confirm and the remove target.
     */
    private String _id;

    /**
     * Callback for the list dialogs; it receives the picked row's values in the order of the
     * columnToGet array.
     */
    private interface OnClickAction
    {
        void execute(String[] values);
    }

    /**
     * Form fields. Their text, not separate model fields, is what save reads back, what
     * onPostCreate parses and what instance state keeps.
     */
    private TextView _description;
    private TextView _location;
    private TextView _startDate;
    private TextView _startTime;
    private TextView _duration;
    private TextView _notes;
    private TextView _footerMessage;

    /**
     * Picker state: onPostCreate fills it from the start date and time text, and the picker
     * listeners update it. Before that the date parts are 0 and the time is 9:00.
     */
    private int _year;
    private int _month;
    private int _day;
    private int _hour = 9;
    private int _minutes = 0;
    /**
     * Last year-month-day hour:minute:00 string built by a picker listener, used only to re-format
     * into the date or time view.
     */
    private String _dateString;

    /**
     * Index into Utils.getDurations. When saved, index i puts the end time (i + 1) quarter hours
     * after the start, so the default 1 means 30 minutes.
     */
    private int _durationSelected = 1;

    /**
     * Confirm rewrites only the type column, to the session type's name, for this id and the
     * current user, then shows a toast and closes.
     */
    private View.OnClickListener _confirmListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final String[] dataToSaveKeys = {"id", "type"};
            final String[] dataToSaveValues = {_id, AgendaEventType.SESSION.getName()};
            String request = SqlRequestFilter.filter(EventActivity.this,
                "UPDATE appointment SET type=:type WHERE " +
                    "appointment.id=:id AND " +
                    "appointment.user_id=:user",
                dataToSaveKeys, dataToSaveValues);
            if (__log.isLogged())
                __log.d(EventActivity.class, request);
            _helper.exec(_db, request);
            Toast.makeText(getApplicationContext(), getString(R.string.appointment_confirmed), Toast.LENGTH_LONG).show();
            finish();
        }
    };

    private Button _confirm;

    private View.OnClickListener _backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    private View.OnClickListener _saveListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Both times are built from the displayed date and time text, so whatever the
                // prefill or the dialogs left there is what gets stored.
                String startTime = Utils.getDate(_startDate.getText().toString(), _startTime.getText().toString(), EventActivity.this);
                // The end time adds (index + 1) quarter hours in milliseconds: index 3 gives 4 ×
                // 15 × 60 × 1000 = 3,600,000 ms, one hour after the start.
                String endTime = Utils.getDate(_startDate.getText().toString(), _startTime.getText().toString(), (_durationSelected + 1) * 15 * 60 * 1000, EventActivity.this);
                // NEW inserts a row with creationTime set to the local time now and alreadySynced
                // and userDeleted both 0; EDIT updates the row with this id.
                if (_action == NEW)
                {
                    // The subject column takes the description view and the description column
                    // takes the notes view; the edit load in onCreate reads them back with the
                    // same pairing.
                    final String[] dataToSaveKeys = {"location", "subject", "type", "description", "startTime", "endTime"};
                    final String[] dataToSaveValues = {_location.getText().toString(), _description.getText().toString(), _type.getName(), _notes.getText().toString(), startTime, endTime};
                    String request = SqlRequestFilter.filter(EventActivity.this,
                        "INSERT INTO appointment (location, subject, type, description, starttime, endTime, creationTime, alreadySynced, user_id, userDeleted) VALUES (:location, :subject, :type, :description, :startTime, :endTime, DATETIME('now','localtime'), 0, :user, 0)",
                        dataToSaveKeys, dataToSaveValues);
                    if (__log.isLogged())
                        __log.d(EventActivity.class, request);
                    _helper.exec(_db, request);
                } else
                {
                    // The update resets alreadySynced to 0 and matches on both id and user_id, so
                    // rows of another user are left untouched.
                    final String[] dataToSaveKeys = {"id", "location", "subject", "type", "description", "startTime", "endTime"};
                    final String[] dataToSaveValues = {_id, _location.getText().toString(), _description.getText().toString(), _type.getName(), _notes.getText().toString(), startTime, endTime};
                    String request = SqlRequestFilter.filter(EventActivity.this,
                        "UPDATE appointment SET  alreadySynced=0, location=:location, subject=:subject, type=:type, description=:description," +
                            "starttime=:startTime, endTime=:endTime WHERE " +
                            "appointment.id=:id AND " +
                            "appointment.user_id=:user",
                        dataToSaveKeys, dataToSaveValues);
                    if (__log.isLogged())
                        __log.d(EventActivity.class, request);
                    _helper.exec(_db, request);
                }
            } catch(ParseException e)
            {
                if (__log.isLogged())
                    __log.e(EventActivity.class, "Error", e);
                // A parse failure skips the database write and shows a toast, but the finish below
                // still runs, so the form closes either way.
                Toast.makeText(EventActivity.this, "<<UNABLE TO SAVE>>", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    };

    private View.OnClickListener _removeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Soft delete: the row stays, flagged userDeleted=1 and alreadySynced=0, limited to
            // this id and the current user.
            String request = SqlRequestFilter.filter(EventActivity.this,
                "UPDATE appointment SET  userDeleted=1, alreadySynced=0 WHERE " +
                    "appointment.id=:id AND " +
                    "appointment.user_id=:user", "id", _id);
            _helper.exec(_db, request);
            finish();
        }
    };

    private Button _save;

    private Button _remove;

    private Button _back;

    /**
     * Edit icons next to each field; onCreate hides some of them depending on type and action.
     */
    private ImageButton _editDescription;
    private ImageButton _editLocation;
    private ImageButton _editStartDate;
    private ImageButton _editStartTime;
    private ImageButton _editDuration;
    private ImageButton _editNotes;

    /**
     * NEW or EDIT from the EVENT_ACTION extra, NEW when absent. It decides which buttons show,
     * what is prefilled and whether save inserts or updates.
     */
    private int _action;

    /**
     * Builds a text-entry dialog seeded with src's text when it is created. OK copies the typed
     * text back into src and cancel leaves src as it was. The EditText sits in a ScrollView so
     * long text stays reachable.
     */
    private Dialog createEditTextDialog(final TextView src, int titleRes)
    {
        ScrollView scrollView = new ScrollView(this);
        final EditText editText = new EditText(this);
        scrollView.addView(editText);
        editText.setText(src.getText().toString());

        return new AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setView(scrollView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    src.setText(editText.getText().toString());
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Nothing to do on cancel
                }
            })
            .create();
    }

    /**
     * Builds a dialog listing the rows of a query. Tapping a row passes that row's columnToGet
     * values to action and closes the dialog. from and to pair cursor columns with view ids of
     * layout.
     */
    private Dialog createListViewDialog(String request, int layout, String[] from, int[] to, final String[] columnToGet, int index, final OnClickAction action)
    {
        final ListView listView = new ListView(this);
        __log.d(EventActivity.class, "Request : " + request);
        Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(this, request);
        // startManagingCursor ties the cursor's lifecycle to the activity, so it is not closed
        // here the way the cursors in onCreate are.
        startManagingCursor(cursor);
        // The dialog is built before the adapter so that the row click handlers below can dismiss
        // it.
        final Dialog dialog = new AlertDialog.Builder(this)
            .setView(listView)
            .create();

        SectionedItemAdapter adapter = new SectionedItemAdapter(getApplicationContext(), layout, cursor, from, to, SECTIONS,
            index, new CursorClickFinisher()
        {
            @Override
            public void finalizeView(View view, Context context, Cursor cursor)
            {
                // Values are copied while the cursor sits on this row. The click runs later, when
                // the cursor may sit on another row, so reading it then could give another row's
                // data.
                final String[] columnValues = new String[columnToGet.length];
                for (int i = 0; i < columnToGet.length; i++)
                    columnValues[i] = cursor.getString(cursor.getColumnIndex(columnToGet[i]));
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        action.execute(columnValues);
                        dialog.dismiss();
                    }
                });
            }
        });
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            _year = year;
            // The picker month is zero-based; adding one makes the string below read naturally, so
            // a picker value of 2 is stored as 3.
            _month = monthOfYear + 1;
            _day = dayOfMonth;
            // Built without zero padding, so 9:05 appears as 9:5:00, then re-formatted with the
            // date format resource; a parse failure is only logged and leaves the view as it was.
            _dateString = _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minutes + ":00";
            try
            {
                _startDate.setText(DateUtils.formatDateFromString(EventActivity.this, _dateString, getApplicationContext().getString(R.string.date_format)));
            }
            catch(ParseException e)
            {
                if (__log.isLogged())
                    __log.e(EventActivity.class, "Unable to parse Date", e);
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            // Stores the chosen time so that a later date change reuses it; the date parts of the
            // string come from the current fields.
            _hour = hourOfDay;
            _minutes = minute;
            _dateString = _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minutes + ":00";
            try
            {
                _startTime.setText(DateUtils.formatDateFromString(EventActivity.this, _dateString, getApplicationContext().getString(R.string.hour_format)));
            }
            catch(ParseException e)
            {
                if (__log.isLogged())
                    __log.e(EventActivity.class, "Unable to parse Time", e);
            }
        }
    };

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; DIALOG_MAIN edits the
     * description in a way that depends on the event type.
     */
    private static final int DIALOG_MAIN = 0;
    private static final int DIALOG_LOCATION = 1;
    private static final int DIALOG_STARTDATE = 2;
    private static final int DIALOG_STARTTIME = 3;
    private static final int DIALOG_DURATION = 4;
    private static final int DIALOG_NOTES = 5;

    private AgendaEventType _type;
    private String _title;

    /**
     * Only its time part matters: formatted with the hour format, it shows 9:00 as the start time
     * of a new event.
     */
    private static final String DEFAULT_HOUR = "2000-01-01 09:00:00";

    /**
     * Values of the EVENT_ACTION extra.
     */
    public static final int NEW = 0;
    public static final int EDIT = 1;

    /**
     * Bundle keys for the form text and the duration index, kept across recreation.
     */
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LOCATION = "LOCATION";
    public static final String START_DATE = "START_DATE";
    public static final String START_TIME = "START_TIME";
    public static final String DURATION = "DURATION";
    public static final String NOTES = "NOTES";
    public static final String DURATION_SELECTED = "DURATION_SELECTED";

    /**
     * Opened in onCreate and closed in onDestroy; every query and write in this activity goes
     * through them.
     */
    private DatabaseHelper _helper;
    private SQLiteDatabase _db;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _id = getIntent().getStringExtra(EVENT_ID);
        _title = getIntent().getStringExtra(EVENT_TITLE);
        _action = getIntent().getIntExtra(EVENT_ACTION, NEW);
        // The EVENT_TYPE extra is required: _type is dereferenced a few lines below with no null
        // check.
        _type = (AgendaEventType) getIntent().getSerializableExtra(EVENT_TYPE);

        _helper = new DatabaseHelper(this);
        _db = _helper.getReadableDatabase();

        setActionBarContentView(R.layout.calendar_event_detail);

        // The background colour comes from the event type's colour resource.
        findViewById(R.id.scroll_view).setBackgroundColor(getResources().getColor(_type.getColor()));

        _titleTextView = (TextView) findViewById(R.id.titleTextView);
        _titleTextView.setVisibility(View.GONE);
        _messageTextView = (TextView) findViewById(R.id.messageTextView);
        _messageTextView.setVisibility(View.GONE);

        _description = (TextView) findViewById(R.id.description);
        _location = (TextView) findViewById(R.id.location);
        _startDate = (TextView) findViewById(R.id.start_date);
        _startTime = (TextView) findViewById(R.id.start_time);
        _duration = (TextView) findViewById(R.id.duration);
        _notes = (TextView) findViewById(R.id.notes);
        _footerMessage = (TextView) findViewById(R.id.footerMessage);

        _save = (Button) findViewById(R.id.save);
        _save.setOnClickListener(_saveListener);
        _remove = (Button) findViewById(R.id.remove);
        _remove.setOnClickListener(_removeListener);
        _back = (Button) findViewById(R.id.back);
        _back.setOnClickListener(_backListener);
        _confirm = (Button) findViewById(R.id.confirm);
        // Confirm starts hidden and is shown below only for exhibitor appointments.
        _confirm.setVisibility(View.GONE);
        _confirm.setOnClickListener(_confirmListener);

        _editDescription = (ImageButton) findViewById(R.id.description_edit);
        // Each edit icon opens its dialog through EditListener and showDialog; DIALOG_MAIN is the
        // description editor.
        prepareButton(_editDescription, new EditListener(DIALOG_MAIN));

        _editLocation = (ImageButton) findViewById(R.id.location_edit);
        prepareButton(_editLocation, new EditListener(DIALOG_LOCATION));

        _editStartDate = (ImageButton) findViewById(R.id.start_date_edit);
        prepareButton(_editStartDate, new EditListener(DIALOG_STARTDATE));

        _editStartTime = (ImageButton) findViewById(R.id.start_time_edit);
        prepareButton(_editStartTime, new EditListener(DIALOG_STARTTIME));

        _editDuration = (ImageButton) findViewById(R.id.duration_edit);
        prepareButton(_editDuration, new EditListener(DIALOG_DURATION));

        _editNotes = (ImageButton) findViewById(R.id.notes_edit);
        prepareButton(_editNotes, new EditListener(DIALOG_NOTES));

        // SESSION has no break, so after its footer check it also runs the EXHIBITORAPPOINTMENT
        // steps: notes hidden and edit icons hidden according to the action.
        switch(_type)
        {
            case SESSION:
                // The footer text with linkified web addresses is set only when a session id is
                // given and the sql_req_is_session_free query returns false for it; otherwise its
                // text is not set here.
                if (_id != null && !_helper.simpleQueryForBoolean(_db, SqlRequestFilter.filter(this, R.string.sql_req_is_session_free, "session_id", _id)))
                {
                    _footerMessage.setText(R.string.agenda_event_footer_message);
                    Linkify.addLinks(_footerMessage, Linkify.WEB_URLS);
                }
            case EXHIBITORAPPOINTMENT:

                findViewById(R.id.notes_layout).setVisibility(View.GONE);
                // For NEW only the description icon stays. For EDIT every icon, the save button
                // and the footer go, leaving a view with no editing. INVISIBLE keeps each icon's
                // space in the layout.
                if (_action == NEW)
                {
                    _editLocation.setVisibility(View.INVISIBLE);
                    _editStartDate.setVisibility(View.INVISIBLE);
                    _editStartTime.setVisibility(View.INVISIBLE);
                    _editDuration.setVisibility(View.INVISIBLE);
                    _editNotes.setVisibility(View.INVISIBLE);
                } else
                {
                    _editDescription.setVisibility(View.INVISIBLE);
                    _editLocation.setVisibility(View.INVISIBLE);
                    _editStartDate.setVisibility(View.INVISIBLE);
                    _editStartTime.setVisibility(View.INVISIBLE);
                    _editDuration.setVisibility(View.INVISIBLE);
                    _editNotes.setVisibility(View.INVISIBLE);
                    _save.setVisibility(View.GONE);
                    _footerMessage.setVisibility(View.GONE);
                }

                break;
            // Exhibitor events keep every edit icon except, when editing, the description one; the
            // footer is hidden.
            case EXHIBITOR:
                _footerMessage.setVisibility(View.GONE);
                if (_action == EDIT)
                    _editDescription.setVisibility(View.INVISIBLE);
                break;
            // Other types, BUSY among them, keep all icons and hide the footer.
            default:
                _footerMessage.setVisibility(View.GONE);
                break;
        }

        // Exhibitor appointments also get the fixed heading, the message and the confirm button,
        // for both actions.
        if (_type.equals(AgendaEventType.EXHIBITORAPPOINTMENT))
        {
            _titleTextView.setText(R.string.appointment_event_title);
            _titleTextView.setVisibility(View.VISIBLE);
            _messageTextView.setText(R.string.appointment_event_message);
            _messageTextView.setVisibility(View.VISIBLE);
            _confirm.setVisibility(View.VISIBLE);
        }

        // A row that does not exist yet can't be removed.
        if (_action == NEW)
            _remove.setVisibility(View.GONE);


        // New non-session events start from defaults: the base date if one is given, duration
        // index 3 and 9:00. Sessions skip this and take their times from a session row instead.
        if (_action == NEW && !_type.equals(AgendaEventType.SESSION))
        {
            Date date = ((Date) getIntent().getSerializableExtra(EVENT_BASE_DATE));
            try
            {
                if (date != null)
                {
                    // The base date goes through DateUtils.max together with the show's first date
                    // before formatting. With no base date the start date view is not set here.
                    _startDate.setText(Utils.formatDate(DateUtils.max(ShowService.resolveShowFirstDate(this), date), getApplicationContext()));
                }

                _durationSelected = 3;
                // Under the mapping save uses, index 3 is one hour.
                _duration.setText(Utils.getDurations(this)[_durationSelected]);

                _startTime.setText(DateUtils.formatDateFromString(this, DEFAULT_HOUR, getApplicationContext().getString(R.string.hour_format)));
            } catch(ParseException e)
            {
                if (__log.isLogged())
                    __log.e(EventActivity.class, "Unable to parse Time", e);
            }

        }

        // A NEW event with an id prefills from the record it points to: an exhibitor's name and
        // booth, or a session's name, geozone_id, times and duration.
        if (_action == NEW && _id != null)
            switch(_type)
            {

                case EXHIBITOR:
                    Cursor cursor = _helper.execAppDriverRequest(_db, SqlRequestFilter.filter(this, R.string.sql_req_select_exhibitor_booth, "id", _id));
                    // If no row matches the id, the fields stay empty; the cursor is closed either
                    // way.
                    if (cursor.moveToFirst())
                    {
                        _description.setText(cursor.getString(cursor.getColumnIndex("name")));
                        _location.setText(cursor.getString(cursor.getColumnIndex("booth")));
                    }
                    cursor.close();
                    break;
                case SESSION:
                    cursor = _helper.execAppDriverRequest(_db, SqlRequestFilter.filter(this, R.string.sql_req_select_session, "id", _id));
                    if (cursor.moveToFirst())
                    {
                        _description.setText(cursor.getString(cursor.getColumnIndex("name")));
                        _location.setText(cursor.getString(cursor.getColumnIndex("geozone_id")));
                        try
                        {
                            String startTime = cursor.getString(cursor.getColumnIndex("starttime"));
                            _startDate.setText(DateUtils.formatDateFromString(this, startTime, getApplicationContext().getString(R.string.date_format)));
                            _startTime.setText(DateUtils.formatDateFromString(this, startTime, getApplicationContext().getString(R.string.hour_format)));
                            // Example: a 90 minute session gives 5,400,000 / 900,000 = 6, minus 1,
                            // which is index 5. A 50 minute one gives 3 once the fraction is
                            // dropped, index 2, which saves back as 45 minutes.
                            _durationSelected = (int) (Utils.duration(startTime, cursor.getString(cursor.getColumnIndex("endtime"))) / (900000)) - 1;
                            // Durations under 15 minutes or beyond the last entry of the list fall
                            // back to index 3, the one hour default.
                            if (_durationSelected < 0 || _durationSelected >= Utils.getDurations(this).length)
                                _durationSelected = 3;
                            _duration.setText(Utils.getDurations(this)[_durationSelected]);
                        } catch(ParseException e)
                        {
                            if (__log.isLogged())
                                __log.e(EventActivity.class, "Unable to parse Time", e);
                        }
                    }
                    cursor.close();
                    break;
                default:
                    break;
            }

        if (_id != null && _action == EDIT)
        {
            // Reads the stored appointment under the same id and user_id condition that the writes
            // use.
            Cursor cursor = _helper.execAppDriverRequest(_db,
                SqlRequestFilter.filter(this,
                    "SELECT * FROM appointment WHERE " +
                        "appointment.id=:id AND " +
                        "appointment.user_id=:user", "id", _id));
            if (cursor.moveToFirst())
            {
                // subject fills the description view and description fills the notes view, the
                // same pairing save writes back.
                _description.setText(cursor.getString(cursor.getColumnIndex("subject")));
                _location.setText(cursor.getString(cursor.getColumnIndex("location")));
                _notes.setText(cursor.getString(cursor.getColumnIndex("description")));
                try
                {
                    String startTime = cursor.getString(cursor.getColumnIndex("starttime"));
                    _startDate.setText(DateUtils.formatDateFromString(this, startTime, getApplicationContext().getString(R.string.date_format)));
                    _startTime.setText(DateUtils.formatDateFromString(this, startTime, getApplicationContext().getString(R.string.hour_format)));
                    // Same quarter-hour mapping as the save path: stored minutes / 15 - 1 is the
                    // list index, with the same one hour fallback outside the list.
                    _durationSelected = (int) (Utils.duration(startTime, cursor.getString(cursor.getColumnIndex("endtime"))) / (900000)) - 1;
                    if (_durationSelected < 0 || _durationSelected >= Utils.getDurations(this).length)
                        _durationSelected = 3;
                    _duration.setText(Utils.getDurations(this)[_durationSelected]);
                } catch(ParseException e)
                {
                    if (__log.isLogged())
                        __log.e(EventActivity.class, "Unable to parse Time", e);
                }
            }
            cursor.close();
        }
    }

    /**
     * Runs once per id: the activity keeps the managed dialog and shows it again on later
     * requests, so the values it was built with are fixed when it is first shown.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        String[] from;
        int[] to;
        String[] columnToGet;
        Dialog dialog = null;
        switch(id)
        {
            case DIALOG_MAIN:
                // The description editor depends on the type: sessions and exhibitors pick from a
                // list, BUSY gets free text and other types reach the duration choice.
                if (_type.equals(AgendaEventType.SESSION))
                {
                    from = new String[]{"name"};
                    to = new int[]{R.id.name};
                    columnToGet = new String[]{"name", "booth", "startTime", "endTime"};
                    // A picked session fills the description, the location from its booth column,
                    // the start date, the start time and the duration.
                    dialog = createListViewDialog(getString(R.string.sql_req_select_session_by_activity), R.layout.datatype_list_calendar_session_basic, from, to, columnToGet, 1, new OnClickAction()
                    {
                        @Override
                        public void execute(String[] values)
                        {
                            _description.setText(values[0]);
                            _location.setText(values[1]);
                            try
                            {
                                _startDate.setText(DateUtils.formatDateFromString(EventActivity.this, values[2], getApplicationContext().getString(R.string.date_format)));
                                _startTime.setText(DateUtils.formatDateFromString(EventActivity.this, values[2], getApplicationContext().getString(R.string.hour_format)));
                                // Same quarter-hour mapping and fallback; values[2] and values[3]
                                // are the startTime and endTime columns of the picked row.
                                _durationSelected = (int) (Utils.duration(values[2], values[3]) / (900000)) - 1;
                                if (_durationSelected < 0 || _durationSelected >= Utils.getDurations(EventActivity.this).length)
                                    _durationSelected = 3;
                                _duration.setText(Utils.getDurations(EventActivity.this)[_durationSelected]);
                            } catch(ParseException e)
                            {
                                if (__log.isLogged())
                                    __log.e(EventActivity.class, "Unable to parse Time", e);
                            }
                        }
                    });
                    break;
                } else if (_type.equals(AgendaEventType.EXHIBITOR))
                {
                    from = new String[]{"name"};
                    to = new int[]{R.id.name};
                    columnToGet = new String[]{"name", "booth"};
                    dialog = createListViewDialog(getString(R.string.sql_req_select_all_exhibitor_and_booth), R.layout.datatype_list_calendar_exhibitor_basic, from, to, columnToGet, 1, new OnClickAction()
                    {
                        @Override
                        public void execute(String[] values)
                        {
                            _description.setText(values[0]);
                            _location.setText(values[1]);
                        }
                    });
                    break;
                } else if (_type.equals(AgendaEventType.BUSY))
                {
                    dialog = createEditTextDialog(_description, R.string.description);
                    break;
                }
                // Other types fall through to the duration choice
            case DIALOG_DURATION:
                // Each tap sets _durationSelected at once; OK copies the matching label into the
                // duration view and cancel does nothing further.
                dialog = new AlertDialog.Builder(this)
                    .setSingleChoiceItems(Utils.getDurations(this), _durationSelected, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            _durationSelected = whichButton;
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            _duration.setText(Utils.getDurations(EventActivity.this)[_durationSelected]);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // Nothing to do on cancel
                        }
                    })
                    .create();
                break;
            case DIALOG_LOCATION:
                dialog = createEditTextDialog(_location, R.string.location_dialog_title);
                break;
            case DIALOG_STARTDATE:
                // _month is whatever the fields hold at first show; onPostCreate sets it
                // zero-based, the form DatePickerDialog takes.
                dialog = new DatePickerDialog(this, mDateSetListener, _year, _month, _day);
                break;
            case DIALOG_STARTTIME:
                // false selects the 12-hour picker.
                dialog = new TimePickerDialog(this, mTimeSetListener, _hour, _minutes, false);
                break;
            case DIALOG_NOTES:
                dialog = createEditTextDialog(_notes, R.string.note_dialog_title);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    }

    /**
     * Gives an edit icon its drawable and its click listener.
     */
    private void prepareButton(ImageButton button, View.OnClickListener listener)
    {
        button.setImageResource(R.drawable.edit);
        button.setOnClickListener(listener);
    }

    /**
     * The helper is closed first; the database handle is closed in finally, so that close still
     * runs when closing the helper throws.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Close database
            _helper.close();
        } catch(Exception ex)
        {
            if (__log.isLogged())
                __log.e(EventActivity.class, "Error while closing the db:", ex);
        } finally
        {
            _db.close();
        }
    }

    /**
     * Click listener bound to one dialog id. Every edit icon gets its own instance, and each
     * routes to showDialog.
     */
    private class EditListener implements View.OnClickListener
    {
        int _dialogId;

        public EditListener(int dialogId)
        {
            _dialogId = dialogId;
        }

        @Override
        public void onClick(View v)
        {
            showDialog(_dialogId);
        }
    }

    @Override
    protected String getActionBarTitle()
    {
        // Comes from the EVENT_TITLE extra; null when it is absent.
        return _title;
    }

    @Override
    protected int isActionBarVisible()
    {
        return View.VISIBLE;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position)
    {
        // No action bar items are handled, so every click returns false.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Keeps the form text and the duration index; everything else is rebuilt by onCreate from
        // the intent.
        outState.putString(DESCRIPTION, _description.getText().toString());
        outState.putString(LOCATION, _location.getText().toString());
        outState.putString(START_DATE, _startDate.getText().toString());
        outState.putString(START_TIME, _startTime.getText().toString());
        outState.putString(DURATION, _duration.getText().toString());
        outState.putString(NOTES, _notes.getText().toString());
        outState.putInt(DURATION_SELECTED, _durationSelected);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Runs after onCreate, so restored text overrides the database prefill. It runs before
        // onPostCreate, which then parses the restored date and time.
        _description.setText(savedInstanceState.getString(DESCRIPTION));
        _location.setText(savedInstanceState.getString(LOCATION));
        _startDate.setText(savedInstanceState.getString(START_DATE));
        _startTime.setText(savedInstanceState.getString(START_TIME));
        _duration.setText(savedInstanceState.getString(DURATION));
        _notes.setText(savedInstanceState.getString(NOTES));
        _durationSelected = savedInstanceState.getInt(DURATION_SELECTED);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        // Parses the shown start date and time into the picker fields so the date and time dialogs
        // open on them. It runs after onCreate and any restore, so it sees their final text.
        super.onPostCreate(savedInstanceState);
        try
        {
            Calendar cal = Calendar.getInstance();
            cal.setTime(Utils.convertStringInDate(_startDate.getText().toString(), _startTime.getText().toString(), this));
            _year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, the form DatePickerDialog takes.
            _month = cal.get(Calendar.MONTH);
            _day = cal.get(Calendar.DAY_OF_MONTH);
            _hour = cal.get(Calendar.HOUR_OF_DAY);
            _minutes = cal.get(Calendar.MINUTE);
        } catch(Exception e)
        {
            // Any failure, such as text that can't be parsed, happens before any field is set, so
            // the defaults stay: 0 for year, month and day, and 9:00 for the time.
            if (__log.isLogged())
                __log.e(EventActivity.class, "Unable to parse Time", e);
        }
    }
}
