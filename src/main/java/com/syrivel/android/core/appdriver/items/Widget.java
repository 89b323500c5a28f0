package com.syrivel.android.core.appdriver.items;

import com.syrivel.android.core.appdriver.items.widgets.WidgetTypes;

import org.xml.sax.Attributes;

/**
 * <p> 
 * This item stands for the mechanism allowing to build a specific
 * {@link View} in the page. 
 * </P>
 * 
 */
public abstract class Widget extends Item {

	/**
	 * A widget reads only the base attributes. Each subclass identifies itself through
	 * getWidgetId.
	 */
	protected Widget(Attributes atts) {
		super(atts);
	}
	
	/** @return {@link ItemTypes#WIDGET} */
	public ItemTypes getType() {
		// Every widget reports WIDGET here, so telling widgets apart relies on getWidgetId.
		return ItemTypes.WIDGET;
	}

	/**
	 * A widget id must be specified.
	 * 
	 * @return the identifier of the widget
	 */
	abstract public WidgetTypes getWidgetId();

	/** Does nothing */
	public void finishParsing() {
	}

}
