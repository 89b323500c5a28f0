/*
 * Receives gesture callbacks and forwards scrolls and touch releases to whichever Screen
 * MapActivity currently holds; the other callbacks only log. Each boolean callback returns true,
 * which reports the event as consumed.
 */
package com.syrivel.android.core.map.fork;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syrivel.android.core.logger.Logger;

public class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final MapActivity mapActivity;
    
    private static final Logger logger = Logger.getLogger();

    public MapGestureListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        logger.d(getClass(),"scrolling");
        // The screen is looked up on every call, so a screen swapped in through setScreen gets the
        // scrolls that follow.
        mapActivity.getCurrentScreen().doScroll(e1, e2, distanceX, distanceY);
        return true;
    }

    /**
     * Not a detector callback: MapGestureDetector calls it directly for ACTION_UP events.
     */
    public boolean onTouchUp(MotionEvent ev) {
        logger.d(getClass(),"touch up");
        mapActivity.getCurrentScreen().doTouchUp(ev);
        return true;
    }

    public boolean onSingleTapUp(MotionEvent ev) {
        logger.d(getClass(),"onSingleTapUp");
        return true;
    }

    public void onShowPress(MotionEvent ev) {
    	logger.d(getClass(),"onShowPress");
    }

    public void onLongPress(MotionEvent ev) {
        logger.d(getClass(),"onLongPress");
    }

    public boolean onDown(MotionEvent ev) {
        logger.d(getClass(),"onDownd");
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        logger.d(getClass(),"d");
        logger.d(getClass(),"e2");
        return true;
    }

}
