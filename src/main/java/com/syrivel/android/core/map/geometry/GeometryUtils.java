package com.syrivel.android.core.map.geometry;

import java.util.Collection;

public class GeometryUtils {

	public static long resolveDistanceBetweenPoints(Point A, Point B) {
		return resolveDistanceBetweenPoints(A.getX(), A.getY(), B.getX(), B.getY());
	}

	/**
	 * The squares are summed in long and the square root is truncated. (0,0) to (3,4) gives 5, and
	 * (0,0) to (1,1) gives 1.
	 */
	public static long resolveDistanceBetweenPoints(int x1, int y1, int x2, int y2) {
		final long deltaX = x1 - x2;
		final long deltaY = y1 - y2;
		return (long) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * Bounding box as (x, y, width, height). (2,3) and (10,7) give Rect(2,3,8,4). The maxima start
	 * at 0, so they never go below 0. An empty collection leaves x and y at Integer.MAX_VALUE.
	 */
	public static Rect resolvePolygonRectangle(Collection<Point> points) {
		
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = 0;
		int maxY = 0;
		
		for(Point point : points) {
			minX = Math.min(minX, point.getX());
			maxX = Math.max(maxX, point.getX());
			
			minY = Math.min(minY, point.getY());
			maxY = Math.max(maxY, point.getY());
		}
		
		return new Rect(minX, minY, maxX - minX, maxY - minY);
	}
	
	/**
	 * Every field is divided by zoomRatio with integer division, so zoomRatio must not be zero.
	 * Rect(2,3,8,4) at ratio 2 becomes (1,1,4,2).
	 */
	public static Rect resolvePolygonRectangle(Collection<Point> points, int zoomRatio) {
		
		final Rect rect = resolvePolygonRectangle(points);
		
		rect.setX(rect.getX() / zoomRatio);
		rect.setY(rect.getY() / zoomRatio);
		rect.setH(rect.getH() / zoomRatio);
		rect.setW(rect.getW() / zoomRatio);
		
		return rect;
	}


	/**
	 * @param testPoint Point to test
	 * @param P Collection of point as polygon corners
	 * 
	 * @return true if Point is in the collection polygon.
	 */
	public static boolean isPointInPolygone(Point testPoint, Collection<Point> P){

		// Consecutive corners form the edges (p1, p0). On the first corner p1 and p0 are the same
		// point, and that edge never counts because its x-range is empty. The result is the parity
		// of the counted edges, so an empty collection returns false.
		Point first = null;
		Point p0 = null;
		Point p1 = null;

		boolean inside = false;
		boolean firstPoint = false;
		for (Point point : P) {
			if (!firstPoint) {
				firstPoint = true;
				first = point;
				p0 = point;
			}

			p1 = p0;
			p0 = point;
			if (p1 != null && isConstantLineIntersectSegment(testPoint, p1, p0)) {
				inside = !inside;
			}
		}
		
		// Closing edge between the first and the last corner
		if (first != null && p0 != null && isConstantLineIntersectSegment(testPoint, first, p0)) {
			inside =  !inside;
		}

		return inside;
	}

	/**
	 * An edge counts when the test x lies strictly between its end x values and the edge's y at
	 * that x is below the test y. An edge with an endpoint equal to the test point never counts.
	 */
	static boolean isConstantLineIntersectSegment(Point testPoint, Point point1, Point point2) {
		return !testPoint.equals(point1) && !testPoint.equals(point2) && 
				Math.min(point1.getX(), point2.getX()) < testPoint.getX() && Math.max(point1.getX(), point2.getX()) > testPoint.getX() &&
				point1.getY() + (double) (point2.getY() - point1.getY()) * (testPoint.getX() - point1.getX()) / (point2.getX() - point1.getX()) < testPoint.getY();
	}



	/*
	 * test if two line segments are intersecting each other
     * returns intersection point or null if there is none
	 */
	public static Point intersectionBetweenSegments(Point startSeg1, Point endSeg1, Point startSeg2, Point endSeg2) {

		// The coordinates are widened to long before the products of the determinant are formed.
		final long x1 = startSeg1.getX();
		final long y1 = startSeg1.getY();
		final long x2 = endSeg1.getX();
		final long y2 = endSeg1.getY();
		final long x3 = startSeg2.getX();
		final long y3 = startSeg2.getY();
		final long x4 = endSeg2.getX();
		final long y4 = endSeg2.getY();

		return intersectionBetweenSegments(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	/**
	 * d is the cross product of the two directions. When it is zero the lines are parallel or
	 * collinear, and null is returned. (0,0)-(4,4) against (0,4)-(4,0) gives d = -32 and the point
	 * (2,2). Quotients are truncated toward zero.
	 */
	private static Point intersectionBetweenSegments(long x1, long y1, long x2, long y2, long x3, long y3, long x4, long y4) {

		Point p = null;
		final long d = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));

		//lines are parallel
		if (d == 0) {
			p = null;
		}
		else {  
			final long xi = (((x3 - x4) * (x1 * y2 - y1 * x2) - (x1 - x2) * (x3 * y4 - y3 * x4)) / d);
			final long yi = (((y3 - y4) * (x1 * y2 - y1 * x2) - (y1 - y2) * (x3 * y4 - y3 * x4)) / d);

			// The conversion runs before the range checks. If the infinite lines meet outside the
			// int range, this throws IllegalArgumentException instead of returning null.
			p = new Point(safeLongToInt(xi), safeLongToInt(yi));

			// The point is kept only if it lies within the x- and y-ranges of both segments.
			if (xi < Math.min(x1, x2) || xi > Math.max(x1, x2) || yi < Math.min(y1, y2) || yi > Math.max(y1, y2)) {
				p = null;
			}
			else if (xi < Math.min(x3, x4) || xi > Math.max(x3, x4) || yi < Math.min(y3, y4) || yi > Math.max(y3, y4)) {
				p = null;
			} 
		}

		return p;
	}

	private static int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l
					+ " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}

	@Deprecated
	public static Point resolveIntersection(Point a, Point b, Point c, Point d) {

		Point intersection = new Point();
		
		intersection.setX(
				(( d.getY() - ( b.getY() - d.getY() )/( b.getX() - d.getX() ) * d.getX() ) -
						( a.getY() - ( c.getY() - a.getY() )/( c.getX() - a.getX() ) * a.getX() ))/
						((( c.getY() - a.getY() )/( c.getX() - a.getX() ) ) - ( b.getY() - d.getY() )/( b.getX() - d.getX() ))
				);

		intersection.setY(
				intersection.getX() * ( ( c.getY() - a.getY() )/( c.getX() - a.getX() ) ) +
				( a.getY() - ( c.getY() - a.getY() )/( c.getX() - a.getX() ) * a.getX() )
				);

		return intersection;
	}

}
