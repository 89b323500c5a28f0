/*
 * Builds a single centred, full-width text view showing the short login text from resources, with
 * links made clickable.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class LoginInformationShort extends Widget {
    
    LoginInformationShort(Attributes atts) {
        super(atts);
    }
    
    public WidgetTypes getWidgetId() {
        return WidgetTypes.LOGININFORMATIONSHORT;
    }
    
    @Override
    public View buildView(Activity activity, AppDriver appDriver, DatabaseHelper helper, SQLiteDatabase readableDatabase) {

        TextView loginInfo = new TextView(activity);
        loginInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // text into tappable links.
        loginInfo.setAutoLinkMask(Linkify.ALL);
        loginInfo.setGravity(Gravity.CENTER);
        // The text comes only from resources; the widget's XML attributes play no part in what is
        // shown.
        loginInfo.setText(activity.getString(R.string.login_short_text));

        return loginInfo;
        
    }
    
}
