/*
 * Captures a map view's zoom index, top-left view coordinate and selected booth so they can be
 * restored later: build reads them from a MapScrollView, and that view's applyAttributes writes
 * them back.
 */
package com.syrivel.android.core.map.view;

import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.plist.Booth;

public class MapViewState {
	
	/**
	 * Index 0 selects the smallest ratio in the view's zoomLevels, which is the most zoomed-in
	 * level.
	 */
	private static final int DEFAULT_ZOOM_LEVEL = 0;	
	/**
	 * Holds the index into zoomLevels, not the ratio itself.
	 */
	private int zoomLevel;
	private final Point viewStartCoordinate;
	private Booth selectedBooth;
	
	private MapViewState(int zoomLevel, Point viewStartCoordinate) {
		this.zoomLevel = zoomLevel;
		this.viewStartCoordinate = viewStartCoordinate;
	}
	
	public static MapViewState build(MapScrollView mapScrollView) {
		MapViewState mapViewState = new MapViewState(mapScrollView.getZoomLevel(), mapScrollView.getViewStartCoordinate());
		mapViewState.selectedBooth = mapScrollView.getSelectedBooth();
		return mapViewState;
	}	
	
	/**
	 * Keeps the view's position and zoom but records the given booth instead of the view's current
	 * selection.
	 */
	public static MapViewState build(MapScrollView mapScrollView, Booth selectedBooth) {
		MapViewState mapViewState = new MapViewState(mapScrollView.getZoomLevel(), mapScrollView.getViewStartCoordinate());
		mapViewState.selectedBooth = selectedBooth;
		return mapViewState;
	}

	/**
	 * Returns this so the call can be chained onto build.
	 */
	public MapViewState setDefaultZoomLevel() {
		this.zoomLevel = DEFAULT_ZOOM_LEVEL;
		return this;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}
	
	public Point getViewStartCoordinate() {
		return viewStartCoordinate;
	}
	
	public Booth getSelectedBooth() {
		return selectedBooth;
	}
}
