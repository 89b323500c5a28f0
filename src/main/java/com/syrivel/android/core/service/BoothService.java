/*
 * Chooses the label shown for a map booth from the exhibitors attached to it.
 */
package com.syrivel.android.core.service;

import com.syrivel.android.core.domain.exhibitor.Exhibitor;
import com.syrivel.android.core.map.plist.Booth;

import java.util.ArrayList;
import java.util.List;

public class BoothService {

	/**
	 * A lone exhibitor names the booth; with several, a single main exhibitor wins, else a single
	 * featured one drawn from all the exhibitors, and any other case gives an empty label. E.g.
	 * three exhibitors with two main and one featured yield the featured one's name; with none
	 * featured the label is empty.
	 */
	public String resolveBoothLabel(Booth pBooth) {
		String name = null;

		List<Exhibitor> listExhibitors = pBooth.getExhibitors();

		if (listExhibitors.isEmpty()) {
			name = "";
		} else if (listExhibitors.size() == 1) {
			name = listExhibitors.get(0).getName();
		} else {
			List<Exhibitor> mains = extractMainExhibitors(pBooth, listExhibitors);

			if (mains.size() == 1){
				name = mains.get(0).getName();
			} else {

				name = "";

				List<Exhibitor> featured = extractFeaturedExhibitors(listExhibitors);

				if (featured.size() == 1){
					name = featured.get(0).getName();
				}
			}
		}
		return name;
	}

	private List<Exhibitor> extractFeaturedExhibitors(List<Exhibitor> listExhibitors) {
		List<Exhibitor> featured = new ArrayList<Exhibitor>();

		for (Exhibitor exhibitor : listExhibitors) {
			if (exhibitor.isFeatured()) {
				featured.add(exhibitor);
			}
		}
		return featured;
	}

	private List<Exhibitor> extractMainExhibitors(Booth pBooth, List<Exhibitor> listExhibitors) {
		List<Exhibitor> mains = new ArrayList<Exhibitor>();
		for (Exhibitor exhibitor : listExhibitors) {
			if (exhibitor.isMain()) {
				mains.add(exhibitor);
			}
		}
		return mains;
	}
}
