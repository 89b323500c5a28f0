/*
 * Draws start and end marker icons over the current way-finding path of a MapScrollView. Map
 * coordinates are divided by the zoom level fixed at construction and shifted by the scroll
 * offset. Each icon is then centred on its path point. Nothing is drawn when the path is empty.
 */
package com.syrivel.android.core.map.view.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syrivel.android.R;
import com.syrivel.android.core.map.astar.Path;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.utils.ImageStreamUtils;

public class MapOverlay {

	private int zoomLevel;

	public MapOverlay(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public void draw(Canvas canvas, MapScrollView mapView, int pixelX, int pixelY) {
		Path path = mapView.getWayFindingPath();
		if(path.isEmpty())
			return;
		Context context = mapView.getContext();
		drawStartMarker(canvas, pixelX, pixelY, path, context);
		drawEndMarker(canvas, pixelX, pixelY, path, context);
	}

	private void drawStartMarker(Canvas canvas, int pixelX, int pixelY, Path path, Context context) {
		// The icon is loaded from its stream on every draw, through a string resource id.
		Bitmap iconeStart = ImageStreamUtils.loadBitmapFromStream(context, R.string.icone_map_path_start);
		// The start icon is placed on the path's last point, and the end icon on its first point.
		Point point = path.lastPoint();
		drawMarker(canvas, pixelX, pixelY, iconeStart, point);
	}

	private void drawEndMarker(Canvas canvas, int pixelX, int pixelY, Path path, Context context) {
		Bitmap iconeEnd = ImageStreamUtils.loadBitmapFromStream(context, R.string.icone_map_path_end);
		Point point = path.firstPoint();
		drawMarker(canvas, pixelX, pixelY, iconeEnd, point);
	}

	private void drawMarker(Canvas canvas, int pixelX, int pixelY, Bitmap bitmap, Point point) {
		// For point (800, 400), zoom level 2, offset (100, 100) and a 32x32 icon: left = 400 - 100
		// - 16 = 284 and top = 200 - 100 - 16 = 84.
		int left = point.getX() / zoomLevel - pixelX - bitmap.getWidth() / 2;
		int top = point.getY() / zoomLevel - pixelY - bitmap.getHeight() / 2;
		int right = left + bitmap.getWidth();
		int bottom = top + bitmap.getHeight();
		Rect dest = new Rect(left, top, right, bottom);
		Paint paint = new Paint();
		// A null source rectangle draws the whole bitmap into dest.
		canvas.drawBitmap(bitmap, null, dest, paint);
	}

}
