/*
 * Shows one centered, full-width text with the short login message, in which web, email, phone and
 * map links all become clickable; it has no state or handlers.
 */
package com.syrivel.android.core.appdriver.items.widgets.login;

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
import com.syrivel.android.core.appdriver.items.widgets.WidgetTypes;
import com.syrivel.android.core.db.DatabaseHelper;

import org.xml.sax.Attributes;

public class LoginInformationShort extends Widget {

    public LoginInformationShort(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.LOGININFORMATIONSHORT;
    }

    @Override
    public View buildView(Activity context, AppDriver appDriver,
            DatabaseHelper databaseHelper, SQLiteDatabase database) {

        TextView loginInformation = new TextView(context);
        loginInformation.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The link mask is set before setText because auto-linking is applied when the text is
        // set.
        loginInformation.setAutoLinkMask(Linkify.ALL);
        loginInformation.setGravity(Gravity.CENTER);
        loginInformation.setText(context.getString(R.string.login_short_text));
        return loginInformation;
    }
}
