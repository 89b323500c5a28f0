/*
 * A Runnable that renders one tile for the map view, copies it onto the view's bitmap, and then
 * asks for a redraw with postInvalidate, which can be called off the UI thread.
 */
package com.syrivel.android.core.map.view;

public class MapGeneratorJob implements Runnable {

    public Tile _tile;
    private MapScrollView _mapView;

    public MapGeneratorJob(Tile tile, MapScrollView mapView) {
        _tile = tile;
        this._mapView = mapView;
    }

    public void run() {
        _tile.draw(_mapView);
        _mapView.putTileOnBitmap(_tile);
        _mapView.postInvalidate();
    }
}
