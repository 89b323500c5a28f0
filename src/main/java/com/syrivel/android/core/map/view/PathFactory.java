/*
 * Returns one reused Path, cleared on every call, instead of allocating.
 */
package com.syrivel.android.core.map.view;

import android.graphics.Path;

public class PathFactory {
	private final Path DEFAULT_PATH = new Path();
	
	public Path newPath() {
		DEFAULT_PATH.reset();
		return DEFAULT_PATH;
	}
}
