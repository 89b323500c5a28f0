package com.syrivel.android.gui;

/**
 * Lets an activity be restarted through its relaunch method.
 */
public interface IsRelaunchable {

	public void relaunch();
}
