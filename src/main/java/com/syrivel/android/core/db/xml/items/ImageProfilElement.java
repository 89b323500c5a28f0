/*
 * Writes row columns as XML. Columns listed in filters become absolute paths under the app's files
 * directory, and the rest become table_column elements with their raw value.
 */
package com.syrivel.android.core.db.xml.items;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ImageProfilElement extends AbstractSql2XmlSerializer {

	/**
	 * Column names whose value is read as a file name relative to the files directory.
	 */
	private List<String>	_filter;

	public ImageProfilElement(final String table, final int requestRes, final String mainNode, final String subNode, final String[] filters) {
		super(table, requestRes, mainNode, subNode);
		_filter = Arrays.asList(filters);
	}

	public ImageProfilElement(final String table, final String request, final String mainNode, final String subNode, final String[] filters) {
		super(table, request, mainNode, subNode);
		_filter = Arrays.asList(filters);
	}

	@Override
	public void doProcess(final Cursor cursor, final String element, final XmlSerializer serializer, final Context context) throws IllegalArgumentException, IllegalStateException,
			IOException {
		// Filtered columns keep the bare column name as their tag. For filters {"logo"} and value
		// img/a.png, the element logo holds the files directory path, a separator, then img/a.png.
		// A null value leaves the element empty.
		if (_filter != null && _filter.contains(element)) {
			serializer.startTag(null, element);
			String text = cursor.getString(cursor.getColumnIndex(element));
			if (text != null) {
				text = context.getFilesDir().getAbsolutePath() + File.separator + text;
				serializer.text(text);
			}
			serializer.endTag(null, element);
		} else {
			serializer.startTag(null, _table + "_" + element);
			String text = cursor.getString(cursor.getColumnIndex(element));
			if (text == null) {
				text = "";
			}
			serializer.text(text);
			serializer.endTag(null, _table + "_" + element);
		}
	}
}
