package com.syrivel.android.core.synchronizer.task;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * Implementing the signing up loging/logout process.
 */
public class LoginTask extends AbstractSignTask
{
	//
	// Attributes
	//

	/** Error reason. */
	private int _errorReason;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	public LoginTask(Context context)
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
		// Auto-login is tried only when nobody is logged in and the feature is enabled, so an
		// existing session is always kept.
		if(!LoginService.isUserLogged(context) && LoginService.isAutoLoginActivated(context))
		{
			LoginService.login(context, "auto_login_id", "12345");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAppFinishing(SynchronizerListener listener)
	{
	}

	/**
	 * Logs the user in and notifies the listener of the result.
	 *
	 * @param login The login.
	 * @param password The password.
	 */
	@Override
	public void onLogin(final Context context, final SynchronizerListener listener, final String login, final String password)
	{
		// Check the login/password.
		boolean loginSuccess = LoginService.login(context, login, password);
		// The two strings that other tasks call badge and zip are used here as login and password.
		// Any failure reports the same technical-error message, whatever the cause.
		if (loginSuccess)
		{
			// User is authenticated.
			listener.onTaskEvent(new SynchronizerEvent(LoginTask.class, SynchronizerEvent.State.SUCCESS));
		}
		else
		{
			listener.onTaskEvent(new SynchronizerEvent(LoginTask.class, SynchronizerEvent.State.FAILED, R.string.login_error_message_technical, 0));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogout(Context context, SynchronizerListener listener)
	{
	}

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_3;
	}
}
