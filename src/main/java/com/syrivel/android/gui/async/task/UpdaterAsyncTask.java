/*
 * Applies pending updates through the Synchronizer, which gets this object as its listener, and
 * then returns to MainActivity. onTaskEvent only logs each event's task and state and stores
 * nothing. As a result, execPostExecuteActions navigates the same way whatever the outcome.
 */
package com.syrivel.android.gui.async.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.synchronizer.task.UpdaterTask;
import com.syrivel.android.gui.MainActivity;
import com.syrivel.android.gui.async.ProgressAsyncTask;

/**
 * This process applies the pending updates to the Application datasources.
 * 
 * 
 */
public class UpdaterAsyncTask implements ProgressAsyncTask, SynchronizerListener {
    private static final Logger __log = Logger.getLogger();
    private Context _context;

    public UpdaterAsyncTask(Context applicationContext, Intent intent) {
        _context = applicationContext;
    }

    @Override
    public void process() {
        Synchronizer.getInstance(_context).onApplyUpdates(this);

    }

    @Override
    public void execPostExecuteActions(Activity activity) {
        Intent i = new Intent(activity, MainActivity.class);
        // Brings an existing MainActivity to the top and clears the activities above it, rather
        // than adding another instance.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
    }

    @Override
    public void onTaskEvent(SynchronizerEvent evt) {
        if (__log.isLogged()) {
            // The entry is tagged with UpdaterTask.class, and the event's task is printed by its
            // simple class name.
            __log.i(UpdaterTask.class, "Task " + evt.getTask().getSimpleName() + " is in state:" + evt.getState());
        }

    }

}
