/*
 * Draws booths that are plain rectangles. The map rectangle is scaled by the zoom level and
 * shifted by the scroll offset, then filled and outlined. Text follows only when the booth has a
 * number and fits the size limits of the base class. It is top-aligned inside a 10-pixel border,
 * with the number line above the label lines.
 */
package com.syrivel.android.core.map.view.tile;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrivel.android.core.map.geometry.Rect;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.utils.StringUtils;

import java.util.Collection;

public class RectangularBoothDrawer extends AbstractBoothDrawer {

	public RectangularBoothDrawer(MapScrollView map, Canvas canvas) {
		super(map, canvas);
	}

	public void draw(Booth booth, int zoomLevel, int pixelX, int pixelY) {
		Rect rect = booth.getRect();
		// For rect x 400, y 200, w 300, h 120, zoom level 2 and offset (50, 50): x0 = 150, y0 =
		// 50, width 150, height 60.
		int x0 = rect.getX() / zoomLevel - pixelX;
		int y0 = rect.getY() / zoomLevel - pixelY;
		int width = rect.getW() / zoomLevel;
		int height = rect.getH() / zoomLevel;
		Paint boothPainter = getPaintFactory().resolveBoothPainter(booth);
		canvas.drawRect(x0, y0, x0 + width, y0 + height, boothPainter);
		// The border is drawn after the fill so it is not covered.
		canvas.drawRect(x0, y0, x0 + width, y0 + height, getPaintFactory().getBorderPainter());

		// The shape is always drawn; only the text depends on these checks.
		if (!StringUtils.stringIsNotNullAndNotEmpty(booth.getBoothNumber())) {
			return;
		}
		if (rectangleIsTooSmallForText(width, height, _map.getTextHeight())) {
			return;
		}

		drawContent(booth, x0, y0, width, height);
	}

	protected void doDrawContent(Booth booth, int left, int top, int width, Collection<String> splitBoothText) {

		int TextHeight = _map.getTextHeight();
		int widthToDrawTextIn = width - TEXT_BORDER * 2;
		int leftRectToDrawTextIn = left + TEXT_BORDER;
		// The text starts a border's width below the booth's top edge, unlike the polygon drawer,
		// which centres it.
		int topRectToDrawTextIn = top + TEXT_BORDER;
		drawTextOnSingleLine(booth.getBoothNumber(), leftRectToDrawTextIn, topRectToDrawTextIn, widthToDrawTextIn);
		drawTileText(leftRectToDrawTextIn, topRectToDrawTextIn + TextHeight, widthToDrawTextIn, splitBoothText);
	}

}
