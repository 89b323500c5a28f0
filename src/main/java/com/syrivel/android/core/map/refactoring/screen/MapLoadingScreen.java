/*
 * Empty IScreen: every lifecycle and frame call returns at once, so the frame loop can call it
 * freely and nothing happens.
 */
package com.syrivel.android.core.map.refactoring.screen;

/**
 * Screen of the refactored MapActivity while the map loads. It draws nothing and holds nothing yet.
 */
public class MapLoadingScreen implements IScreen {

    public MapLoadingScreen() {
    }

    public void pause() {
    }

    public void present(float deltaTime) {
    }

    public void resume() {
    }

    public void update(float deltaTime) {
    }

    public void dispose() {
    }
}
