/*
 * Joins the priority-ordering base class with the updater task contract.
 */
package com.syrivel.android.core.synchronizer;

public abstract class AbstractSynchronizerUpdaterTask extends AbstractSynchronizerTask implements
		SynchronizerUpdaterTask {

}
