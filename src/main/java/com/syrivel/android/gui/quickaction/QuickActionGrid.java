/*
 * Gives a QuickActionWidget popup a GridView as its content. The constructor inflates
 * quick_action_grid, sends grid item clicks by position to onQuickActionClicked and sets the
 * popup's content and background. populateQuickActions, which show calls, installs an adapter that
 * draws each action as a TextView with its icon above its title.
 */
package com.syrivel.android.gui.quickaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.List;

/**
 * Quick actions in a grid (layout quick_action_grid), each an icon over its title (layout
 * quick_action_grid_item).
 */
public class QuickActionGrid extends QuickActionWidget {

	private final GridView _grid;

	public QuickActionGrid(Context context) {
		super(context);
		// Inflated without a parent because the popup, through setContentView, becomes the holder
		// of this view.
		View content = LayoutInflater.from(context).inflate(R.layout.quick_action_grid, null);
		_grid = (GridView) content.findViewById(R.id.gdi_grid);
		_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is the index in the list given to populateQuickActions, which
				// is the order the actions were added.
				onQuickActionClicked(position);
			}
		});
		setContentView(content);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quick_action_grid_bg));
	}

	@Override
	protected void populateQuickActions(final List<QuickAction> quickActions) {
		// Each show installs a new adapter over the list passed in, so actions added since the
		// last show appear.
		_grid.setAdapter(new BaseAdapter() {

			public int getCount() {
				return quickActions.size();
			}

			public Object getItem(int position) {
				return quickActions.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A convertView is reused when given; the cast holds because every row this
				// adapter makes comes from quick_action_grid_item, whose root must be a TextView.
				TextView view = (TextView) convertView;
				if (view == null) {
					view = (TextView) LayoutInflater.from(getContext()).inflate(
							R.layout.quick_action_grid_item, parent, false);
				}
				QuickAction action = quickActions.get(position);
				view.setText(action._title);
				// The icon goes in the top slot at its intrinsic size, so it sits above the title.
				view.setCompoundDrawablesWithIntrinsicBounds(null, action._drawable, null, null);
				return view;
			}
		});
	}
}
