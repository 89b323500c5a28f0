/*
 * Replacement for the XSLT library's early TrAX API that the app called: it hands the work on to the
 * JDK's javax.xml.transform, which does XSLT 1.0.
 */
package com.valdedor.saxon.trax;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

public class Processor {

	private final TransformerFactory factory = TransformerFactory.newInstance();

	public static Processor newInstance(String type) {
		return new Processor();
	}

	public Templates process(InputSource source) throws Exception {
		return new Templates(factory.newTemplates(new SAXSource(source)));
	}
}
