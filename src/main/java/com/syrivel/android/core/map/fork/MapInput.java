/*
 * Adapts Android touch events to the Input interface of the map screens. The private handler sets
 * itself as the view's touch listener and records pointer 0's state and a list of events under its
 * own lock. It then passes every raw event to the gesture detector outside that lock. The screen
 * reads the state and drains the event list from its own loop, so each event is handed out once.
 */
package com.syrivel.android.core.map.fork;

import android.view.MotionEvent;
import android.view.View;

import com.syrivel.android.core.map.fork.input.Input;
import com.syrivel.android.core.map.fork.input.TouchHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch input of the map screen. A single-touch handler on the view keeps pointer 0's state and
 * events in frame-buffer coordinates (view coordinates times scaleX and scaleY), and hands each
 * event on to a MapGestureDetector, which gives scrolls and touch-ups to the current screen.
 */
public class MapInput implements Input {

    private final TouchHandler touchHandler;

    /**
     * The handler attaches itself to view in its constructor, replacing any touch listener set
     * before.
     */
    public MapInput(MapActivity activity, View view, float scaleX, float scaleY) {
        touchHandler = new SingleTouchHandler(view, scaleX, scaleY,
                new MapGestureDetector(activity, new MapGestureListener(activity)));
    }

    public boolean isTouchDown(int pointer) {
        return touchHandler.isTouchDown(pointer);
    }

    public int getTouchX(int pointer) {
        return touchHandler.getTouchX(pointer);
    }

    public int getTouchY(int pointer) {
        return touchHandler.getTouchY(pointer);
    }

    public List<TouchEvent> getTouchEvents() {
        return touchHandler.getTouchEvents();
    }

    /**
     * Only pointer 0 is followed: any other pointer is never down and sits at (0,0).
     * getTouchEvents hands over the events gathered since its previous call.
     */
    private static class SingleTouchHandler implements TouchHandler {

        private final float scaleX;
        private final float scaleY;
        private final MapGestureDetector gestureDetector;
        private boolean isTouched;
        private int touchX;
        private int touchY;
        /**
         * getTouchEvents swaps in a new list instead of clearing this one, so a list it has handed
         * out is never written again.
         */
        private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();

        SingleTouchHandler(View view, float scaleX, float scaleY, MapGestureDetector gestureDetector) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.gestureDetector = gestureDetector;
            view.setOnTouchListener(this);
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Uses the same monitor as the synchronized getters, so a reader sees the pointer
            // state and its event together.
            synchronized (this) {
                TouchEvent touchEvent = new TouchEvent();
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchEvent.type = TouchEvent.TOUCH_DOWN;
                    isTouched = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEvent.type = TouchEvent.TOUCH_DRAGGED;
                    isTouched = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchEvent.type = TouchEvent.TOUCH_UP;
                    isTouched = false;
                    break;
                default:
                    // Another finger going down or up: pointer 0 is unchanged.
                    touchEvent = null;
                    break;
                }
                if (touchEvent != null) {
                    // Scaled to frame-buffer pixels: with scaleX 0.5, a touch at x 300 in the view
                    // is stored as 150, and the cast drops any fraction.
                    touchX = (int) (event.getX() * scaleX);
                    touchY = (int) (event.getY() * scaleY);
                    touchEvent.x = touchX;
                    touchEvent.y = touchY;
                    touchEvents.add(touchEvent);
                }
            }
            // Called outside the lock and for every action, the ones ignored above included.
            gestureDetector.onTouchEvent(event);
            // Returning true claims the gesture, so the view keeps getting its move and up events.
            return true;
        }

        public synchronized boolean isTouchDown(int pointer) {
            return pointer == 0 && isTouched;
        }

        public synchronized int getTouchX(int pointer) {
            return pointer == 0 ? touchX : 0;
        }

        public synchronized int getTouchY(int pointer) {
            return pointer == 0 ? touchY : 0;
        }

        public synchronized List<TouchEvent> getTouchEvents() {
            List<TouchEvent> events = touchEvents;
            touchEvents = new ArrayList<TouchEvent>();
            return events;
        }
    }
}
