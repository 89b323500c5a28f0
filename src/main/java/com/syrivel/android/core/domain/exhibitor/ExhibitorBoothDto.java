/*
 * Pairs an exhibitor name with a booth number and a foreign object id, sortable by exhibitor name.
 */
package com.syrivel.android.core.domain.exhibitor;

public class ExhibitorBoothDto implements Comparable<ExhibitorBoothDto> {

	private String exhibitorName;
	private String boothNumber;
	private String foreignObjectId;

	public ExhibitorBoothDto() {
		super();
	}

	public ExhibitorBoothDto(String exhibitorName, String boothNumber, String foreignObjectId) {
		super();
		this.exhibitorName = exhibitorName;
		this.boothNumber = boothNumber;
		this.foreignObjectId = foreignObjectId;
	}
	public String getExhibitorName() {
		return exhibitorName;
	}

	public void setExhibitorName(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}

	public String getBoothNumber() {
		return boothNumber;
	}

	public void setBoothNumber(String boothNumber) {
		this.boothNumber = boothNumber;
	}

	public String getForeignObjectId() {
		return foreignObjectId;
	}

	public void setForeignObjectId(String foreignObjectId) {
		this.foreignObjectId = foreignObjectId;
	}

	@Override
	public String toString() {
		return "ExhibitorBoothDto [exhibitorName=" + exhibitorName + ", boothNumber=" + boothNumber + ", foreignObjectId=" + foreignObjectId + "]";
	}

	/**
	 * Uses String's natural order, which is case-sensitive, so "Zeta" sorts before "alpha". Both
	 * names must be non-null or compareTo throws NullPointerException. Booth and id are ignored,
	 * so equal names compare as 0.
	 */
	@Override
	public int compareTo(ExhibitorBoothDto another) {
		return this.getExhibitorName().compareTo(another.exhibitorName);
	}
}
