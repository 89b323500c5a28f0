/*
 * Runs each time the pool's long recurring schedule fires and forwards the work to the
 * Synchronizer singleton's onScheduledLongEvent, passing itself as the listener. The Synchronizer
 * then reports task progress through onTaskEvent, which only writes the event class and its state
 * to the debug log when logging is enabled.
 */
package com.syrivel.android.core.background.runnable;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;

/**
 * The Class BackgroundLongRunnable.
 */
public class BackgroundLongRunnable implements Runnable, SynchronizerListener {

    /** The __log. */
    private static final Logger __log = Logger.getLogger();

    /** The _context. */
    private Context _context;

    /**
     * Instantiates a new background runnable.
     *
     * @param context
     *            the context
     */
    public BackgroundLongRunnable(final Context context) {
        super();
        this._context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (__log.isLogged()) {
            __log.i(BackgroundLongRunnable.class, "Running app long sheduled background task");
        }
        // The Synchronizer is fetched on each run; this object receives the events of whatever
        // work the long schedule triggers.
        Synchronizer.getInstance(this._context).onScheduledLongEvent(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.syrivel.android.core.synchronizer.SynchronizerListener#onTaskEvent(com.syrivel.android.core.synchronizer.SynchronizerEvent)
     */
    @Override
    public void onTaskEvent(final SynchronizerEvent evt) {
        if (__log.isLogged()) {
            // The runtime class of the event is logged together with its state, which identifies
            // the kind of event, not this task.
            __log.d(BackgroundLongRunnable.class, "Task " + evt.getClass().getName() + " is in "
                    + evt.getState());
        }
    }
}
