/*
 * Caches tiles by zoom, then row Y, then column X, each held through a SoftReference so memory
 * pressure can drop it. findTile returns a cached tile while its reference holds. Otherwise it
 * stores a new unloaded tile, queues its drawing on a pool of four threads and returns
 * MapTile.EMPTY_TILE; the tile asks the screen to redraw once it is drawn.
 */
package com.syrivel.android.core.map.fork;

import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapTileCache {

    private SparseArray<SparseArray<SparseArray<SoftReference<MapTile>>>> cache;

    private ExecutorService tileService;

    public MapTileCache() {
        this.cache =
                new SparseArray<SparseArray<SparseArray<SoftReference<MapTile>>>>();
        this.tileService = Executors.newFixedThreadPool(4);
    }

    /**
     * Synchronized together with storeTile, so looking up and inserting a missing tile happen
     * under one lock; the nested call through loadTile takes that lock again reentrantly.
     */
    public synchronized MapTile findTile(MapActivity mapActivity,
            MapScreen mapScreen, int zoom, int X, int Y, String floorplan) {

        SparseArray<SparseArray<SoftReference<MapTile>>> zoomSparseArray =
                cache.get(zoom);
        if (zoomSparseArray == null) {
            zoomSparseArray = new SparseArray<SparseArray<SoftReference<MapTile>>>();
            cache.put(zoom, zoomSparseArray);
        }

        SparseArray<SoftReference<MapTile>> XSparseArray =
                zoomSparseArray.get(Y);
        if (XSparseArray == null) {
            XSparseArray = new SparseArray<SoftReference<MapTile>>();
            zoomSparseArray.put(Y, XSparseArray);
        }

        // A hit may be a tile that is still being drawn, which is why callers check isLoaded.
        // Because the tile is stored before its job runs, repeated lookups do not queue it again
        // while its reference survives.
        SoftReference<MapTile> storedTile = XSparseArray.get(X);
        if (storedTile != null) {
            MapTile tile = storedTile.get();
            if (tile != null) {
                return tile;
            } else {
                // A reference the garbage collector has cleared is removed, so the tile is rebuilt
                // below.
                XSparseArray.remove(X);
            }
        }
        MapTile tileToLoad = new MapTile(X, Y, zoom, floorplan);

        loadTile(mapActivity, mapScreen, tileToLoad);

        // The caller gets the placeholder now and the real tile on a later call.
        return MapTile.EMPTY_TILE;
    }
    
    private synchronized MapTile storeTile(MapTile tile){
        
        int zoomCache = tile.zoomRatio;

        SparseArray<SparseArray<SoftReference<MapTile>>> zoomSparseArray =
                cache.get(zoomCache);
        if (zoomSparseArray == null) {
            zoomSparseArray = new SparseArray<SparseArray<SoftReference<MapTile>>>();
            cache.put(zoomCache, zoomSparseArray);
        }

        int YCache = tile.Y;

        SparseArray<SoftReference<MapTile>> XSparseArray =
                zoomSparseArray.get(YCache);
        if (XSparseArray == null) {
            XSparseArray = new SparseArray<SoftReference<MapTile>>();
            zoomSparseArray.put(YCache, XSparseArray);
        }

        int XCache = tile.X;

        SoftReference<MapTile> existingTile = XSparseArray.get(XCache);

        if (existingTile != null) {
            // Clearing the old reference before replacing it means no caller can obtain the
            // superseded tile through it.
            existingTile.clear();
        }

        XSparseArray.put(XCache, new SoftReference<MapTile>(tile));

        return tile;
    }

    private void loadTile(MapActivity mapActivity,
            MapScreen mapScreen, MapTile tileToLoad) {
        // The tile is stored before the job is submitted, so findTile can see it before its draw
        // starts.
        MapTile tile = storeTile(tileToLoad);
        TileLoaderJob currentJob =
                new TileLoaderJob(mapActivity, mapScreen, tile);
        tileService.submit(currentJob);
    }

    /**
     * Pool task that runs MapTile.draw off the calling thread.
     */
    private class TileLoaderJob implements Runnable {

        private MapTile _tile;

        private MapActivity mapActivity;

        private MapScreen mapScreen;

        public TileLoaderJob(MapActivity mapActivity, MapScreen mapScreen,
                MapTile tile) {
            this._tile = tile;
            this.mapActivity = mapActivity;
            this.mapScreen = mapScreen;
        }

        @Override
        public void run() {
            _tile.draw(mapActivity, mapScreen);
        }

    }
}
