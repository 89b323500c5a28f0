/*
 * Gives the map screen bitmaps that match the frame buffer, and draws outlined boxes. The frame
 * buffer is read only for its size. newPixmap allocates a fresh RGB_565 bitmap on every call, and
 * PixMap.dispose frees it.
 */
package com.syrivel.android.core.map.fork;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.syrivel.android.core.map.fork.graphics.PixMap;

/**
 * Makes the bitmaps of the map screen and draws booth boxes on a canvas. Pixmaps have the size of
 * the frame buffer and its RGB_565 format.
 */
public class MapGraphics {

    private final Bitmap frameBuffer;

    /**
     * Nothing is loaded from the assets yet.
     */
    public MapGraphics(AssetManager assets, Bitmap frameBuffer, MapActivity activity) {
        this.frameBuffer = frameBuffer;
    }

    public PixMap newPixmap() {
        return new PixMap(newBitmap(frameBuffer.getWidth(), frameBuffer.getHeight()));
    }

    public Bitmap newBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    /**
     * Fills the box, then strokes its border over the fill. The paints are made on each call, since
     * tiles are drawn on several threads at once.
     */
    public void drawRect(Canvas canvas, int left, int top, int width, int height, int fillColor, int borderColor) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // The right and bottom edges are left + width and top + height: a box at (10,20) with
        // width 30 and height 5 spans x 10 to 40 and y 20 to 25.
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRect(left, top, left + width, top + height, paint);
    }
}
