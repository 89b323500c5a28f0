package com.syrivel.android.core.map.plist;

import static com.syrivel.android.core.map.plist.FloorplanNames.BOOTHS;
import static com.syrivel.android.core.map.plist.FloorplanNames.HEIGHT;
import static com.syrivel.android.core.map.plist.FloorplanNames.MAP_HEIGHT;
import static com.syrivel.android.core.map.plist.FloorplanNames.MAP_WIDTH;
import static com.syrivel.android.core.map.plist.FloorplanNames.RECT;
import static com.syrivel.android.core.map.plist.FloorplanNames.WIDTH;
import static com.syrivel.android.core.map.plist.FloorplanNames.X;
import static com.syrivel.android.core.map.plist.FloorplanNames.Y;

import com.syrivel.android.core.map.view.Tile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In memory representation of the content of a Floor Plan.
 */
public class Floorplan {
    public static final String VERSION = "VERSION_FLOORPLAN";

    private HashMap<String, Object> _root = new HashMap<String, Object>();
    private double _mapWidth;
    private double _mapHeight;

    /**
     * Constructor with a HashMap converted from the floor plan plist file.
     *
     * @param root a HashMap converted from the plist file.
     */
    Floorplan(HashMap<String, Object> root) {
        _root = root;
        // Keys are dotted paths into nested dicts. Unboxing a missing value throws
        // NullPointerException, so map_size with Width and Height must be present.
        _mapWidth = (Double) getConfigurationObject(MAP_WIDTH);
        _mapHeight = (Double) getConfigurationObject(MAP_HEIGHT);
    }

    /**
     * Returns the booths matching with a tile.
     *
     * @param tile
     *            the tile to work with.
     * @return the booths matching with the tile.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<HashMap<String, Object>> getBoothMatchingWithTile(final Tile tile) {
        // Booths without a "rect" dict are never returned.
        final ArrayList<HashMap<String, Object>> allBooths = (ArrayList<HashMap<String, Object>>) getConfigurationObject(BOOTHS);
        final ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

        for (final HashMap<String, Object> booth : allBooths) {
            @SuppressWarnings("unchecked")
            final HashMap<String, Double> rect = (HashMap<String, Double>) booth.get(RECT);
            if (rect != null) {
                // Map units are scaled to tile pixels and truncated, e.g. X 1000 at zoomLevel 4
                // gives 250.
                final int x = (int) (rect.get(X) / tile.zoomLevel);
                final int y = (int) (rect.get(Y) / tile.zoomLevel);
                final int width = (int) (rect.get(WIDTH) / tile.zoomLevel);
                final int heigth = (int) (rect.get(HEIGHT) / tile.zoomLevel);
                // Tiles are 256 pixels square. A booth matches when, on both axes, one edge lies
                // strictly inside the tile or the booth spans it, edges on the tile's borders
                // included: with pixelX 512, a booth at x 512 of width 256 passes the X test.
                if (((tile.pixelX < x) && (x < tile.pixelX + Tile.TILE_SIZE))
                    || ((tile.pixelX < x + width) && (x + width < tile.pixelX + Tile.TILE_SIZE)) || ((x <= tile.pixelX) && (tile.pixelX + Tile.TILE_SIZE <= x + width))) {
                    if (((tile.pixelY < y) && (y < tile.pixelY + Tile.TILE_SIZE)) || ((tile.pixelY < y + heigth) && (y + heigth < tile.pixelY + Tile.TILE_SIZE))
                        || ((y <= tile.pixelY) && (tile.pixelY + Tile.TILE_SIZE <= y + heigth))) {
                        result.add(booth);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the map width.
     *
     * @return the map width.
     */
    public double getMapWidth() {
        return _mapWidth;
    }

    /**
     * Returns the map height.
     *
     * @return the map height.
     */
    public double getMapHeight() {
        return _mapHeight;
    }
    
    private Object getConfigurationObject(final String keyName) {
        // "map_size.Width" reads root["map_size"]["Width"]. The first non-map value is returned
        // even if tokens remain, and a missing token gives null.
        String[] tokens = keyName.split("\\.");
        Object obj;
        if(tokens.length > 1) {
            HashMap<String, Object> dict = _root;
            for(int i= 0; i < tokens.length; i++) {
                obj = dict.get(tokens[i]);
                if(obj instanceof HashMap<?, ?>){
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> o = (HashMap<String, Object>) obj;
                    dict = o;
                } else {
                    return obj;
                }
            }
        }
        // Reached for single-token keys, or when every token resolved to a map, in which case the
        // whole dotted string is looked up on the root.
        obj = _root.get(keyName);
        return obj;
    }
}
