/*
 * Builds the full sign-in form: a badge field, a zip-code field, sign-in and guest buttons, and
 * call, website and email buttons for registration. Enter in the badge field moves focus to the
 * zip field, and Enter there clicks sign-in. Sign-in hides the keyboard and starts the
 * asynchronous LOGIN progress screen with both field values, the TARGET_PAGE extra as TARGET_ID
 * and all incoming extras, then closes this activity. A registration deck location is gathered
 * separately, in pieces, through pushRegDeckLocation.
 */
package com.syrivel.android.core.appdriver.items.widgets.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.appdriver.items.widgets.WidgetTypes;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.async.ProgressAsyncActivity;

import org.xml.sax.Attributes;

public class LoginInformationFull extends Widget {

    /**
     * Grows with each pushRegDeckLocation call and is never cleared; getRegDeckLocation returns
     * all pieces joined in order.
     */
    private StringBuffer _registrationDeckLocation = new StringBuffer();

    public LoginInformationFull(Attributes atts) {
        super(atts);
    }

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.LOGININFORMATIONFULL;
    }

    public void pushRegDeckLocation(char[] ch, int start, int length) {
        _registrationDeckLocation.append(ch, start, length);
    }

    public String getRegDeckLocation() {
        return _registrationDeckLocation.toString();
    }

    @Override
    public View buildView(final Activity context, AppDriver appDriver,
            DatabaseHelper databaseHelper, SQLiteDatabase database) {

        // Read once at build time and captured by the sign-in listener; it is null when the extra
        // is absent.
        final String targetPageId = context.getIntent().getStringExtra(
                "TARGET_PAGE");

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout top = new LinearLayout(context);
        View layout = inflater.inflate(R.layout.widget_login_full, top, false);

        // Despite the variable names, the "login" field is the badge input sent as BADGE, and the
        // "password" field is the zip-code input sent as ZIP_CODE.
        final EditText login = (EditText) layout.findViewById(R.id.badge);

        final EditText password = (EditText) layout.findViewById(R.id.zip_code);

        TextView notRegistertext = (TextView) layout
                .findViewById(R.id.not_registered_text);

        // Turns web addresses in the not-registered text into links.
        Linkify.addLinks(notRegistertext, Linkify.WEB_URLS);

        login.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If ENTER has been pressed, request the focus on the
                // password field
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    password.requestFocus();
                    return true;
                }

                return false;
            }
        });

        Button continueAsGuest = (Button) layout
                .findViewById(R.id.button_continue_as_guest);
        continueAsGuest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continuing as a guest only closes this activity, without starting any login.
                context.finish();
            }
        });

        final Button signIn = (Button) layout.findViewById(R.id.button_signin);

        final Bundle extras = context.getIntent().getExtras();

        signIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The keyboard is hidden before the screen is left, so it does not stay open over
                // the progress screen.
                context.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                Intent loginActivity = new Intent(context,
                        ProgressAsyncActivity.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginActivity.putExtra(
                        "TYPE",
                        ProgressAsyncActivity.ProgressType.LOGIN);
                loginActivity.putExtra("BADGE", login
                        .getText().toString());
                loginActivity.putExtra("ZIP_CODE", password
                        .getText().toString());
                loginActivity.putExtra("TARGET_ID",
                        targetPageId);

                // putExtras runs last, so any incoming extra with the same key as one set above
                // replaces it.
                if (extras != null) {
                    // Forward what has been received from the intent when
                    // arrived on the current page
                    loginActivity.putExtras(extras);
                }
                context.startActivity(loginActivity);
                context.finish();
            }
        });

        password.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If ENTER has been pressed, trigger the sign-in button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Reuses the sign-in listener, so Enter and the button do exactly the same
                    // thing.
                    signIn.performClick();
                    return true;
                }

                return false;
            }
        });

        Button call = (Button) layout.findViewById(R.id.button_call);
        // An empty phone number hides the call button with INVISIBLE, which keeps its space in the
        // layout.
        if ((context.getString(R.string.registration_phone_number) == null)
                || (context.getString(R.string.registration_phone_number)
                        .length() == 0)) {
            // No phone number in resources : the button is hidden
            call.setVisibility(View.INVISIBLE);
        } else {
            call.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse(context
                                    .getString(R.string.registration_phone_number)));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialIntent);
                }
            });
        }

        Button visitWebSite = (Button) layout
                .findViewById(R.id.button_visit_website);
        visitWebSite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent visitIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.registration_url)));
                visitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(visitIntent);
            }
        });

        Button sendEmail = (Button) layout.findViewById(R.id.button_send_email);
        sendEmail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The recipient comes from registration_email and is passed as a one-element
                // EXTRA_EMAIL array.
                Intent emailIntent = new Intent(Intent.ACTION_SEND,
                        Uri.parse(context.getString(R.string.registration_url)));
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { context
                                .getString(R.string.registration_email) });
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(emailIntent);
            }
        });

        return layout;
    }
}
