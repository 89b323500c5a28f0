/*
 * Runs a logout through the Synchronizer and then either returns to MainActivity or shows an error
 * toast. process() passes this object to the Synchronizer as its listener, and onTaskEvent records
 * the outcome in _logout. The host later calls execPostExecuteActions, which branches on that
 * flag.
 */
package com.syrivel.android.gui.async.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.async.ProgressAsyncTask;

/**
 * The logout asynchronous process.
 * 
 */
public class LogoutAsyncTask implements ProgressAsyncTask, SynchronizerListener {

	/**
	 * Starts false, so unless a SUCCESS event reaches onTaskEvent, the post-execute step shows the
	 * error toast.
	 */
	private boolean _logout = false;
	private Context _context;

	/**
	 * Constructor of the {@link LogoutAsyncTask}.
	 * 
	 * @param context
	 *            The application {@link Context}.
	 * @param intent
	 *            The logout intent providing parameters (if needed)
	 */
	public LogoutAsyncTask(Context context, Intent intent) {
		_context = context;
	}

	@Override
	public void process() {
		Synchronizer.getInstance(_context).onLogout(_context, this);
	}

	@Override
	public void execPostExecuteActions(Activity activity) {
		if (_logout) {
			Intent i = new Intent(activity, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
			// activities above it, instead of stacking a new copy.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
		} else {
			Toast.makeText(_context, _context.getString(R.string.logout_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTaskEvent(SynchronizerEvent evt) {
		// Events in any state other than FAILED or SUCCESS leave the flag unchanged.
		if (SynchronizerEvent.State.FAILED.equals(evt.getState())) {
			_logout = false;
		} else if (SynchronizerEvent.State.SUCCESS.equals(evt.getState())) {
			_logout = true;
		}
	}
}
