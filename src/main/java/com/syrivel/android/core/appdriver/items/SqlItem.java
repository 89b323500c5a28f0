package com.syrivel.android.core.appdriver.items;

import org.xml.sax.Attributes;

/**
 * <p> 
 * Class from which have to inherit every item whose SQL requests 
 * can be overridden by the corresponding attribute.  
 * </P>
 * 
 */
public abstract class SqlItem extends Item {

	protected String _sql;
	private StringBuffer _sqlBuff = new StringBuffer();

	/**
	 * Constructor.
	 * 
	 * @param atts
	 *            an array of XML tag attributes
	 */
	protected SqlItem(Attributes atts) {
		super(atts);
	}

	/**
	 * Push data into the occurrence SQL buffer.
	 * 
	 * @param ch
	 *            the characters from the XML document
	 * @param start
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @param length
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @throws IllegalStateException
	 *             if the occurrence is not in open state
	 */
	public void pushData(char[] ch, int start, int length) throws IllegalStateException {
		// finishParsing nulls this buffer, so any push after parsing has closed fails here instead
		// of being lost without notice.
		if (_sqlBuff == null)
			throw new IllegalStateException("Not authorised to push data");

		_sqlBuff.append(ch, start, length);
	}

	/**
	 * Returns the rough SQL produced by the XML form.
	 * 
	 * @return the rough SQL
	 */
	public String getRawSql() {
		return _sql;
	}

	/** {@inheritDoc} */
	@Override
	public void finishParsing() {
		// This runs only once: an _sql value that is already set is kept. Otherwise the collected
		// text is trimmed and the buffer dropped, which closes it to further pushes.
		if (_sql == null) {
			_sql = _sqlBuff.toString().trim();
			this._sqlBuff = null;
		}
	}

}
