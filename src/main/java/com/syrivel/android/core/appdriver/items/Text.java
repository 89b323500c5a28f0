package com.syrivel.android.core.appdriver.items;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.gui.listener.OnClickTargetListener;

import org.xml.sax.Attributes;

/**
 * <p> 
 * This item allows to display a static text into the GUI.
 * </P>
 * 
 */
public class Text extends Item {

	/**
	 * Constructor.
	 * 
	 * @param atts
	 *            an array of XML tag attributes
	 */
	Text(Attributes atts) {
		super(atts);
		String s;
		// Boolean.valueOf gives true only for "true" in any case. Any other value, or no attribute
		// at all, leaves the count flag false.
		s = atts.getValue("showCount");
		if (s != null)
			this._showCount = Boolean.valueOf(s);
		s = atts.getValue("link");
		if (s != null)
			this._link = s;
	}

	/**
	 * Each buffer gathers character data from its inner tag until finishParsing trims it into the
	 * matching field and nulls it. After that, a push to it throws IllegalStateException.
	 */
	private StringBuffer _titleBuff = new StringBuffer();
	private StringBuffer _iconBuff = new StringBuffer();
	private StringBuffer _descriptionBuff = new StringBuffer();
	private StringBuffer _countBuff = new StringBuffer();
	private String _title;
	private String _icon;
	private String _count;
	private String _description;
	private boolean _showCount;
	private String _link;

	/** {@inheritDoc} */
	public ItemTypes getType() {
		return ItemTypes.TEXT;
	}

	/**
	 * Feeds the title buffer with data coming from the inner tags.
	 * 
	 * @param ch
	 *            the characters from the XML document
	 * @param start
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @param length
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @throws IllegalStateException
	 *             if the text is not in open state
	 */
	public void pushTitle(char[] ch, int start, int length) throws IllegalStateException {
		if (_titleBuff == null)
			throw new IllegalStateException("Not authorised to push data");

		_titleBuff.append(ch, start, length);
	}
	
	/**
	 * Feeds the icon buffer with data coming from the inner tags.
	 * 
	 * @param ch
	 *            the characters from the XML document
	 * @param start
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @param length
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @throws IllegalStateException
	 *             if the text is not in open state
	 */
	public void pushIcon(char[] ch, int start, int length) throws IllegalStateException {
		if (_iconBuff == null)
			throw new IllegalStateException("Not authorised to push data");

		_iconBuff.append(ch, start, length);
	}
	
	/**
	 * Feeds the description buffer with data coming from the inner tags.
	 * 
	 * @param ch
	 *            the characters from the XML document
	 * @param start
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @param length
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @throws IllegalStateException
	 *             if the text is not in open state
	 */
	public void pushDescription(char[] ch, int start, int length) throws IllegalStateException {
		if (_descriptionBuff == null)
			throw new IllegalStateException("Not authorised to push data");

		_descriptionBuff.append(ch, start, length);
	}

	/**
	 * Feeds the count buffer with data coming from the inner tags.
	 * 
	 * @param ch
	 *            the characters from the XML document
	 * @param start
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @param length
	 *            see {@link ContentHandler#characters(char[], int, int)}
	 * @throws IllegalStateException
	 *             if the text is not in open state
	 */
	public void pushCount(char[] ch, int start, int length) throws IllegalStateException {
		if (_countBuff == null)
			throw new IllegalStateException("Not authorised to push data");

		_countBuff.append(ch, start, length);
	}

	/** @return the value of the title */
	public String getTitle() {
		return _title;
	}
	
	/** @return the value of the icon */
	public String getIcon() {
		return _icon;
	}

	/** @return the value of the link */
	public String getLink() {
		return _link;
	}

	/** @return the value of the count */
	public String getCount() {
		return _count;
	}
	
	/** @return the value of the description */
	public String getDescription() {
		return _description;
	}

	/** @return the flag telling whether the count may be shown */
	public boolean isShowCount() {
		return _showCount;
	}

