/*
 * Callback that receives a floorplan file name after that floorplan has been parsed.
 */
package com.syrivel.android.core.map;

public interface IObserver {

    void update(String filename);
}
