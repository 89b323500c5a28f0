/*
 * Replacement for the XSLT library's early TrAX API: a compiled stylesheet, held by the JDK's
 * javax.xml.transform.
 */
package com.valdedor.saxon.trax;

public class Templates {

	private final javax.xml.transform.Templates templates;

	Templates(javax.xml.transform.Templates templates) {
		this.templates = templates;
	}

	public Transformer newTransformer() throws Exception {
		return new Transformer(templates.newTransformer());
	}
}
