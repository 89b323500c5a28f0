package com.syrivel.android.core.domain;

import com.syrivel.android.core.map.plist.Booth;

/**
 * Resolves the booth linked to an object; the context is untyped.
 */
public interface BoothProvider {

	/**
	 * Find a booth for an object.
	 */
	public Booth findBoothByForeignObjectId(Object context, String foreignObjectId);

}
