/*
 * Mutable holder tying a banner's file name and text to an exhibitor id.
 */
package com.syrivel.android.core.domain.advertisment;

public class BannerDto {
	public String bannerFilename;
	public String bannerText;
	public String exhibitorId;
}
