/*
 * Shows a day-by-day agenda page and routes the user's taps to event editing or to linked pages.
 * On the first build it loads the list of days from the database once, with today's position as
 * the starting day. It then inflates a layout with a title, one selector dot per day and a
 * ViewSwitcher whose two children come from makeView. A GestureDetector hands every touch gesture
 * to whichever child the switcher is showing. onResume starts the event loader's background thread
 * and reloads the shown view, and onPause saves the shown day and stops that thread. getSqlRequest
 * narrows the item's SQL to one day and to the page parameter received in the launching intent.
 */
package com.syrivel.android.core.appdriver.items.widgets.agenda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syrivel.android.R;
import com.syrivel.android.core.agenda.AgendaEventType;
import com.syrivel.android.core.agenda.AgendaItem;
import com.syrivel.android.core.agenda.AgendaScrollView;
import com.syrivel.android.core.agenda.Day;
import com.syrivel.android.core.agenda.Loader;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.ItemTypes;
import com.syrivel.android.core.appdriver.items.SqlItem;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.StaticSqlStatements;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.EventActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

@SuppressWarnings("serial")
public class AgendaWidget extends SqlItem implements ViewSwitcher.ViewFactory  {

	public static final String CURRENT_DAY = "CURRENT_DAY";
	
	/**
	 * Full slide time in milliseconds for a flick with no speed factor; switchViews shortens it as
	 * the flick gets faster.
	 */
	private static final long ANIMATION_DURATION = 400L;

	/**
	 * The same id is given to both views the switcher creates through makeView.
	 */
	private static final int VIEW_ID = 1;

	/**
	 * Null when the agendaType attribute is absent, in which case no options menu is added and
	 * actionOnClick does nothing.
	 */
	private AgendaWidgetTypes _agendaType;

	/**
	 * Index into _days of the day to show: today's index after loading, then whatever the shown
	 * view had when onPause ran; makeView starts each new view on it.
	 */
	private int _selectedDay = 0;

	/**
	 * Index of the selector dot currently drawn "on", kept so updateSwitcherBar knows which dot to
	 * turn off.
	 */
	private int _topBarSelectedDay = 0;

	private TextView _title;

	private LinearLayout _calendarSelector;

	private ViewSwitcher _viewSwitcher;

	/**
	 * Null until the first buildView, then loaded once and kept across later rebuilds of the view.
	 */
	private List<Day> _days;

	private Loader _eventLoader;

	private Context _context;

	/**
	 * Created in buildView; its CalendarGestureListener passes every gesture to the view the
	 * switcher is showing.
	 */
	public GestureDetector _gestureDetector;

	private ProgressBar _progressBar;

	/**
	 * Parameter name and value from the launching intent; getSqlRequest pairs them for
	 * substitution into the SQL.
	 */
	private String _targetName;

	private String _targetValue;

    /* (non-Javadoc)
	 * @see com.syrivel.android.core.appdriver.items.SqlItem#getType()
	 */
	@Override
	public ItemTypes getType() {
		return ItemTypes.AGENDA;
	}

	/**
	 * The agendaType attribute is upper-cased with the English locale, so "personal" maps to
	 * PERSONAL; a value naming no constant makes Enum.valueOf throw IllegalArgumentException.
	 */
	public AgendaWidget(Attributes atts) {
		super(atts);
		String agendaTypeFromParser = atts.getValue("agendaType");
		if (agendaTypeFromParser != null) {
			this._agendaType = Enum.valueOf(AgendaWidgetTypes.class, agendaTypeFromParser.toUpperCase(Locale.ENGLISH));
		}
	}
	
