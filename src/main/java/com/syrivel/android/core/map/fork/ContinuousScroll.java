/*
 * Keeps the map panning after a drag ends. init stores the drag delta as a sign and a magnitude
 * capped at MAX_DELTA. Each run shifts the shared MapScreen origin by that magnitude, against the
 * sign, and then reposts itself through MapActivity.postDelay every SCROLL_REPEAT_INTERVAL ms
 * until both magnitudes are zero. After the free spin window, a magnitude above 10 shrinks by
 * FRICTION_COEF and a smaller one drops by 2.
 */
package com.syrivel.android.core.map.fork;

public class ContinuousScroll implements Runnable {

    int _signDeltaX;
    int _signDeltaY;
    int _absDeltaX;
    int _absDeltaY;
    /**
     * The float copies keep the fraction that each int step loses, so truncation does not build up
     * over the decay.
     */
    float _floatDeltaX;
    float _floatDeltaY;
    long _freeSpinTime;

    private static final int MAX_DELTA = 60;

    private static final int MAP_MIN_Y = -75;

    private static final long FREE_SPIN_MILLIS = 180;
    private static final float FRICTION_COEF = 0.7f;

    private static final int MAP_MIN_X = 0;

    private int _maxViewStartX;
    private int _maxViewStartY;
    private MapScreen mapScreen;
    private MapActivity activity;
    private static final int SCROLL_REPEAT_INTERVAL = 30;

    public ContinuousScroll(MapScreen mapScreen, MapActivity activity) {
        this.mapScreen = mapScreen;
        this.activity = activity;
    }

    /**
     * Sets every value that run reads, and each call restarts the free spin window.
     */
    public void init(int deltaX, int deltaY) {
        _signDeltaY = 0;
        if (deltaY > 0) {
            _signDeltaY = 1;
        } else if (deltaY < 0) {
            _signDeltaY = -1;
        }
        _absDeltaY = Math.abs(deltaY);

        _signDeltaX = 0;
        if (deltaX > 0) {
            _signDeltaX = 1;
        } else if (deltaX < 0) {
            _signDeltaX = -1;
        }
        _absDeltaX = Math.abs(deltaX);

        // clamp delta velocities
        if (_absDeltaY > MAX_DELTA) {
            _absDeltaY = MAX_DELTA;
        }

        if (_absDeltaX > MAX_DELTA) {
            _absDeltaX = MAX_DELTA;
        }

        _floatDeltaY = _absDeltaY;
        _floatDeltaX = _absDeltaX;

        // no friction is applied until the free spin period is over
        _freeSpinTime = System.currentTimeMillis() + FREE_SPIN_MILLIS;
    }

    public void run() {
        // Worked decay from 60: the float path gives 42, 29, 20, 14 and 10 (60 × 0.7 = 42.0, 42.0
        // × 0.7 = 29.4, and so on), then the linear path gives 8, 6, 4, 2 and 0.
        if (System.currentTimeMillis() > _freeSpinTime) {
            if (_absDeltaY <= 10) {
                _absDeltaY -= 2;
            } else {
                _floatDeltaY *= FRICTION_COEF;
                _absDeltaY = (int) _floatDeltaY;
            }
            if (_absDeltaY < 0) {
                _absDeltaY = 0;
            }

            if (_absDeltaX <= 10) {
                _absDeltaX -= 2;
            } else {
                _floatDeltaX *= FRICTION_COEF;
                _absDeltaX = (int) _floatDeltaX;
            }
            if (_absDeltaX < 0) {
                _absDeltaX = 0;
            }
        }

        // Locking on the origin object keeps the read and both setter calls together with respect
        // to any other code that synchronizes on the same Point.
        synchronized (mapScreen.origin) {
            int viewStartY = mapScreen.origin.getY();
            int viewStartX = mapScreen.origin.getX();

            // A positive delta lowers the origin, so the map moves with the finger.
            viewStartY += ((_signDeltaY == 1) ? -_absDeltaY : _absDeltaY);
            viewStartX += ((_signDeltaX == 1) ? -_absDeltaX : _absDeltaX);

            mapScreen.origin.setX(viewStartX);
            mapScreen.origin.setY(viewStartY);
        }

        // Repeating stops once both axes reach zero, and that last run still applies a zero shift.
        if (_absDeltaY > 0 || _absDeltaX > 0) {
            activity.postDelay(this, SCROLL_REPEAT_INTERVAL);
        }
    }
}
