/*
 * Contract for a banner view that takes its behaviour from a HeaderStrategy.
 */
package com.syrivel.android.gui.header;

import com.syrivel.android.gui.header.strategy.HeaderStrategy;

/**
 * A banner view whose behaviour (click...) is given by a strategy.
 */
public interface Header {

	void applyStrategy(HeaderStrategy strategy);
}
