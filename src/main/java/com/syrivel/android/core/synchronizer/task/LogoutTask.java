/*
 * Logs the user out when the logout event arrives and reports the result to the listener as a
 * success or failure event. Every other lifecycle event is a no-op.
 */
package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * Implementing the signing up loging/logout process.
 */
public class LogoutTask extends AbstractSignTask
{
	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	public LogoutTask(Context context)
	{
	}

	//
	// Interface SynchronizerTasks.
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppStartingUp(Context context, SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppFinishing(SynchronizerListener listener)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogin(final Context context, final SynchronizerListener listener, final String badge, String zipCode)
	{
	}

	/**
	 * Logout the user.
	 */
	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
		// The boolean from LoginService.logout alone decides which event is sent.
		boolean logoutSuccess = LoginService.logout(context);
		if (logoutSuccess)
		{
			// User is logged out.
			listener.onTaskEvent(new SynchronizerEvent(LoginTask.class, SynchronizerEvent.State.SUCCESS));
		}
		else
		{
			// Both events name LoginTask.class as their source, not LogoutTask.class. A failure
			// carries the logout_error message with 0 as its final value.
			listener.onTaskEvent(new SynchronizerEvent(LoginTask.class, SynchronizerEvent.State.FAILED, R.string.logout_error, 0));
		}
	}

	@Override
	public int getPriority()
	{
		// Level 4, whereas LoginTask returns level 3.
		return PRIORITY_LEVEL_4;
	}
}
