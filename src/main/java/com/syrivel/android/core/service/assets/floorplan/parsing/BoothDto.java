/*
 * Carries one booth's data and copies it into a PListNode as string attributes through
 * addAllPropertiesIn.
 */
package com.syrivel.android.core.service.assets.floorplan.parsing;

import java.util.List;

public class BoothDto {

	private final List<Integer> exhibitorIds;
	private final List<String> exhibitorNames;
	private final String boothNumber;
	private final boolean featured;
	private final String foreignObjectId;

	public BoothDto(List<Integer> exhibitorIds, List<String> exhibitorNames, String boothNumber, boolean featured, String foreignObjectId) {
		this.exhibitorIds = exhibitorIds;
		this.exhibitorNames = exhibitorNames;
		this.boothNumber = boothNumber;
		this.featured = featured;
		this.foreignObjectId = foreignObjectId;
	}

	public List<Integer> getExhibitorIds() {
		return exhibitorIds;
	}

	public List<String> getExhibitorNames() {
		return exhibitorNames;
	}

	public String getBoothNumber() {
		return boothNumber;
	}

	public boolean isFeatured() {
		return featured;
	}
	 
	public String getForeignObjectId() {
		return foreignObjectId;
	}

	public void addAllPropertiesIn(PListNode pListNode) {
		pListNode.addAttribute("booth_oid", foreignObjectId);
		// Stored as the text true or false.
		pListNode.addAttribute("is_featured", featured);
		pListNode.addAttribute("booth_number", boothNumber);
		
		// Each id goes through addAttribute, which joins repeated keys with commas, so ids 12 and
		// 40 end up as exhibitor_ids "12,40"; any value already under a key stays in front.
		for (Integer id: exhibitorIds) {
			pListNode.addAttribute("exhibitor_ids", id);
		}
		
		for (String name: exhibitorNames) {
			pListNode.addAttribute("exhibitor_names", name);
		}
	}
}
