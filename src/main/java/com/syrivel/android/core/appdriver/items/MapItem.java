/*
 * Shows a floor plan inside a frame that holds a loading bar while MapDataSource parses the plan
 * file, then the map with its controls. buildView(Activity, ...) must run first, because it
 * creates the frame that every later step fills. onResume then builds the map at once, or
 * registers an observer that builds it once the file is parsed. onPause saves the map's view state
 * in a static cache keyed by file name, and restoreState applies it on the next build.
 */
package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.map.IObserver;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.view.MapControllerLayout;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.map.view.MapViewState;
import com.syrivel.android.gui.AppDriverActivity;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;

public class MapItem extends Item {

	public enum Mode {
		PORTRAIT,
		LANDSCAPE
	}

	/**
	 * Shared by all map items and kept across pauses, so reopening a plan restores its last view
	 * state.
	 */
	public static HashMap<String, MapViewState> mapStateCache = new HashMap<String, MapViewState>();
	private boolean _visible = true;
	private Mode _mode;
	private String _mapFileName;
	private FrameLayout _frameLayout;
	private MapDataSource mapDataSource;

	/**
	 * Activity remembered when the loading bar is shown. buildView uses it when it is called with
	 * a context that is not an AppDriverActivity.
	 */
	private Activity _context;

	MapItem(Attributes atts) {
		super(atts);
		
		String val = null;
		
		val = atts.getValue("mode");
		// An unknown mode makes valueOf throw IllegalArgumentException.
		if (val != null)
			_mode = Mode.valueOf(Mode.class, val.toUpperCase(Locale.ENGLISH));
		
		// A foreign id of 12 gives floorplan12.plist, the key used for parsing, observers and the
		// state cache.
		val = atts.getValue("mapForeignId");
		if (val != null)
			_mapFileName = "floorplan" + val + ".plist";
	}
	
	public ItemTypes getType() {
		return ItemTypes.MAP;
	}

	public Mode getMode() {
		return _mode;
	}

	public View buildView(Activity context, AppDriver app,
			DatabaseHelper helper, SQLiteDatabase db) {
		_frameLayout = new FrameLayout(context);
		if (mapDataSource == null) {
			mapDataSource = MapDataSource.getInstance(context);
		}

		if (mapDataSource.isLoading()) {
			displayMapLoadingBar(context);
		}
		_frameLayout.setLayoutParams(
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		return _frameLayout;
	}

	@Override
	public void finishParsing() {
	}

	@Override
	public void onResume(final Activity context, AppDriver app, DatabaseHelper helper,
			SQLiteDatabase db) {

		if (mapDataSource == null) {
			mapDataSource = MapDataSource.getInstance(context);
		}
		
		synchronized (this) {
			_visible = true;
		}

		if (mapDataSource.isFloorplanNotParsed(_mapFileName)) {
			displayMapLoadingBar(context);
			mapDataSource.prioritizeFloorplanLoading(_mapFileName);
			// The observer is told about each parsed file, so it compares names and rebuilds only
			// for this plan.
			MapDataSource.getInstance(context).addObservers(
				new IObserver() {
					public void update(String mapFileName) {
						if (mapFileName.equals(_mapFileName)) {
							buildView(context, mapDataSource.getFloorplanByFileName(_mapFileName));
						}
					}
				});
		} else {
			buildView(context, mapDataSource.getFloorplanByFileName(_mapFileName));
		}
	}

	private void displayMapLoadingBar(Activity context) {
		_context = context;
		_frameLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.map_loading_bar, _frameLayout, true);
	}

	/**
	 * Holds the item's lock, the same one onPause takes, and checks _visible. A callback arriving
	 * after a pause therefore leaves the frame alone, and a pause cannot interleave with a
	 * rebuild.
	 */
	public synchronized void buildView(Context context, CustomFloorplan customFloorplan) {
		if (_visible) {

			_frameLayout.removeAllViews();
			MapScrollView map;
			if (!(context instanceof AppDriverActivity)) {
				map = restoreState(_context, customFloorplan);
			} else {
				map = restoreState(context, customFloorplan);
			}
			// The map is added first so it is child 0, which onPause reads back. The controller
			// added next is drawn over it.
			_frameLayout.addView(map);

			MapControllerLayout controller = buildMapController(context, map);
			_frameLayout.addView(controller);
		}
	}

	MapScrollView restoreState(Context activity, CustomFloorplan customFloorplan) {
		MapScrollView map;
		map = new MapScrollView(activity, customFloorplan);
		MapViewState mapViewState = mapStateCache.get(_mapFileName);
		if (mapViewState != null) {
			map.applyAttributes(mapViewState);
		}
		// Intent parameters are applied after the cached state. PARAMETER_VALUE names a booth to
		// select and zoom to, with %20 turned into spaces, so "Hall%20B" looks up "Hall B". Start
		// and end booth names are passed on as found, possibly null.
		if (activity instanceof AppDriverActivity) {
			String boothForeignObjectId = ((AppDriverActivity) activity).
				findIntentParameterValue("PARAMETER_VALUE");
			if (boothForeignObjectId != null) {
				boothForeignObjectId =
					boothForeignObjectId.replaceAll("%20", " ");
				Booth booth =
					customFloorplan.findBoothByForeignObjectId(boothForeignObjectId);
				if (booth != null) {
					map.selectBooth(booth);
					map.zoomOnBooth(booth);
				}
			}
			String startBoothSelected = ((AppDriverActivity) activity).
				findIntentParameterValue("startBoothName");
			String endBoothSelected = ((AppDriverActivity) activity).
				findIntentParameterValue("endBoothName");
			map.setStartBoothSelected(startBoothSelected);
			map.setEndBoothSelected(endBoothSelected);
		}
		return map;
	}

	private MapControllerLayout buildMapController(Context activity, MapScrollView map) {
		MapControllerLayout controller = new MapControllerLayout(activity.getApplicationContext(), map);
		controller.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		controller.setLayoutParams(lp);
		return controller;
	}

	@Override
	public void onPause(Activity context, AppDriver app,
			DatabaseHelper helper, SQLiteDatabase db) {
		synchronized(this) {
			storeMapAttributesInCache(_frameLayout.getChildAt(0));
			_visible = false;
		}
	}

	private void storeMapAttributesInCache(View view) {
		// While the loading bar is shown, child 0 is not a MapScrollView and nothing is stored.
		// instanceof is also false for a null child.
		if(view instanceof MapScrollView) {
			MapScrollView mapView = (MapScrollView)view;
			if(mapView != null) {
				mapStateCache.put(_mapFileName, mapView.resolveAttribute());
			}
		}
	}
}
