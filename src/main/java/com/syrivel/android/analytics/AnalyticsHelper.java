package com.syrivel.android.analytics;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syrivel.android.R;

/**
 * Wraps one GoogleAnalyticsTracker and starts a session on it as soon as it is constructed, so
 * each instance opens a new session.
 */
public class AnalyticsHelper {
	public GoogleAnalyticsTracker tracker;
	/**
	 * The constructor start a new session
	 * 
	 * @param context
	 *            The context class
	 */
	public AnalyticsHelper(Context context) {
		tracker = GoogleAnalyticsTracker.getInstance();
		// If the analytics mode is defined to "false", we enter the dry-run mode
		// where analytics is not sending to google.
		// Debug is defined to true in this mode.
		if ("false".equals(context.getString(R.string.analytics_mode))) {
			tracker.startNewSession(
					context.getString(R.string.analytics_api_key), 1, context);
			tracker.setDebug(true);
			tracker.setDryRun(true);
		} else {
			tracker.startNewSession(
					context.getString(R.string.analytics_api_key), 1, context);
		}
	}

	/**
	 * Track an event
	 * 
	 * @param category
	 *            Event category
	 * @param action
	 *            Event action
	 * @param label
	 *            Event label
	 * @param value
	 *            Event value
	 */
	public void trackEvent(String category, String action, String label,
			int value) {
		tracker.trackEvent(category, action, label, value);
	}

	/**
	 * Track a new pageView
	 * 
	 * @param pageName
	 *            Page path
	 */
	public void trackPageView(String pageName) {
		// Page names are prefixed with "/", so "home" is tracked as "/home".
		tracker.trackPageView("/" + pageName);
	}

	/**
	 * Track a new sub-pageView
	 * 
	 * @param page
	 *            Main page path
	 * @param subpage
	 *            Sub page path
	 */
	public void trackPageView(String page, String subpage) {
		// Builds a two-level path, so "agenda" and "day" give "/agenda/day". A null part is
		// concatenated as "null".
		tracker.trackPageView("/" + page + "/" + subpage);
	}

	/**
	 * Create a new custom variable with the tracker's default scope
	 * 
	 * @param index
	 *            Variable index
	 * @param name
	 *            Variable name
	 * @param value
	 *            Variable value
	 */
	public void setCustomVariable(int index, String name, String value) {
		tracker.setCustomVar(index, name, value);
	}

	/**
	 * Create a new custom variable
	 * 
	 * @param index
	 *            Variable index
	 * @param name
	 *            Variable name
	 * @param value
	 *            Variable value
	 * @param level
	 *            The scope of the variable
	 */
	public void setCustomVariable(int index, String name, String value,
			int level) {
		tracker.setCustomVar(index, name, value, level);
	}

	/**
	 * Stops the tracking session
	 */
	public void stopSession() {
		tracker.stopSession();
	}
}
