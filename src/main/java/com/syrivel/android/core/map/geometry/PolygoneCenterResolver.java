/*
 * Estimates a polygon centre by averaging a few of its corners rather than all of them. For each
 * of the four rectangle sides, the first corner in list order that lies on that side of the given
 * bounding rectangle is kept. The kept corners are then averaged with integer division. A corner
 * is claimed for at most one side, so no more than four corners are averaged.
 */
package com.syrivel.android.core.map.geometry;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PolygoneCenterResolver {

	public PolygoneCenterResolver() {}

	public Point resolve(List<Point> points, Rect polygonRectangle) {

		Collection<Point> simplerForm = new LinkedList<Point>();
		Collection<RectangleSide> sides = Arrays.asList(RectangleSide.values());
		Set<RectangleSide> sideDone = new HashSet<RectangleSide>();

		// Each point is tested against the sides still unclaimed, in the order TOP, BOTTOM, LEFT,
		// RIGHT, and stops at the first match. A corner on both the top and the left is claimed
		// for TOP only, and a later corner may then claim LEFT.
		for (Point point : points) {
			for (RectangleSide side : sides) {
				if (!sideDone.contains(side) && side.contains(polygonRectangle, point)) {
					simplerForm.add(point);
					sideDone.add(side);
					break;
				}
			}
		}

		//TODO : Need to make the calc with all point, not only the one on the border	
		return resolve(simplerForm);
	}



	/**
	 * Sums are ints and the division truncates toward zero. For example, (0,0), (10,0) and (10,10)
	 * give sums of 20 and 10, so the result is (6,3).
	 */
	Point resolve(Collection<Point> points) {

		int sumX = 0;
		int sumY = 0;

		for (Point point : points) {
			sumX = sumX + point.getX();
			sumY = sumY + point.getY();
		}

		int size = points.size();
		return new Point(sumX / size, sumY/ size);
	}


	private enum RectangleSide {
		TOP { 
			@Override
			public boolean contains(Rect polygonRectangle, Point point) {
				return (point.getY() == polygonRectangle.getTopLeftPoint().getY());
			}
		}, 
		BOTTOM {
			@Override
			public boolean contains(Rect polygonRectangle, Point point) {
				return (point.getY() == polygonRectangle.getTopLeftPoint().getY() - polygonRectangle.getH());
			}
		}, 
		LEFT {
			@Override
			public boolean contains(Rect polygonRectangle, Point point) {
				return (point.getX() == polygonRectangle.getTopLeftPoint().getX());
			}
		}, 
		RIGHT {
			@Override
			public boolean contains(Rect polygonRectangle, Point point) {
				return (point.getX() == polygonRectangle.getTopLeftPoint().getX() + polygonRectangle.getW());
			}
		};

		public boolean contains(Rect polygonRectangle, Point point2) { return false; };
	}
}
