/*
 * Stand-in for the analytics SDK's tracker (no package registry here serves it). It keeps the calls
 * the app makes and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	public void setDebug(boolean debug) {
	}

	public void setDryRun(boolean dryRun) {
	}

	public void trackPageView(String pageUrl) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public boolean setCustomVar(int index, String name, String value) {
		return true;
	}

	public boolean setCustomVar(int index, String name, String value, int scope) {
		return true;
	}

	public void stopSession() {
	}
}
