/*
 * Shows one app-driver page chosen by the PAGE_ID intent extra. onCreate opens a readable
 * database, writes a statistic for the visit, and resolves the page from the AppDriver singleton,
 * replacing it with the login-required page when RightUtil refuses access. It then inserts the
 * page items' view into the layout. Later lifecycle, options-menu and result events are forwarded
 * to those same page items with the shared helper and database, which onDestroy closes. One
 * DynamicAlertDialog instance is kept across saved state so page items can show choice dialogs.
 */
package com.syrivel.android.gui;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.statictics.StatsManager;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.RightUtil;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;
import com.syrivel.android.gui.dialog.DynamicAlertDialog;
import com.syrivel.android.gui.dialog.DynamicAlertDialogListener;

public class AppDriverActivity extends ActionBarActivity {
	
	public static final String PAGE_ID = "PAGE_ID";
	public static final String PARAMETER_NAME = "PARAMETER_NAME";
	public static final String PARAMETER_VALUE = "PARAMETER_VALUE";
	private static final Logger __log = Logger.getLogger();
	private String _title;
	private Page _page;
	private QuickMenu _gridQuickActions;
	private DatabaseHelper _helper;
	private AnalyticsHelper analyticsHelper;
	private DynamicAlertDialog dynamicAlertDialog;
	/**
	 * Only one callback is held; each call to setActivityResultCallBack replaces the previous one,
	 * and onActivityResult invokes it.
	 */
	private AppDriverActivityCallback callback;


	private SQLiteDatabase _db;
	protected GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// First for Tracking
		analyticsHelper = new AnalyticsHelper(this);

		_helper = new DatabaseHelper(this);
		// This single database handle is passed to every page-item call below and is closed in
		// onDestroy.
		_db = _helper.getReadableDatabase();
		// Récuparation de l'état
		dynamicAlertDialog = DynamicAlertDialog.extractDialogFromBundle(this, savedInstanceState);
		
		String pageId = getIntent().getStringExtra(PAGE_ID);
		
		// Écriture des statistiques
		String statisticId = IntentUtils.extractFirstParameterValueFrom(getIntent());
		// An empty first parameter value is recorded as null, so the statistic is stored under the
		// page id alone.
		StatsManager.writeStats(getApplicationContext(), pageId, statisticId.length() > 0 ? statisticId : null);

		AppDriver app = AppDriver.getInstance(getApplicationContext());
		
		_page = app.getPage(pageId);
		// When no page matches, the error is logged and the activity finishes, so the user stays
		// on the screen that opened it. No content view, action bar items or quick menu are set up.
		if (_page == null) {
			if (__log.isLogged())
				__log.e(AppDriverActivity.class, "FATAL ERROR: APP_DRIVER ERROR, MISSING PAGE:" + pageId);
			finish();
		} else {
			if (!RightUtil.isAllowed(this, _page)) {
				// The replacement page is used for everything that follows, so the title, view and
				// menus all come from the login-required page.
				_page = app.getPage(getString(R.string.login_required_page_id));
			}
			// The title is read after the rights check, so the action bar shows the page actually
			// displayed.
			_title = _page.getTitle();

			setActionBarContentView(R.layout.view_main_menu);
			LinearLayout ll = (LinearLayout) findViewById(R.id.parent);
			// R.layout.view_main_menu must contain a LinearLayout with id parent to receive the
			// page's generated view.
			ll.addView(_page.getItems().getView(this, app, _helper, _db));
			
			addActionBarItem(ActionBarItem.Type.Menu);
			addActionBarItem(ActionBarItem.Type.Search);
			
			_gridQuickActions = new QuickMenu(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics are keyed by the resolved page id, which is the login page when access was
		// refused.
		analyticsHelper.trackPageView(_page.getId());
		_page.getItems().onResume(this, AppDriver.getInstance(getApplicationContext()), _helper, _db);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The dialog, which may still be null, is saved so onCreate can hand the bundle to
		// DynamicAlertDialog.extractDialogFromBundle.
		outState.putSerializable("dynamicAlertDialog", dynamicAlertDialog);
	}

	@Override
	public void onPause() {
		super.onPause();
		_page.getItems().onPause(this, AppDriver.getInstance(getApplicationContext()), _helper, _db);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		_page.getItems().onCreateOptionsMenu(this, menu, getMenuInflater());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Page items get the first chance to handle the item; only unhandled items reach the base
        // class.
        boolean handled = _page.getItems().onOptionsItemSelected(this, item);
        if (handled == false)
        	return super.onOptionsItemSelected(item); 
        else
        	return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		analyticsHelper.stopSession();
		
		try{
            _helper.close();
        }catch(Exception ex){
        	__log.e(AppDriverActivity.class, "Database error:", ex);
                
        }finally{
        	// The database is closed in finally, so it is closed even if closing the helper
        	// throws.
        	_db.close();
        }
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
		// Both type checks run independently; each item type triggers its own action, and false is
		// always returned.
		if (item.getType().equals(ActionBarItem.Type.Search)) {
			onSearchRequested();
		}
		
		if (item.getType().equals(ActionBarItem.Type.Menu)) {
			_gridQuickActions.show(item.getItemView());
		}
		return false;
	}
	
	/**
	 * The same instance is reused so that onCreateDialog and onSaveInstanceState refer to the
	 * dialog currently shown.
	 */
	public void showAlertDialog(String title, String items[], DynamicAlertDialogListener listener){
		if(dynamicAlertDialog == null){
			dynamicAlertDialog = new DynamicAlertDialog(this);
		}
		dynamicAlertDialog.title(title).items(items).listener(listener).show(this);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		// Only the DynamicAlertDialog id is served; any other id, or no dialog yet, yields null.
		case DynamicAlertDialog.ALERT_DIALOG_BOX_ID:
			if(dynamicAlertDialog!=null){
				dialog = dynamicAlertDialog.getAlertDialog();
			}
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 reaches the callback, and the data, which may be null, is passed
		// whatever the result code.
		if(requestCode == 1){
			if(callback !=null){
				callback.callback(data, this);
			}
			
		}
		
	}
	
	public String findIntentParameterValue(String parameterName){
		// Reads a string extra from the launching intent by its name.
		return getIntent().getExtras().getString(parameterName);
	}
	
	public void setActivityResultCallBack(AppDriverActivityCallback callback){
		this.callback = callback;
	}
}
