package com.syrivel.android.core.map.fork.input;

import android.view.View;

import java.util.List;

/**
 * A View touch listener that can also be polled for per-pointer state. Its query methods mirror
 * those of Input, but it does not extend Input.
 */
public interface TouchHandler extends View.OnTouchListener {
	/** Returns the last x position of the given pointer, measured
	 * from the left of the screen.
	 * 
	 * Touch position are in screen coordinates.
	 * 
	 * If the screen wasn't touched, the result is undetermined.
	 * 
	 * @return the x coordinate of the last finger touch. */
	int getTouchX(int pointer);

	/** Returns the last y position of the given pointer, measured
	 * from the top of the screen.
	 * 
	 * Touch position are in screen coordinates.
	 * 
	 * If the screen wasn't touched, the result is undetermined.
	 * 
	 * @return the y coordinate of the last finger touch. */
	int getTouchY(int pointer);

	/** @return a List of the currently accumulated TouchEvents. */
	List<Input.TouchEvent> getTouchEvents();

	/** Returns whether the screen is currently touched by the given pointer.
	 * 
	 * @return Whether the pointer is currently touching the screen. */
	boolean isTouchDown(int pointer);

}
