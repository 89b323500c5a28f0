/*
 * Turns a Path of map points into screen drawing. Each point is divided by the zoom level and
 * shifted by the scroll offset. draw strokes one polyline through all points and adds a chevron at
 * the middle of every horizontal or vertical segment. drawTestedNodes plots a set of lattice
 * points as thick dots in a given colour.
 */
package com.syrivel.android.core.map.view.tile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.astar.Path;
import com.syrivel.android.core.map.geometry.GeometryUtils;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.view.MapPaintFactory;
import com.syrivel.android.core.utils.collection.CollectionUtils;

import java.util.HashSet;
import java.util.List;

public class PathDrawer {

	private MapPaintFactory paintFactory;
	final static int ARROW_HALF_WIDTH = 6;

	public PathDrawer(Canvas canvas) {
	}

	/**
	 * The context parameter is not read; each node becomes a 10-pixel point at its screen
	 * position.
	 */
	@SuppressWarnings("unused")
	public void drawTestedNodes(Context context, HashSet<LatticePoint> testedNodes, int pixelX,
			int pixelY, int zoomLevel, Canvas canvas, int color) {
		Paint pointPaint = new Paint();
		pointPaint.setColor(color);
		pointPaint.setStrokeWidth(10);
		for (LatticePoint candidate : testedNodes) {
			Point relativePoint = buildRelativePoint(zoomLevel, candidate, pixelX, pixelY);
			canvas.drawPoint(relativePoint.getX(), relativePoint.getY(), pointPaint);
		}
	}

	public void draw(Context context, Path path, int pixelX, int pixelY, int zoomLevel, Canvas canvas) {

		List<Point> points = path.getPoints();
		// The path must have at least one point, or get(0) throws.
		Point first = points.get(0);

		android.graphics.Path aPath = new android.graphics.Path();

		Point originPoint = buildRelativePoint(zoomLevel, first, pixelX, pixelY);

		aPath.moveTo(originPoint.getX(), originPoint.getY());
		Paint pathPainter = getPaintFactory(context).getPathPainter();

		List<Point> pointsCopy = CollectionUtils.buildArrayListCopy(points);



		// EMPTY_POINT marks that no earlier point exists yet, so no arrow is drawn for the first
		// point.
		Point previousPoint = Point.EMPTY_POINT;
		Paint pointPaint = new Paint();
		pointPaint.setColor(Color.RED);
		pointPaint.setStrokeWidth(10);


		// The loop also visits the first point, so the polyline starts with a zero-length segment
		// to itself.
		for (Point point: pointsCopy) {
			Point relativePoint = buildRelativePoint(zoomLevel, point, pixelX, pixelY);
			aPath.lineTo(relativePoint.getX(), relativePoint.getY());

			if(!previousPoint.equals(Point.EMPTY_POINT)) {
				// Arrows go straight onto the canvas with the path paint, before the polyline
				// itself is drawn over them.
				drawArrows(pathPainter, previousPoint, relativePoint, canvas);
			}
			previousPoint = relativePoint;

		}

		canvas.drawPath(aPath, pathPainter);

	}

	/**
	 * Only axis-aligned segments get a chevron; diagonal and zero-length segments draw nothing.
	 * The tip sits half the computed distance from previousPoint, and the arms point away from
	 * previousPoint. If the distance is 40 from (0, 0) to (0, 40), the tip is at (0, 20) and the
	 * arms end at (6, 26) and (-6, 26).
	 */
	void drawArrows(Paint paint, Point previousPoint, Point point, Canvas canvas) {
		int Xa = previousPoint.getX();
		int Ya = previousPoint.getY();

		int Xb = point.getX();
		int Yb = point.getY();

		long d = GeometryUtils.resolveDistanceBetweenPoints(Xa, Ya, Xb, Yb);
		long half = d / 2;

		if(Xb == Xa) {
			if(Yb > Ya) {
				canvas.drawLine(Xa + ARROW_HALF_WIDTH, Ya + half + ARROW_HALF_WIDTH, Xa, Ya + half, paint);
				canvas.drawLine(Xa, Ya + half, Xa - ARROW_HALF_WIDTH, Ya + half + ARROW_HALF_WIDTH, paint);
			}
			else{
				canvas.drawLine(Xa + ARROW_HALF_WIDTH, Ya - half - ARROW_HALF_WIDTH, Xa, Ya - half, paint);
				canvas.drawLine(Xa, Ya - half, Xa - ARROW_HALF_WIDTH, Ya - half - ARROW_HALF_WIDTH, paint);
			}
		}
		else if(Yb == Ya) {
			if(Xb > Xa) {
				canvas.drawLine(Xa + half + ARROW_HALF_WIDTH, Ya + ARROW_HALF_WIDTH, Xa + half, Ya, paint);
				canvas.drawLine(Xa + half + ARROW_HALF_WIDTH, Ya - ARROW_HALF_WIDTH, Xa + half, Ya, paint);
			}
			else {
				canvas.drawLine(Xa - half, Ya, Xa - half - ARROW_HALF_WIDTH, Ya + ARROW_HALF_WIDTH, paint);
				canvas.drawLine(Xa - half, Ya, Xa - half - ARROW_HALF_WIDTH, Ya - ARROW_HALF_WIDTH, paint);
			}
		}
	}

	private Point buildRelativePoint(int zoomLevel, Point p, int pixelX, int pixelY) {
		// Integer division truncates, and a zoom level of 0 throws ArithmeticException; for (1000,
		// 600), zoom 2 and offset (100, 50) the result is (400, 250).
		int pointX = p.getX() / zoomLevel - pixelX;
		int pointY = p.getY() / zoomLevel - pixelY;
		return new Point(pointX, pointY);
	}

	private MapPaintFactory getPaintFactory(Context context) {
		if (this.paintFactory == null) {
			this.paintFactory = new MapPaintFactory(context);
		}
		return this.paintFactory;
	}
}