    /* (non-Javadoc)
	 * @see com.syrivel.android.core.appdriver.items.SqlItem#buildView(android.app.Activity, com.syrivel.android.core.appdriver.AppDriver, com.syrivel.android.core.db.DatabaseHelper, android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public View buildView(Activity activity, AppDriver app,
			DatabaseHelper helper, SQLiteDatabase db) {
		
		// Re-read on every build, so the SQL filter follows the intent of the activity that is
		// building the view.
		_targetName = activity.getIntent().getStringExtra("PARAMETER_NAME");
		_targetValue= activity.getIntent().getStringExtra("PARAMETER_VALUE");
		
		// The application context is kept because it is passed to the scroll views, days and SQL
		// filter that may outlive this activity.
		_context = activity.getApplicationContext();
		// Days are queried only once; later builds reuse the list and the saved _selectedDay
		// instead of jumping back to today.
		if (_days == null)
		{
			_days = new ArrayList<Day>();
			Cursor c = helper.execAppDriverRequest(db, StaticSqlStatements.GET_DAYS);
			if (c.moveToFirst()) {
				do {
					String dayAsString = c.getString(c.getColumnIndex("day"));
					Day day = new Day(_context, dayAsString);
					_days.add(day);
					// If more than one row is today, the last one wins; if none is, _selectedDay
					// keeps its previous value, initially 0.
					if (day.isToday())
					{
						_selectedDay = _days.size() - 1;
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout top = new LinearLayout(activity);
		View layout = inflater.inflate(R.layout.calendar_day, top, false);
		this._title = (TextView) layout.findViewById(R.id.title);
		this._calendarSelector = (LinearLayout) layout.findViewById(R.id.calendar_selector);
		// One dot per day, added at index i, so getChildAt(selectedDay) in updateSwitcherBar finds
		// the dot for the same day index.
		for (int i = 0, max = _days.size(); i < max; ++i) {
			ImageView selector = new ImageView(activity);
			selector.setImageResource(R.drawable.calendar_selector_off);
			this._calendarSelector.addView(selector, i);
		}
		// Must be created before setFactory below, because setFactory has the switcher build its
		// views at once through makeView, which passes this loader.
		this._eventLoader = new Loader(activity, this);
		
		_progressBar = (ProgressBar) layout.findViewById(R.id.progress_circular);

		this._gestureDetector = new GestureDetector(activity, new CalendarGestureListener());
		
		// _title, _calendarSelector, _context and _eventLoader must all be set by now, since
		// setFactory calls makeView and makeView calls updateSwitcherBar.
		this._viewSwitcher = (ViewSwitcher) layout.findViewById(R.id.switcher);
		this._viewSwitcher.setFactory(this);
		this._viewSwitcher.getCurrentView().requestFocus();
		
		return layout;
	}

    /**
     * A positive velocityX asks whether a later day exists, anything else (zero included) whether
     * an earlier one does; with 3 days and selectedDay 2, velocityX 100 gives false and velocityX
     * -100 gives true.
     */
    public boolean canFlip(float velocityX, int selectedDay) {
		if (velocityX > 0) {
			int max = _days.size() - 1;
			if (selectedDay < max) {
				return true;
			} else {
				return false;
			}
		} else {
			if (selectedDay > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Called by the ViewSwitcher for each child it needs; every new view starts on _selectedDay
	 * and also redraws the title and dots for that day.
	 */
	@Override
	public View makeView() {
		AgendaScrollView view = new AgendaScrollView(this, this._context,
				_eventLoader);
		updateSwitcherBar(this._selectedDay);
		view.setId(VIEW_ID);
		view.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		view.setSelectedDay(this._selectedDay);
		return view;
	}
	
    @Override
    public void onResume(Activity parent, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		// The thread is started before the reload so the current view's request has a running
		// loader.
		_eventLoader.startBackgroundThread();
		eventsChanged();
	}
	
    @Override
    public void onPause(Activity parent, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		// Saving the shown day lets views made after a rebuild reopen on the same day.
		AgendaScrollView view = (AgendaScrollView) _viewSwitcher.getCurrentView();
		this._selectedDay = view.getSelectedDay();
		_eventLoader.stopBackgroundThread();
	}

	public void startProgressSpinner() {
		_progressBar.setVisibility(View.VISIBLE);
	}

	public void stopProgressSpinner() {
		_progressBar.setVisibility(View.GONE);
	}

	/**
	 * Reloads only the view currently shown; the hidden switcher child is left as it is.
	 */
	private void eventsChanged() {
		AgendaScrollView view = (AgendaScrollView) _viewSwitcher
				.getCurrentView();
		view.reloadEvents();
	}

	/**
	 * The hidden child, which the caller can set up with the target day before switchViews makes
	 * it visible.
	 */
	public AgendaScrollView getNextView() {
		return (AgendaScrollView) _viewSwitcher.getNextView();
	}
	
	/**
	 * The speed factor is |velocityX| / velocityY, capped at 1, and it shortens both the slide and
	 * its distance; for example velocityX 200 and velocityY 800 give 0.25, so a forward switch
	 * slides in from 0.75 to 0 and out from -0.25 to -1 over 300 ms.
	 */
	public View switchViews(boolean forward, float velocityX, float velocityY) {
		float factor = Math.abs(velocityX) / velocityY;
		if (factor > 1.0f) {
			factor = 1.0f;
		}

		float inFromXValue, inToXValue;
		float outFromXValue, outToXValue;
		// Forward slides the views to the left and backward to the right; the switch itself is the
		// same in both cases.
		if (forward) {
			inFromXValue = 1.0f - factor;
			inToXValue = 0.0f;
			outFromXValue = -factor;
			outToXValue = -1.0f;
		} else {
			inFromXValue = -1.0f + factor;
			inToXValue = 0.0f;
			outFromXValue = factor;
			outToXValue = 1.0f;
		}

		Animation inAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, inFromXValue,
				Animation.RELATIVE_TO_SELF, inToXValue,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f);
		Animation outAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, outFromXValue,
				Animation.RELATIVE_TO_SELF, outToXValue,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f);

		// With a factor of 1, from a fast horizontal flick, the duration is 0 and the switch
		// appears instantly.
		long duration = (long) ((1.0f - factor) * ANIMATION_DURATION);
		inAnimation.setDuration(duration);
		outAnimation.setDuration(duration);
		_viewSwitcher.setInAnimation(inAnimation);
		_viewSwitcher.setOutAnimation(outAnimation);
		@SuppressWarnings("unused")
		AgendaScrollView oldView = (AgendaScrollView) _viewSwitcher
				.getCurrentView();
		// The switcher holds exactly two children, so showNext just swaps them whichever way the
		// animation runs.
		_viewSwitcher.showNext();
		AgendaScrollView newView = (AgendaScrollView) _viewSwitcher
				.getCurrentView();
		newView.requestFocus();
		return newView;
	}

	/**
	 * Turns the new day's dot on, then turns the previously marked dot off and records the new
	 * index; for example, with _topBarSelectedDay 0 and selectedDay 2, dot 2 goes on, dot 0 goes
	 * off and 2 is stored.
	 */
	public void updateSwitcherBar(int selectedDay) {
		this._title.setText(this._days.get(selectedDay).getTitle());
		ImageView selector = (ImageView)this._calendarSelector.getChildAt(selectedDay);
		selector.setImageResource(R.drawable.calendar_selector_on);
		if (selectedDay != this._topBarSelectedDay) {
			selector = (ImageView)this._calendarSelector.getChildAt(this._topBarSelectedDay);
			selector.setImageResource(R.drawable.calendar_selector_off);
			this._topBarSelectedDay = selectedDay;
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the loaded days.
	 */
	public Day getDay(int selectedDay) {
		return this._days.get(selectedDay);
	}
	
    /* (non-Javadoc)
	 * @see com.syrivel.android.core.appdriver.items.SqlItem#onCreateOptionsMenu(android.app.Activity, android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Activity parent, Menu menu,
			MenuInflater inflater) {
		// Only personal agendas offer the add-event menu.
		if (AgendaWidgetTypes.PERSONAL.equals(this._agendaType)) {
			inflater.inflate(R.menu.menu_agenda, menu);
		}
	}

	/* (non-Javadoc)
	 * @see com.syrivel.android.core.appdriver.items.SqlItem#onOptionsItemSelected(android.app.Activity, android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(Activity parent, MenuItem item) {
		// The intent is built before the item is checked; for items not listed below it is
		// discarded and the superclass handles the selection.
		Intent intent = new Intent(parent, EventActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EVENT_ACTION", EventActivity.NEW);
		AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
				.getCurrentView();
		int selectedDay = currentView.getSelectedDay();
		Day day = this.getDay(selectedDay);
		// New events are based on the day the shown view is on, not on _selectedDay, which is only
		// refreshed in onPause.
		intent.putExtra("EVENT_BASE_DATE", day.getDate());

		boolean returnValue = true;
		// Handle item selection
		if (item.getItemId() == R.id.add_event) {
			intent.putExtra("EVENT_TYPE", AgendaEventType.SESSION);
			parent.startActivity(intent);
		} else if (item.getItemId() == R.id.add_exhibitor) {
			intent.putExtra("EVENT_TYPE", AgendaEventType.EXHIBITOR);
			parent.startActivity(intent);
		} else if (item.getItemId() == R.id.add_other) {
			intent.putExtra("EVENT_TYPE", AgendaEventType.BUSY);
			parent.startActivity(intent);
		} else {
			returnValue = super.onOptionsItemSelected(parent, item);			
		}
		return returnValue;
	}
	
	/**
	 * Utils gives the start and end bounds of the given day; names and values are paired by array
	 * position, so _targetName goes with _targetValue, "starttime" with startTime and "stoptime"
	 * with stopTime.
	 */
	public String getSqlRequest(Date day) {
		String startTime = Utils.getStartDate(day);
		String stopTime = Utils.getStopDate(day);
		return SqlRequestFilter.filter(_context, _sql, new String[] {_targetName, "starttime", "stoptime"}, new String[] {_targetValue, startTime, stopTime});
	}
	
	/**
	 * Sends each gesture to the shown view; the methods that return a value return true so the
	 * gesture is reported as handled.
	 */
	class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
			.getCurrentView();
			currentView.doSingleTapUp(e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
			.getCurrentView();
			currentView.doLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		        float distanceY) {
			AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
			.getCurrentView();
			currentView.doScroll(e1, e2, distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		        float velocityY) {
			AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
			.getCurrentView();
			currentView.doFling(e1, e2, velocityX, velocityY);
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			AgendaScrollView currentView = (AgendaScrollView) _viewSwitcher
			.getCurrentView();
			currentView.doDown(e);
			return true;
		}
	}

	/**
	 * Personal agendas open the item in EventActivity for editing, and data agendas open the
	 * item's target page with the item id as its "id" parameter; with no type nothing happens.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the data branch starts from the application
	 * context, not from an activity.
	 */
	public void actionOnClick(Context context, AgendaItem agendaItem) {
		
		if (AgendaWidgetTypes.PERSONAL.equals(this._agendaType)) {
			Intent intent = new Intent(context, EventActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EVENT_ACTION", EventActivity.EDIT);
			intent.putExtra("EVENT_ID", agendaItem.getId());
			intent.putExtra("EVENT_TYPE", agendaItem.getType());

			context.startActivity(intent);
		} else if (AgendaWidgetTypes.DATA.equals(this._agendaType)) {
			Intent openNewPage = new Intent(_context, AppDriverActivity.class);
			openNewPage.putExtra("PAGE_ID",
					this.getTargetRef());
			openNewPage.putExtra("PARAMETER_NAME", "id");
			openNewPage.putExtra("PARAMETER_VALUE",
					agendaItem.getId());
			openNewPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(openNewPage);
		}
	}
}
