/*
 * Runs the app's background work on a two-thread scheduled executor. start() builds the executor
 * and queues three tasks: a one-shot app-start task after 500 ms, and a short and a long recurring
 * task whose delays come from resources. The two schedule overloads let other code add one-shot or
 * fixed-delay tasks, with all delays in milliseconds. The executor exists only after start(), so
 * start() must run before either schedule overload is called. getInstance keeps one shared
 * instance, built on the application context, until clear() drops it.
 */
package com.syrivel.android.core.background;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.background.runnable.BackgroundAppStartRunnable;
import com.syrivel.android.core.background.runnable.BackgroundLongRunnable;
import com.syrivel.android.core.background.runnable.BackgroundShortRunnable;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The Class BackgroundThreadPool.
 */
public class BackgroundThreadPool {

    /** The thread pool size. */
    private static final int SIZE = 2;

    /** The instance. */
    private static BackgroundThreadPool _instance = null;

    /** The thread pool. */
    private ScheduledThreadPoolExecutor _threadPool = null;

    /** The context. */
    private Context _context = null;

    /**
     * Instantiates a new background thread pool.
     *
     * @param context
     *            the context
     */
    public BackgroundThreadPool(final Context context) {
        super();
        this._context = context;
    }

    /**
     * Start the thread pool.
     */
    public void start() {
        // SIZE threads serve the three built-in tasks and everything added through schedule, so
        // one slow task can hold back the others.
        this._threadPool = new ScheduledThreadPoolExecutor(BackgroundThreadPool.SIZE);
        final int refreshLong = this._context.getResources().getInteger(R.string.long_schedule_frequency_in_milliseconds);
        final int refreshShort = this._context.getResources().getInteger(R.string.short_schedule_frequency_in_milliseconds);
        // The app-start task runs once, half a second after start(), with no repeat.
        this._threadPool.schedule(new BackgroundAppStartRunnable(this._context), 500, TimeUnit.MILLISECONDS);
        // scheduleWithFixedDelay counts each delay from the end of the previous run, so runs of
        // one task never overlap. For example, with refreshShort at 60000 a run that takes 5 s
        // makes the next run start 65 s after the previous start.
        this._threadPool.scheduleWithFixedDelay(new BackgroundShortRunnable(this._context), refreshShort, refreshShort, TimeUnit.MILLISECONDS);
        this._threadPool.scheduleWithFixedDelay(new BackgroundLongRunnable(this._context), refreshLong, refreshLong, TimeUnit.MILLISECONDS);
    }

    /**
     * Stop the thread pool.
     */
    public void stop() {
        if (this._threadPool != null) {
            // shutdownNow interrupts running tasks and drops queued ones, recurring schedules
            // included; purge then removes cancelled entries from the queue.
            this._threadPool.shutdownNow();
            this._threadPool.purge();
        }
    }

    /**
     * Schedule a delayed task in the pool.
     *
     * @param runnable
     *            the task to execute
     * @param delay
     *            the delay
     */
    public void schedule(final Runnable runnable, final long delay) {
        // Needs start() to have run first, since the executor field is set only there.
        _threadPool.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Schedule a recurrent task in the pool.
     *
     * @param runnable
     *            the task to execute
     * @param initDelay
     *            the init delay
     * @param delay
     *            the delay
     */
    public void schedule(final Runnable runnable, final long initDelay,
            final long delay) {
        _threadPool.scheduleWithFixedDelay(runnable, initDelay, delay,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Gets the single instance of BackgroundThreadPool.
     *
     * @param context
     *            the context
     * @return single instance of BackgroundThreadPool
     */
    public static BackgroundThreadPool getInstance(final Context context) {
        if (BackgroundThreadPool._instance == null) {
            // The application context is stored so the singleton outlives any activity; on later
            // calls the context argument is ignored.
            BackgroundThreadPool._instance = new BackgroundThreadPool(context.getApplicationContext());
        }
        return BackgroundThreadPool._instance;
    }

    /**
     * Clear.
     */
    public static void clear() {
        // This drops only the reference: the executor of the dropped instance keeps running unless
        // stop() was called on it first.
        BackgroundThreadPool._instance = null;
    }
}
