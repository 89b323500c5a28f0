/*
 * Declares one callback that receives a view, a context and a cursor.
 */
package com.syrivel.android.core.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

public interface CursorClickFinisher {

	void finalizeView(View view, Context context, Cursor cursor);
}
