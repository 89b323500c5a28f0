/*
 * Pairs an icon with a title for one quick action; the title string is looked up once, at
 * construction, and QuickActionGrid's adapter reads both package-private fields.
 */
package com.syrivel.android.gui.quickaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickActionWidget: an icon over a title.
 */
public class QuickAction {

	final Drawable _drawable;
	final CharSequence _title;

	public QuickAction(Context context, Drawable drawable, int titleId) {
		_drawable = drawable;
		_title = context.getResources().getString(titleId);
	}
}
