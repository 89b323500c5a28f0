/*
 * An ordered list of route points plus a cost that callers set; the cost is not derived from the
 * points. Equality and hashing look only at the points. The class can also test whether any point
 * or segment of the route touches a map tile at a given zoom, and can drop the middle points of
 * straight runs, returning a new Path.
 */
package com.syrivel.android.core.map.astar;

import com.syrivel.android.core.map.geometry.GeometryUtils;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.view.Tile;
import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class Path {

    private long cost;
    /**
     * getPoints, addPoints and clear all act on this same list.
     */
    private final ArrayList<Point> points = new ArrayList<Point>();

    public Path() {
    }

    /**
     * Copies the elements, so later changes to the argument list do not affect this path.
     */
    public Path(ArrayList<Point> resultList) {
        for (Point point : resultList) {
            points.add(point);
        }
    }

    public Path addPoints(Point... points) {
        for (Point point : points) {
            this.points.add(point);
        }
        return this;
    }

    public Path setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public long cost() {
        return cost;
    }

    /**
     * Cost is left out, so two paths with the same points and different costs are equal.
     */
    @Override
    public int hashCode() {
        return new SherpaHashCodeBuilder()
                .append(points)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Path rhs = (Path) obj;
        return new SherpaEqualsBuilder()
                .append(points, rhs.points)
                .isEquals();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Point> getPoints() {
        return points;
    }

    public void clear() {
        points.clear();

    }

    /**
     * On an empty path both ends return Point.EMPTY_POINT rather than null.
     */
    public Point firstPoint() {
        return points.size() > 0 ? points.get(0) : Point.EMPTY_POINT;
    }

    public Point lastPoint() {
        return points.size() > 0 ? points.get(points.size() - 1) : Point.EMPTY_POINT;
    }

    public boolean isEmpty() {
        return points.size() == 0;
    }

    /**
     * check is Path cross with tile area
     *
     * @param tile
     * @param zoomLevel
     * @return whether a path point lies inside the tile or a path segment crosses its border
     */
    public boolean isPathMatchingWithTile(Tile tile, int zoomLevel) {
        Point previousPoint, currentPoint;

        if (!points.isEmpty()) {


            previousPoint = points.get(0);

            for (Point point : points) {
                currentPoint = point;
                // Tile bounds are the tile's pixel origin and size scaled by zoomLevel. With
                // pixelX 10 and zoomLevel 2 the x range is 20 to 20 + 2 * TILE_SIZE with both ends
                // excluded, so a point on the border is caught only by the segment tests.
                if (
                        (tile.pixelX * zoomLevel) <
                                currentPoint.getX() &&
                                currentPoint.getX() <
                                        ((tile.pixelX * zoomLevel) + Tile.TILE_SIZE * zoomLevel) &&
                                (tile.pixelY * zoomLevel) < currentPoint.getY() &&
                                currentPoint.getY() < (tile.pixelY * zoomLevel + Tile.TILE_SIZE * zoomLevel)) {
                    return true;
                } else {
                    // A, B, C and D are the scaled tile corners in order around the tile from its
                    // origin corner, and each of the four edges is tested against the segment from
                    // the previous point. On the first pass the previous and current points are
                    // the same point.
                    Point A = new Point(tile.pixelX * zoomLevel, tile.pixelY * zoomLevel);
                    Point B = new Point(tile.pixelX * zoomLevel + Tile.TILE_SIZE * zoomLevel, tile.pixelY * zoomLevel);
                    Point C = new Point(tile.pixelX * zoomLevel + Tile.TILE_SIZE * zoomLevel, tile.pixelY * zoomLevel + Tile.TILE_SIZE * zoomLevel);
                    Point D = new Point(tile.pixelX * zoomLevel, tile.pixelY * zoomLevel + Tile.TILE_SIZE * zoomLevel);

                    if (
                            GeometryUtils.intersectionBetweenSegments(previousPoint, currentPoint, A, B) != null ||
                                    GeometryUtils.intersectionBetweenSegments(previousPoint, currentPoint, B, C) != null ||
                                    GeometryUtils.intersectionBetweenSegments(previousPoint, currentPoint, C, D) != null ||
                                    GeometryUtils.intersectionBetweenSegments(previousPoint, currentPoint, D, A) != null
                            ) {
                        return true;
                    }
                }
                previousPoint = currentPoint;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "points=" + points;
    }

    //algorithm to avoid unnecessary path points
    public Path simplifyPath() {
        ArrayList<Point> rawItems = new ArrayList<Point>(getPoints());
        ArrayList<Point> simplifiedItems = new ArrayList<Point>(rawItems);
        Point previous, current, next;
        new Point();

        // With fewer than two points there is nothing to remove.
        if (rawItems.size() < 2) {
            return new Path(rawItems);
        }
        current = rawItems.get(0); // insert start point
        next = rawItems.get(1);
        rawItems.remove(current);
        rawItems.remove(next);

        // Each raw point after the first two becomes next, so every interior point is tested once
        // as current against its neighbours in the original path, not the simplified one. Example:
        // (0,0), (0,5), (0,9), (4,9) loses (0,5), which shares x with both neighbours, and keeps
        // (0,9), giving (0,0), (0,9), (4,9).
        for (Point nextPoint : rawItems) {
            previous = current;
            current = next;
            next = nextPoint;
            if (arePointsAligned(previous, current, next)) {
                simplifiedItems.remove(current);
            }
        }
        // The new path carries no cost, so cost() returns 0 on it.
        return new Path(simplifiedItems);
    }

    /**
     * check is three points are aligned
     *
     * @return is aligned points
     */
    boolean arePointsAligned(Point previousPoint, Point currentPoint, Point nextPoint) {
        // Identical points count as aligned, since they share both coordinates.
        return (previousPoint.getX() == currentPoint.getX() && previousPoint.getX() == nextPoint.getX())
                || (previousPoint.getY() == currentPoint.getY() && previousPoint.getY() == nextPoint.getY())
                ;
    }
}
