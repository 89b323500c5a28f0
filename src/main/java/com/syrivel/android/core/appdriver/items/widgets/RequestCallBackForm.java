/*
 * Builds a call-back request form for the exhibitor whose id arrives in the launching intent's
 * PARAMETER_VALUE extra, and shows that exhibitor's name read from the database. The date and time
 * fields cannot be typed into; they are filled only through picker dialogs, whose listeners copy
 * each choice into the picker seed fields and into the shared calendar mDate. On send, an empty
 * date or time field is flagged in red and nothing is stored. Otherwise the note and the formatted
 * date are joined into one text and inserted as a row with alreadySynced 0, then a confirmation
 * toast is shown and the activity finishes. buildView must run before the dialogs or sendRequest,
 * because they use the views it looks up.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.StaticSqlStatements;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.xml.sax.Attributes;

public class RequestCallBackForm extends Widget {
	
	private EditText mDateEditText;

	private EditText mTimeEditText;
	
	private Button mSendButton;
	
	private TextView mDateTextView;
	
	private TextView mTimeTextView;
	
	private EditText mNoteEditText;
	
	private TextView mExhibitorTextView;
	
	/**
	 * Seed values for the two pickers. They start at the current moment and are overwritten by
	 * each choice, so a reopened dialog shows the last selection. The month is zero-based, as
	 * Calendar returns it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Marker placed between the user's note and the formatted date inside the single requestText
	 * value.
	 */
	private static final String NOTE_SEPARATOR = "EGOBCRYAJMJPMJRYKMLPL";

	/**
	 * Chosen date and time. Each listener sets only its own fields, so picking only a date leaves
	 * the time of day from construction.
	 */
	private GregorianCalendar mDate;
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener;
	
	private static final Logger __log = Logger.getLogger();
	
    /**
     * Reads the clock once to seed the pickers.
     */
    public RequestCallBackForm( Attributes atts ) {
        super( atts );
        
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        
        createListeners();
        // Creating mDate after the listeners is fine, because the listeners read it only when a
        // dialog reports a choice.
        mDate = new GregorianCalendar();
    }

	@Override
	public WidgetTypes getWidgetId() {
		return WidgetTypes.REQUESTCALLBACKFORM;
	}

	/**
	 * The click handlers capture activity, which is why the parameter is final.
	 */
	@Override
	public View buildView(final Activity activity, AppDriver app, DatabaseHelper helper, SQLiteDatabase db){
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against a throwaway LinearLayout with attachToRoot false resolves the layout
		// params without attaching the view to any parent.
		View view = inflater.inflate(R.layout.widget_request_call_back, new LinearLayout(activity), false);
		
		mDateTextView = (TextView) view.findViewById(R.id.dateTextView);
		mTimeTextView = (TextView) view.findViewById(R.id.timeTextView);
		mExhibitorTextView = (TextView) view.findViewById(R.id.exhibitorTextView);
		String exhibitorId = activity.getIntent().getStringExtra("PARAMETER_VALUE");
		String statement = SqlRequestFilter.filter(activity, StaticSqlStatements.EXHIBITOR_REQUEST_EXHIBITOR_NAME, "id", exhibitorId);
		// The exhibitor name comes from a single-value query, filtered on id with the extra's
		// value.
		mExhibitorTextView.setText(helper.simpleQueryForString(db, statement));
		
		TextView mandatoryTextView = (TextView) view.findViewById(R.id.mandatoryTextView);
		SpannableString str = new SpannableString(mandatoryTextView.getText());
		// Colours and bolds characters 28 to 36 (the end index 37 is exclusive) of the layout's
		// mandatory text. The offsets are fixed, so rewording that string means moving them, and a
		// text shorter than 37 characters makes setSpan throw.
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9900")), 28, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new StyleSpan(Typeface.BOLD), 28, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mandatoryTextView.setText(str);
		
		// Set up the date selector
		mDateEditText = (EditText)view.findViewById(R.id.dateEditText);
		// Not focusable, so a tap opens the date picker instead of editing; the text changes only
		// through updateDateDisplay.
		mDateEditText.setFocusable(false);

		mDateEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(activity);
			}
		});
		
		// Set up the time selector
		mTimeEditText = (EditText)view.findViewById(R.id.timeEditText);
		mTimeEditText.setFocusable(false);
		// TYPE_NULL also keeps the soft keyboard from appearing for this field.
		mTimeEditText.setInputType(InputType.TYPE_NULL);

		mTimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(activity);
			}
		});
		
		// Set up the send button
		mSendButton = (Button)view.findViewById(R.id.sendButton);
		
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					sendRequest(activity);
			}
		});
		
		// Set up the note EditText
		mNoteEditText = (EditText)view.findViewById(R.id.noteEditText);
		
		return view;
	}
	
	private void showDatePickerDialog(Context context) {
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);
		datePickerDialog.show();
	}
	
	private void showTimePickerDialog(Context context) {
		TimePickerDialog timePickerDialog;
		
		//if the locale is in US, set the time picker to 12h format
		if(Locale.getDefault().equals(Locale.US)) {
			timePickerDialog = new TimePickerDialog(context, mOnTimeSetListener , mHour, mMinute, false);
		}
		else{
			timePickerDialog = new TimePickerDialog(context, mOnTimeSetListener , mHour, mMinute, true);
		}
		timePickerDialog.show();
	}
	
	private void createListeners() {
		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				
				// This three-argument set changes only year, month and day, so a time already
				// chosen is kept.
				mDate.set(year,monthOfYear,dayOfMonth);
				updateDateDisplay(view.getContext());
			}
		};
		
		mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mHour = hourOfDay;
				mMinute = minute;
			
				// Only hour and minute change; the date part and the seconds from construction
				// stay as they were.
				mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mDate.set(Calendar.MINUTE, minute);
				
				updateTimeDisplay(view.getContext());
			}
		};
	}
	
	/**
	 * Shows the date in the app's date_format. Resetting the background to the stock edit text
	 * drawable removes the red highlight applied by sendRequest.
	 */
	private void updateDateDisplay(Context context){
		mDateEditText.setText(new SimpleDateFormat(context.getString(R.string.date_format)).format(mDate.getTime()));
		
		mDateEditText.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.edit_text));
	}
	
	/**
	 * In the US, builds text such as "3 : 05 PM" from the 12-hour HOUR field, the zero-padded
	 * minute and AM_PM. For 15:05, HOUR is 3, the minute pads to "05" and AM_PM is PM. The
	 * background is reset afterwards, as in updateDateDisplay.
	 */
	private void updateTimeDisplay(Context context){
		if(Locale.getDefault().equals(Locale.US)) {
			mTimeEditText.setText(new StringBuilder().append(mDate.get(Calendar.HOUR)).append(" : ")
					.append(pad(mDate.get(Calendar.MINUTE))).append(" ")
					.append(((mDate.get(Calendar.AM_PM) == Calendar.AM) ? "AM" : "PM")));
		}else{
			// Outside the US, the time is shown in the app's hour_format.
			mTimeEditText.setText(new SimpleDateFormat(context.getString(R.string.hour_format)).format(mDate.getTime()));
		}
			
		mTimeEditText.setBackgroundDrawable(context.getResources().getDrawable(android.R.drawable.edit_text));
	}
	
	/**
	 * Left-pads to two digits: 5 gives "05" and 12 gives "12". It is meant for minutes from 0 to
	 * 59.
	 */
	private String pad(int c) {
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	private void sendRequest(Activity activity){
		// The date and time are checked separately, so each empty field gets its own shake, red
		// tint and toast. While either is empty, nothing is written and the form stays open.
		if(mDateEditText.getText().length() == 0 || mTimeEditText.getText().length() == 0){//the user have not filled all the mandatory fields
			if (mDateEditText.getText().length() == 0) {
				Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
				mDateTextView.startAnimation(shake);
				
				mDateEditText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.textfield_selected));
				// Multiplying red into the drawable tints the field. Choosing a value swaps in the
				// stock background, which removes the tint.
				mDateEditText.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				mDateEditText.setHintTextColor(Color.WHITE);
				
				Toast.makeText(activity,activity.getString(R.string.please_set_date),Toast.LENGTH_SHORT).show();
			}
			
			if (mTimeEditText.getText().length() == 0) {
				Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
				mTimeTextView.startAnimation(shake);
				
				mTimeEditText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.textfield_selected));
				mTimeEditText.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
				mTimeEditText.setHintTextColor(Color.WHITE);
				
				Toast.makeText(activity,activity.getString(R.string.please_set_time),Toast.LENGTH_SHORT).show();
			}	
		}else{
			
			String date = "";
			
			// If formatting throws ParseException, the error is logged and date stays "". The note
			// is still saved, with nothing after the separator.
			try {
				date = Utils.formatDateToStringUS(mDate.getTime(),
						activity, R.string.call_back_request_datetime_format);
			} catch (ParseException e) {
				__log.e(RequestCallBackForm.class, "Unable to parse date:" + mDate.getTime(), e);
			}
			
			// A note "Call me" becomes "Call me", then the separator, then the formatted date. An
			// empty note leaves the separator first.
			String requestText = mNoteEditText.getText().toString() + NOTE_SEPARATOR + date;
			
			Bundle bundle = activity.getIntent().getExtras();
			String exhibitorId = "";
			// Without extras, the exhibitor id stays "". With extras but no PARAMETER_VALUE key,
			// getString returns null.
			if (bundle != null) {
				exhibitorId = bundle.getString("PARAMETER_VALUE");
			}
			String id = LoginService.getLoggedUserId(activity);
			
			// SqlRequestFilter substitutes each named pair into the statement. creationTime and
			// foreignId are inserted as empty strings, and each new row starts with alreadySynced
			// 0.
			String request = SqlRequestFilter.filter(activity,
					"INSERT INTO exhibitor_callback_request (creationTime, requestText, foreignId, exhibitor_id, user_id, alreadySynced)VALUES (\"\", :request_text, \"\", :exhibitor_id, :user, 0)",
					"request_text", requestText,
					"exhibitor_id", exhibitorId,
					"id", id);
			
			DatabaseHelper helper;
			SQLiteDatabase db;
			// A separate helper is opened just for this insert and closed right after; the helper
			// passed to buildView is not used here.
			helper = new DatabaseHelper(activity);
	        db = helper.getReadableDatabase();
	        helper.exec(db, request);
	        helper.close();
	        db.close();
			
			// Show a little visual feedback that the message as been added in the queue 
	        Toast toast = new Toast(activity);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			TextView toastTextView = new TextView(activity);
			toastTextView.setText(activity.getText(R.string.request_in_queue));
			toastTextView.setPadding(10, 10, 10, 10);
			toastTextView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_toast_shape));
			toastTextView.setTextColor(Color.WHITE);
			toast.setView(toastTextView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			
			// Finish form activity
			activity.finish();
		}
		
	}
}
