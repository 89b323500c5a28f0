/*
 * Mutable integer point whose setters return the same instance so calls can chain, with equality
 * and hash built from both coordinates. EMPTY_POINT is a shared marker that equals only itself.
 */
package com.syrivel.android.core.map.geometry;

import com.syrivel.android.core.utils.SherpaEqualsBuilder;
import com.syrivel.android.core.utils.SherpaHashCodeBuilder;

/**
 * Simple Point with X and Y coordinates.
 *
 */
public class Point {

	/**
	 * The anonymous subclass matches only this exact instance, so a plain Point at 0,0 never
	 * equals it, and Point.equals rejects it too because the classes differ.
	 */
	public static final Point EMPTY_POINT = new Point() {
		@Override
		public boolean equals(Object obj) {
			return this == obj;
		}
	};

	protected int _x;
	protected int _y;

	public Point(int x, int y) {
		_x = x;
		_y = y;
	}

	public Point() {}

	public int getX() {
		return _x;
	}

	public Point setX(int x) {
		_x = x;
		return this;
	}

	public int getY() {
		return _y;
	}

	public Point setY(int y) {
		_y = y;
		return this;
	}

	public void reset() {
		_x = 0;
		_y = 0;
	}

	public void copy(Point p) {
		_x = p._x;
		_y = p._y;
	}

	@Override
	public String toString() {
		return "x:" + _x + ", y:" + _y;
	}

	@Override
	public int hashCode() {
		return new SherpaHashCodeBuilder().append(_x).append(_y).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {

		boolean isEquals = false;

		// Requires the exact same runtime class, so a subclass instance never equals a plain Point
		// with the same coordinates.
		if (this == obj) {
			isEquals = true;
		} else if (obj == null || getClass() != obj.getClass()) {
			isEquals = false;
		} else {
			final Point other = (Point) obj;
			isEquals = new SherpaEqualsBuilder().append(_x, other._x).append(_y, other._y).isEquals();
		}

		return isEquals;
	}
}
