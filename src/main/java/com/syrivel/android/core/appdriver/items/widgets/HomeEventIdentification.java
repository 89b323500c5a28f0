/*
 * Home-page widget that shows the show banner image stretched to fill its ImageView, and reports
 * itself as EDITIONIDENTIFICATION. When the item has a target reference, the whole view becomes
 * clickable with an action-bar background and opens that target through OnClickTargetListener. It
 * also shows a disclosure icon when the layout has one.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import org.xml.sax.Attributes;

public class HomeEventIdentification extends Widget {

    HomeEventIdentification(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.EDITIONIDENTIFICATION;
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {

        LayoutInflater inflater = context.getLayoutInflater();

        View view = inflater.inflate(R.layout.widget_event_identification, new LinearLayout(context), false);

        ImageView icon = (ImageView) view.findViewById(R.id.event_id_image);
        icon.setImageBitmap(BitmapCache.loadBitmap(context, R.string.show_banner));
        // FIT_XY scales width and height independently, so the banner fills the view whatever its
        // aspect ratio.
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        // If the creator add a target, integrate it to the view
        if (getTargetRef() != null) {

            ImageView disclosureIcon = (ImageView) view.findViewById(R.id.event_identification_disclosure);
            // The null check lets layouts without a disclosure icon still work.
            if (disclosureIcon != null) {
                disclosureIcon.setVisibility(View.VISIBLE);
            }

            view.setClickable(true);
            view.setBackgroundResource(R.drawable.action_bar_item);
            // The listener receives the application context rather than the activity, along with
            // the target reference.
            View.OnClickListener listener = new OnClickTargetListener(context.getApplicationContext(), getTargetRef(), null);
            view.setOnClickListener(listener);
        }

        return view;

    }
}
