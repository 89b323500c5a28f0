/*
 * Behaviour object that acts on the Header it is given; headers call it from applyStrategy.
 */
package com.syrivel.android.gui.header.strategy;

import com.syrivel.android.gui.header.Header;

/**
 * A behaviour given to a header.
 */
public interface HeaderStrategy {

	void apply(Header header);
}
