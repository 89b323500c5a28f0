/*
 * Shows the search-result menu page on an action-bar screen and routes the bar's button clicks.
 * onCreate opens a readable database through the helper, looks up the page whose id is kept in
 * string resources, keeps its title for the bar, and adds the view built from the page's items to
 * the parent layout. The helper and database are handed to that view and closed in onDestroy.
 * Clicks open the system search, a quick menu, or the agenda or map pages in AppDriverActivity.
 */
package com.syrivel.android.gui.search;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.appdriver.items.MapItem;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.QuickMenu;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

public class SearchActivity extends ActionBarActivity {
	
    private DatabaseHelper _helper;
    private SQLiteDatabase _db;
    private QuickMenu _gridQuickActions;
    private String _title;
    private final static Logger __log = Logger.getLogger();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _helper = new DatabaseHelper(this);
        // The database must be open before the items build their view, since both the helper and
        // the database are passed to getView.
        _db = _helper.getReadableDatabase();
        AppDriver app = AppDriver.getInstance(getApplicationContext());
        Page search = app.getPage(this.getString(R.string.search_result_menu_page_id));
        _title = search.getTitle();
        setActionBarContentView(R.layout.view_main_menu);
        LinearLayout ll = (LinearLayout) findViewById(R.id.parent);
        View view = search.getItems().getView(this, app, _helper, _db);
        _gridQuickActions = new QuickMenu(this);
        // Only Menu and Search buttons are added here, in this order.
        this.addActionBarItem(ActionBarItem.Type.Menu);
        this.addActionBarItem(ActionBarItem.Type.Search);
        ll.addView(view);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is closed first. Its exception is logged only when logging is on, and the
		// database is closed in finally either way.
		try {
			_helper.close();
    	} catch (Exception ex) {
    		if (__log.isLogged()){
    			__log.e(SearchActivity.class,"Database error:",ex);
    		}
    		
    	} finally {
    		_db.close();
    	}
	}

	@Override
	protected String getActionBarTitle() {
		return _title;
	}
	
	@Override
	protected int isActionBarVisible(){
        return View.VISIBLE;
    }
    
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		if (item.getType().equals(ActionBarItem.Type.Search)) {
            onSearchRequested();
        } else if (item.getType().equals(ActionBarItem.Type.Menu)) {
            _gridQuickActions.show(item.getItemView());
        } else if (item.getType().equals(ActionBarItem.Type.Agenda)){
        	Intent intent = new Intent(this, AppDriverActivity.class);
    		intent.putExtra("PAGE_ID", "agenda");
    		startActivity(intent);
        } else if (item.getType().equals(ActionBarItem.Type.Map)){
        	Intent intent = new Intent(this, AppDriverActivity.class);
        	// With an empty map state cache the map menu page opens; otherwise the portrait map
        	// page opens.
        	if ( MapItem.mapStateCache.isEmpty() ){
        		intent.putExtra("PAGE_ID", "mapMenu");
        	} else {
        		intent.putExtra("PAGE_ID", "mapPortraitA");
        	}
    		startActivity(intent);
        }
    
        // Returns false for every item type, including types with no branch.
        return false;
    }

}
