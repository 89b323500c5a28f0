/*
 * Read-only description of one database: its name, its location and the locale of its content.
 */
package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Where a database lives and which locale its content is in.
 */
public interface DatabaseSettings {

	String getDatabaseName();

	String getDatabasePath();

	String getLocale();
}
