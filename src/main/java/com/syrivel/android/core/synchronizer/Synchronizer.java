/*
 * Keeps one process-wide dispatcher that owns a fixed list of eight tasks, sorted once at
 * construction. It forwards each lifecycle, schedule, login and update event to every task in that
 * order, passing the same listener. Dispatch methods are synchronized on the instance, so one
 * event reaches all tasks before another starts. clear empties the list and drops the instance, so
 * the next getInstance builds a fresh one.
 */
package com.syrivel.android.core.synchronizer;

import android.content.Context;

import com.syrivel.android.core.synchronizer.task.BannersDownloaderTask;
import com.syrivel.android.core.synchronizer.task.ImagesDownloaderTask;
import com.syrivel.android.core.synchronizer.task.InboxNotificationTask;
import com.syrivel.android.core.synchronizer.task.LoginTask;
import com.syrivel.android.core.synchronizer.task.LogoutTask;
import com.syrivel.android.core.synchronizer.task.MapParsingTask;
import com.syrivel.android.core.synchronizer.task.StatsTask;
import com.syrivel.android.core.synchronizer.task.UpdaterTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Synchronizer is in charge of synchronizing the application with server. It is an event based mechanism where
 * each task, implementing the {@link SynchronizerTask} interface, is notified of every event forwarded to the
 * Synchronizer, in priority order.
 * 
 * 
 */
public class Synchronizer implements SynchronizerTask {

	public static Synchronizer __instance;

	/**
	 * Only the first call's context is used to build the tasks; later calls return the existing
	 * instance whatever context is passed.
	 */
	static public Synchronizer getInstance(Context context) {
		if (__instance == null) {
			__instance = new Synchronizer(context);
		}
		return __instance;
	}

	static public void clear() {
		// The list is emptied before the reference is dropped, so code still holding the old
		// instance then dispatches to no tasks.
		__instance.clearTask();
		__instance = null;
	}

	/**
	 * All tasks to execute
	 */
	private final List<SynchronizerTask> _tasks = new ArrayList<SynchronizerTask>();

	private Synchronizer(Context context) {
		// Insertion order matters: Collections.sort is stable, so tasks with equal priority keep
		// the order in which they are added here.
		_tasks.add(new UpdaterTask(context));
		_tasks.add(new LoginTask(context));
		_tasks.add(new LogoutTask(context));
		_tasks.add(new StatsTask(context));
		_tasks.add(new BannersDownloaderTask(context));
		_tasks.add(new ImagesDownloaderTask(context));
		_tasks.add(new MapParsingTask(context));
		_tasks.add(new InboxNotificationTask(context));
		// Sort the queue on task priority
		Collections.sort(_tasks);
	}

	@Override
	public synchronized void onAppStartingUp(Context context, SynchronizerListener listener) {
		// Each task's call returns before the next task in sorted order is called.
		for (SynchronizerTask task : _tasks) {
			task.onAppStartingUp(context, listener);
		}
	}

	@Override
	public synchronized void onAppStarted(SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onAppStarted(listener);
		}
	}

	@Override
	public synchronized void onScheduledShortEvent(SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onScheduledShortEvent(listener);
		}
	}

	@Override
	public synchronized void onScheduledLongEvent(SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onScheduledLongEvent(listener);
		}
	}

	@Override
	public synchronized void onAppFinishing(SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onAppFinishing(listener);
		}
	}

	@Override
	public synchronized void onLogin(Context context, SynchronizerListener listener, String login, String password) {
		for (SynchronizerTask task : _tasks) {
			task.onLogin(context, listener, login, password);
		}
	}

	@Override
	public synchronized void onLogout(Context context, SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onLogout(context, listener);
		}
	}

	@Override
	public synchronized void onApplyUpdates(SynchronizerListener listener) {
		for (SynchronizerTask task : _tasks) {
			task.onApplyUpdates(listener);
		}
	}

	private synchronized void clearTask() {
		_tasks.clear();
	}

	@Override
	public int getPriority() {
		// This priority and compareTo never take part in sorting, since the synchronizer is not
		// placed in its own task list.
		return -1;
	}

	@Override
	public int compareTo(SynchronizerTask another) {
		return 0;
	}
}
