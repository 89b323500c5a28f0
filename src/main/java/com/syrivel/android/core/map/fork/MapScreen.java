/*
 * Main map screen. It holds the scroll origin, a MapZoom ratio and pixmaps from MapGraphics. While
 * redrawnNeeded is set, present turns the visible window into a range of tile indices at the
 * current zoom. zoomIn, zoomOut and requestRedraw only raise the flag, so the work happens on the
 * next present call.
 */
package com.syrivel.android.core.map.fork;

import android.view.MotionEvent;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.fork.graphics.PixMap;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.utils.MapUtils;

public class MapScreen extends Screen {

	private static final Logger LOGGER = Logger.getLogger();

	private static final int SCREEN_WIDTH = 300;
    private static final int SCREEN_HEIGHT = 300;
    private static final double ZOOM_POWER = 1.5;
    private boolean dragging;

    private MapTileCache tileCache = new MapTileCache();

    /**
     * Public because ContinuousScroll moves it and synchronizes on this same instance.
     */
    public Point origin = new Point();

    private Point dragOrigin = new Point();

    private Point deltaDragging = new Point();

    private MapVector vector = new MapVector();

    private PixMap mapBuffer;
    
    private PixMap mapDisplayed;

    private CustomFloorplan floorplan;

    private MapZoom zoom;

    public MapScreen(MapActivity activity, CustomFloorplan floorPlan) {
        super(activity);
        mapBuffer = activity.getGraphics().newPixmap();
        mapBuffer.eraseColor(activity.getResources().getColor(
                R.color.map_background_color));
        this.floorplan = floorPlan;
        // The map width is truncated to int before MapZoom derives its starting ratio from it.
        this.zoom =
                new MapZoom(ZOOM_POWER, (int) floorplan.getMapWidth(),
                        SCREEN_WIDTH, SCREEN_HEIGHT);
        mapBuffer = activity.getGraphics().newPixmap();
        mapDisplayed = activity.getGraphics().newPixmap();
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void doTouchUp(MotionEvent ev) {
        dragging = false;
    }

    public void zoomIn() {
        this.zoom.in();
        redrawnNeeded = true;
    }

    public void zoomOut() {
        this.zoom.out();
        redrawnNeeded = true;
    }

    public void requestRedraw() {
        redrawnNeeded = true;
    }

    @Override
    public void present(float deltaTime) {
        if (redrawnNeeded) {
            if (dragOrigin.equals(deltaDragging)) {
            }
            // The ratio is truncated here, so 4.5, reached by zooming out from 3, becomes 4.
            int currentZoom = (int) this.zoom.getCurrentZoomRatio();
            // The window runs from the origin to the origin plus the buffer size, in the same
            // units as the origin.
            int leftBorder =
                    MapUtils.pixelToTile(origin.getX(), currentZoom);
            int topBorder =
                    MapUtils.pixelToTile(origin.getY(), currentZoom);
            int rightBorder =
                    MapUtils.pixelToTile(origin.getX() + mapBuffer.getWidth(),
                            currentZoom);
            int bottomBorder =
                    MapUtils.pixelToTile(origin.getY() + mapBuffer.getHeight(),
                            currentZoom);

            // Rows go from bottom to top and columns from right to left, covering both border
            // ranges inclusively.
            for (int Y = bottomBorder; Y >= topBorder; Y--) {
                for (int X = rightBorder; X >= leftBorder; X--) {
                }
            }
            redrawnNeeded = false;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        // Only mapBuffer is disposed here.
        mapBuffer.dispose();
    }

}
