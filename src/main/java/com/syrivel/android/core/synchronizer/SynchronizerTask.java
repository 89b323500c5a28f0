package com.syrivel.android.core.synchronizer;

import android.content.Context;

/**
 * Contract to implement in order to add a task to the Synchronizer. Comparing tasks priority is made by a categorization of tasks. Tasks declares their priority level in order to
 * be compared with the others. They are sorted in the Synchronizer queue by natural ordering. If they have the same priority, they are sorted in FIFO mode in the queue.
 * 
 * 
 */
public interface SynchronizerTask extends Comparable<SynchronizerTask> {

	/**
	 * A lower number means higher priority, and that task is notified first for every event.
	 * AbstractSynchronizerTask sorts by this number ascending. Tasks sharing a level are notified
	 * in the order they were added.
	 */
	int PRIORITY_LEVEL_1 = 1; // Security Level
	int PRIORITY_LEVEL_2 = 2; // High Level
	int PRIORITY_LEVEL_3 = 3; // Medium Level
	int PRIORITY_LEVEL_4 = 4; // Not High Level
	/**
	 * Level 5 is the largest constant here and runs last among tasks using these levels.
	 * getPriority is free to return other ints, which then sort by the same numeric rule.
	 */
	int PRIORITY_LEVEL_5 = 5; // Low Level

	/**
	 * @return the task priority to define which one must run first in the queue.
	 */
	int getPriority();

	/**
	 * Launched when the application is starting up. Should be fast to execute.
	 * 
	 * @param context
	 *            the context
	 * @param listener
	 *            the listener that will log the event
	 */
	void onAppStartingUp(Context context, SynchronizerListener listener);

	/**
	 * Launched just after the application starts up. Should be fast to execute.
	 * 
	 * @param listener
	 *            the listener that will log the event
	 */
	void onAppStarted(SynchronizerListener listener);

	/**
	 * Launched at short intervals of time.
	 * 
	 * @param listener
	 *            the listener that will log the event
	 */
	void onScheduledShortEvent(SynchronizerListener listener);

	/**
	 * Launched at long intervals of time.
	 * 
	 * @param listener
	 *            the listener that will log the event
	 */
	void onScheduledLongEvent(SynchronizerListener listener);

	/**
	 * Launched when the application is finishing. Should be fast to execute.
	 * 
	 * @param listener
	 *            the listener that will log the event
	 */
	void onAppFinishing(SynchronizerListener listener);

	/**
	 * Launched on user login.
	 * 
	 * @param context
	 *            the application context
	 * @param listener
	 *            the listener that will log the event
	 * @param login
	 *            user's login
	 * @param password
	 *            user's password
	 */
	void onLogin(Context context, SynchronizerListener listener, String login, String password);

	/**
	 * Launched on user logout
	 * 
	 * @param context
	 *            the application context
	 * @param listener
	 *            the listener that will log the event
	 */
	void onLogout(Context context, SynchronizerListener listener);

	/**
	 * Launched when applying available updates on data is requested.
	 * 
	 * @param listener
	 *            the listener that will log the event
	 */
	void onApplyUpdates(SynchronizerListener listener);

}
