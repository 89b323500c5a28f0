/*
 * Finds a route between two booths by mapping each booth to its lattice point through
 * MapDataSource and running SherpaAstar between the two points.
 */
package com.syrivel.android.core.map.astar;

import android.content.Context;

import com.syrivel.android.core.map.astar.algorithm.SherpaAstar;
import com.syrivel.android.core.map.plist.Booth;

public class PathFindingService {

    /**
     * This is null, so findPath returns null when either booth is null.
     */
    public static final Path EMPTY_PATH = null;
    private SherpaAstar sherpaAStar;
    private MapDataSource mapDataSource;

    public PathFindingService(Context context) {
        sherpaAStar = new SherpaAstar();
        // Starts floorplan loading if no MapDataSource instance exists yet.
        mapDataSource = MapDataSource.getInstance(context);
    }

    public Path findPath(Booth startBooth, Booth endBooth) {
        if (startBooth != null && endBooth != null) {
            LatticePoint start = mapDataSource.findLatticePointByBooth(startBooth);
            LatticePoint end = mapDataSource.findLatticePointByBooth(endBooth);
            return sherpaAStar.findPathBetween(start, end);
        }
        return EMPTY_PATH;
    }

}
