package com.syrivel.android.core.settings;

/**
 * Each constant holds the preference key string that value() returns.
 */
public enum FileCheckSumType {

	/** Key used to store checksum of an app driver */
	APP_DRIVER("VERSION"),

	/** Key used to store checksum of a floorplan */
	FLOORPLAN("VERSION_FLOORPLAN");

	private final String value;

	private FileCheckSumType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}
}
