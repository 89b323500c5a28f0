/*
 * Thin wrapper over one bitmap: size queries and fills go straight to it, and dispose recycles it,
 * which frees its pixels.
 */
package com.syrivel.android.core.map.fork.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap that screens draw into. After dispose it must not be used again.
 */
public class PixMap {

    private final Bitmap bitmap;

    public PixMap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void eraseColor(int color) {
        bitmap.eraseColor(color);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public void dispose() {
        bitmap.recycle();
    }
}
