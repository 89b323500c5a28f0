/*
 * Forwards gesture detector callbacks to the MapScrollView, where a double tap zooms in. Every
 * callback returns true, so the detector reports each event as consumed.
 */
package com.syrivel.android.core.map.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final MapScrollView _map;

    public MapGestureListener(MapScrollView map) {
        _map = map;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        _map.doSingleTapUp(ev);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        _map.doScroll(distanceX, distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        _map.doFling(e1, e2, velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent ev) {
        _map.doDown(ev);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        _map.zoomIn();
        return true;
    }

}
