package com.syrivel.android.gui.actionbar.drawable;

/**
 * Some {@link Drawable} state sets as defined in the Android platform.
 * 
 */
public class DrawableStateSet {

    /**
     * Matches any state, so a drawable listed with this set applies when no earlier set matched.
     */
    public static final int[] EMPTY_STATE_SET = new int[0];

    /**
     * A state matches only when every listed attribute is present, here enabled together with
     * pressed or focused.
     */
    public static final int[] ENABLED_PRESSED_STATE_SET = new int[] {
            android.R.attr.state_enabled, android.R.attr.state_pressed };

    public static final int[] ENABLED_FOCUSED_STATE_SET = new int[] {
            android.R.attr.state_enabled, android.R.attr.state_focused };

}
