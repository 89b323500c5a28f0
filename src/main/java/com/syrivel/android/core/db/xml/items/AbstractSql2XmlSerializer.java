/*
 * Turns the rows of one SQL query into XML through an XmlPull serializer. Subclasses are built
 * with either a string resource id or a literal query. process resolves that query and fills its
 * id placeholder with the given id. It then optionally opens an outer element, opens an optional
 * element per row, and hands every column of the row to the subclass's doProcess, which writes
 * that column's element.
 */
package com.syrivel.android.core.db.xml.items;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class AbstractSql2XmlSerializer {

	protected String	_table;
	protected String	_mainNode;
	protected String	_subNode;
	protected int		_requestRes;
	protected String	_request;

	/**
	 * Resource form: a non-zero requestRes makes process read the query from resources.
	 */
	public AbstractSql2XmlSerializer(final String table, final int requestRes, final String mainNode, final String subNode) {
		_table = table;
		_requestRes = requestRes;
		_mainNode = mainNode;
		_subNode = subNode;
		_request = null;
	}

	/**
	 * Literal form: _requestRes keeps Java's default 0, which steers process to _request.
	 */
	public AbstractSql2XmlSerializer(final String table, final String request, final String mainNode, final String subNode) {
		_table = table;
		_request = request;
		_mainNode = mainNode;
		_subNode = subNode;
	}

	public void process(final String id, final Context context, final XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException {
		String request;
		if (_requestRes != 0) {
			request = context.getString(_requestRes);
			request = SqlRequestFilter.filter(context, request, "id", id);
		} else {
			request = SqlRequestFilter.filter(context, _request, "id", id);
		}
		// An empty filtered query writes nothing, not even the outer element.
		if (request.length() != 0) {
			if (_mainNode != null) {
				serializer.startTag(null, _mainNode);
			}
			final Cursor cursor = SQLiteQueryFactory.buildShowDataCursor(context, request);
			String[] columns;
			if (cursor.moveToFirst()) {
				do {
					if (_subNode != null) {
						serializer.startTag(null, _subNode);
					}
					columns = cursor.getColumnNames();
					for (final String element : columns) {
						doProcess(cursor, element, serializer, context);
					}
					if (_subNode != null) {
						serializer.endTag(null, _subNode);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (_mainNode != null) {
				serializer.endTag(null, _mainNode);
			}
		}
	}

	protected abstract void doProcess(Cursor cursor, String element, XmlSerializer serializer, Context context) throws IllegalArgumentException, IllegalStateException, IOException;
}
