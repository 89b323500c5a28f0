package com.syrivel.android.core.synchronizer.task.updater;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.DatabaseService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.synchronizer.AbstractSynchronizerUpdaterTask;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.utils.NetworkHelper;

/**
 * The task class for the database synchronization.
 *
 */
public class DatabaseTask extends AbstractSynchronizerUpdaterTask {

    /** The logger. */
    private final static Logger __log = Logger.getLogger();

    /** The activity context. */
    private Context _context = null;

    /**
     * Constructor.
     *
     * @param context
     *            the context
     */
    public DatabaseTask(Context context) {
        _context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppStarted(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppStartingUp(Context context, SynchronizerListener listener) {
        // The database is created only when it is missing. A failed creation throws out of
        // startup, so the revision check below is skipped.
        if (!DatabaseService.doesLocalizedDatabaseExist(context)) {
            createLocalizedDatabase(context, listener);
        }

        // The revision is resolved after creation, so a freshly created database reports its own
        // revision.
        int lastRevision = DatabaseService.resolveLastDatabaseRevision(context);
        if(areUpdatesAvailable(context, lastRevision)) {
            updateCurrentDatabase(context, listener, lastRevision);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScheduledShortEvent(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScheduledLongEvent(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAppFinishing(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogin(Context context, SynchronizerListener listener, String badge,
            String zipCode) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLogout(Context context, SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onApplyUpdates(SynchronizerListener listener) {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasUpdatesAvailable() {
        // Always false: any update is applied during startup instead of through onApplyUpdates.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPriority() {
        return PRIORITY_LEVEL_2;
    }

    /**
     * Creates the localized database, failing if it cannot be created.
     *
     * @param context The context.
     * @param listener The listener.
     */
    private void createLocalizedDatabase(Context context, SynchronizerListener listener) {
        listener.onTaskEvent(new SynchronizerEvent(DatabaseTask.class, SynchronizerEvent.State.PROGRESS,
                R.string.sc_create_db, 7));

        boolean databaseIsCreated = DatabaseService.createShowLocalizedDatabase(context);

        if (!databaseIsCreated) {
            listener.onTaskEvent(new SynchronizerEvent(DatabaseTask.class, SynchronizerEvent.State.FAILED,
                    R.string.sc_create_db, 7));
            // The FAILED event is sent before throwing so the listener sees the error even though
            // the exception escapes.
            throw new IllegalStateException("Cannot create database");
        }
    }

    /**
     * <p>
     * Resolves whether the network is available and the database needs to be updated.
     * </p>
     *
     * @param context The context.
     * @param lastRevision The last revision.
     * @return <code>True</code> if updates are available.
     */
    private boolean areUpdatesAvailable(Context context, int lastRevision) {
        // Network is checked first, so the need-update check is skipped when offline.
        return NetworkHelper.isNetworkAvailable(_context)
                && DatabaseService.resolveIfDatabaseNeedsToBeUpdated(context, lastRevision);
    }

    /**
     * <p>
     * Update the current database using revisions.
     * </p>
     *
     * @param context The context.
     * @param listener The listener.
     * @param lastRevision The last revision.
     */
    private void updateCurrentDatabase(Context context, SynchronizerListener listener, int lastRevision) {

        listener.onTaskEvent(new SynchronizerEvent(DatabaseTask.class, SynchronizerEvent.State.PROGRESS, R.string.sc_download_db, 15));

        __log.d(DatabaseService.class,"Database needs to be updated.");

        int updatedRevisionId = DatabaseService.updateDatabase(context, lastRevision);
        // store the updated revisionId
        SherpaPreferences.storeLastLocaleRevision(context, updatedRevisionId);
        // The returned revision is also recorded in the database, even when it did not change.
        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_insert_last_rev_sync)
                .addIntParam(":id", updatedRevisionId)
                .exec();

        // An unchanged revision means no update was applied. For example, last 12 and returned 12
        // reports FAILED with sc_check_db, after 12 has already been stored.
        if (updatedRevisionId == lastRevision) {
            __log.e(DatabaseTask.class, "Problem while checkDBVersion");
            listener.onTaskEvent(new SynchronizerEvent(DatabaseTask.class, SynchronizerEvent.State.FAILED, R.string.sc_check_db, 3));
        }
    }
}
