/*
 * Draws one day of an agenda as a vertically scrollable timeline and lets the user swipe to a
 * neighbouring day. buildBitmap paints the hour grid from 6:00 to 22:00, the event cells with
 * their wrapped text and a current-time line once into an offscreen bitmap. onDraw then only
 * copies the visible slice starting at _viewStartY. reloadEvents clears the bitmap, asks the
 * Loader for the selected day's items and rebuilds the bitmap when they arrive. Touch events go to
 * the parent's gesture detector, while doDown, doScroll, doFling and doSingleTapUp update
 * _touchMode, _viewStartX and _viewStartY; a horizontal drag prepares the parent's next view and
 * draws it beside this one. The bitmap is guarded by _sync because several methods rebuild, draw
 * and recycle it.
 */
package com.syrivel.android.core.agenda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.widgets.agenda.AgendaWidget;
import com.syrivel.android.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgendaScrollView extends View implements View.OnTouchListener {
    /**
     * Controls the switch animations
     */
    private static int HORIZONTAL_SCROLL_THRESHOLD = 50;

    /**
     * Sets the theshold to display the text in a cell
     */
    private static int MIN_CELL_WIDTH_FOR_TEXT = 27;

    /**
     * Sets the font size for text inside cells
     */
    private static int EVENT_TEXT_FONT_SIZE = 12;

    /**
     * Sets the max number of characters able to drawn inside cells
     */
    private static final int MAX_EVENT_TEXT_LEN = 500;

    /*
     * The initial state when there is no touch.
     */
    private static final int TOUCH_MODE_INITIAL_STATE = 0;

    /*
     * Indicates we just received the touch event and we are waiting to see if
     * it is a tap or a scroll gesture.
     */
    private static final int TOUCH_MODE_DOWN = 1;

    /*
     * Indicates the touch gesture is a vertical scroll
     */
    private static final int TOUCH_MODE_VSCROLL = 1 << 5;

    /*
     * Indicates the touch gesture is a horizontal scroll
     */
    private static final int TOUCH_MODE_HSCROLL = 1 << 6;

    /**
     * Holds one TOUCH_MODE_* value. doDown sets it to DOWN and the first doScroll sets VSCROLL or
     * HSCROLL. doFling, ACTION_UP or a neighbouring view's onDraw set it back to the initial
     * state. The scroll modes are tested with bit masks.
     */
    private int _touchMode = TOUCH_MODE_INITIAL_STATE;

    private AgendaWidget _parent;
    private Bitmap _bitmap;
    private Canvas _canvas;
    private Paint _linePainter = new Paint();
    private Paint _nowPainter = new Paint();
    private Paint _dottedLinePainter = new Paint();
    private Paint _textPainter = new Paint();
    private Paint _tabPainter = new Paint();
    private Paint _textItemPainter = new Paint();
    private Rect _srcRect = new Rect();
    private Rect _destRect = new Rect();
    private int _selectedDay;
    /**
     * Horizontal drag offset in pixels; positive when the finger has moved left, so the next day
     * slides in from the right. It is reset to zero when a horizontal scroll ends.
     */
    private int _viewStartX;
    /**
     * Top of the visible slice inside the bitmap; doScroll and ContinueScroll clamp it between 0
     * and _maxViewStartY.
     */
    private int _viewStartY;
    private int _viewWidth;
    private int _viewHeight;
    /**
     * Set only by pointToEvent during a tap; while set, displayItems paints that cell with the
     * SELECTED painter.
     */
    private AgendaItem _selectedEvent;
    private int _previousDirection;
    /**
     * _viewStartY when the scroll began; doScroll adds the total finger delta to it rather than
     * summing per-event distances.
     */
    private int _scrollStartY;
    /**
     * deltaX from the previous doScroll call, used to detect crossing HORIZONTAL_SCROLL_THRESHOLD
     * in either direction.
     */
    private int _previousDistanceX;
    /**
     * Set by doFling and cleared by doDown, so ACTION_UP does not also snap back or switch views
     * after a fling.
     */
    private boolean _onFlingCalled;
    /**
     * Bitmap height minus view height: the largest scroll offset that still fills the view.
     */
    private int _maxViewStartY;
    private int _bitmapHeight;
    private ContinueScroll _continueScroll = new ContinueScroll();
    /**
     * Pixel height of half an hour in the grid; one hour spans two intervals.
     */
    private final int INTERVAL = Utils.convertDensityPixel(getContext(), 30);
    private boolean _scrolling;
    private ArrayList<AgendaItem> _events = new ArrayList<AgendaItem>();
    private int _eventTextHeight;
    private int _eventTextAscent;
    private Pattern _drawTextSanitizerFilter = Pattern.compile("[\t\n],");
    /**
     * Scratch buffer reused by every drawEventText call; it holds MAX_EVENT_TEXT_LEN entries,
     * which is why text is cut to that length first.
     */
    private float[] _charWidths = new float[MAX_EVENT_TEXT_LEN];
    /**
     * Lock shared by buildBitmap, onDetachedFromWindow, onDraw and drawCalendarView around _bitmap
     * and _canvas.
     */
    private Object _sync = new Object();

    private Loader _eventLoader;

    public AgendaScrollView(AgendaWidget parent, Context context,
	    Loader eventLoader) {
	super(context);
	setFocusable(true);
	setFocusableInTouchMode(true);
	// The view is its own touch listener, so onTouch sees every event before the default handling.
	setOnTouchListener(this);
	_parent = parent;
	_eventLoader = eventLoader;
	initPainters();
    }

    /**
     * Initialize paintbrushes
     */
    private void initPainters() {

	// the line that shows the hour in grid
	_linePainter.setColor(getContext().getResources().getColor(
		R.color.agenda_main_color));
	_linePainter.setAntiAlias(true);

	// now painter
	_nowPainter.setColor(getContext().getResources().getColor(
		R.color.agenda_today_line_color));
	_nowPainter.setStrokeWidth(2);
	_nowPainter.setAntiAlias(true);

	// the dotted line for half hour
	_dottedLinePainter.setPathEffect(new DashPathEffect(new float[] { 5, 5,
		5, 5 }, 0));
	_dottedLinePainter.setColor(getContext().getResources().getColor(
		R.color.agenda_main_color));
	_dottedLinePainter.setAntiAlias(true);

	// hours of the day
	_textPainter.setColor(getContext().getResources().getColor(
		R.color.agenda_text_color));
	_textPainter.setAntiAlias(true);
	_textPainter.setTextAlign(Paint.Align.RIGHT);

	// text painter of the item
	_textItemPainter.setColor(getContext().getResources().getColor(
		R.color.agenda_text_color));
	_textItemPainter.setAntiAlias(true);
	_textItemPainter.setTextAlign(Paint.Align.LEFT);

	// tab painter
	_tabPainter.setColor(getContext().getResources().getColor(
		R.color.agenda_main_color));
	_tabPainter.setAntiAlias(true);

	// Painters are stored on the AgendaEventType constants and only created when missing, so later
	// views reuse the Paint objects made by the first one.
	for (AgendaEventType eventType : AgendaEventType.values()) {
	    if (eventType.getPainter() == null) {
		Paint eventPainter = new Paint();
		eventPainter.setColor(getContext().getResources().getColor(
			eventType.getColor()));
		eventPainter.setAntiAlias(true);
		eventType.setPainter(eventPainter);
	    }
	}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	_viewWidth = w;
	_viewHeight = h;

	// calculating and saving the length/height of text in pixels
	Paint textPaint = new Paint();
	textPaint.setTextSize(EVENT_TEXT_FONT_SIZE);
	// ascent() is negative above the baseline, so it is negated; the line height is ascent plus
	// descent, each rounded up.
	float textAscent = -textPaint.ascent();
	float textDescent = textPaint.descent();
	_eventTextAscent = (int) Math.ceil(textAscent);
	textDescent = textAscent + textDescent;
	_eventTextHeight = (int) Math.ceil(textDescent);

	// A size change moves every cell, so events are reloaded and the bitmap is rebuilt at the new
	// size.
	reloadEvents();
    }

    public void buildBitmap(boolean clear, int width, int height) {
	synchronized (_sync) {
	    // 33 intervals: one interval of top margin plus 16 hours from 6:00 to 22:00 at two
	    // intervals each.
	    _bitmapHeight = INTERVAL * 33;
	    if (_bitmap != null) {
		// The old bitmap is recycled under _sync, so drawCalendarView never draws one that has
		// been recycled.
		_bitmap.recycle();
	    }
	    _bitmap = Bitmap.createBitmap(width, _bitmapHeight,
		    Bitmap.Config.RGB_565);
	    _canvas = new Canvas(_bitmap);
	    _canvas.drawColor(getContext().getResources().getColor(
		    R.color.agenda_secondary_color));
	    displayGrid(_canvas);
	    // With clear set only the grid and time bar are painted, which is how reloadEvents blanks
	    // out the previous day's events while loading.
	    if (!clear)
		displayItems(_canvas, _events);

	    displayTimeBar(_canvas, _parent.getDay(_selectedDay));
	    _maxViewStartY = _bitmapHeight - height;
	}
    }

    @Override
    protected void onDetachedFromWindow() {
	// When agenda scroll view goes away, reclaim bitmap
	synchronized (_sync) {
	    if (_bitmap != null) {
		_bitmap.recycle();
		_bitmap = null;
	    }
	}
	super.onDetachedFromWindow();
    }

    /**
     * Display the time bar
     * 
     * @param canvas
     * @param currentDay
     */
    private void displayTimeBar(Canvas canvas, Day currentDay) {
	if (currentDay.isToday()) {
	    Date today = new Date();
	    int mins = today.getMinutes();
	    int hours = today.getHours();
	    // Minutes past 6:00 at two intervals per hour, after one interval of top margin. At 8:30
	    // the line lands at INTERVAL + 2.5 * 2 * INTERVAL = 6 * INTERVAL.
	    int y = (int) (INTERVAL + ((hours + mins / 60.0 - 6) * 2 * INTERVAL));
	    canvas.drawLine(0, y, getWidth(), y, _nowPainter);
	}
    }

    /**
     * Draw the items that correspond to each bitmap
     * 
     * @param canvas
     * @param events
     */
    private void displayItems(Canvas canvas, List<AgendaItem> events) {
	// Cells share the width to the right of the hour column, split evenly among getMaxColumn()
	// columns.
	int itemWidth = getWidth() - Utils.convertDensityPixel(getContext(), 80);
	// bound offset for text
	int textOffset = Utils.convertDensityPixel(getContext(), 8);
	// bound between to event cell
	int widthBoundMargin = Utils.convertDensityPixel(getContext(), 2);
	// bound between event cell border and the text inside
	int itemInnerTextInnerBoundMargin = Utils.convertDensityPixel(
		getContext(), 4);

	for (AgendaItem event : events) {
	    int startMinutes = (int) event.getStartMinutes();
	    int endMinutes = (int) event.getEndMinutes();

	    // 9:00 maps to INTERVAL + 3 * 2 * INTERVAL = 7 * INTERVAL, the same scale as the grid and
	    // the time bar.
	    int y1 = (int) (INTERVAL + ((startMinutes / 60.0 - 6) * 2 * INTERVAL));
	    int y2 = (int) (INTERVAL + ((endMinutes / 60.0 - 6) * 2 * INTERVAL));
	    // With three columns each cell gets a third of itemWidth, and column 2 starts two widths
	    // to the right of the 70 offset.
	    int width = itemWidth / event.getMaxColumn();
	    RectF rectExternal = new RectF(Utils.convertDensityPixel(
		    getContext(), 70)
		    + (event.getColumn() * width) + widthBoundMargin, y1,
		    Utils.convertDensityPixel(getContext(), 70)
			    + ((event.getColumn() + 1) * width)
			    - widthBoundMargin, y2);
	    if (event == _selectedEvent) {
		canvas.drawRoundRect(rectExternal, 10, 10,
			AgendaEventType.SELECTED.getPainter());
	    } else {
		canvas.drawRoundRect(rectExternal, 10, 10, event.getType()
			.getPainter());
	    }

	    // The inner bounds are written back onto the item because pointToEvent later hit-tests
	    // taps against them, in bitmap coordinates.
	    event.LEFT = Utils.convertDensityPixel(getContext(), 70)
		    + (event.getColumn() * width) + widthBoundMargin
		    + itemInnerTextInnerBoundMargin;
	    event.TOP = y1 + itemInnerTextInnerBoundMargin;
	    event.RIGHT = Utils.convertDensityPixel(getContext(), 70)
		    + ((event.getColumn() + 1) * width) - widthBoundMargin
		    - itemInnerTextInnerBoundMargin;
	    event.BOTTOM = y2 - itemInnerTextInnerBoundMargin;

	    RectF rectInternal = new RectF(event.LEFT, event.TOP, event.RIGHT,
		    event.BOTTOM);
	    canvas.drawRoundRect(rectInternal, 10, 10, _tabPainter);

	    drawEventText(event, rectInternal, canvas, _textItemPainter,
		    textOffset);
	}

    }

    // Controls the text inside cells
    private String drawTextSanitizer(String s) {
	Matcher m = _drawTextSanitizerFilter.matcher(s);
	s = m.replaceAll(",");
	return s.replace('\n', ' ').replace('\n', ' ');
    }

    /**
     * Draw the text inside cell
     * 
     * @param event
     */
    private void drawEventText(AgendaItem event, RectF rect, Canvas canvas,
	    Paint textPaint, int textOffset) {
	/*
	 * Text does not fit in very small cells.
	 */
	float cellWidth = rect.right - rect.left;
	// Cells narrower than MIN_CELL_WIDTH_FOR_TEXT, or not taller than one padded text line, get no
	// text at all.
	float cellHeight = rect.bottom - rect.top;
	int textHeight = _eventTextHeight + 3; // padding

	if ((cellWidth < MIN_CELL_WIDTH_FOR_TEXT)
		|| (cellHeight <= textHeight)) {
	    return;
	}

	String text = event.getText();

	/*
	 * Clean up text - replace line breaks.
	 */
	text = drawTextSanitizer(text);
	int textLength = text.length();

	// Keeps the text within the _charWidths buffer that getTextWidths fills.
	if (textLength > MAX_EVENT_TEXT_LEN) {
	    text = text.substring(0, MAX_EVENT_TEXT_LEN);
	    textLength = MAX_EVENT_TEXT_LEN;
	}
	float widths[] = _charWidths;
	textPaint.getTextWidths(text, widths);

	int ix = 0;

	/*
	 * Lines are drawn while the remaining cell height still fits one; the
	 * last line that fits is cut at the cell width instead of at a space.
	 */
	String lineText = text;
	int paddingY = 1;

	float y = rect.top + _eventTextAscent + textOffset;

	// Each pass draws one line and subtracts its height from cellHeight, so the loop stops when
	// the text is used up or another line would not fit.
	while ((ix < textLength) && (cellHeight >= (textHeight + paddingY))) {
	    // When the remaining height holds only one more line, the break ignores word boundaries so
	    // that as much text as possible fits.
	    boolean noNewLine = (cellHeight < (textHeight * 2 + paddingY));
	    // Leading spaces are skipped so a wrapped line does not start with the space it was broken
	    // at.
	    while (text.charAt(ix) == ' ') {
		ix++;
		if (ix >= textLength) {
		    break;
		}
	    }
	    float lineWidth = 0;
	    int lastSpaceIndex = ix;
	    int charIndex = ix;
	    while (charIndex < textLength) {
		if (text.charAt(charIndex) == ' ') {
		    lastSpaceIndex = charIndex;
		}
		lineWidth += widths[charIndex];
		if (lineWidth > cellWidth) {
		    // Breaks at the last space seen after the line start, leaving that space at ix for the
		    // next pass to skip; otherwise it cuts just before the character that overflowed.
		    if ((lastSpaceIndex > ix) && !noNewLine) {
			lineText = text.substring(ix, lastSpaceIndex);
			ix = lastSpaceIndex;
		    } else {
			lineText = text.substring(ix, charIndex);
			ix = charIndex;
		    }
		    break;
		} else {
		    charIndex++;
		}
	    }
	    // lineWidth is still within the cell only when the inner loop ran out of characters, so
	    // the whole remainder is drawn as the final line.
	    if (lineWidth <= cellWidth) {
		lineText = text.substring(ix, textLength);
		ix = textLength;
	    }
	    canvas.drawText(lineText, rect.left + 1, y, textPaint);
	    y += textHeight;
	    cellHeight -= textHeight;
	}
    }

    /**
     * Draw the grid for each hour
     * 
     * @param canvas
     */
    private void displayGrid(Canvas canvas) {
	// The left column is filled with the tab colour and holds the hour labels, right-aligned 5
	// units before its edge.
	int lineWidth = Utils.convertDensityPixel(getContext(), 50);
	canvas.drawRect(0, 0, lineWidth, _bitmapHeight, _tabPainter);
	int y = INTERVAL;
	boolean am_pm = "true".equals(getContext().getString(R.string.am_pm));
	// Sixteen rows for hours 6 through 21; each row has a solid hour line at y and a dotted
	// half-hour line one interval below.
	for (int i = 6; i < 22; i++) {
	    canvas.drawLine(lineWidth, y, getWidth(), y, _linePainter);
	    // With the am_pm string set to "true", 13 shows as "1 pm", 12 as "12 pm" and 9 as "9 am";
	    // otherwise the labels read like "13:00".
	    canvas.drawText(am_pm ? (i > 12 ? i - 12 : i) + (i < 12 ? " am" : " pm") : i + ":00",
		    lineWidth - Utils.convertDensityPixel(getContext(), 5), y,
		    _textPainter);
	    canvas.drawLine(lineWidth, INTERVAL + y, getWidth(), INTERVAL + y,
		    _dottedLinePainter);
	    y += INTERVAL * 2;
	}
    }

    private void drawCalendarView(Canvas canvas) {
	Rect src = _srcRect;
	Rect dest = _destRect;

	// The source is the view-sized window of the bitmap that starts at _viewStartY, copied
	// unscaled onto the view's own bounds.
	src.top = _viewStartY;
	src.bottom = _viewStartY + _viewHeight;
	src.left = 0;
	src.right = _viewWidth;
	dest.top = 0;
	dest.bottom = _viewHeight;
	dest.left = 0;
	dest.right = _viewWidth;
	canvas.save();
	canvas.clipRect(dest);
	// Clears the clipped area first so nothing from a previous frame shows through.
	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	synchronized (_sync) {
	    canvas.drawBitmap(_bitmap, src, dest, null);
	}
	canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
	// During a horizontal drag the neighbouring day is drawn one view width beside this one, and
	// this view is shifted by -_viewStartX, so both slide together. With _viewStartX = 100 the
	// neighbour starts at _viewWidth - 100 and this view at -100.
	if ((_touchMode & TOUCH_MODE_HSCROLL) != 0) {
	    canvas.save();
	    if (_viewStartX > 0) {
		canvas.translate(_viewWidth - _viewStartX, 0);
	    } else {
		canvas.translate(-(_viewWidth + _viewStartX), 0);
	    }
	    // Call onDraw() directly to avoid touch mode getting reset.
	    AgendaScrollView nextView = _parent.getNextView();
	    // Resetting the neighbour's mode makes its onDraw skip this branch, so it draws only its
	    // own bitmap.
	    nextView._touchMode = TOUCH_MODE_INITIAL_STATE; // don't display
	    // nextview focus
	    // rectangle
	    nextView.onDraw(canvas);
	    canvas.restore();
	    canvas.save();
	    canvas.translate(-_viewStartX, 0);
	}
	// build the bitmap only if null.
	synchronized (_sync) {
	    // The bitmap is null before the first build and after detaching; it is rebuilt here at the
	    // current size.
	    if (_bitmap == null) {
		buildBitmap(false, getWidth(), getHeight());
	    }
	}
	drawCalendarView(canvas);
	if ((_touchMode & TOUCH_MODE_HSCROLL) != 0) {
	    canvas.restore();
	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	boolean handled = false;
	int action = event.getAction();
	switch (action) {
	case MotionEvent.ACTION_DOWN:
	    _parent._gestureDetector.onTouchEvent(event);
	    handled = true;
	    break;
	case MotionEvent.ACTION_UP:
	    // The detector is fed before _onFlingCalled is read, so a doFling run during that call
	    // suppresses the snap-back and switch below.
	    _parent._gestureDetector.onTouchEvent(event);
	    handled = true;
	    if (!_onFlingCalled) {
		if ((_touchMode & TOUCH_MODE_HSCROLL) != 0) {
		    _touchMode = TOUCH_MODE_INITIAL_STATE;
		    // Beyond HORIZONTAL_SCROLL_THRESHOLD the parent switches days in the drag direction,
		    // and the break skips the _scrolling reset. Within it, invalidate followed by zeroing
		    // _viewStartX snaps this view back on the next draw.
		    if (Math.abs(_viewStartX) > HORIZONTAL_SCROLL_THRESHOLD) {
			_parent.switchViews(_viewStartX > 0, _viewStartX,
				_viewWidth);
			_viewStartX = 0;
			break;
		    }
		    invalidate();
		    _viewStartX = 0;
		}
		if (_scrolling) {
		    _scrolling = false;
		    invalidate();
		}
	    }
	    break;
	case MotionEvent.ACTION_MOVE:
	    _parent._gestureDetector.onTouchEvent(event);
	    handled = true;
	    break;
	case MotionEvent.ACTION_CANCEL:
	    _parent._gestureDetector.onTouchEvent(event);
	    handled = true;
	    _scrolling = false;
	    break;
	default:
	    // Try to intercept the touch event

	    if (_parent._gestureDetector.onTouchEvent(event)) {
		handled = true;
		break;
	    }
	    handled = super.onTouchEvent(event);
	}
	return handled;
    }

    public void updateView() {
	invalidate();
    }

    public void doSingleTapUp(MotionEvent ev) {
	// Taps are ignored while the view is offset horizontally.
	if (_viewStartX == 0) {
	    int x = (int) ev.getX();
	    int y = (int) ev.getY();
	    // On a hit the bitmap is rebuilt so the cell shows the selected painter, then the parent
	    // handles the click and the selection is cleared.
	    if (findSelectedEvent(x, y)) {
		buildBitmap(false, getWidth(), getHeight());
		invalidate();
		_parent.actionOnClick(getContext(), _selectedEvent);
		_selectedEvent = null;
	    }
	}
    }

    private boolean pointToEvent(float x, float y, AgendaItem item) {
	float left = item.LEFT;
	float right = item.RIGHT;
	float top = item.TOP;
	float bottom = item.BOTTOM;
	if (x >= left && x <= right && y >= top && y <= bottom) {
	    _selectedEvent = item;
	    return true;
	}
	return false;
    }

    private boolean findSelectedEvent(int x, int y) {
	ArrayList<AgendaItem> events = _events;
	int len = events.size();
	boolean found = false;
	for (int i = 0; i < len; i++) {
	    AgendaItem item = events.get(i);
	    // Check if the event was pressed
	    found = pointToEvent(x, y + _viewStartY, item);
	    if (found) {
		break;
	    }
	}
	return found;
    }

    public void doLongPress(MotionEvent ev) {
	// nothing to do.
    }

    public void doScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	// Deltas are measured from the gesture's first event, so they are totals, positive when the
	// finger moved left or up.
	int deltaX = (int) e1.getX() - (int) e2.getX();
	int deltaY = (int) e1.getY() - (int) e2.getY();

	if (_touchMode == TOUCH_MODE_DOWN) {
	    int absDeltaX = Math.abs(deltaX);
	    int absDeltaY = Math.abs(deltaY);
	    _scrollStartY = _viewStartY;
	    _previousDistanceX = 0;
	    _previousDirection = 0;
	    // The first move picks the axis: vertical unless horizontal movement is at least twice the
	    // vertical. For example, dx 30 and dy 20 scroll vertically because 30 < 40.
	    if (absDeltaX < (2 * absDeltaY)) {
		_touchMode = TOUCH_MODE_VSCROLL;
	    } else {
		// If the parent refuses the flip, the drag is dropped and the mode stays DOWN, so the next
		// move decides again.
		if (!_parent.canFlip(deltaX, _selectedDay)) {
		    _viewStartX = 0;
		    invalidate();
		    return;
		}
		_touchMode = TOUCH_MODE_HSCROLL;
		_viewStartX = deltaX;
		initNextView(-_viewStartX);
	    }
	} else if ((_touchMode & TOUCH_MODE_HSCROLL) != 0) {
	    _viewStartX = deltaX;
	    AgendaScrollView view;
	    if (deltaX != 0) {
		int direction = (deltaX > 0) ? 1 : -1;
		// When the drag reverses across zero, the next view is reloaded for the other neighbouring
		// day.
		if (direction != _previousDirection) {
		    if (!_parent.canFlip(deltaX, _selectedDay)) {
			_viewStartX = 0;
			invalidate();
			return;
		    }
		    initNextView(-_viewStartX);
		    _previousDirection = direction;
		}
	    }
	    // The switcher bar changes only when deltaX crosses the threshold, not on every move. It
	    // shows the next day beyond the threshold and this day again once the drag comes back
	    // within it.
	    if (deltaX >= HORIZONTAL_SCROLL_THRESHOLD) {
		if (_previousDistanceX < HORIZONTAL_SCROLL_THRESHOLD) {
		    // The user has gone beyond the threshold so show the
		    // next view
		    view = _parent.getNextView();
		    _parent.updateSwitcherBar(view.getSelectedDay());
		}
	    } else if (deltaX <= -HORIZONTAL_SCROLL_THRESHOLD) {
		if (_previousDistanceX > -HORIZONTAL_SCROLL_THRESHOLD) {
		    // The user has gone beyond the threshold so show the next
		    // view
		    view = _parent.getNextView();
		    _parent.updateSwitcherBar(view.getSelectedDay());
		}
	    } else if (_previousDistanceX >= HORIZONTAL_SCROLL_THRESHOLD
		    || _previousDistanceX <= -HORIZONTAL_SCROLL_THRESHOLD) {
		// The user has come back within the threshold so show the
		// current view
		_parent.updateSwitcherBar(getSelectedDay());
	    }
	    _previousDistanceX = deltaX;
	}

	if ((_touchMode & TOUCH_MODE_VSCROLL) != 0) {
	    // A start of 100 and an upward drag of 40 give 140, then clamped into 0.._maxViewStartY.
	    _viewStartY = _scrollStartY + deltaY;
	    if (_viewStartY < 0) {
		_viewStartY = 0;
	    } else if (_viewStartY > _maxViewStartY) {
		_viewStartY = _maxViewStartY;
	    }
	}

	_scrolling = true;
	invalidate();
    }

    /**
     * return selected day
     * 
     * @return
     */
    public int getSelectedDay() {
	return _selectedDay;
    }

    public void doFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) {
	_touchMode = TOUCH_MODE_INITIAL_STATE;
	_onFlingCalled = true;
	// Unlike in doScroll, deltaX here is end minus start, so a leftward fling is negative; canFlip
	// gets -deltaX to keep doScroll's sign, and initNextView treats it as forward.
	int deltaX = ((int) e2.getX()) - ((int) e1.getX());
	int absDeltaX = Math.abs(deltaX);
	int deltaY = ((int) e2.getY()) - ((int) e1.getY());
	int absDeltaY = Math.abs(deltaY);
	// A fling counts as horizontal when it covers at least the threshold and more x than y;
	// otherwise its vertical velocity drives ContinueScroll.
	if (absDeltaX >= HORIZONTAL_SCROLL_THRESHOLD && absDeltaX > absDeltaY) {
	    if (_parent.canFlip(-deltaX, _selectedDay)) {
		boolean isForward = initNextView(deltaX);
		AgendaScrollView view = _parent.getNextView();
		_parent.updateSwitcherBar(view.getSelectedDay());
		_parent.switchViews(isForward, _viewStartX, _viewWidth);
	    }
	    _viewStartX = 0;
	} else {
	    // The velocity is cast, then divided by 20: -1500 gives -75, which init caps at a step of
	    // 60.
	    _continueScroll.init((int) velocityY / 20);
	    post(_continueScroll);
	}
    }

    /**
     * Do view initialization for horiztonal scrolling.
     * 
     * @param deltaX
     */
    private boolean initNextView(int deltaX) {
	AgendaScrollView view = _parent.getNextView();
	// A non-positive deltaX means forward: the next view shows _selectedDay + 1, otherwise the day
	// before.
	boolean isForward = (deltaX > 0) ? false : true;
	if (isForward) {
	    view.setSelectedDay(_selectedDay + 1);
	} else {
	    view.setSelectedDay(_selectedDay - 1);
	}
	initView(view);
	// The next view gets this view's bounds and, through initView, its vertical offset, so it
	// lines up when drawn alongside.
	view.layout(getLeft(), getTop(), getRight(), getBottom());
	view.reloadEvents();

	return isForward;
    }

    private void initView(AgendaScrollView view) {
	view._viewStartX = 0;
	view._viewStartY = _viewStartY;
    }

    public void doDown(MotionEvent ev) {
	_touchMode = TOUCH_MODE_DOWN;
	_viewStartX = 0;
	_onFlingCalled = false;
	// Removes any pending ContinueScroll so a new touch halts the coasting.
	if (getHandler() != null) {
	    getHandler().removeCallbacks(_continueScroll);
	}
    }

    /**
     * Coasts the vertical scroll after a fling by re-posting itself every SCROLL_REPEAT_INTERVAL
     * ms. For FREE_SPIN_MILLIS the step stays constant; after that it shrinks by FRICTION_COEF
     * while above 10, then by 2. A step of 60 goes 42, 29, 20, 14, 10, 8, 6, 4, 2, 0.
     */
    private class ContinueScroll implements Runnable {
	private final static long FREE_SPIN_MILLIS = 180;

	/* Each round after the free spin, the scroll is reduced by this factor */
	private final static float FRICTION_COEF = .7f;

	/* Delay in milliseconds between repeats */
	private final static int SCROLL_REPEAT_INTERVAL = 30;

	/* Never run faster than this */
	private final static int MAX_DELTA = 60;

	int mSignDeltaY, mAbsDeltaY;

	float mFloatDeltaY; // scrolls the view. Modified each round by
	// FRICTION_COEF

	long mFreeSpinTime;

	public void init(int velocity) {
	    mSignDeltaY = 0;

	    if (velocity > 0)
		mSignDeltaY = 1;
	    else if (velocity < 0)
		mSignDeltaY = -1;
	    mAbsDeltaY = Math.abs(velocity);
	    if (mAbsDeltaY > MAX_DELTA) // Don't scroll too fast.
		mAbsDeltaY = MAX_DELTA;
	    mFloatDeltaY = mAbsDeltaY;
	    mFreeSpinTime = System.currentTimeMillis() + FREE_SPIN_MILLIS;
	}

	@Override
	public void run() {
	    long callTime = System.currentTimeMillis();
	    if (callTime > mFreeSpinTime) {
		if (mAbsDeltaY <= 10) {
		    mAbsDeltaY -= 2;
		} else {
		    mFloatDeltaY *= FRICTION_COEF;
		    mAbsDeltaY = (int) mFloatDeltaY;
		}
		if (mAbsDeltaY < 0)
		    mAbsDeltaY = 0;
	    }

	    // A positive velocity moves the window up toward earlier hours; hitting either end zeroes
	    // the step and ends the coasting.
	    if (mSignDeltaY == 1)
		_viewStartY -= mAbsDeltaY;
	    else
		_viewStartY += mAbsDeltaY;

	    if (_viewStartY < 0) {
		_viewStartY = 0;
		mAbsDeltaY = 0;
	    } else if (_viewStartY > _maxViewStartY) {
		_viewStartY = _maxViewStartY;
		mAbsDeltaY = 0;
	    }

	    if (mAbsDeltaY > 0) {
		postDelayed(this, SCROLL_REPEAT_INTERVAL);
	    } else {
		// Once the step reaches zero nothing is re-posted, so the chain ends here.
		_scrolling = false;
	    }

	    invalidate();
	}
    }

    public void setSelectedDay(int selectedDay) {
	_selectedDay = selectedDay;
    }

    public void reloadEvents() {
	if (_parent != null) {
	    _parent.startProgressSpinner();
	    // Before the first layout _viewWidth is zero and no bitmap can be built; onDraw builds it
	    // later.
	    if (_viewWidth != 0) {
		// clear out bitmap
		buildBitmap(true, _viewWidth, _viewHeight);
		invalidate();
	    }
	    // A fresh list goes to the loader and replaces _events only in the completion runnable, so
	    // drawing keeps using the old list until then.
	    final ArrayList<AgendaItem> events = new ArrayList<AgendaItem>();
	    _eventLoader.loadEventsInBackground(events, _parent
		    .getDay(_selectedDay).getDate(), new Runnable() {
		@Override
		public void run() {
		    _events = events;
		    _parent.stopProgressSpinner();
		    // Not laid out yet: onDraw builds the bitmap once the view has a size
		    if (_viewWidth != 0)
			buildBitmap(false, _viewWidth, _viewHeight);
		    invalidate();
		}
	    }, _cancelCallback);
	}
    }

    private Runnable _cancelCallback = new Runnable() {
	@Override
	public void run() {
	    // Nothing to do
	}
    };
}
