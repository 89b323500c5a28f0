/*
 * Base popup for quick actions: callers add actions and a listener, then call show(anchor), which
 * asks the subclass to fill its content and places the popup as wide as the screen just under the
 * anchor. A subclass reports a click by position through onQuickActionClicked, which tells the
 * listener and then dismisses the popup. Actions are kept in one list in the order they were
 * added, and reported positions index into it.
 */
package com.syrivel.android.gui.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of quick actions, as wide as the screen, shown right under its anchor. A click on an
 * action tells the listener its position, in the order the actions were added, and closes the
 * popup. Touching outside also closes it.
 */
public abstract class QuickActionWidget extends PopupWindow {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context _context;
	/**
	 * Never cleared: an action added twice shows twice, and actions accumulate across shows.
	 */
	private final List<QuickAction> _quickActions = new ArrayList<QuickAction>();
	private OnQuickActionClickListener _listener;

	public QuickActionWidget(Context context) {
		super(context);
		_context = context;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public Context getContext() {
		return _context;
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		_listener = listener;
	}

	public void addQuickAction(QuickAction action) {
		_quickActions.add(action);
	}

	public void show(View anchor) {
		// Filled again on every show, so actions added after an earlier show are included.
		populateQuickActions(_quickActions);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// With TOP|LEFT the offsets are measured from the screen's top-left: x is 0 for a
		// full-width popup and y is the anchor's top on screen plus its height, e.g. an anchor at
		// y 50 that is 48 high puts the popup's top at 98.
		showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, location[1] + anchor.getHeight());
	}

	/**
	 * Puts the actions into the popup's content; called on each show.
	 */
	protected abstract void populateQuickActions(List<QuickAction> quickActions);

	/**
	 * For subclasses, when the action at position is clicked.
	 */
	protected void onQuickActionClicked(int position) {
		// The listener is optional; the popup closes whether or not one is set.
		if (_listener != null) {
			_listener.onQuickActionClicked(this, position);
		}
		// Dismissed after the listener has run, so the listener acts while the popup is still up.
		dismiss();
	}
}
