/*
 * Adapts a cursor to list rows and adds fast-scroll sections by handing every SectionIndexer call
 * to an AlphabetIndexer over one cursor column. The constructor passes the layout, column mapping
 * and finisher to the parent adapter, then builds the indexer on the same cursor, so section
 * lookups and row views read the same rows.
 */
package com.syrivel.android.core.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

public class SectionedItemAdapter extends CustomCursorAdapter implements SectionIndexer {

	private AlphabetIndexer _indexer;

	public SectionedItemAdapter(final Context context, final int layout, final Cursor cursor,
			final String[] from, final int[] to, final String alphabetCharacters,
			final int columnIndex, final CursorClickFinisher finisher) {
        super(context, layout, cursor, from, to, finisher);

        // AlphabetIndexer binary-searches the column, so the cursor must be sorted by columnIndex;
        // section 1 of alphabet "ABC" maps to the first row starting with B.
        _indexer = new AlphabetIndexer(cursor, columnIndex, alphabetCharacters);
	}

	public int getPositionForSection(final int section) {
		return _indexer.getPositionForSection(section);
	}
	   
	public int getSectionForPosition(final int position) {
		return _indexer.getSectionForPosition(position);
	}

	public Object[] getSections() {
		return _indexer.getSections();
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		int section = getSectionForPosition(position);

	   	final View view;
        if(getPositionForSection(section) == position) {
           	_indexer.getSections()[section].toString().trim();
           	view = super.getView(position, convertView, parent);
        }
        else {
        	view = super.getView(position, convertView, parent);
        }

        return view;
    }
}
