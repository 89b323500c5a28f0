/*
 * One static check made through the platform ConnectivityManager.
 */
package com.syrivel.android.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device can reach the network right now.
 */
public class NetworkHelper {

	/**
	 * Same test as ConnectivityChangeReceiver: an active network that is available.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Having no active network gives null, which reads as unavailable; otherwise the result is
		// that network's isAvailable, not whether it is connected.
		return networkInfo != null && networkInfo.isAvailable();
	}
}
