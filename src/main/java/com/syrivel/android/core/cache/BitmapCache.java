/*
 * Memoises decoded bitmaps in static maps of soft references, one keyed by drawable id and one by
 * string. Repeated loads reuse a bitmap until the garbage collector clears it under memory
 * pressure. Each loader checks its map, falls back to ImageStreamUtils when the entry is missing
 * or cleared, and stores the fresh result. Resource names and stored file paths share the string
 * map, so a resource name and a path that are equal strings get the same bitmap, whichever was
 * loaded first.
 */
package com.syrivel.android.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.syrivel.android.core.utils.ImageStreamUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * The Class BitmapCache.
 */
public class BitmapCache {

    /** The bitmaps. */
    private static SparseArray<SoftReference<Bitmap>> bitmaps = new SparseArray<SoftReference<Bitmap>>();

    /** The bitmap by string. */
    private static HashMap<String, SoftReference<Bitmap>> bitmapByString = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Load bitmap.
     *
     * @param context
     *            the context
     * @param drawableId
     *            the drawable id
     * @return the bitmap
     */
    public static Bitmap loadBitmap(final Context context, final int drawableId) {
        // A null reference means the id was never loaded; a reference whose get() returns null
        // means the bitmap was reclaimed, and both cases lead to a reload.
        SoftReference<Bitmap> bitmap = BitmapCache.bitmaps.get(drawableId);
        Bitmap result = null;
        if (bitmap != null) {
            result = bitmap.get();
        }
        if (result == null) {
            // If the loader returns null, a reference to null is stored, so the next call finds it
            // empty and tries loading again.
            result = ImageStreamUtils.loadBitmapFromStream(context, drawableId);
            BitmapCache.bitmaps.put(drawableId, new SoftReference<Bitmap>(result));
        }
        return result;
    }

    /**
     * Load bitmap.
     *
     * @param context
     *            the context
     * @param resId
     *            the res id
     * @return the bitmap
     */
    public static Bitmap loadBitmap(final Context context, final String resId) {
        SoftReference<Bitmap> bitmap = BitmapCache.bitmapByString.get(resId);
        Bitmap result = null;
        if (bitmap != null) {
            result = bitmap.get();
        }
        if (result == null) {
            result = ImageStreamUtils.loadBitmapFromStream(context, resId);
            BitmapCache.bitmapByString.put(resId, new SoftReference<Bitmap>(result));
        }
        return result;
    }

    /**
     * Load bitmap from stored file.
     *
     * @param context
     *            the context
     * @param path
     *            the path
     * @return the bitmap
     */
    public static Bitmap loadBitmapFromStoredFile(final Context context, final String path) {
        SoftReference<Bitmap> bitmap = BitmapCache.bitmapByString.get(path);
        Bitmap result = null;
        if (bitmap != null) {
            result = bitmap.get();
        }
        if (result == null) {
            // This uses the same lookup as the resource overload but decodes from a stored file;
            // an entry put by loadBitmap(context, String) with the same string is returned
            // instead.
            result = ImageStreamUtils.loadBitmapFromFile(context, path);
            BitmapCache.bitmapByString.put(path, new SoftReference<Bitmap>(result));
        }
        return result;
    }

}
