package com.syrivel.android.gui.async;

import android.app.Activity;

/**
 * <p>
 * Defines the behavior (to be completed) of an {@link AsyncTask} host by an activity. This facility is useful
 * to prohibit the direct communication between the activity and the actual task. This way, rotation does not break
 * the ongoing task.
 * <br>
 * The {@link #process()} method is invoked for the lifetime of the asynchronous task and may be stopped and
 * resumed
 * in case of a rotation. {@link #execPostExecuteActions(Activity)} will receive the last running activity
 * instance.
 * </p>
 * <p>
 * A suggested implementation of that facility is to create one small inner private class in the host activity.
 * This inner class may hold the information regarding the data to load and error to be displayed.
 * </p>
 * 
 */
public interface ProgressAsyncTask {

	/**
	 * Called to process (in an asynchronous way) a particular workload.
	 */
	public void process();

	/**
	 * Called when this {@link AsyncTask} is complete.
	 * 
	 * @param activity
	 *            The current host activity.
	 */
	public void execPostExecuteActions(Activity activity);

}
