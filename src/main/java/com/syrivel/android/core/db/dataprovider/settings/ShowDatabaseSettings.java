/*
 * Immutable value holding the name, path and locale of one show database, fixed at construction
 * and returned unchanged by the DatabaseSettings getters.
 */
package com.syrivel.android.core.db.dataprovider.settings;

/**
 * Settings of the show database of one locale.
 */
public class ShowDatabaseSettings implements DatabaseSettings {

	private final String _databaseName;
	private final String _databasePath;
	private final String _locale;

	public ShowDatabaseSettings(final String databaseName, final String databasePath, final String locale) {
		_databaseName = databaseName;
		_databasePath = databasePath;
		_locale = locale;
	}

	public String getDatabaseName() {
		return _databaseName;
	}

	public String getDatabasePath() {
		return _databasePath;
	}

	public String getLocale() {
		return _locale;
	}
}
