/*
 * Draws booths outlined by an arbitrary polygon. draw first fills and borders the polygon, then
 * finds a text centre from the polygon and the booth rectangle. It asks the base class to lay out
 * the label only when the booth has a number and is large enough. doDrawContent centres the number
 * and label block vertically on that centre, while the left edge comes from the booth rectangle.
 */
package com.syrivel.android.core.map.view.tile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.syrivel.android.core.map.geometry.Point;
import com.syrivel.android.core.map.geometry.PolygoneCenterResolver;
import com.syrivel.android.core.map.geometry.Rect;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.map.view.PathFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.collection.CollectionUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PolygonalDrawer extends AbstractBoothDrawer {

	private PathFactory pathFactory;
	/**
	 * One resolver is shared by every instance of this drawer.
	 */
	private static final PolygoneCenterResolver polygoneCenterResolver = new PolygoneCenterResolver();

	public PolygonalDrawer(MapScrollView map, Canvas canvas) {
		super(map, canvas);
	}

	public void draw(Booth booth, int zoomLevel, int pixelX, int pixelY) {

		LinkedList<Point> polygon = drawPolygone(booth, zoomLevel, pixelX, pixelY);
		Rect boothRect = booth.getRect();
		// The resolver gets unscaled map coordinates; its result is scaled and shifted below like
		// every other point.
		Point rectCenter = polygoneCenterResolver.resolve(polygon, boothRect);

		int width = boothRect.getW() / zoomLevel;
		int height = boothRect.getH() / zoomLevel;
		// Here top is the vertical centre of the text block, not the booth's top edge;
		// doDrawContent shifts it up by half the block height.
		int top = rectCenter.getY() / zoomLevel - pixelY;
		int left = boothRect.getX() / zoomLevel - pixelX;

		if (!StringUtils.stringIsNotNullAndNotEmpty(booth.getBoothNumber())
				|| rectangleIsTooSmallForText(width, height, _map.getTextHeight())) {
			return;
		}

		drawContent(booth, left, top, width, height);

	}

	private LinkedList<Point> drawPolygone(Booth booth, int zoomLevel, int pixelX, int pixelY) {
		List<Point> polygon = booth.getPolygon();

		// The polygon must be non-empty, or get(0) throws.
		Point originPoint = polygon.get(0);
		Point relativeOriginPoint = buildRelativePoint(zoomLevel, originPoint, pixelX, pixelY);
		Path polygonePath = getPathFactory().newPath();
		polygonePath.moveTo(relativeOriginPoint.getX(), relativeOriginPoint.getY());

		// The copy with the origin appended closes the outline without changing the booth's own
		// polygon.
		List<Point> polygoneCopy = CollectionUtils.buildLinkedListCopy(polygon);
		polygoneCopy.add(originPoint);

		for (Point point: polygoneCopy) {
			Point relativePoint = buildRelativePoint(zoomLevel, point, pixelX, pixelY);
			polygonePath.lineTo(relativePoint.getX(), relativePoint.getY());
		}

		Paint boothPainter = getPaintFactory().resolveBoothPainter(booth);
		// Fill first, then border, so the outline stays visible on top of the fill.
		canvas.drawPath(polygonePath, boothPainter);
		canvas.drawPath(polygonePath, getPaintFactory().getBorderPainter());
		// The booth's polygon must be a LinkedList, or this cast throws ClassCastException.
		return (LinkedList<Point>) polygon;
	}

	private Point buildRelativePoint(int zoomLevel, Point p, int pixelX, int pixelY) {
		int pointX = p.getX() / zoomLevel - pixelX;
		int pointY = p.getY() / zoomLevel - pixelY;
		return new Point(pointX, pointY);
	}

	@Override
	protected void doDrawContent(Booth booth, int left, int top, int width, Collection<String> splitBoothText) {
		int TextHeight = _map.getTextHeight();
		int widthToDrawTextIn = width - TEXT_BORDER * 2;
		int leftRectToDrawTextIn = left + TEXT_BORDER;
		// One extra line holds the booth number: 2 label lines at text height 20 give 60, so with
		// centre 200 the number starts at 200 + 10 - 30 = 180 and the label at 200.
		int maxHeight = (splitBoothText.size() + 1) * TextHeight;
		int topRectToDrawTextIn = top + TEXT_BORDER - maxHeight / 2;
		drawTextOnSingleLine(booth.getBoothNumber(), leftRectToDrawTextIn, topRectToDrawTextIn, widthToDrawTextIn);
		drawTileText(leftRectToDrawTextIn, topRectToDrawTextIn + TextHeight, widthToDrawTextIn, splitBoothText);
	}

	public void setPathFactory(PathFactory factory) {
		this.pathFactory = factory;
	}

	public PathFactory getPathFactory() {
		if(this.pathFactory == null) {
			this.pathFactory = new PathFactory();
		}
		return this.pathFactory;
	}

}
