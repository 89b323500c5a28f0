package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.core.db.statictics.StatsManager;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * This class pushes the statistics to the server when the user is logged.
 */
public class StatsTask extends AbstractSynchronizerTask
{
	//
	// Attributes
	//

	/** Activity context. */
	private Context _context;

	//
	// Constructor
	//

	/**
	 * Constructor.
	 */
	public StatsTask(Context context)
	{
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
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onScheduledShortEvent(SynchronizerListener listener)
	{
		// Statistics are pushed on short scheduled events, app finishing and logout, never on
		// login or long events.
		sendStats();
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
		sendStats();
	}

	@Override
	public void onLogin(Context context, SynchronizerListener listener, String badge, String zip)
	{

	}

	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
		// sendStats checks the login state, so this push happens only if it runs while the session
		// still exists.
		sendStats();
	}

	@Override
	public void onApplyUpdates(SynchronizerListener listener)
	{
	}

	/**
	 * Send content_statistic content to remote server if user is logged
	 */
	private void sendStats()
	{
		// With no logged-in user, nothing is pushed.
		if (LoginService.isUserLogged(_context))
		{
			StatsManager.pushStatistics(_context);
		}
	}

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_3;
	}
}
