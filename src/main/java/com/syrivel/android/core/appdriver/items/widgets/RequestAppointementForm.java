/*
 * Provides a form for requesting an appointment with the exhibitor whose id arrives in the host
 * intent's PARAMETER_VALUE extra. buildView inflates the layout, stores its views in fields and
 * prefills them from exhibitor and show data. Each edit button opens a dialog that getDialog
 * builds fresh, and the dialog writes back into a text field or into the date and time fields.
 * Save reads the visible texts into an AppointmentDto, hands it to AppointmentService, shows a
 * confirmation toast and closes the activity. All listeners share these instance fields and
 * mActivity, so buildView must run before any of them fires.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.agenda.AgendaEventType;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ExhibitorService;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.userdata.AppointmentService;
import com.syrivel.android.core.utils.DateUtils;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.EventActivity;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.xml.sax.Attributes;

public class RequestAppointementForm extends Widget {

	/**
	 * Dialog ids passed from EditListener to getDialog, which switches on them.
	 */
	private static final int DIALOG_DESCRIPTION = 0;
	private static final int DIALOG_LOCATION = 1;
	private static final int DIALOG_STARTDATE = 2;
	private static final int DIALOG_STARTTIME = 3;
	private static final int DIALOG_DURATION = 4;
	private static final int DIALOG_NOTES = 5;

	private static final Logger __log = Logger.getLogger();

	private TextView _description;
	private TextView _location;
	private TextView _startDate;
	private TextView _startTime;
	private TextView _duration;
	private TextView _notes;
	private Button _save;
	private Button _back;
	private ImageButton _editDescription;
	private ImageButton _editLocation;
	private ImageButton _editStartDate;
	private ImageButton _editStartTime;
	private ImageButton _editDuration;
	private ImageButton _editNotes;

	/**
	 * _year, _month, _day, _hour and _minutes hold the current picker values: buildView seeds
	 * them, the picker callbacks update them, and they are used to open the pickers.
	 */
	private int _year;
	// zero-based month, as used by Calendar and DatePickerDialog
	private int _month;
	private int _day;
	private String _dateString;
	private String _exhibitorId;
	private static final String DEFAULT_HOUR = "2000-01-01 09:00:00";
	private int _hour = 9;
	private int _minutes = 0;
	/**
	 * Index into Utils.getDurations; it sets both the shown duration text and the appointment's
	 * end time.
	 */
	private int _durationSelected = 0;
	private String _exhibitorData;
	private AgendaEventType _type;
	/**
	 * Host activity set in buildView; every listener and dialog callback depends on it.
	 */
	Activity mActivity;
	private TextView mExhibitorTextView;

	private View.OnClickListener _saveClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {

			// The appointment is built from the texts currently shown, not from the numeric picker
			// fields, so only what the user sees is saved.
			AppointmentService.AppointmentDto dto = buildAppointment();

			AppointmentService.saveAppointment(mActivity, dto);
			// Uses a custom toast view rather than makeText so the message can have its own
			// background, padding and white text.
			Toast toast = new Toast(mActivity); 
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0); 
	        TextView toastTextView = new TextView(mActivity);
	        toastTextView.setText(mActivity.getText(R.string.request_in_queue));
	        toastTextView.setPadding(10, 10, 10, 10);
	        toastTextView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.green_toast_shape));
	        toastTextView.setTextColor(Color.WHITE);
	        toast.setView(toastTextView); 
	        toast.setDuration(Toast.LENGTH_LONG); 
	        toast.show(); 
			// The toast stays up after finish, since the system shows toasts independently of the
			// activity.
			mActivity.finish();
		}

		private AppointmentService.AppointmentDto buildAppointment() {

			String startTime = null;
			String endTime = null;
			try {
				// end time is the start time plus the selected duration (steps of 15 minutes)
				startTime = Utils.getDate(_startDate.getText().toString(),
						_startTime.getText().toString(), mActivity);
				// With _durationSelected 1 the offset is (1 + 1) * 15 * 60 * 1000 = 1,800,000 ms,
				// so the end is 30 minutes after the start.
				endTime = Utils.getDate(_startDate.getText().toString(),
						_startTime.getText().toString(), (_durationSelected + 1) * 15 * 60 * 1000, mActivity);
			} catch (ParseException e) {
				// If parsing fails, startTime and endTime stay null and the DTO is still built and
				// saved with them.
				e.printStackTrace();
			}

			AppointmentService.AppointmentDto dto = AppointmentService.newAppointmentDto();
			dto.location = _location.getText().toString();
			dto.subject = _description.getText().toString();
			dto.type = _type.getName();
			dto.description = _notes.getText().toString();
			dto.startTime = startTime;
			dto.endTime = endTime;
			dto.exhibitorId = _exhibitorId;

			return dto;
		}
	};

	private View.OnClickListener _backListener = new View.OnClickListener() {

		public void onClick(View v) {
			mActivity.finish();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    _year = year;
                    _month = monthOfYear;
                    _day = dayOfMonth;
                    // Month is stored zero-based, so 1 is added for the text; numbers are not
                    // zero-padded, so minute 5 gives ":5:00". The current time fields are kept so
                    // the string is complete.
                    _dateString = _year + "-" + (_month + 1) + "-" + _day + " " + _hour + ":" + _minutes + ":00";
                    try {
						_startDate.setText(DateUtils.formatDateFromString(
								mActivity, _dateString, mActivity.getString(R.string.date_format)));
					} catch (ParseException e) {
						if (__log.isLogged()) {
				            __log.e(RequestAppointementForm.class, "Unable to parse Date", e);
				        }
					}
                }
            };
            
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	    new TimePickerDialog.OnTimeSetListener()  {

			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				_hour = hourOfDay;
				_minutes =  minute;
				// Reuses the stored date so the string is complete; this relies on buildView or
				// the date picker having set _year, _month and _day.
				_dateString = _year + "-" + (_month + 1) + "-" + _day + " " + _hour + ":" + _minutes + ":00";
	            try {
					_startTime.setText(DateUtils.formatDateFromString(
							mActivity, _dateString, mActivity.getString(R.string.hour_format)));
				} catch (ParseException e) {
					if (__log.isLogged()) {
			            __log.e(RequestAppointementForm.class, "Unable to parse Time", e);
			        }
				}
			}
	    };

	RequestAppointementForm(Attributes atts) {
		super(atts);
		// The attribute is optional; when absent, _exhibitorData stays null.
		String value = atts.getValue("exhibitorData");
		if (value != null) {
			this._exhibitorData = value;
		}

		// Every appointment made by this form is saved with the exhibitor appointment type.
		_type = AgendaEventType.EXHIBITORAPPOINTMENT;
	}

	public WidgetTypes getWidgetId() {
		return WidgetTypes.REQUESTAPPOINTMENTFORM;
	}

	public String getExhibitorData() {
		return _exhibitorData;
	}


	@Override
	public View buildView(Activity activity, AppDriver appDriver,
			DatabaseHelper helper, SQLiteDatabase readableDatabase) {

		mActivity = activity;
		
		__log.d(RequestAppointementForm.class, "getView");

		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = vi.inflate(R.layout.widget_request_appointment, new LinearLayout(activity), false);

		mExhibitorTextView = (TextView) v.findViewById(R.id.exhibitorTextView);
		_description = (TextView) v.findViewById(R.id.description);
		_location = (TextView) v.findViewById(R.id.location);
		_startDate = (TextView) v.findViewById(R.id.start_date);
		_startTime = (TextView) v.findViewById(R.id.start_time);
		_duration = (TextView) v.findViewById(R.id.duration);
		_notes = (TextView) v.findViewById(R.id.notes);
		
		_save = (Button) v.findViewById(R.id.save);
		_save.setOnClickListener(_saveClickListener);

		_back = (Button) v.findViewById(R.id.back);
		_back.setOnClickListener(_backListener);

		_editLocation = (ImageButton) v.findViewById(R.id.location_edit);
		// Each edit button gets its own EditListener carrying the dialog id that getDialog should
		// build.
		prepareButton(_editLocation, new EditListener(activity, DIALOG_LOCATION));
		

		_editStartDate = (ImageButton) v.findViewById(R.id.start_date_edit);
		prepareButton(_editStartDate, new EditListener(activity, DIALOG_STARTDATE));
		

		_editStartTime = (ImageButton) v.findViewById(R.id.start_time_edit);
		prepareButton(_editStartTime, new EditListener(activity, DIALOG_STARTTIME));
		

		_editDuration = (ImageButton) v.findViewById(R.id.duration_edit);
		prepareButton(_editDuration, new EditListener(activity, DIALOG_DURATION));
		

		_editNotes = (ImageButton) v.findViewById(R.id.notes_edit);
		prepareButton(_editNotes, new EditListener(activity, DIALOG_NOTES));
		

		// calculate date
		final Date selected = ShowService.resolveShowFirstDate(activity);
		// The show's first date seeds the date picker's initial year, month and day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(selected);
		_year = cal.get(Calendar.YEAR);
		_month = cal.get(Calendar.MONTH);
		_day = cal.get(Calendar.DAY_OF_MONTH);
		// the show's start time carries no date (it is parsed with hour_format)
		cal.setTime(ShowService.resolveShowStartTime(activity));
		// _hour and _minutes seed the time picker and the date string rebuilt by the picker
		// callbacks.
		_hour = cal.get(Calendar.HOUR);
		_minutes = cal.get(Calendar.MINUTE);

		// fill From fields
		_exhibitorId = activity.getIntent().getStringExtra("PARAMETER_VALUE");
		String exhibitorName = ExhibitorService.resolveExhibitorName(mActivity, _exhibitorId);
		mExhibitorTextView.setText(exhibitorName);
		_description.setText(exhibitorName);

		String exhibitorBoothNumber = ExhibitorService.resolveExhibitorBoothNumber(mActivity,
				_exhibitorId);
		_location.setText(exhibitorBoothNumber);

		try {
			if (selected != null) {
				// The date field is left empty when no show start date resolves.
				_startDate.setText(Utils.formatDate(selected, activity.getApplicationContext()));
			}
			// Default duration index 1, which the end-time formula turns into 30 minutes.
			_durationSelected = 1;
			_duration.setText(Utils.getDurations(activity)[_durationSelected]);
			// The start time field shows DEFAULT_HOUR formatted with hour_format, so only its time
			// part appears; this text does not come from _hour and _minutes.
			_startTime.setText(DateUtils.formatDateFromString(
					mActivity, DEFAULT_HOUR, activity.getApplicationContext().getString(R.string.hour_format)));
		} catch (ParseException e) {
			// One catch covers all three setters, so a parse failure at any step skips the steps
			// after it in the block.
			if (__log.isLogged()) {
	            __log.e(EventActivity.class, "Unable to parse Time", e);
	        }
		}
		return v;
	}
	
	/**
	 * Builds a new dialog on every call from the current field values; ids without a case return
	 * null, which EditListener logs.
	 */
	protected Dialog getDialog(Activity ownerActivity, int dialogId) {

		Dialog dialog = null;
		switch (dialogId) {

			case DIALOG_LOCATION:
					
				dialog = createEditTextDialog(ownerActivity, _location, R.string.location_dialog_title);
				
				break;

			case DIALOG_STARTDATE:			
	
				// Opens at the stored date; DatePickerDialog also expects a zero-based month.
				dialog = new DatePickerDialog(ownerActivity, mDateSetListener, _year, _month, _day);

				break;

			case DIALOG_STARTTIME:
				
				// The false argument makes the picker use a 12-hour display.
				dialog = new TimePickerDialog(ownerActivity, mTimeSetListener, _hour, _minutes, false);
				break;

			case DIALOG_DURATION:
			
				// A tapped item is only checked in the list. OK takes the checked index and
				// updates the visible text; Cancel leaves both as they were.
				dialog = new AlertDialog.Builder(ownerActivity)
				.setSingleChoiceItems(Utils.getDurations(ownerActivity), _durationSelected, new DialogInterface.OnClickListener() {

					// Tapping an item only checks it; nothing is stored until OK.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Reads the checked row from the dialog's list; the list opens with the
						// current index checked.
						_durationSelected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						_duration.setText(Utils.getDurations(mActivity)[_durationSelected]);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {


						/* User clicked Cancel */
					}
				}).create();

				break;

			case DIALOG_NOTES:
				
				dialog = createEditTextDialog(ownerActivity, _notes, R.string.note_dialog_title);
				
				break;

			default:
				break;

		}

		return dialog;
	}
	
	/**
	 * Gives an edit button its pencil icon and click handler.
	 */
	private void prepareButton(ImageButton button, View.OnClickListener listener) {
			
		button.setImageResource(R.drawable.edit);
		button.setOnClickListener(listener);
	}
	
	/**
	 * Defers dialog creation to click time, so each dialog reflects the values current at that
	 * moment.
	 */
	private class EditListener implements View.OnClickListener {
		
		int _dialogId;
		Activity _activity;

		public EditListener(Activity activity, int dialogId) {
			this._dialogId = dialogId;
			this._activity = activity;
		}

		public void onClick(View v) {

			Dialog dialog = getDialog(_activity, _dialogId);
			if(dialog != null) {
				dialog.show();
			} else {
				// Reached for any dialog id that getDialog has no case for.
				__log.e(RequestAppointementForm.class, "Dialog is null : " + _dialogId);
			}
		}
	}
	
	/**
	 * Opens an editor prefilled with src's current text, wrapped in a ScrollView so long text can
	 * scroll. OK copies the edited text back into src, and Cancel leaves src unchanged.
	 */
	private Dialog createEditTextDialog(Activity activity, final TextView src, int titleTextResource) {
		
		ScrollView scrollLocation = new ScrollView(activity);
		final EditText locationView = new EditText(activity);
		scrollLocation.addView(locationView);
		locationView.setText(src.getText().toString());
		return new AlertDialog.Builder(activity)
		.setTitle(titleTextResource) 
		.setView(scrollLocation)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				
				src.setText(locationView.getText().toString());
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				
				/* User clicked Cancel */
			}
		}).create();
		
	}
}
