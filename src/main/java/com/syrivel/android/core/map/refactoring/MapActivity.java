/*
 * Sets up the map activity: it adds menu and search items to the action bar, loads the content
 * layout, and adds a MapActionBar row to that layout's parent view. It then creates a
 * MapLoadingScreen and stores it in screen.
 */
package com.syrivel.android.core.map.refactoring;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.map.refactoring.menu.MapActionBar;
import com.syrivel.android.core.map.refactoring.screen.IScreen;
import com.syrivel.android.core.map.refactoring.screen.MapLoadingScreen;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

public class MapActivity extends ActionBarActivity {

    private IScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, so that the action bar base class is ready to receive
        // items and the content view.
        createMenu();
        screen = new MapLoadingScreen();
    }

    private void createMenu(){
        addActionBarItem(ActionBarItem.Type.Menu);
        addActionBarItem(ActionBarItem.Type.Search);
        setActionBarContentView(R.layout.view_main_menu);

        // findViewById only works once the content view has been set. The view with id parent in
        // view_main_menu must be a LinearLayout, or the cast throws ClassCastException.
        LinearLayout ll = (LinearLayout) findViewById(R.id.parent);
        ll.addView(buildActionBar());

    }

    private MapActionBar buildActionBar() {
        MapActionBar actionBar = new MapActionBar(this);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        // Fills the parent's width and wraps the buttons' height.
        actionBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return actionBar;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        return false;
    }

    @Override
    protected String getActionBarTitle() {
        return "Map";
    }

    @Override
    protected int isActionBarVisible() {
        return 0;
    }
}
