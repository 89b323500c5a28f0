/*
 * Runs day loads one at a time on a single worker thread that a queue feeds.
 * loadEventsInBackground stamps each request with the next number from _sequenceNumber and queues
 * it. The thread takes requests in order and loads a request only while its number is still the
 * latest, so a burst of requests ends in a single load. Success and cancel callbacks are posted to
 * the activity's UI thread and never run on the worker.
 */
package com.syrivel.android.core.agenda;

import android.app.Activity;

import com.syrivel.android.core.appdriver.items.widgets.agenda.AgendaWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the events of a day on a worker thread. Each request gets a sequence number; a request
 * that a newer one has overtaken is not loaded and its cancel callback runs instead. Callbacks run
 * on the UI thread.
 */
public class Loader {

	private final Activity _activity;
	private final AgendaWidget _parent;

	/** Number of the latest request. */
	private final AtomicInteger _sequenceNumber = new AtomicInteger();
	/** Number of the latest request loaded, set by AgendaItem.loadEvents. */
	private final AtomicInteger _loadedSequenceNumber = new AtomicInteger();

	/** Requests wait here while the thread is stopped, and are handled once it starts again. */
	private final LinkedBlockingQueue<LoadRequest> _requests = new LinkedBlockingQueue<LoadRequest>();

	/**
	 * Null until startBackgroundThread and again after stopBackgroundThread; every start builds a
	 * new thread.
	 */
	private LoaderThread _loaderThread;

	public Loader(Activity activity, AgendaWidget parent) {
		_activity = activity;
		_parent = parent;
	}

	public void startBackgroundThread() {
		_loaderThread = new LoaderThread();
		_loaderThread.start();
	}

	public void stopBackgroundThread() {
		if (_loaderThread != null) {
			// A thread blocked in take() gets InterruptedException and returns; requests it has
			// not taken stay in the queue.
			_loaderThread.interrupt();
			_loaderThread = null;
		}
	}

	/**
	 * Fills events with the events of day in the background, then runs success, or cancel if a
	 * newer request came in before this one was loaded.
	 */
	public void loadEventsInBackground(ArrayList<AgendaItem> events, Date day, Runnable success, Runnable cancel) {
		// The counter is raised before the request is queued, so the worker can already see a
		// newer number when it takes an older request.
		int sequenceNumber = _sequenceNumber.incrementAndGet();
		_requests.add(new LoadRequest(sequenceNumber, events, day, success, cancel));
	}

	private static class LoadRequest {
		final int _sequenceNumber;
		final ArrayList<AgendaItem> _events;
		final Date _day;
		final Runnable _success;
		final Runnable _cancel;

		LoadRequest(int sequenceNumber, ArrayList<AgendaItem> events, Date day, Runnable success, Runnable cancel) {
			_sequenceNumber = sequenceNumber;
			_events = events;
			_day = day;
			_success = success;
			_cancel = cancel;
		}
	}

	private class LoaderThread extends Thread {

		@Override
		public void run() {
			while (!isInterrupted()) {
				LoadRequest request;
				try {
					request = _requests.take();
				} catch (InterruptedException e) {
					return;
				}
				// Example: requests 1, 2 and 3 wait while the worker is busy; the counter reads 3,
				// so 1 and 2 run cancel and only 3 is loaded.
				if (request._sequenceNumber != _sequenceNumber.get()) {
					_activity.runOnUiThread(request._cancel);
					continue;
				}
				AgendaItem.loadEvents(_activity, request._events, request._day, request._sequenceNumber,
						_loadedSequenceNumber, _parent);
				_activity.runOnUiThread(request._success);
			}
		}
	}
}
