/*
 * Holds one floor-plan booth: its shape, which is either a rectangle or a polygon of points, plus
 * identifiers, display flags and linked exhibitors. Package-private setters let a reader build the
 * shape step by step. setIsRect picks and allocates the shape container, then either the rect
 * fields are set or points are appended and filled in one at a time. getRect and containsPoint
 * branch on the rectangle flag. Exhibitor id and name arrays are derived lazily from the exhibitor
 * list and then kept.
 */
package com.syrivel.android.core.map.plist;

import com.syrivel.android.core.domain.exhibitor.Exhibitor;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.astar.LatticePoint;
import com.syrivel.android.core.map.geometry.GeometryUtils;
import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.geometry.Rect;
import com.syrivel.android.core.utils.collection.CollectionUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Booth {


	private static final Logger __log = Logger.getLogger();

	private int id;
	private int[] exhibitorId;
	private String[] exhibitorNames;
	private String _boothNumber;
	private boolean _isRect;
	private Rect _rect;
	private LinkedList<Point> _polygon;
	/**
	 * Bounding box of the polygon, computed on the first getRect call and cached. It is null until
	 * then, and getPolygonRect returns it without computing it.
	 */
	private Rect _polygonRect;
	private int _oid;
	private boolean _parsingRect;
	private boolean _parsingPoints;
	private String _foreignObjectId;
	private LatticePoint latticePoint;

	private boolean isValid;
	private boolean isFeatured;
	private boolean isSelected;

	private int floorplanId;
	/**
	 * Starts as an empty immutable list, so the exhibitor getters return empty results before
	 * setExhibitors is called.
	 */
	private List<Exhibitor> exhibitors = Collections.emptyList();


	public Booth() {
		super();
	}

	public LatticePoint getLatticePoint() {
		return latticePoint;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLatticePoint(LatticePoint latticePoint) {
		this.latticePoint = latticePoint;
	}

	/**
	 * For a rectangle booth this returns the stored Rect instance itself. For a polygon booth the
	 * bounding box is computed once, so points changed afterwards are not reflected in it.
	 */
	public Rect getRect() {

		Rect rect;

		if (_isRect) {
			rect = _rect;
		} 
		else {
			if (_polygonRect == null) {
				_polygonRect = GeometryUtils.resolvePolygonRectangle(_polygon);
			}

			rect = _polygonRect;
		}

		return rect;
	}

	/**
	 * The polygon branch counts edge crossings below the point. An edge with an endpoint equal to
	 * the point never counts, so a booth corner itself tests as outside.
	 */
	public boolean containsPoint(Point p) {
		return _isRect ? _rect.containsPoint(p) : GeometryUtils.isPointInPolygone(p, _polygon);
	}

	public List<Point> getPolygon() {
		return CollectionUtils.unmodifiableLinkedList(_polygon);
	}

	/**
	 * Each corner is integer-divided by zoomRatio and then shifted. For example, (1000, 503) at
	 * ratio 4 with offset (10, 20) becomes (260, 145). A ratio of 0 throws ArithmeticException.
	 */
	public List<Point> getPolygonRelativePoints(int zoomRatio, int translationX, int translationY) {

		LinkedList<Point> relativePoints = new LinkedList<Point>();
		for (Point point : _polygon) {
			relativePoints.add(buildRelativePoint(point, zoomRatio, translationX, translationY));
		}

		return relativePoints;
	}
	
	private Point buildRelativePoint(Point point, int zoomRatio, int translationX,
			int translationY) {
		
		int pointX = point.getX() / zoomRatio + translationX;
		int pointY = point.getY() / zoomRatio + translationY;
		return new Point(pointX, pointY);
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public boolean isValid() {
		return isValid;
	}

	public boolean isFeatured() {
		return isFeatured;
	}

	public String getForeignObjectId() {
		return _foreignObjectId;
	}


	public boolean isRect() {
		return _isRect;
	}

	public void setFloorplanId(int floorplanId) {
		this.floorplanId = floorplanId;
	}

	public String getBoothNumber() {
		return _boothNumber;
	}

	/**
	 * Built on the first call from the exhibitor list current at that moment. Later setExhibitors
	 * calls do not rebuild it, and the same holds for getExhibitorNames.
	 */
	public int[] getExhibitorIds() {

		if (this.exhibitorId == null) {

			List<Exhibitor> exhibitors = getExhibitors();
			this.exhibitorId = new int[exhibitors.size()];
			int i = 0;

			for (Exhibitor exhibitor : exhibitors) {
				this.exhibitorId[i++] = exhibitor.getId();
			}

		}

		return this.exhibitorId;	
	}


	public String[] getExhibitorNames() {

		if (this.exhibitorNames == null) {

			List<Exhibitor> exhibitors = getExhibitors();
			this.exhibitorNames = new String[exhibitors.size()];

			int i = 0;
			for (Exhibitor exhibitor : exhibitors) {
				this.exhibitorNames[i++] = exhibitor.getName();
			}

		}

		return this.exhibitorNames;
	}

	/**
	 * Relies on the name array, so calling this caches the names as a side effect.
	 */
	public boolean containsOnlyOneExhibitor() {
		return getExhibitorNames().length == 1;
	}

	public int getOid() {
		return _oid;
	}

	public void setForeignObjectId(String foreignObjectId) {
		_foreignObjectId = foreignObjectId;
	}

	public void setFeatured(boolean featured) {
		isFeatured = featured;	
	}

	public void select() {
		isSelected = true;	
	}

	public void unselect() {
		isSelected = false;	
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	void parsingRect(boolean b) {
		_parsingRect = b;
	}

	boolean isParsingRect() {
		return _parsingRect;
	}

	void parsingPoints(boolean parsingPoint) {
		_parsingPoints = parsingPoint;
	}

	
	
	public Rect getPolygonRect() {
		return _polygonRect;
	}

	boolean isParsingPoints() {
		return _parsingPoints;
	}

	/**
	 * These rect setters need setIsRect(true) to have run first, since that is what creates _rect.
	 */
	void setRectX(int x) {
		_rect.setX(x);	
	}

	void setRectY(int y) {
		_rect.setY(y);
	}

	void setRectWidth(int w) {
		_rect.setW(w);	
	}

	void setRectHeight(int h) {
		_rect.setH(h);	
	}

	/**
	 * Allocates a fresh container for the chosen shape kind and replaces any earlier one of that
	 * kind. The other kind's field is left as it was.
	 */
	void setIsRect(boolean b) {

		_isRect = b;

		if (b) {
			_rect = new Rect();
		} else {
			_polygon = new LinkedList<Point>();
		}
	}

	/**
	 * Appends a point at 0,0, which the following setPolyLastPointX and setPolyLastPointY calls
	 * fill in. The polygon list only exists after setIsRect(false).
	 */
	void addPointToPolygon() {
		_polygon.add(new Point());
	}

	void setPolyLastPointX(int x) {
		if (_polygon.getLast() != null) {
			_polygon.getLast().setX(x);
		} else if (__log.isLogged()) {
			__log.e(Booth.class, "Polygon isNull");
		}
	}

	void setPolyLastPointY(int y) {
		if (_polygon.getLast() != null) {
			_polygon.getLast().setY(y);
		} else if (__log.isLogged()) {
			__log.e(Booth.class, "Polygon isNull");
		}
	}

	void setOid(int oid) {
		_oid = oid;	
	}

	@Override
	public String toString() {
		return "Booth [id=" + id +
					"_isFeatured=" + isFeatured +
					", _isValid=" + isValid +
					", _exhibitorName=" + Arrays.toString(exhibitorNames) +
					", _boothNumber=" + _boothNumber + 
					", _polygon=" + _polygon + 
					", _polygonRect=" + _polygonRect + "]";
	}

	/**
	 * Membership is decided by comparing the stored floorplan id with the floorplan's id, nothing
	 * else.
	 */
	public boolean belongsTo(CustomFloorplan floorplan) {
		return floorplanId == floorplan.getId();	
	}

	public void setExhibitors(List<Exhibitor> exhibitors) {
		this.exhibitors = exhibitors;	
	}

	public List<Exhibitor> getExhibitors() {
		return Collections.unmodifiableList(exhibitors);
	}

	public void setNumber(String boothNumber) {
		this._boothNumber = boothNumber;
	}


}
