/*
 * Runs when the application has started. If a user is logged in, it finds the unread articles:
 * those published before the current local time that have no row in article_user_status. If there
 * is at least one, it posts a status-bar notification through the inner runnable. The runnable
 * counts the same articles and builds a notification that opens AppDriverActivity on the inbox
 * page when tapped. It posts that notification under one fixed id, so each new notification
 * replaces the previous one. The runnable reads the outer task's context, so it can only be
 * created from a task instance. The other lifecycle events do nothing.
 */
package com.syrivel.android.core.synchronizer.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.syrivel.android.R;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.gui.AppDriverActivity;

/**
 * Task reading the unread inbox articles, with a runnable able to show an inbox notification.
 */
public class InboxNotificationTask extends AbstractSynchronizerTask
{
	/**
	 * Inbox notification runnable.
	 */
	public class InboxNotificationRunnable implements Runnable
	{
		//
		// Attributes
		//
		/**
		 * Notification ID.
		 */
		private final static  int NOTIFICATION_ID = 0XCAFE;

		//
		// Constructors
		//

		/**
		 * Constructor.
		 */
		public InboxNotificationRunnable()
		{
		}

		//
		// Interface Runnable.
		//

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run()
		{
			// Get the notification service.
			final NotificationManager notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

			// Build notification.
			final Notification notification = buildNotification();

			// show notification
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		/**
		 * Build the notification using current unread inbox article count.
		 *
		 * @return notification built.
		 */
		public Notification buildNotification()
		{
			// build notification
			Notification inboxNotification = new Notification(R.drawable.ic_inbox, "Inbox", System.currentTimeMillis());

			DatabaseHelper dbh = new DatabaseHelper(_context);
			SQLiteDatabase db = dbh.getReadableDatabase();
			// This count uses the same unread rule as onAppStarted, so the number shown matches
			// the rows that triggered the notification. The count comes back as text and is put
			// into the message unchanged.
			String unreadArticleCount = dbh.simpleQueryForString(db, "SELECT COUNT (*) FROM article a WHERE a.publicationTime<dateTime('now','localtime') AND a.id NOT IN (SELECT article_id FROM article_user_status) ORDER BY a.publicationTime DESC");

			final Intent intent = new Intent(_context, AppDriverActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The PAGE_ID extra is the inbox page id read from resources, so a tap opens the inbox
			// rather than the default page.
			intent.putExtra("PAGE_ID", _context.getString(R.string.inbox_menu_page_id));

			// Request code 0 is the same on every build, so each call describes the same pending
			// intent to the system.
			PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

			// notification text
			inboxNotification.setLatestEventInfo(_context, "New article", "unread article : " + unreadArticleCount, contentIntent);

			// dismiss the notification when it is selected
			inboxNotification.flags = Notification.FLAG_AUTO_CANCEL;

			return inboxNotification;
		}
	}

	//
	// Attributes
	//

	/** The logger. */
	private static final Logger __log = Logger.getLogger();

	/** Activity context. */
	private Context _context;

	/** Scheduled inbox notification runnables. */
	private SparseArray<InboxNotificationRunnable> _scheduleTasks;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	public InboxNotificationTask(Context context)
	{
		// Both onAppStarted and the inner runnable read this context, for the database, the system
		// services and the resources.
		_context = context;
		_scheduleTasks = new SparseArray<InboxNotificationRunnable>();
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
		if (__log.isLogged())
		{
			__log.d(getClass(), "onAppStartingUp");
		}
	}
	
	@Override
	public void onAppStarted(SynchronizerListener listener)
	{

		// if user logged, read the unread inbox articles
		if(LoginService.isUserLogged(_context))
		{
			DatabaseHelper dbH = new DatabaseHelper(_context);
			SQLiteDatabase db = dbH.getReadableDatabase();
			// An article is unread if it is already published in local time and has no entry in
			// article_user_status.
			Cursor cursor = dbH.execAppDriverRequest(db, "SELECT * FROM article a WHERE a.publicationTime<dateTime('now','localtime') AND a.id NOT IN (SELECT article_id FROM article_user_status) ORDER BY a.publicationTime DESC");
			while(cursor.moveToNext())
			{
				cursor.getString(cursor.getColumnIndex("publicationTime"));
			}
			// Unread articles raise the inbox notification, which shows their count.
			if (cursor.getCount() > 0)
			{
				// Runs synchronously on the calling thread rather than on a new thread. The
				// runnable opens its own DatabaseHelper, so it does not use this cursor.
				new InboxNotificationRunnable().run();
			}

			// The cursor, the database and the helper are released only after the notification
			// decision, because getCount needs the cursor still open.
			cursor.close();
			db.close();
			dbH.close();
		}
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
		// Returns 0, not one of the PRIORITY_LEVEL constants that the other tasks return.
		return 0;
	}
}
