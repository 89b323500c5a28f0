package com.syrivel.android.core.domain.exhibitor;

import java.util.List;

/**
 * Resolves the exhibitors linked to a booth; the context is untyped.
 */
public interface ExhibitorProvider {

	/**
	 * Find the exhibitors of the booth whose foreign id is given.
	 */
	public List<Exhibitor> findExhibitorByBoothForeignId(Object context, String boothForeignId);

}
