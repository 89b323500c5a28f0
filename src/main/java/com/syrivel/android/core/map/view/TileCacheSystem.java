/*
 * Keeps tiles in nested sparse arrays by zoom level, row y and column x, each behind a soft
 * reference so the garbage collector can drop them. All access locks the instance. The caller
 * supplies the key coordinates, which storeTile does not compare with the tile's own fields.
 */
package com.syrivel.android.core.map.view;

import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class TileCacheSystem {
	private SparseArray<SparseArray<SparseArray<SoftReference<Tile>>>> _tileCache;
	
	public TileCacheSystem() {
		_tileCache = new SparseArray<SparseArray<SparseArray<SoftReference<Tile>>>>();
	}

	public synchronized Tile getTile(int zoomLevel, int x, int y) {
		SparseArray<SparseArray<SoftReference<Tile>>> yCache = _tileCache.get(zoomLevel);
		if (yCache == null) {
			return null;
		}

		SparseArray<SoftReference<Tile>> xCache = yCache.get(y);
		if (xCache == null) {
			return null;
		}

		SoftReference<Tile> storedTile = xCache.get(x);
		if (storedTile != null) {
			Tile tile = storedTile.get();
			if (tile != null) {
				return tile;
			}
			// Referent already collected: the slot is removed and the lookup reports a miss.
			xCache.remove(x);
		}

		return null;
	}

	public synchronized void storeTile(int zoomLevel, int x, int y, Tile tile) {
		SparseArray<SparseArray<SoftReference<Tile>>> yCache = _tileCache.get(zoomLevel);
		if (yCache == null) {
			yCache = new SparseArray<SparseArray<SoftReference<Tile>>>();
			_tileCache.put(zoomLevel, yCache);
		}
		
		SparseArray<SoftReference<Tile>> xCache = yCache.get(y);
		if (xCache == null) {
			xCache = new SparseArray<SoftReference<Tile>>();
			yCache.put(y, xCache);
		}

		SoftReference<Tile> existingTile = xCache.get(x);
		if (existingTile != null) {
			// Clearing the old reference makes the replaced tile read as collected to anyone still
			// holding that reference.
			existingTile.clear();
		}
		xCache.put(x, new SoftReference<Tile>(tile));
	}
	
	public synchronized void closeCache() {
		// Drops every zoom level at once; the tiles are only released from this cache, not
		// cleared.
		_tileCache.clear();
	}
	
}
