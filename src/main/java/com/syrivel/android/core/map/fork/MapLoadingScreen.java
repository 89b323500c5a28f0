/*
 * Waits for one floorplan file, then hands over to the map screen. The constructor either finds
 * the file already parsed or moves it to the front of MapDataSource's queue and registers as an
 * observer. The observer callback sets loaded. The per-frame update then replaces this screen with
 * a MapScreen built from the parsed floorplan.
 */
package com.syrivel.android.core.map.fork;

import com.syrivel.android.core.map.IObserver;
import com.syrivel.android.core.map.astar.MapDataSource;

/**
 * First screen of MapActivity. While its floorplan is unparsed it moves it ahead in
 * MapDataSource's queue and waits to be told; the next update then switches to a MapScreen of that
 * floorplan.
 */
public class MapLoadingScreen extends Screen implements IObserver {

    private final MapActivity activity;
    private final String fileName;
    private final MapDataSource dataSource;
    private boolean loaded;

    public MapLoadingScreen(MapActivity activity, String fileName) {
        super(activity);
        this.activity = activity;
        this.fileName = fileName;
        dataSource = MapDataSource.getInstance(activity);
        if (dataSource.isFloorplanNotParsed(fileName)) {
            dataSource.prioritizeFloorplanLoading(fileName);
            dataSource.addObservers(this);
        } else {
            loaded = true;
        }
    }

    /**
     * Called on the main thread for every parsed floorplan; only this screen's file counts.
     */
    public void update(String filename) {
        if (fileName.equals(filename)) {
            loaded = true;
        }
    }

    @Override
    public void update(float deltaTime) {
        // Checked on every frame; until the callback arrives the screen only waits, and present
        // draws nothing.
        if (loaded) {
            activity.setScreen(new MapScreen(activity, dataSource.getFloorplanByFileName(fileName)));
        }
    }

    @Override
    public void present(float deltaTime) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
