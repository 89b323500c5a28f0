package com.syrivel.android.core.synchronizer;

/**
 * Defines the contract related to data update.
 * 
 * 
 */
public interface SynchronizerUpdaterTask extends SynchronizerTask {

	/**
	 * Checks if updates are actually available.
	 * 
	 * @return true if new data are available waiting to be applied
	 */
	boolean hasUpdatesAvailable();
}
