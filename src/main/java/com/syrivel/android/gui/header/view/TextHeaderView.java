/*
 * A single line of text used as a Header, padded on all sides and as wide as its LinearLayout
 * parent.
 */
package com.syrivel.android.gui.header.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.header.Header;
import com.syrivel.android.gui.header.strategy.HeaderStrategy;

/**
 * Text-only banner, one line of a sponsored text list.
 */
public class TextHeaderView extends TextView implements Header {

	public TextHeaderView(Context context, String text) {
		super(context);
		setText(text);
		// The same value pads all four sides; 8 goes through Utils.convertDensityPixel with the
		// context before use.
		int padding = Utils.convertDensityPixel(context, 8);
		setPadding(padding, padding, padding, padding);
		// LinearLayout.LayoutParams fits a LinearLayout parent such as TextHeaderListView;
		// FILL_PARENT makes the banner span the parent's width.
		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void applyStrategy(HeaderStrategy strategy) {
		// The strategy receives this view as its Header and does all the work.
		strategy.apply(this);
	}
}
