/*
 * Maps each item layout name to the Android layout resource that renders it. Many names share
 * datatype_layout_basic, so the resource id alone cannot tell those layouts apart.
 */
package com.syrivel.android.core.appdriver.element;

import com.syrivel.android.R;

public enum ItemLayoutType {
	layoutBasic(R.layout.datatype_layout_basic),
	layoutTitleIcon(R.layout.datatype_layout_basic),
	layoutIconTitleDescription(R.layout.datatype_layout_basic),
	shortcutsWidgetLayout(R.layout.datatype_layout_basic),
	exhibitorLayout(R.layout.datatype_exhibitor_layout),
	sessionLayout(R.layout.datatype_session_layout),
	noteLayout(R.layout.datatype_note_layout),
	handoutLayout(R.layout.datatype_layout_basic),
	layoutTwitterFeed(R.layout.datatype_layout_basic),
	articleLayout(R.layout.datatype_layout_basic),
	letterLayout(R.layout.datatype_layout_basic),
	speakerLayout(R.layout.datatype_speaker_layout),
	pointOfInterestLayout(R.layout.datatype_pointofinterest_layout),
	frommersPoiLayout(R.layout.datatype_layout_basic),
	productLayout(R.layout.datatype_product_layout);
	
	/**
	 * R.layout resource id, set once by the constructor.
	 */
	private int _resId;

	private ItemLayoutType(int resId) {
		_resId = resId;
	}
	
	public int getResId() {
		return _resId;
	}
}
