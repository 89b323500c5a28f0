/*
 * Declares the hooks an Activity uses to build and drive a screen for an AppDriver application:
 * creating its View from the database helper and open database, reacting to resume and pause, and
 * creating and handling the options menu.
 */
package com.syrivel.android.core.appdriver;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.syrivel.android.core.db.DatabaseHelper;

public interface AppDriverViewInflater {
	View buildView(Activity activity, AppDriver application, DatabaseHelper db, SQLiteDatabase database);
	
	void onResume(Activity activity, AppDriver application, DatabaseHelper db, SQLiteDatabase database);
	
	void onPause(Activity activity, AppDriver application, DatabaseHelper db, SQLiteDatabase database);

	boolean onOptionsItemSelected(Activity activity, MenuItem item);

    void onCreateOptionsMenu(Activity activity, Menu menu, MenuInflater inflater);
}
