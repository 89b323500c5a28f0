/*
 * Drives the map frames from the view's own draw pass, with no thread of its own. resume starts
 * the clock and asks for a draw. Each draw while running steps the screen and asks for the next
 * draw, and pause ends the chain after the current frame. The frame buffer is drawn even while
 * paused, so the last frame stays on screen.
 */
package com.syrivel.android.core.map.fork;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The render loop of MapActivity. While resumed, each draw gives the current screen the seconds
 * since the previous frame through update and present, draws the frame buffer stretched over the
 * view and asks for the next frame.
 */
public class MapFastRenderView extends View {

    private final MapActivity activity;
    private final Bitmap frameBuffer;
    private final Rect dstRect = new Rect();
    private boolean running;
    private long startTime;

    public MapFastRenderView(MapActivity activity, Bitmap frameBuffer) {
        super(activity);
        this.activity = activity;
        this.frameBuffer = frameBuffer;
    }

    public void resume() {
        running = true;
        startTime = System.nanoTime();
        invalidate();
    }

    public void pause() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            // Nanoseconds to seconds: a gap of 16,666,667 ns gives about 0.0167 s.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();
            // The screen is asked again after update, which may have switched it.
            activity.getCurrentScreen().update(deltaTime);
            activity.getCurrentScreen().present(deltaTime);
        }
        getDrawingRect(dstRect);
        canvas.drawBitmap(frameBuffer, null, dstRect, null);
        if (running) {
            invalidate();
        }
    }
}
