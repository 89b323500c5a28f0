/*
 * Shows the login page defined by the app driver inside an action bar screen. onCreate opens a
 * readable database, looks up the page named by login_required_full_page_id, and takes that page's
 * title for the action bar. It then appends the view built by the page's items to the parent
 * layout. The helper and database are kept in fields so that onDestroy can close them.
 */
package com.syrivel.android.gui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.analytics.AnalyticsHelper;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

public class SignInActivity extends ActionBarActivity {
	
	private static final Logger __log = Logger.getLogger();

	private SQLiteDatabase _db;
	private String _title;

	private DatabaseHelper _helper;
	
	private AnalyticsHelper analyticsHelper;
	
	public static final String TARGET_PAGE = "TARGET_PAGE";
	public static final String NO_TARGET_STAY_HERE = "NO_TARGET_STAY_HERE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analyticsHelper = new AnalyticsHelper(this);

		_helper = new DatabaseHelper(this);
		// The same helper and database are handed to the page's item view below, so they must stay
		// open until onDestroy.
		_db = _helper.getReadableDatabase();
		
		AppDriver app = AppDriver.getInstance(getApplicationContext());
		Page login = app.getPage(getString(R.string.login_required_full_page_id));
		_title = login.getTitle();
		
		setActionBarContentView(R.layout.view_main_menu);
		LinearLayout ll = (LinearLayout) findViewById(R.id.parent);
		
		ll.addView(login.getItems().getView(this, app, _helper, _db));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        analyticsHelper.trackPageView(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	analyticsHelper.stopSession(); 
    	
        // A failure while closing the helper is only logged, and the finally block still closes
        // the database, so the connection is released either way.
        try {
			_helper.close();
		}
		catch(Exception e) {
			
			if (__log.isLogged()) {
				__log.e(SignInActivity.class, "Database error:", e);
			}
		}
		finally {
    	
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
		return false;
	}
}
