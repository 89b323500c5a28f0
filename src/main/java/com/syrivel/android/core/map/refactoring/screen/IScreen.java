/*
 * A lifecycle contract for a screen: pause and resume, per-frame update and present with a time
 * delta, and dispose.
 */
package com.syrivel.android.core.map.refactoring.screen;

public interface IScreen {
    void pause();
    void present(float deltaTime);
    void resume();
    void update(float deltaTime);
    void dispose();

}
