/*
 * Writes every column of each row as an element named table_column holding the column's text, with
 * null stored as an empty string.
 */
package com.syrivel.android.core.db.xml.items;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SimpleProfilElement extends AbstractSql2XmlSerializer {

	public SimpleProfilElement(final String table, final int requestRes, final String mainNode, final String subNode) {
		super(table, requestRes, mainNode, subNode);
	}

	/**
	 * Without outer or row elements, rows are written back to back, so several rows repeat the
	 * same column tags at one level.
	 */
	public SimpleProfilElement(final String table, final int requestRes) {
		super(table, requestRes, null, null);
	}

	public SimpleProfilElement(final String table, final String request, final String mainNode, final String subNode) {
		super(table, request, mainNode, subNode);
	}

	@Override
	public void doProcess(final Cursor cursor, final String element, final XmlSerializer serializer, final Context context) throws IllegalArgumentException, IllegalStateException,
			IOException {
		serializer.startTag(null, _table + "_" + element);
		String text = cursor.getString(cursor.getColumnIndex(element));
		if (text == null) {
			text = "";
		}
		// The serializer escapes the text, so values need no XML quoting.
		serializer.text(text);
		serializer.endTag(null, _table + "_" + element);
	}
}
