/*
 * Shows child Icon items as a grid. buildView creates a MenuGrid table, and addImages splits the
 * children into rows whose width depends on display rotation. Each cell stacks the icon's image
 * above its title. Clicks on a cell either go to the image view or open the icon's target.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class IconViewContainer extends Container {

	IconViewContainer(Attributes atts) {
		super(atts);
	}

	public ItemTypes getType() {
		return ItemTypes.ICONVIEW;
	}

	@Override
	public View buildView(Activity activity, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		MenuGrid menuGrid = new MenuGrid(activity);
		menuGrid.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		menuGrid.setPadding(0, 15, 0, 15);
		// The child list is cast without a check, so every child must be an Icon or the loop in
		// addImages throws ClassCastException.
		ArrayList<Icon> items = (ArrayList) _items.getItems();
		menuGrid.addImages(items);

		return menuGrid;
	}

	public class MenuGrid extends TableLayout {

		Activity activity;

		public MenuGrid(Activity context) {
			super(context);
			activity = context;
		}

		public void addImages(ArrayList<Icon> items) {

			int columnNumber;
			final Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();

			// Three columns are used at ROTATION_0 and five for any other rotation.
			if (display.getOrientation() == Surface.ROTATION_0)
				columnNumber = 3;
			else
				columnNumber = 5;

			int i = 0;
			TableRow row = null;
			// 60 dp is converted to pixels once and used as both width and height of every image.
			final int iconSize = Utils.convertDensityPixel(getContext(), 60);

			for (final Icon item : items) {
				// i is the cell position within the current row, and a new row starts whenever it
				// is 0. With 3 columns, 7 icons give rows of 3, 3 and 1.
				if (i == 0) {
					row = new TableRow(getContext());
					row.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));
					row.setGravity(Gravity.CENTER_HORIZONTAL);

					addView(row);
				}

				LinearLayout layout = new LinearLayout(row.getContext());
				layout.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1.0f));
				layout.setPadding(5, 5, 5, 5);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);

				TextView text = new TextView(row.getContext());
				text.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				text.setTextColor(row.getContext().getResources().getColor(com.syrivel.android.R.color.icon_text_color));
				text.setGravity(Gravity.CENTER);
				text.setText(item.getTitle());

				final View imageView = item.getView((Activity) row.getContext(), null, null, null);
				imageView.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));

				layout.addView(imageView);
				layout.addView(text);

				layout.setClickable(true);

				// With a target action, a cell click is passed on to the image view through
				// performClick so the image's own handling runs. Without one, the cell opens the
				// icon's target reference with no parameters.
				if (item.getTargetAction() != null) {
					layout.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							imageView.performClick();
						}
					});
				} else {
					layout.setOnClickListener(new OnClickTargetListener(row.getContext(),
							item.getTargetRef(), null));
				}

				layout.setFocusable(true);
				layout.setBackgroundResource(com.syrivel.android.R.drawable.action_bar_item);
				row.addView(layout);

				// i wraps to 0 after the last column, so the next icon opens a new row.
				if (i == columnNumber - 1) {
					i = 0;
				} else {
					i++;
				}
			}
		}
	}
}
