/*
 * Base class for screens driven by MapActivity. redrawnNeeded starts true so the first present
 * draws, and the input hooks default to doing nothing so subclasses override only what they
 * handle.
 */
package com.syrivel.android.core.map.fork;

import android.view.MotionEvent;

public abstract class Screen {

    public boolean redrawnNeeded;

    public Screen(MapActivity map) {
        this.redrawnNeeded = true;
    }

    public abstract void update(float deltaTime);

    public abstract void present(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
    
    public void doScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){};
    
    public void onSingleTapUp(MotionEvent ev){};
    
    public void doTouchUp(MotionEvent ev){};
}
