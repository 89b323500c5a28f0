package com.syrivel.android.core.synchronizer.task;

import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * Implementing the signing up loging/logout process.
 */
public abstract class AbstractSignTask extends AbstractSynchronizerTask
{

	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	public AbstractSignTask()
	{
	}

	//
	// Interface SynchronizerTasks.
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStarted(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScheduledShortEvent(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScheduledLongEvent(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onApplyUpdates(SynchronizerListener listener)
	{
	}
}
