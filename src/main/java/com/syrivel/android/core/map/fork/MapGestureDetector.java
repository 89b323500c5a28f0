/*
 * Sends release events to MapGestureListener.onTouchUp and passes every other event to the
 * standard detector.
 */
package com.syrivel.android.core.map.fork;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapGestureDetector extends GestureDetector {

    private MapGestureListener listener;

    public MapGestureDetector(MapActivity activity, MapGestureListener listener) {
        super(activity, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base detector never receives ACTION_UP from here, so its own release handling is
        // bypassed.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            return listener.onTouchUp(ev);
        } else {
            return super.onTouchEvent(ev);
        }
    }

}
