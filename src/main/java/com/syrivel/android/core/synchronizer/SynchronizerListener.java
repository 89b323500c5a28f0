package com.syrivel.android.core.synchronizer;

/**
 * Implemented by class which listen to task event.
 * 
 * 
 */
public interface SynchronizerListener {

	/**
	 * Listen the event returned by all tasks executed on {@link SynchronizerTask}
	 * 
	 * @param event
	 *            a task event
	 */
	void onTaskEvent(SynchronizerEvent event);
}
