/*
 * Shows a full login screen inside the host activity and hands the entered credentials to
 * ProgressAsyncActivity for the actual sign-in. buildView inflates the layout and wires listeners
 * that capture the activity and views as final locals. Enter in the login field moves focus to the
 * password field, and Enter there triggers the sign-in button. The other buttons close the screen
 * or pass the user to the system dialer, browser or mail app using values from string resources.
 * Separately, the registration deck location text is built up through pushRegDeckLocation and read
 * back as one string.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.async.ProgressAsyncActivity;

import org.xml.sax.Attributes;

public class LoginInformationFull extends Widget {

    /**
     * Holds the registration deck location, built up from successive character chunks.
     */
    private StringBuffer _registrationDeckLocation;

    LoginInformationFull(Attributes atts) {
        super(atts);
        _registrationDeckLocation = new StringBuffer();
    }

    public WidgetTypes getWidgetId() {
        return WidgetTypes.LOGININFORMATIONFULL;
    }

    /**
     * Appends one chunk in the SAX characters() style (array, offset, length), so text that
     * arrives in several pieces is joined in order.
     */
    public void pushRegDeckLocation(char[] ch, int start, int length) {
        _registrationDeckLocation.append(ch, start, length);
    }

    public String getRegDeckLocation() {
        return _registrationDeckLocation.toString();
    }
    
    @Override
    public View buildView(Activity activity, AppDriver appDriver, DatabaseHelper helper, SQLiteDatabase readableDatabase) {
    	
		final Activity context = activity;
		
		// Read once when the view is built and captured for the sign-in listener, so later changes
		// to the intent are not seen.
		final String targetPageId = context.getIntent().getStringExtra("TARGET_PAGE");
			
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Passing a throwaway parent with attachToRoot false lets the root's layout parameters
		// resolve without attaching the view anywhere.
		View v = vi.inflate(R.layout.widget_login_full, new LinearLayout(context), false);
		
		final EditText login = (EditText) v.findViewById(R.id.badge);
		final EditText password = (EditText) v.findViewById(R.id.zip_code);
		
		
		login.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
		    	//If the keyevent is a key-down event on the "enter" button 
		    	if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
		    	    (keyCode == KeyEvent.KEYCODE_ENTER)) { 
		    	        	  
		    	  password.requestFocus();
		    	  // Returning true consumes the Enter key-down, so the field handles no further
		    	  // processing of that key.
		    	  return true; 
		    	} 
		    	return false; 
		    } 
		});
		
		Button continueAsGuest = (Button) v.findViewById(R.id.button_continue_as_guest);
		continueAsGuest.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				context.finish();
			}
		});
		
		final Button signIn = (Button) v.findViewById(R.id.button_signin);
		// Captured at build time; every extra of the launching intent is forwarded on sign-in.
		final Bundle extras = context.getIntent().getExtras();
		signIn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				//get rid of the soft keyboard when the user clicks on the button
				context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
				Intent intent = new Intent(context, ProgressAsyncActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("TYPE", ProgressAsyncActivity.ProgressType.LOGIN);
				intent.putExtra("BADGE", login.getText().toString());
				intent.putExtra("ZIP_CODE", password.getText().toString());
				intent.putExtra("TARGET_ID", targetPageId);
				if (extras != null) {
					// putExtras runs after the explicit putExtra calls, so any incoming extra with
					// the same key (for example TYPE or TARGET_ID) replaces the value set above.
					intent.putExtras(extras);
				}
				context.startActivity(intent);
				// Finishing the login screen removes it from the back stack, so Back from the
				// progress screen does not return here.
				context.finish();
			}
		});
		
		
		password.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
		    	//If the keyevent is a key-down event on the "enter" button 
		    	if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
		    	    (keyCode == KeyEvent.KEYCODE_ENTER)) { 
		    	        	  
		    	  // Routes Enter through the sign-in button's own listener, so the keyboard and
		    	  // the button share one login path.
		    	  signIn.performClick();
		    	  return true; 
		    	} 
		    	return false; 
		    } 
		});
		
		final Button call = (Button) v.findViewById(R.id.button_call);
		// the call button is hidden when no registration phone number is configured
		if(context.getString(R.string.registration_phone_number) != null &&
				context.getString(R.string.registration_phone_number).length() != 0) {
			call.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(context.getString(R.string.registration_phone_number)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE hides the button but keeps its space, so the other buttons keep their
			// positions.
			call.setVisibility(View.INVISIBLE);	
		}
		
		Button visit = (Button) v.findViewById(R.id.button_visit_website);
		visit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.registration_url)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		
		Button sendEmail = (Button) v.findViewById(R.id.button_send_email);
		sendEmail.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The mail intent carries the registration address in EXTRA_EMAIL; the receiving
				// app chooses how to use the data URI and type.
				Intent intent = new Intent(Intent.ACTION_SEND , Uri.parse(context.getString(R.string.registration_url)));
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{context.getString(R.string.registration_email)}); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

        return v;
        
    }

}
