/*
 * Hosts the map screen. onCreate builds an RGB_565 frame buffer sized for the orientation, the
 * render view and graphics around it, the start screen, and a layout with a control row above the
 * render view. MapInput receives the ratio between buffer and display sizes. The lifecycle
 * callbacks drive the current Screen, setScreen replaces it, and postDelay lets helpers such as
 * ContinuousScroll schedule work on the render view.
 */
package com.syrivel.android.core.map.fork;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.fork.input.Input;
import com.syrivel.android.core.map.view.MapControllerLayout;
import com.syrivel.android.core.map.view.MapPaintFactory;
import com.syrivel.android.gui.QuickMenu;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

public class MapActivity extends ActionBarActivity {

    private String _title;
    private QuickMenu _gridQuickActions;
    private static final Logger LOGGER = Logger.getLogger();

    private MapFastRenderView renderView;
    private MapGraphics graphics;
    private MapInput input;
    private Screen screen;
    private MapPaintFactory mapPaintFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buffer is always 480×320 in landscape or 320×480 in portrait, whatever the real
        // display size.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int frameBufferWidth = isLandscape ? 480 : 320;
        int frameBufferHeight = isLandscape ? 320 : 480;
        Bitmap frameBuffer =
                Bitmap.createBitmap(frameBufferWidth,
                        frameBufferHeight,
                        Bitmap.Config.RGB_565);

        // Converts display pixels to buffer pixels; a landscape display 800 pixels wide gives 480
        // / 800 = 0.6.
        float scaleX =
                (float) frameBufferWidth
                        / getWindowManager().getDefaultDisplay().getWidth();
        float scaleY =
                (float) frameBufferHeight
                        / getWindowManager().getDefaultDisplay().getHeight();

        renderView = new MapFastRenderView(this, frameBuffer);
        // graphics is assigned before the start screen is built, so a screen constructor that
        // calls getGraphics, as MapScreen's does, gets a non-null value.
        graphics = new MapGraphics(getAssets(), frameBuffer,this);
        screen = getStartScreen();
        mapPaintFactory = new MapPaintFactory(this);
        _title = "Map";
        setActionBarContentView(R.layout.view_main_menu);
        LinearLayout layout = (LinearLayout) findViewById(R.id.parent);

        View mapView = renderView;

        MapControllerLayout buttonsLayout = new MapControllerLayout(this);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayout.setLayoutParams(lp);

        // Adding the control row first puts it above the render view in the parent layout.
        layout.addView(buttonsLayout);
        layout.addView(mapView);
        addActionBarItem(ActionBarItem.Type.Menu);
        addActionBarItem(ActionBarItem.Type.Search);
        _gridQuickActions = new QuickMenu(this);

        // Input is created last, after the layout that holds the render view exists.
        this.input = new MapInput(this, layout, scaleX, scaleY);
    }

    private Screen getStartScreen() {
        return new MapLoadingScreen(this, "floorplan0.plist");
    }

    /**
     * Queues the runnable on the render view's message queue to run after interval ms.
     */
    public void postDelay(Runnable runnable, long interval) {
        renderView.postDelayed(runnable, interval);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen resumes before the render view, and onPause uses the reverse order, pausing
        // the render view before the screen.
        screen.resume();
        renderView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        renderView.pause();
        screen.pause();

        // Screen resources are released only when the activity is finishing, not on an ordinary
        // pause.
        if (isFinishing())
            screen.dispose();
    }

    /**
     * A null argument throws before the old screen is touched. Otherwise the old screen is paused
     * and disposed, and the new one is resumed and given one update(0) before it becomes current.
     */
    public void setScreen(Screen screen) {
        LOGGER.d(MapActivity.class, "Changing screen : " + screen);
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");

        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    public MapGraphics getGraphics() {
        return graphics;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    public Input getInput() {
        return input;
    }

    public MapPaintFactory getMapPaintFactory() {
        return mapPaintFactory;
    }

    @Override
    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        // The two type checks are independent, and the method returns false for both items.
        if (item.getType().equals(ActionBarItem.Type.Search)) {
            onSearchRequested();
        }
        
        if (item.getType().equals(ActionBarItem.Type.Menu)) {
            _gridQuickActions.show(item.getItemView());
        }

        return false;
    }

    @Override
    protected int isActionBarVisible() {
        return 0;
    }

    @Override
    protected String getActionBarTitle() {
        return _title;
    }
}
