/*
 * Shows a login bar with a profile icon, the logged-in user's name and a button that signs in or
 * out. buildView inflates the layout and keeps it, and onResume, which must run after buildView,
 * refreshes the name and rewires the button each time the page comes back. Signing out starts the
 * asynchronous LOGOUT progress screen. Signing in opens SignInActivity, and when the current page
 * was opened with a PAGE_ID it passes that page as TARGET_PAGE, passes the page's other extras
 * along and closes the current activity.
 */
package com.syrivel.android.core.appdriver.items.widgets.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.appdriver.items.widgets.WidgetTypes;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.gui.SignInActivity;
import com.syrivel.android.gui.async.ProgressAsyncActivity;

import org.xml.sax.Attributes;

public class Login extends Widget {

    /**
     * Set by buildView and read by onResume; null before the first build.
     */
    private View _view;

    @Override
    public WidgetTypes getWidgetId() {
        return WidgetTypes.LOGIN;
    }

    public Login(Attributes atts) {
        super(atts);
    }

    @Override
    public View buildView(final Activity context, AppDriver app,
            DatabaseHelper helper, SQLiteDatabase db) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout top = new LinearLayout(context);
        View layout = inflater.inflate(R.layout.widget_login, top, false);
        ImageView profileOn = (ImageView) layout
                .findViewById(R.id.profile_on_off);
        profileOn.setImageBitmap(BitmapCache.loadBitmap(layout.getContext(),
                R.string.icone_profile_on));
        _view = layout;
        return layout;
    }

    @Override
    public void onResume(final Activity context, AppDriver app,
            DatabaseHelper helper, SQLiteDatabase db) {
        // Refreshed on every resume because signing in or out happens in other activities while
        // this one is paused.
        final TextView user = (TextView) _view.findViewById(R.id.user);
        user.setText(LoginService.getLoggedUserName(context));
        processSignInButton(context, _view);
    }

    private void processSignInButton(final Activity context, View view) {
        // Captured before PAGE_ID is removed from the extras bundle below, so the sign-in path
        // still knows the target page.
        final String targetPageId = context.getIntent().getStringExtra(
                "PAGE_ID");
        final TextView signInButton = (TextView) view
                .findViewById(R.id.sign_button);

        if (LoginService.isUserLogged(context)) {

            // Set the button text and the user action while the user is
            // logged in
            signInButton.setText(R.string.sign_out);
            signInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Log out
                    Intent logoutIntent = new Intent(context,
                            ProgressAsyncActivity.class);
                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    logoutIntent.putExtra(
                            "TYPE",
                            ProgressAsyncActivity.ProgressType.LOGOUT);
                    context.startActivity(logoutIntent);
                }
            });
        } else {

            // Set the button text and the user action while the user
            // is not logged in
            signInButton.setText(R.string.sign_in);

            // PAGE_ID is dropped from the bundle forwarded to the sign-in screen, which receives
            // the page only as TARGET_PAGE.
            final Bundle extras = context.getIntent().getExtras();

            if (extras != null) {
                extras.remove("PAGE_ID");
            }

            signInButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Here extras is never null, because targetPageId came from those same extras;
                    // finishing the current activity keeps the user from returning to this page
                    // before signing in.
                    if (targetPageId != null) {
                        Intent loginActivity = new Intent(context,
                                SignInActivity.class);
                        loginActivity.putExtra(
                                "TARGET_PAGE",
                                targetPageId);
                        // Forward what has been received from the intent when
                        // arrived on the current page
                        loginActivity.putExtras(extras);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loginActivity);
                        context.finish();
                    } else {
                        Intent loginActivity = new Intent(context,
                                SignInActivity.class);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(loginActivity);
                    }
                }
            });
        }
    }
}
