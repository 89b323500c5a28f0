/*
 * Mutable box with an integer corner and size and an inclusive containment test; the width and
 * height are used as given.
 */
package com.syrivel.android.core.map.geometry;

/**
 * Box in map units: top-left corner (x, y), width w and height h. Mutable, like Point.
 */
public class Rect {

	protected int _x;
	protected int _y;
	protected int _w;
	protected int _h;

	public Rect() {}

	public Rect(int x, int y, int w, int h) {
		_x = x;
		_y = y;
		_w = w;
		_h = h;
	}

	public int getX() {
		return _x;
	}

	public void setX(int x) {
		_x = x;
	}

	public int getY() {
		return _y;
	}

	public void setY(int y) {
		_y = y;
	}

	public int getW() {
		return _w;
	}

	public void setW(int w) {
		_w = w;
	}

	public int getH() {
		return _h;
	}

	public void setH(int h) {
		_h = h;
	}

	/**
	 * A new point on each call, so changing it leaves the box as it is.
	 */
	public Point getTopLeftPoint() {
		return new Point(_x, _y);
	}

	/**
	 * The edges belong to the box: Rect(2,3,8,4) holds (2,3) and (10,7) but not (11,7).
	 */
	public boolean containsPoint(Point p) {
		// With a negative width no x passes both tests, because the right edge lies to the left of
		// _x.
		return p.getX() >= _x && p.getX() <= _x + _w && p.getY() >= _y && p.getY() <= _y + _h;
	}

	@Override
	public String toString() {
		return "x:" + _x + ", y:" + _y + ", w:" + _w + ", h:" + _h;
	}
}
