/*
 * Builds the action bar around a subclass's screen; subclasses supply the title, the visibility
 * and the click handling. Item types are kept in _itemTypes. setActionBarContentView turns them
 * all into views at once, and addActionBarItem adds one view at a time once the bar exists, so
 * each type gets one view in either order.
 */
package com.syrivel.android.gui.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.gui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that show the action bar: a title, a home button back to MainActivity
 * unless setHome(false), and the items added with addActionBarItem, in the order added.
 * Items may be added before or after setActionBarContentView, which lays out the bar with the
 * screen's content under it. A click on an item goes to onHandleActionBarItemClick with the
 * item's position among the added items.
 */
public abstract class ActionBarActivity extends Activity {

	/**
	 * Item types in the order they were added; an item's index here is the position passed to the
	 * click handler.
	 */
	private final List<ActionBarItem.Type> _itemTypes = new ArrayList<ActionBarItem.Type>();
	/**
	 * Null until setActionBarContentView; addActionBarItem checks it to decide whether to build
	 * the view now or leave it for later.
	 */
	private ViewGroup _actionBar;
	private boolean _home = true;

	/**
	 * Must be called before setActionBarContentView to take effect.
	 */
	public void setHome(boolean home) {
		_home = home;
	}

	public void addActionBarItem(ActionBarItem.Type type) {
		_itemTypes.add(type);
		if (_actionBar != null) {
			addItemView(type, _itemTypes.size() - 1);
		}
	}

	/**
	 * The title and the bar's visibility are read here, from getActionBarTitle and
	 * isActionBarVisible.
	 */
	public void setActionBarContentView(int layoutId) {
		setContentView(_home ? R.layout.action_bar_normal : R.layout.action_bar_empty);
		_actionBar = (ViewGroup) findViewById(R.id.main_action_bar);
		_actionBar.setVisibility(isActionBarVisible());
		((TextView) findViewById(R.id.action_bar_title)).setText(getActionBarTitle());
		View homeItem = findViewById(R.id.action_bar_home_item);
		// Skipped when the chosen layout has no home item view.
		if (homeItem != null) {
			homeItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Back to the home screen already running under this one, if any.
					Intent intent = new Intent(ActionBarActivity.this, MainActivity.class);
					// CLEAR_TOP finishes the activities above MainActivity in the task, and
					// SINGLE_TOP lets a running MainActivity receive the intent instead of being
					// created again.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
		}
		// The screen's own layout is inflated into the host view under the bar and attached at
		// once.
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.main_action_bar_host));
		for (int i = 0; i < _itemTypes.size(); i++) {
			addItemView(_itemTypes.get(i), i);
		}
	}

	private void addItemView(ActionBarItem.Type type, final int position) {
		// Inflated with the bar as parent for its layout params but not attached, so the addView
		// below adds it only once.
		View itemLayout = getLayoutInflater().inflate(R.layout.action_bar_item_base, _actionBar, false);
		final ActionBarItem item = new ActionBarItem(this, type,
				(ImageButton) itemLayout.findViewById(R.id.action_bar_item));
		item.getItemView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// position is fixed when the view is built, so it stays the item's index in
				// _itemTypes.
				onHandleActionBarItemClick(item, position);
			}
		});
		_actionBar.addView(itemLayout);
	}

	protected abstract String getActionBarTitle();

	/**
	 * @return View.VISIBLE, View.INVISIBLE or View.GONE, applied to the bar.
	 */
	protected abstract int isActionBarVisible();

	/**
	 * @return whether the click was handled.
	 */
	public abstract boolean onHandleActionBarItemClick(ActionBarItem item, int position);
}
