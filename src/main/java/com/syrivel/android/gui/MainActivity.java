/*
 * Shows the app's main page and owns the app's background work. onResume starts the background
 * thread pool, opens a fresh database helper, and builds the main page from the AppDriver
 * singleton only once, then forwards resume to the page items. onStop reverses this: it stops the
 * pool, tells the Synchronizer the app is finishing, clears several singletons and closes the
 * database. The back button asks for confirmation before finishing, and relaunch tears everything
 * down and restarts at the splash screen.
 */
package com.syrivel.android.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.syrivel.android.R;
import com.syrivel.android.analytics.AnalyticsHelper;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.background.BackgroundThreadPool;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.synchronizer.Synchronizer;
import com.syrivel.android.core.synchronizer.SynchronizerEvent;
import com.syrivel.android.core.synchronizer.SynchronizerListener;
import com.syrivel.android.core.synchronizer.task.updater.AppDriverTask;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;
import com.syrivel.android.gui.search.SearchActivity;

public class MainActivity extends ActionBarActivity implements SynchronizerListener, IsRelaunchable {

	private static final String NOT_FINISHING = "NOT_FINISHING";
	private static final Logger __log = Logger.getLogger();
	private String _title;
	private Page _mainPage;
	private QuickMenu _gridQuickActions;
	private DatabaseHelper _helper;
	private AnalyticsHelper analyticsHelper;

	private SQLiteDatabase _db;
	protected GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// First for Tracking
		analyticsHelper = new AnalyticsHelper(this);

		__log.d(AppDriverTask.class, "onCreate");
		__log.d(AppDriverTask.class, "isfinishing : "+isFinishing());
		// Only the action bar items are set up here; the content view is built later, in onResume.
		addActionBarItem(ActionBarItem.Type.Menu);
		addActionBarItem(ActionBarItem.Type.Search);
	}

	@Override
	public void onResume() {
		super.onResume();
		analyticsHelper.trackPageView(getClass().getSimpleName());
		// Paired with stopBackgroundTasks in onStop, so work runs only while the activity is
		// visible.
		startBackgroundTasks();
		// A new helper and database are opened on each resume because onStop closes them.
		_helper = new DatabaseHelper(this);
		_db = _helper.getReadableDatabase();
		
		// The page view is added once; later resumes reuse it and only rebuild the quick menu.
		if (_mainPage == null) {
			AppDriver app = AppDriver.getInstance(getApplicationContext());
			_mainPage = app.getPage(getString(R.string.main_page_id));

			buildMainPage();
		}
		_gridQuickActions = new QuickMenu(this);
		// Unlike AppDriverActivity, the page items receive null instead of an AppDriver instance.
		_mainPage.getItems().onResume(this, null, _helper, _db);
	}

	@Override
	public void onPause() {
		super.onPause();
		__log.d(AppDriverTask.class, "onPause");
		_mainPage.getItems().onPause(this, null, _helper, _db);
	}

	private void buildMainPage() {
		_title = _mainPage.getTitle();
		setHome(false);
		setActionBarContentView(R.layout.view_main_menu);
		LinearLayout ll = (LinearLayout) findViewById(R.id.parent);
		ll.addView(_mainPage.getItems().getView(this, null, _helper, _db));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag is written only when the state is saved without the activity finishing.
		if (!this.isFinishing()) {
			outState.putBoolean(NOT_FINISHING, true);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		__log.d(AppDriverTask.class, "onStop");
		// Background tasks are stopped before the database is closed.
		stopBackgroundTasks();
		try{
            _helper.close();
        }catch(Exception ex){
                if (__log.isLogged())
                        __log.e(SearchActivity.class, "Database error:", ex);
                
        }finally{
 
        	// The database is closed in finally, even if closing the helper throws.
        	_db.close();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		analyticsHelper.stopSession();
		__log.d(AppDriverTask.class, "onDestroy");
	}

	@Override
	public void onBackPressed() {
		// The base back behaviour is not called; the activity finishes only through the OK button,
		// and the dialog cannot be cancelled.
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.quit_title))
		.setCancelable(false)
		.setMessage(getString(R.string.quit_message))
		.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton(
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).show();
	}


	private void startBackgroundTasks() {
		BackgroundThreadPool.getInstance(this).start();
	}

	private void stopBackgroundTasks() {
		// Stop and onAppFinishing run before the clear calls, so they still reach the existing
		// instances.
		BackgroundThreadPool.getInstance(this).stop();
		
		Synchronizer.getInstance(getApplicationContext()).onAppFinishing(this);
		
		BackgroundThreadPool.clear();
		Synchronizer.clear();
		AppDriver.clear();
		Logger.clear();
	}

	@Override
	protected String getActionBarTitle() {
		return _title;
	}

	@Override
	protected int isActionBarVisible() {
		return View.VISIBLE;
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		// Any item other than Search opens the quick menu.
		if (item.getType().equals(ActionBarItem.Type.Search)) {
			onSearchRequested();
		} else {
			_gridQuickActions.show(item.getItemView());
		}
		return false;
	}
	


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.about:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.app_name));
			// Unhandled items fall through to the base class through the default branch.
			builder.setMessage(ShowService.getAboutVersionText(this));
			builder.create().show();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;

		}
		return result;

	}

	@Override
	public void onTaskEvent(SynchronizerEvent evt) {

		// Synchronizer events are only logged here.
		if (__log.isLogged())
			__log.d(SearchActivity.class,
					"onTaskEvent" + evt.getState() + "/"
							+ evt.getTask().getSimpleName());

	}

	@Override
	public void relaunch() { 
		stopBackgroundTasks();
		Intent intent = new Intent(this, SplashScreenActivity.class);
		// The splash screen starts as a new task, and this activity then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

}
