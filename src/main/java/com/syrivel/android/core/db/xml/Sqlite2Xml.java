/*
 * Builds the XML string in memory. One pull serializer writes into a StringWriter, and each
 * serializer filter of the profile appends its elements for the given id, in the order the profile
 * returns them. The root is closed last.
 */
package com.syrivel.android.core.db.xml;

import android.content.Context;
import android.util.Xml;

import com.syrivel.android.core.db.xml.items.AbstractSql2XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * Turns the records that a profile selects for one id into an XML document, the data of the
 * XSLT templates. Every serializer of the profile writes its rows under a single root element.
 */
public class Sqlite2Xml {

	/** Name of the root element of the document. */
	public static final String ROOT = "root";

	public static String getXml(final Profile profile, final String id, final Context context) throws IllegalArgumentException, IllegalStateException,
			IOException {
		final StringWriter writer = new StringWriter();
		final XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// Writes a standalone UTF-8 declaration; the result is a Java string, so the encoding
		// shows only in the header.
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, ROOT);
		for (final AbstractSql2XmlSerializer filter : profile.getSerializerFilters()) {
			filter.process(id, context, serializer);
		}
		serializer.endTag(null, ROOT);
		serializer.endDocument();
		return writer.toString();
	}
}
