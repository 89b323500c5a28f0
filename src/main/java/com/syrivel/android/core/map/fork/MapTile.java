/*
 * One 256-pixel square of the floorplan at a given zoom ratio. draw renders a fresh bitmap and,
 * for each booth that overlaps the tile, records it by id and draws it at a tile-local position,
 * with coordinates scaled by integer division by zoomRatio. It then publishes the bitmap and asks
 * the MapScreen to redraw. MapTileCache runs draw on pool threads, and isLoaded reports whether it
 * has finished.
 */
package com.syrivel.android.core.map.fork;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.syrivel.android.R;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.geometry.PolygoneCenterResolver;
import com.syrivel.android.core.map.geometry.Rect;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.plist.CustomFloorplan;

import java.util.Collection;

public class MapTile {

    public final static short TILE_SIZE = 256;
    private static final PolygoneCenterResolver polygoneCenterResolver =
            new PolygoneCenterResolver();
    Bitmap bitmap;
    /**
     * X and Y are subtracted from scaled booth coordinates, so they act as the tile's offset in
     * scaled map pixels.
     */
    final int X;
    final int Y;
    final String floorplanName;
    final int zoomRatio;
    /**
     * Placeholder handed out while a real tile loads. Its draw does nothing and isLoaded is always
     * false, so its zero zoom ratio is never used as a divisor.
     */
    static final MapTile EMPTY_TILE = new MapTile(0, 0, 0, null) {

        @Override
        public void draw(MapActivity activity, MapScreen mapScreen) {
        }

        @Override
        public boolean isLoaded() {

            return false;
        }

    };

    private SparseArray<Booth> intersectedBooths = new SparseArray<Booth>();

    public MapTile(int tileX, int tileY, int zoom, String floorplanName) {
        this.X = tileX;
        this.Y = tileY;
        this.floorplanName = floorplanName;
        this.zoomRatio = zoom;
    }

    /**
     * Overlap is required on both axes. On each axis the booth counts if its start or end lies
     * strictly inside the tile span, or if it covers the whole tile; for tile X = 0 and a booth at
     * 250 with width 20, 0 < 250 < 256 holds.
     */
    private boolean isBoothIntersectMapTile(int boothLeft, int boothTop,
            int width, int height) {
        return ((X < boothLeft && boothLeft < X + TILE_SIZE)
                || (X < boothLeft + width && boothLeft + width < X + TILE_SIZE) 
                || (boothLeft < X && ((X + TILE_SIZE) < (boothLeft + width))))
                && ((Y < boothTop && boothTop < Y + TILE_SIZE)
                        || (Y < boothTop + height && boothTop + height < Y
                                + TILE_SIZE) || (boothTop < Y && ((Y + TILE_SIZE) < (boothTop + height))));
    }

    public boolean isLoaded() {
        return bitmap != null;
    }

    private void drawBooth(MapActivity activity, Booth booth, Canvas canvas) {
        if (booth.isRect()) {
            Rect boothRect = booth.getRect();
            // Example: a booth at x = 1000 with zoomRatio 4 on tile X = 200 is drawn at left 50.
            int left = boothRect.getX() / zoomRatio - X;
            int top = boothRect.getY() / zoomRatio - Y;
            int width = boothRect.getW() / zoomRatio;
            int height = boothRect.getH() / zoomRatio;
            activity.getGraphics().drawRect(canvas, left, top, width, height,
                    activity.getResources().getColor(R.color.map_booth_color),
                    activity.getResources().getColor(R.color.map_bar_color));
        }
    }

    public void draw(MapActivity activity, MapScreen mapScreen) {
        // A new bitmap is made on each call, and the bitmap field keeps its old value until the
        // final assignment.
        Bitmap tile = activity.getGraphics().newBitmap(TILE_SIZE, TILE_SIZE);
        Canvas tempTileCanvas = new Canvas(tile);
        // The floorplan is fetched by name from the MapDataSource singleton, so each tile reads
        // the booth data itself.
        CustomFloorplan floorplan =
                MapDataSource.getInstance()
                        .getFloorplanByFileName(floorplanName);
        Collection<Booth> booths = floorplan.getBooth();
        for (Booth booth : booths) {
            Rect boothRect = booth.getRect();
            int boothLeft = boothRect.getX() / zoomRatio;
            int boothTop = boothRect.getY() / zoomRatio;
            int boothWidth = boothRect.getW() / zoomRatio;
            int boothHeight = boothRect.getH() / zoomRatio;
            if (isBoothIntersectMapTile(boothLeft, boothTop, boothWidth,
                    boothHeight)) {
                // A booth id seen twice replaces the earlier entry.
                intersectedBooths.append(booth.getOid(), booth);
                drawBooth(activity, booth, tempTileCanvas);
            }
        }
        tempTileCanvas.clipRect(0, 0, TILE_SIZE, TILE_SIZE);
        // Assigned only after every booth is drawn, so isLoaded turns true only with a complete
        // bitmap.
        bitmap = tile;
        mapScreen.requestRedraw();
    }
}
