/*
 * Base class for drawers that paint one booth onto a map canvas and then fit its label inside it.
 * A subclass draws the booth shape in draw and calls drawContent once the booth is large enough.
 * drawContent resolves the label through BoothService, measures its characters and splits it into
 * lines. It then hands the lines to the subclass's doDrawContent, which places them with
 * drawTextOnSingleLine and drawTileText. The paint factory and text splitter are created lazily
 * unless set beforehand.
 */
package com.syrivel.android.core.map.view.tile;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.view.MapPaintFactory;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.core.map.view.TextSplitter;
import com.syrivel.android.core.service.BoothService;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractBoothDrawer {

	protected static final int TEXT_BORDER = 10;
	private static final int MAX_BOOTH_TEXT_LENGTH = 200;
	/**
	 * Booths narrower than this many screen pixels get no text at all.
	 */
	private static int MIN_BOOTH_WIDTH_FOR_TEXT = 50;
	/**
	 * This buffer is reused for every booth, so per-character widths are not reallocated on each
	 * draw. Only the first 200 characters are measured; TextSplitter splits no more.
	 */
	private float[] _charWidths = new float[MAX_BOOTH_TEXT_LENGTH];
	protected MapScrollView _map;
	protected Canvas canvas;
	private MapPaintFactory paintFactory;
	private TextSplitter textSplitter;

	public AbstractBoothDrawer(MapScrollView map, Canvas canvas) {
		this._map = map;
		this.canvas = canvas;
	}

	public abstract void draw(Booth booth, int zoomlevel, int pixelX, int pixelY);

	/**
	 * A new BoothService is created on every call to resolve the label.
	 */
	protected void drawContent(Booth booth, int left, int top, int width, int height) {

		Collection<String> splitBoothText = Collections.emptyList();
		BoothService service = new BoothService();
		String boothExhibitorName = service.resolveBoothLabel(booth);
		splitBoothText = splitBoothExhibitorName(boothExhibitorName, width, height);
		doDrawContent(booth, left, top, width, splitBoothText);
	}

	/**
	 * Draw content implementation
	 */
	protected abstract void doDrawContent(Booth booth, int left, int top, int width,
										  Collection<String> splitBoothText);

	private Collection<String> splitBoothExhibitorName(String boothExhibitorName, int width, int height) {
		// One text line is reserved for the booth number, plus a border above and below; with
		// height 100 and text height 20 that leaves 100 - 20 - 20 = 60 pixels for the label.
		int heigthToDrawTextIn = height - TEXT_BORDER * 2 - _map.getTextHeight();
		// The widths go into the shared buffer, so one instance must not measure two labels at the
		// same time.
		getPaintFactory().getTextPainter().getTextWidths(boothExhibitorName, 0,
				Math.min(boothExhibitorName.length(), MAX_BOOTH_TEXT_LENGTH), _charWidths);
		getTextSplitter();
		return TextSplitter.split(boothExhibitorName, width, heigthToDrawTextIn, _map.getTextHeight(), _charWidths);
	}

	/**
	 * The width is measured with the bold painter before tabs and newlines are replaced; text
	 * wider than the box is skipped, not truncated.
	 */
	protected void drawTextOnSingleLine(String text, int left, int top, float width) {
		Paint textPainter = getPaintFactory().getTextBoldPainter();
		float textWidth = textPainter.measureText(text);
		if (textWidth > width)
			return;

		text = text.replaceAll("\n", " ").replaceAll("\t", " ");
		float y = top + _map.getTextAscent();
		// The x coordinate is the box's horizontal midpoint, and the baseline sits the map's
		// ascent value below top.
		canvas.drawText(text, (float) left + width / 2, y, textPainter);
	}

	/**
	 * Lines are drawn with the regular painter, one text height apart, with no clipping against
	 * the box height.
	 */
	protected void drawTileText(int left, int top, float width, Collection<String> splitText) {
		float LineHeight = _map.getTextHeight();
		float y = top + _map.getTextAscent();
		for (String line : splitText) {
			canvas.drawText(line, (float) left + width / 2, y, getPaintFactory().getTextPainter());
			y += LineHeight;
		}
	}

	protected boolean rectangleIsTooSmallForText(float width, float height, int TextHeight) {
		// For example, width 49 is too small, and so is a height equal to the text height.
		return width < MIN_BOOTH_WIDTH_FOR_TEXT || height <= TextHeight;
	}

	public void setPaintFactory(MapPaintFactory paintFactory) {
		this.paintFactory = paintFactory;
	}

	/**
	 * Built lazily from the map's context unless setPaintFactory supplied one first.
	 */
	protected MapPaintFactory getPaintFactory() {
		if (paintFactory == null) {
			paintFactory = new MapPaintFactory(this._map.getContext());
		}
		return paintFactory;
	}

	private TextSplitter getTextSplitter() {
		if (textSplitter == null) {
			textSplitter = new TextSplitter();
		}
		return textSplitter;
	}

	public void setTextSplitter(TextSplitter textSplitter) {
		this.textSplitter = textSplitter;
	}

}
