/*
 * Contract for app driver actions run against a view. UNKNOWN_ACTION ignores the view and does
 * nothing.
 */
package com.syrivel.android.core.appdriver.action;

import android.view.View;

public interface AppDriverAction {
	
	public static final AppDriverAction UNKNOWN_ACTION = new AppDriverAction() {
		
		@Override
		public void performAction(View view) {
			// Do nothing
		}
	};

	public void performAction(View view);
}
