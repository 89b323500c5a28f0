/*
 * Replacement for the XSLT library's early TrAX API: runs a stylesheet through the JDK's
 * javax.xml.transform.
 */
package com.valdedor.saxon.trax;

import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class Transformer {

	private final javax.xml.transform.Transformer transformer;

	Transformer(javax.xml.transform.Transformer transformer) {
		this.transformer = transformer;
	}

	public void setParameter(String name, String namespace, Object value) {
		transformer.setParameter(namespace == null || namespace.length() == 0 ? name : "{" + namespace + "}" + name, value);
	}

	public void transform(InputSource source, Result result) throws Exception {
		transformer.transform(new SAXSource(source), new StreamResult(result.getWriter()));
	}
}
