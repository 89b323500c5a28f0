/*
 * Receives activity-result data that AppDriverActivity forwards for request code 1.
 */
package com.syrivel.android.gui;

import android.content.Intent;

public interface AppDriverActivityCallback {
	public void callback(Intent data, AppDriverActivity context);
}
