/*
 * Represents one 256-pixel square of the map, identified by column, row and zoom level, and
 * renders its contents into a bitmap once. Drawing fills the bitmap with the map background and
 * paints each booth the map view reports for the tile, using a rectangular or polygonal drawer.
 * When the way-finding path crosses the tile, it also draws the path and the overlay. Drawers are
 * created once per tile and reused. Equality, hashing and toString depend only on x, y and zoom
 * level, so tiles can be compared and looked up by position.
 */
package com.syrivel.android.core.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syrivel.android.R;
import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.astar.Path;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.view.tile.MapOverlay;
import com.syrivel.android.core.map.view.tile.PathDrawer;
import com.syrivel.android.core.map.view.tile.PolygonalDrawer;
import com.syrivel.android.core.map.view.tile.RectangularBoothDrawer;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class Tile {

	/**
	 * Edge length in pixels, and also the factor that turns tile indices into pixel origins.
	 */
	public static final short TILE_SIZE = 256;

	public final int x;
	public final int y;
	public final int zoomLevel;

	/**
	 * Pixel origin of the tile, derived from x and y; e.g. tile (3, 2) starts at (768, 512).
	 */
	public int pixelX;
	public int pixelY;

	private PolygonalDrawer polygonalDrawer;
	private PathDrawer pathDrawer;
	private RectangularBoothDrawer rectangularDrawer;

	private Bitmap _bitmap;

	Tile(int x, int y, int zoomLevel) {
		this.x = x;
		this.y = y;
		this.zoomLevel = zoomLevel;
		calculateTransientValues();
	}

	@Override
	public boolean equals(Object obj) {
		boolean equals;
		
		if (this == obj) {
			equals = true;
		} else if (!(obj instanceof Tile)) {
			equals = false;
		} else {
			Tile that = (Tile) obj;
			equals = new SherpaEqualsBuilder().append(this.x, that.x).append(this.y, that.y)
					.append(this.zoomLevel, that.zoomLevel).isEquals();
		}
		
		return equals;
	}

	@Override
	public int hashCode() {
		return new SherpaHashCodeBuilder().append(this.x).append(this.y).append(this.zoomLevel).toHashCode();
	}

	@Override
	public String toString() {
		// Formats as zoom/x/y, e.g. 4/3/2 for zoom 4, column 3, row 2.
		return zoomLevel + "/" + x + "/" + y;
	}

	private void calculateTransientValues() {
		pixelX = x * TILE_SIZE;
		pixelY = y * TILE_SIZE;
	}

	/**
	 * Restores fields with the default mechanism, then recomputes the pixel origin from x and y.
	 */
	private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		objectInputStream.defaultReadObject();
		calculateTransientValues();
	}

	/**
	 * Renders the booths and, if the way-finding path crosses this tile, the path into the tile bitmap.
	 * Does nothing once the bitmap exists.
	 */
	public void draw(MapScrollView _mapView) {
		if (_bitmap == null) {
			// RGB_565 has no alpha channel, so the whole bitmap is first filled with the map's
			// background colour.
			Bitmap bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.RGB_565);
			bitmap.eraseColor(_mapView.getBackgroundColor());
			Canvas backcanvas = new Canvas(bitmap);
			ArrayList<Booth> booths = _mapView.findBoothMatchingWithTile(this);
			drawBooth(_mapView, backcanvas, booths);
			Path p = _mapView.getWayFindingPath();
			// Draw Path for User location
			if (p.isPathMatchingWithTile(this, zoomLevel)) {
				drawPath(backcanvas, p, _mapView.getContext());
				new MapOverlay(_mapView.getZoomRatio()).draw(backcanvas, _mapView, pixelX, pixelY);
			}
			backcanvas.clipRect(0, 0, TILE_SIZE, TILE_SIZE);
			// Assigned only after all drawing, so isLoaded turns true once the bitmap is complete.
			_bitmap = bitmap;
		}
	}

	/**
	 * Draw the simplified path
	 * 
	 * @param backcanvas
	 *            the canvas to draw
	 * @param p
	 *            The object path
	 * @param context
	 *            the context
	 */
	private void drawPath(Canvas backcanvas, Path p, Context context) {
		// The drawer is built with the first canvas passed here and reused on later calls.
		pathDrawer = buildPathDrawer(backcanvas);
		// Draws the simplified form of the path, offset by the tile's pixel origin at this zoom
		// level.
		pathDrawer.draw(context, p.simplifyPath(), pixelX, pixelY, zoomLevel, backcanvas);
	}

	/**
	 * Debug function to display points
	 * 
	 * @param mapView
	 *            the current mapView
	 * @param c
	 *            the canvas
	 * @param ZR
	 *            the divisor applied to the point coordinates
	 * @deprecated 
	 */
	@Deprecated
	private void displayLatticePoints(MapScrollView mapView, Canvas c, int ZR) {
		Paint p = new Paint();
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(3.0f);
		p.setAntiAlias(true);
		List<LatticePoint> points = MapDataSource.getInstance(mapView.getContext()).getLatticePoints();
		for (LatticePoint point : points) {
			// Each point's coordinates are divided by ZR before drawing.
			c.drawPoint(point.getX() / ZR, point.getY() / ZR, p);
		}
	}

	/**
	 * debug function to display borders
	 * 
	 * @param mapView
	 *            the mapview which call this function
	 * @param c
	 *            the canvas
	 * @deprecated 
	 */
	@Deprecated
	private void displayTileBorder(MapScrollView mapView, Canvas c) {
		Paint paint = new Paint();
		paint.setColor(mapView.getContext().getResources().getColor(R.color.orange));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		c.drawRect(0, 0, TILE_SIZE, TILE_SIZE, paint);
		paint.setColor(mapView.getContext().getResources().getColor(R.color.transparent));
		paint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, TILE_SIZE, TILE_SIZE, paint);
	}

	/**
	 * Draw booths
	 * 
	 * @param mapView
	 * @param backcanvas
	 * @param booths
	 */
	private void drawBooth(MapScrollView mapView, Canvas backcanvas, ArrayList<Booth> booths) {
		// Rectangular booths go to the rectangular drawer and all others to the polygonal one,
		// each placed relative to the tile's pixel origin.
		for (Booth b : booths) {
			if (b.isRect()) {
				rectangularDrawer = buildRectangularDrawer(mapView, backcanvas);
				rectangularDrawer.draw(b, zoomLevel, pixelX, pixelY);
			} else {
				polygonalDrawer = buildPolygonalDrawer(mapView, backcanvas);
				polygonalDrawer.draw(b, zoomLevel, pixelX, pixelY);
			}
		}
	}

	/**
	 * Creates the drawer on first use; later calls return that same instance, still bound to the
	 * canvas it was first given.
	 */
	private PolygonalDrawer buildPolygonalDrawer(MapScrollView mapView, Canvas canvas) {
		if (polygonalDrawer == null) {
			polygonalDrawer = new PolygonalDrawer(mapView, canvas);
		}
		return polygonalDrawer;
	}
	
	private PathDrawer buildPathDrawer(Canvas canvas) {
		if (pathDrawer == null) {
			pathDrawer = new PathDrawer(canvas);
		}
		return pathDrawer;
	}
	
	private RectangularBoothDrawer buildRectangularDrawer(MapScrollView mapView, Canvas canvas) {
		if (rectangularDrawer == null) {
			rectangularDrawer = new RectangularBoothDrawer(mapView, canvas);
		}
		return rectangularDrawer;
	}

	/**
	 * Reports whether draw has produced a bitmap; it locks this tile, as getBitmap does.
	 */
	public synchronized boolean isLoaded() {
		return _bitmap != null;
	}

	/**
	 * Null until draw has run.
	 */
	public synchronized Bitmap getBitmap() {
		return _bitmap;
	}

}
