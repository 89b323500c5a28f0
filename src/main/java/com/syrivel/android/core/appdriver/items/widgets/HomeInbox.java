/*
 * Home-page inbox entry that inflates its layout with an envelope icon and an action-bar
 * background. When a target reference is set, the whole view is made clickable and opens that
 * target through OnClickTargetListener; without one it is only displayed.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import org.xml.sax.Attributes;

public class HomeInbox extends Widget {

    HomeInbox(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.HOMEINBOX;
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.widget_home_inbox, new LinearLayout(context), false);

        ImageView icon = (ImageView) view.findViewById(R.id.envelopeImage);
        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_45x45_search_inbox));
        // Set unconditionally here, whereas HomeEventIdentification applies this background only
        // when a target exists.
        view.setBackgroundResource(R.drawable.action_bar_item);

        // If the creator add a target, integrate it to the view
        if (getTargetRef() != null) {
            view.setClickable(true);
            // Built with the application context rather than the activity, plus the target
            // reference.
            View.OnClickListener listener = new OnClickTargetListener(context.getApplicationContext(), getTargetRef(), null);
            view.setOnClickListener(listener);
        }

        return view;

    }

}
