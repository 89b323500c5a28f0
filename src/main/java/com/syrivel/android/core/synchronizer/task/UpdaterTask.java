package com.syrivel.android.core.synchronizer.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerTask;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.synchronizer.SynchronizerUpdaterTask;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;
import com.syrivel.android.core.synchronizer.task.updater.DatabaseTask;
import com.syrivel.android.core.synchronizer.task.updater.FloorPlanTask;
import com.syrivel.android.gui.async.ProgressAsyncActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Check for updates.
 */
public class UpdaterTask extends AbstractSynchronizerTask
{
    //
    // Attributes
    //

    /**
     * Activity context.
     */
    private Context _context;

    /**
     * Notification manager.
     */
    private NotificationManager _notificationManager;

    /**
     * The registered updater tasks.
     */
    private final List<SynchronizerUpdaterTask> _updaters;

    //
    // Constructors
    //

    /**
     * Constructor.
     */
    public UpdaterTask(Context context)
    {
        _context = context;
        // Fetched once and reused both for showing the update notification and for cancelAll.
        _notificationManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The kind of updates is defined by the update task, we simply register them next...
        _updaters = new ArrayList<SynchronizerUpdaterTask>();
        // Registration order does not matter, because the list is sorted right after by the
        // updaters' natural ordering. Collections.sort requires SynchronizerUpdaterTask to be
        // Comparable.
        _updaters.add(new AppDriverTask(context));
        _updaters.add(new FloorPlanTask(context));
        _updaters.add(new DatabaseTask(context));

		// Sort updater task list by updater priority.
        Collections.sort(_updaters);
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
        // Updaters are called in their sorted order, here and in every other delegation.
        for (final SynchronizerUpdaterTask updater : _updaters)
        {
            updater.onAppStartingUp(context, listener);
        }
    }

	@Override
	public int getPriority()
	{
		return PRIORITY_LEVEL_1;
	}
	
    /**
     * Check updates at application started.
     */
    @Override
    public void onAppStarted(SynchronizerListener listener)
    {
        // App start runs the same check as the long scheduled event, so every updater also gets
        // onScheduledLongEvent at startup.
        onScheduledLongEvent(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScheduledShortEvent(SynchronizerListener listener)
    {
    }

    /**
     * Check updates on the long scheduled event.
     */
    @Override
    public void onScheduledLongEvent(SynchronizerListener listener)
    {
        // If there is updates, then show the 'updates available' notification...
        boolean updatesAvailable = false;
        // Every updater is called even after one reports updates, so each still gets its long
        // event. The flag is the OR of all their answers.
        for (final SynchronizerUpdaterTask updater : _updaters)
        {
            updater.onScheduledLongEvent(listener);
            if (updater.hasUpdatesAvailable())
            {
                updatesAvailable = true;
            }
        }
        if (updatesAvailable)
        {
            // The string resource value R.string.notification serves as the notification id, so a
            // later update notification replaces the earlier one.
            showNotification(R.string.notification, android.R.drawable.stat_notify_sync, _context.getString(R.string.updates_available));
        }
    }

    /**
     * If update are required at end, then perform all task.
     */
    @Override
    public void onAppFinishing(SynchronizerListener listener)
    {
        // Finishing the app applies pending updates through onApplyUpdates, which also clears the
        // notifications.
        onApplyUpdates(listener);
    }

    /**
     * Nothing to do on login.
     */
    @Override
    public void onLogin(Context context, SynchronizerListener listener, String badge, String zipCode)
    {
    }

    /**
     * Nothing to do on logout.
     */
    @Override
    public void onLogout(Context context, SynchronizerListener listener)
    {
    }

    /**
     * Apply updates.
     */
    @Override
    public void onApplyUpdates(SynchronizerListener listener)
    {
        // cancelAll removes every notification this app has shown, including the inbox one, not
        // just the update notification.
        cancelNotification();
        for (final SynchronizerUpdaterTask updater : _updaters)
        {
            updater.onApplyUpdates(listener);
        }
    }

    //
    // Private functions.
    //

    /**
     * Show notification.
     *
     * @param id   The notification identifier.
     * @param icon The notification icon.
     * @param text The notification text.
     */
    private void showNotification(int id, int icon, String text)
    {
        // Create notification.
        Notification notification = new Notification(icon, text, System.currentTimeMillis());

        // On notification select, perform an update.
        final Intent intent = new Intent(_context, ProgressAsyncActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The UPDATE type makes the notification open ProgressAsyncActivity in update mode.
        intent.putExtra("TYPE", ProgressAsyncActivity.ProgressType.UPDATE);
        final PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        notification.setLatestEventInfo(_context, _context.getText(R.string.app_name), text, contentIntent);

        _notificationManager.notify(id, notification);
    }

    /**
     * Cancel notification.
     */
    private void cancelNotification()
    {
        _notificationManager.cancelAll();
    }
}
