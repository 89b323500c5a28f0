package com.syrivel.android.core.synchronizer.task;

/**
 * Empty stub of the inbox notification runnable.
 */
public class InboxNotificationRunnableTest
{
	/**
	 * Does nothing.
	 */
	public void buildNotification()
	{
	}
}
