package com.syrivel.android.core.map.fork.input;

import java.util.List;

public interface Input {

	/**
	 * One touch sample. type holds one of TOUCH_DOWN, TOUCH_UP or TOUCH_DRAGGED, and pointer tells
	 * apart the fingers touching at the same time.
	 */
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
		public int pointer;
	}

	/**
	 * One key sample. type holds KEY_DOWN or KEY_UP.
	 */
	public static class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
		public char keyChar;
	}

	/** Returns whether the screen is currently touched by the given pointer.
	 * 
	 * @return Whether the pointer is currently touching the screen. */
	public boolean isTouchDown (int pointer);

	/** Returns the last x position of the given pointer, measured
	 * from the left of the screen.
	 * 
	 * Touch position are in screen coordinates.
	 * 
	 * If the screen wasn't touched, the result is undetermined.
	 * 
	 * @return the x coordinate of the last finger touch. */
	public int getTouchX (int pointer);

	/** Returns the last y position of the given pointer, measured
	 * from the top of the screen.
	 * 
	 * Touch position are in screen coordinates.
	 * 
	 * If the screen wasn't touched, the result is undetermined.
	 * 
	 * @return the y coordinate of the last finger touch. */
	public int getTouchY (int pointer);

	/** @return the currently accumulated touch events. */
	public List<TouchEvent> getTouchEvents ();

}
