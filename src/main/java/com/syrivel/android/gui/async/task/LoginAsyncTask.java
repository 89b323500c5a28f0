package com.syrivel.android.gui.async.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.SignInActivity;
import com.syrivel.android.gui.async.ProgressAsyncActivity;
import com.syrivel.android.gui.async.ProgressAsyncTask;

/**
 * The login asynchronous process.
 * 
 */
public class LoginAsyncTask implements ProgressAsyncTask, SynchronizerListener {

	private String _reason;
	private boolean _loggedIn = false;
	private Context _context;
	private String _badge;
	private String _zipCode;
	private String _targetPageId;
	private Bundle targetIntentExtras;

	public static final String ZIP_CODE = "ZIP_CODE";
	public static final String BADGE = "BADGE";
	public static final String TARGET_ID = "TARGET_ID";

	/**
	 * Constructor of the {@link LoginAsyncTask}.
	 * 
	 * @param context
	 *            The application {@link Context}.
	 * @param intent
	 *            The intent providing login parameters.
	 */
	public LoginAsyncTask(Context context, Intent intent) {
		_context = context;
		_badge = intent.getStringExtra(BADGE);
		_zipCode = intent.getStringExtra(ZIP_CODE);
		_targetPageId = intent.getStringExtra(TARGET_ID);

		// Whatever extras remain are forwarded to the target page after a successful login.
		targetIntentExtras = extractAdditionnalExtras(intent);
	}

	/**
	 * Returns a copy of the parameter passed to the {@link LoginAsyncTask} except for the ones that do not need to be
	 * part of the next activity. Currently, the following parameters are excluded:
	 * <ul>
	 * <li>{@link #BADGE}
	 * <li>{@link #ZIP_CODE}
	 * <li>{@link #TARGET_ID}
	 * <li>{@link ProgressAsyncActivity#TYPE}
	 * </ul>
	 * 
	 * @param intent
	 *            The login intent.
	 * @return The filtered parameters that will be part of the next activity.
	 */
	private Bundle extractAdditionnalExtras(Intent intent) {
		// Intent.getExtras returns a copy, so removing keys here leaves the original intent
		// unchanged.
		Bundle b = intent.getExtras();

		b.remove(BADGE);
		b.remove(ZIP_CODE);
		b.remove(TARGET_ID);
		b.remove(ProgressAsyncActivity.TYPE);

		return b;
	}

	/**
	 * Programmatic constructor.
	 * 
	 * @param context
	 *            The application context.
	 * @param badge
	 *            The badge number.
	 * @param zipcode
	 *            The zip code.
	 */
	public LoginAsyncTask(Context context, String badge, String zipcode) {
		_context = context;
		_badge = badge;
		_zipCode = zipcode;
		// The sentinel means stay on the current screen after success; targetIntentExtras stays
		// unset because that branch never reads it.
		_targetPageId = "NO_TARGET_STAY_HERE";
	}

	@Override
	public void process() {
		Synchronizer.getInstance(_context).onLogin(_context, this, _badge,
				_zipCode);
	}

	/**
	 * @return <code>true</code> if the user is logged in, <code>false</code> otherwise.
	 */
	public boolean isLoggedIn() {
		return _loggedIn;
	}

	@Override
	public void execPostExecuteActions(Activity activity) {
		// Stays false unless a SUCCESS event arrived; _reason is only filled by a FAILED event.
		if (!_loggedIn) {

			// DataSynchronization failed , notify with a toast and
			// go back to the sign in activity
			Toast.makeText(activity, _reason, Toast.LENGTH_LONG).show();
			Intent signInIntent = new Intent(activity, SignInActivity.class);
			signInIntent.putExtra("TARGET_PAGE", _targetPageId);
			signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(signInIntent);

		} else {

			// DataSynchronization is correct, we sign in
			if (_targetPageId != null) {
				if (!_targetPageId.equals("NO_TARGET_STAY_HERE")) {
					Intent intent = new Intent(activity,
							AppDriverActivity.class);
					intent.putExtra("PAGE_ID", _targetPageId);
					intent.putExtras(targetIntentExtras);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			} else {
				Intent i = new Intent(activity, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(i);
			}
		}

	}

	@Override
	public void onTaskEvent(SynchronizerEvent evt) {
		if (SynchronizerEvent.State.FAILED.equals(evt.getState())) {
			_loggedIn = false;
			// The event carries a string resource id, resolved here through the stored context.
			_reason = _context.getString(evt.getStringAttribute());
		} else if (SynchronizerEvent.State.SUCCESS.equals(evt.getState())) {
			_loggedIn = true;
		}
	}
}
