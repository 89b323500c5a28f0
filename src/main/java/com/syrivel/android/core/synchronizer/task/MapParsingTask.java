package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * This class instantiates the map data source used for path finding once the application is started.
 */
public class MapParsingTask extends AbstractSynchronizerTask
{

	//
	// Attributes
	//

	/** Android context. */
	private Context _context;

	//
	// Constructor
	//

	/**
	 * Constructor.
	 */
	public MapParsingTask(Context context)
	{
		// The context is kept because onAppStarted gets none. It is passed to
		// MapDataSource.getInstance, whose result is ignored, so the call only builds the instance
		// once the application has started.
		_context = context;
	}

	//
	// Interface SynchronizerTasks.
	//
	@Override
	public void onAppStartingUp(Context context, SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStarted(SynchronizerListener listener)
	{
		// call getInstance to instantiate Map Data Source
		MapDataSource.getInstance(_context);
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
	public void onAppFinishing(SynchronizerListener listener)
	{
	}

	@Override
	public void onLogin(Context context, SynchronizerListener listener, String badge, String zipCode)
	{
	}

	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
	}

	@Override
	public void onApplyUpdates(SynchronizerListener listener)
	{
	}

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_4;
	}
}
