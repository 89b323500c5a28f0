/*
 * Supplies the Paint objects used to draw the map. Each one is created on first request and then
 * cached in a static field, so every instance shares it. A booth's state decides which fill paint
 * it gets. Text metrics are cached in instance fields, where 0 means not yet computed. The inner
 * PainterBuilder resolves a colour resource through this instance's context and applies only the
 * options that were set.
 */
package com.syrivel.android.core.map.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.syrivel.android.R;
import com.syrivel.android.core.map.plist.Booth;

public class MapPaintFactory {

    /**
     * Used only by PainterBuilder to resolve colour resources.
     */
    private final Context context;
    /**
     * Static caches: the first instance to request a paint fixes its colour, and later instances
     * reuse that Paint as it is.
     */
    private static Paint _textPainter;
    private static Paint _textBoldPainter;
    private static Paint _boothPainter;
    private static Paint _featuredBoothPainter;
    private static Paint _borderPainter;
    private static Paint _pathPainter;
    private static Paint _selectedBoothPainter;
    private static Paint _unavailableBoothPainter;
    /**
     * Public and cached per instance; 0 means not yet computed.
     */
    public int _textAscent;
    public int _textHeight;

    public MapPaintFactory(Context context) {
        this.context = context;
    }

    public Paint resolveBoothPainter(Booth booth) {
        // Checks run in priority order: selected wins, then an invalid booth gets the unavailable
        // paint, and a valid booth gets the featured or the normal fill. For example, a selected
        // booth that is invalid still gets the selected paint.
        return booth.isSelected() ? getSelectedBoothPainter() : (booth.isValid() ? ( booth.isFeatured() ? getFeaturedBoothPainter() : getBoothPainter() ) : getUnavailableBoothPainter());
    }

    public Paint getTextBoldPainter() {
        if (_textBoldPainter == null)
            _textBoldPainter = new PainterBuilder(R.color.white).align(Paint.Align.CENTER).typeFace(Typeface.DEFAULT_BOLD).build();
        return _textBoldPainter;
    }

    public int getTextAscent() {
        Paint textPainter = new Paint();
        if (_textAscent == 0) {
            textPainter.setTextSize(13);
            // ascent() is negative above the baseline, so it is negated and rounded up; for
            // example, an ascent of -12.1 at text size 13 gives 13.
            _textAscent = (int) Math.ceil(-textPainter.ascent());
        }
        return _textAscent;
    }

    public int getTextHeight() {
        Paint textPainter = new Paint();
        if (_textHeight == 0)
            _textHeight = (int) Math.ceil(getTextAscent() + textPainter.descent());
        return _textHeight;
    }

    public Paint getTextPainter() {
        if (_textPainter == null)
            _textPainter = new PainterBuilder(R.color.white).align(Paint.Align.CENTER).build();
        return _textPainter;
    }

    public Paint getBorderPainter() {
        // A stroke in the map background colour, so booth outlines take the background's colour.
        return _borderPainter == null ? (_borderPainter = new PainterBuilder(R.color.map_background_color).style(Paint.Style.STROKE).build()) : _borderPainter;
    }

    public Paint getFeaturedBoothPainter(){
        return _featuredBoothPainter == null ? (_featuredBoothPainter = new PainterBuilder(R.color.map_booth_featured_color).style(Paint.Style.FILL).build()) : _featuredBoothPainter;
    }

    public Paint getBoothPainter() {
        return _boothPainter == null ? (_boothPainter = new PainterBuilder(R.color.map_booth_color).style(Paint.Style.FILL).build()) : _boothPainter;
    }

    public Paint getSelectedBoothPainter() {
        // Selected booths and the path share the orange colour; they differ only in fill versus
        // stroke.
        return _selectedBoothPainter == null ? (_selectedBoothPainter = new PainterBuilder(R.color.orange).style(Paint.Style.FILL).build()) : _selectedBoothPainter;
    }

    public Paint getUnavailableBoothPainter() {
        return _unavailableBoothPainter == null ? (_unavailableBoothPainter = new PainterBuilder(R.color.map_booth_empty_color).style(Paint.Style.FILL).build()) : _unavailableBoothPainter;
    }

    public Paint getPathPainter() {
        return _pathPainter == null ? (_pathPainter = new PainterBuilder(R.color.orange).style(Paint.Style.STROKE).build()) : _pathPainter;
    }


    /**
     * Not static, so it can reach the outer instance's context; the colour is resolved once, in
     * the constructor.
     */
    private class PainterBuilder {

        private final int color;
        private Paint.Style style;
        private Paint.Align align;
        private Typeface typeFace;

        PainterBuilder(int color) {
            this.color = MapPaintFactory.this.context.getResources().getColor(color);
        }

        public PainterBuilder style(Paint.Style style){
            this.style = style;
            return this;
        }

        public PainterBuilder align(Paint.Align align){
            this.align = align;
            return this;
        }

        public PainterBuilder typeFace(Typeface typeFace){
            this.typeFace = typeFace;
            return this;
        }

        /**
         * Anti-aliasing and bitmap filtering are always on; any option left unset keeps Paint's
         * default of FILL style, LEFT alignment and the default typeface.
         */
        public Paint build(){
            Paint painter = new Paint();
            painter.setColor(color);
            painter.setAntiAlias(true);
            painter.setFilterBitmap(true);
            if(style != null)
                painter.setStyle(style);
            if(align != null)
                painter.setTextAlign(align);
            if(typeFace != null)
                painter.setTypeface(typeFace);
            return painter;
        }
    }
}
