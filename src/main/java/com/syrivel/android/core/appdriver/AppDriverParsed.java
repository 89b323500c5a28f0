package com.syrivel.android.core.appdriver;

/**
 * A listener for when a node has been full finish parsing.
 * Example: the finish of parsing the Application or Item node.
 *
 */
public interface AppDriverParsed {
	/**
	 * Triggered when the finish a node has been full finish parsing.
	 * Example: Application or Item. 
	 */
	void finishParsing();
}