	/** {@inheritDoc} */
	@Override
	public void asListItem(View rowView) {
		
		// Only the icon view is hidden explicitly when there is no icon. Title and description
		// views are never hidden here.
		if(_icon!=null && !_icon.equals("")) {
			ImageView iconView = (ImageView) rowView.findViewById(R.id.item_container_icon);
			iconView.setImageBitmap(BitmapCache.loadBitmap(rowView.getContext(), _icon));
			iconView.setVisibility(View.VISIBLE);
		}
		else{
			ImageView iconView = (ImageView) rowView.findViewById(R.id.item_container_icon);
			iconView.setVisibility(View.GONE);
		}

		// An empty title or description leaves its view as the row already had it.
		if(_title!=null && !_title.equals("")) {
			TextView title = (TextView) rowView.findViewById(R.id.item_container_title);
			title.setText(_title);
			title.setVisibility(View.VISIBLE);
		}
		
		if(_description!=null && !_description.equals("")) {
			TextView description = (TextView) rowView.findViewById(R.id.item_container_description);
			description.setText(_description);
			description.setVisibility(View.VISIBLE);
		}
		
		// A row becomes clickable when it has a target or a link, and the listener receives both.
		// With neither, the row's clickability is not changed.
		if(_targetRef!=null || _link!=null) {
			ImageView disclosure = (ImageView) rowView.findViewById(R.id.item_container_disclosure);
			disclosure.setVisibility(View.VISIBLE);
			rowView.setClickable(true);
			rowView.setBackgroundResource(R.drawable.action_bar_item);
			rowView.setOnClickListener(new OnClickTargetListener(rowView.getContext(), _targetRef, _link));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public View buildView(Activity context, AppDriver appDriver, DatabaseHelper helper, SQLiteDatabase readDb) {
		
		// The layout is inflated into this new LinearLayout, so the returned view is the wrapper
		// and not the layout root.
		LinearLayout rowView = new LinearLayout(context);
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.datatype_text_layout, rowView, true);
		
		// Unlike asListItem, nothing here hides the icon. With no icon, its visibility comes from
		// the inflated layout.
		if(_icon!=null && !_icon.equals("")) {
			ImageView iconView = (ImageView) rowView.findViewById(R.id.item_container_icon);
			iconView.setImageBitmap(BitmapCache.loadBitmap(context, _icon));
			iconView.setVisibility(View.VISIBLE);
		}

		if(_title!=null && !_title.equals("")) {
			TextView title = (TextView) rowView.findViewById(R.id.item_container_title);
			title.setText(_title);
			title.setVisibility(View.VISIBLE);
		}
		
		if(_description!=null && !_description.equals("")) {
			TextView description = (TextView) rowView.findViewById(R.id.item_container_description);
			description.setText(_description);
			description.setVisibility(View.VISIBLE);
		}
		
		if(_targetRef!=null || _link!=null) {
			ImageView disclosure = (ImageView) rowView.findViewById(R.id.item_container_disclosure);
			disclosure.setVisibility(View.VISIBLE);
			rowView.setClickable(true);
			rowView.setBackgroundResource(R.drawable.action_bar_item);
			rowView.setOnClickListener(new OnClickTargetListener(context, _targetRef, _link));
			// Only views built here carry this tag. Rows filled by asListItem do not.
			rowView.setTag("clickableTextElement");
		}
		
		return rowView;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void finishParsing() {
		// Each field is filled only once from its buffer. A field that is already set keeps its
		// value, and its buffer stays open. Fields filled here are never null, and text that is
		// empty after trimming becomes "", which the view builders treat as absent.
		if (_title == null) {
			_title = _titleBuff.toString().trim();
			_titleBuff = null;
		}
		if (_description == null) {
			_description = _descriptionBuff.toString().trim();
			_descriptionBuff = null;
		}
		if(_icon==null) {
			_icon = _iconBuff.toString().trim();
			_iconBuff = null;
		}
		if (_count == null) {
			_count = _countBuff.toString().trim();
			_countBuff = null;
		}
	}
}
