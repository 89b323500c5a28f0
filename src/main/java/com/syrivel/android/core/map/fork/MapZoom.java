/*
 * Holds a ratio of map pixels to screen pixels that starts at realWidth / screenWidth and is
 * multiplied or divided by zoomPower at each step.
 */
package com.syrivel.android.core.map.fork;

public class MapZoom {

    private final double zoomPower;

    private final int screenWidth;

    private final int screenHeight;

    private final int realWidth;

    private double currentZoomRatio;

    private int minZoomLevel;

    private int zoomX;

    private int zoomY;

    public MapZoom(double power, int realWidth, int screenWidth, int screenHeight) {

        this.zoomPower = power;
        this.realWidth = realWidth;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.init();

    }

    private void init() {
        // Integer division: 1200 / 300 gives 4, but a map narrower than screenWidth gives 0, which
        // out and in leave at 0.
        this.currentZoomRatio = this.minZoomLevel = realWidth / screenWidth;
    }

    public double getCurrentZoomRatio() {
        return this.currentZoomRatio;
    }

    public void out() {
        // A larger ratio shows more map per screen pixel, so zooming out multiplies; with power
        // 1.5, 4 becomes 6.
        this.currentZoomRatio *= zoomPower;
    }

    public void in() {
        this.currentZoomRatio /= zoomPower;
    }

}
