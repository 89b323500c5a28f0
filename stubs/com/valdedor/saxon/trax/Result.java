/*
 * Replacement for the XSLT library's early TrAX API: where a transformation writes its output.
 */
package com.valdedor.saxon.trax;

import java.io.Writer;

public class Result {

	private final Writer writer;

	public Result(Writer writer) {
		this.writer = writer;
	}

	public Writer getWriter() {
		return writer;
	}
}
