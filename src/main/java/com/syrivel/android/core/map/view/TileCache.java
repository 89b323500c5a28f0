/*
 * Caches tiles in three nested sparse arrays keyed by zoom level, then row y, then column x. Each
 * tile is held through a soft reference, so the garbage collector may reclaim it under memory
 * pressure. Both methods synchronize on the cache instance.
 */
package com.syrivel.android.core.map.view;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class TileCache {
	
	private SparseArray<SparseArray<SparseArray<SoftReference<Tile>>>> cache;

	public TileCache() {
		this.cache = new SparseArray<SparseArray<SparseArray<SoftReference<Tile>>>>();
	}
	
	public synchronized Tile findTile(int zoomLevel, int x, int y) {
		Tile tile = null;
		SparseArray<SparseArray<SoftReference<Tile>>> zoomCache = cache.get(zoomLevel);
		if (zoomCache != null) {
			SparseArray<SoftReference<Tile>> xCache = zoomCache.get(y);
			if (xCache != null) {
				SoftReference<Tile> storedTile = xCache.get(x);
				if (storedTile != null) {
					tile = storedTile.get();
					// The referent was already collected, so the slot is removed and the lookup
					// counts as a miss.
					if (tile == null) {
						xCache.remove(x);
					}
				}
			}
		}
		return tile;
	}
	
	public synchronized void storeTile(Tile tile) {
		final int zoomLevel = tile.zoomLevel;
		
		SparseArray<SparseArray<SoftReference<Tile>>> zoomCache = cache.get(zoomLevel);
		if (zoomCache == null) {
			zoomCache = new SparseArray<SparseArray<SoftReference<Tile>>>();
			cache.put(zoomLevel, zoomCache);
		}

		final int y = tile.y;
		SparseArray<SoftReference<Tile>> xCache = zoomCache.get(y);
		if (xCache == null) {
			xCache = new SparseArray<SoftReference<Tile>>();
			zoomCache.put(y, xCache);
		}

		final int x = tile.x;
		SoftReference<Tile> existingTile = xCache.get(x);
		if (existingTile != null) {
			// The replaced reference is cleared, so anyone still holding it sees the old tile as
			// gone.
			existingTile.clear();
		}
		xCache.put(x, new SoftReference<Tile>(tile));
	}
}
