/*
 * A LinearLayout fixed to vertical orientation at construction, so banners added to it stack top
 * to bottom in the order they are added.
 */
package com.syrivel.android.gui.header.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Vertical list of text banners, one under the other in the order they are added.
 */
public class TextHeaderListView extends LinearLayout {

	public TextHeaderListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
}
