/*
 * Renders edition configuration rows with their own layout and a binder that treats the title
 * column as a date, reformatting it with the weekday, month and day-of-month format string before
 * it is shown.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.DateUtils;

import java.text.ParseException;

import org.xml.sax.Attributes;

public class EditionConfig extends Data {

    private static final Logger __log = Logger.getLogger();

    EditionConfig(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return R.layout.datatype_edition_config_layout;
    }

    @Override
    public boolean hasBinder() {
        return true;
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(final Context applicationContext) {
        return new EditionConfigBinder(applicationContext);
    }

    /**
     * Holds the context passed to getNewBinder, which supplies the format string and is used for
     * date formatting.
     */
    private class EditionConfigBinder implements CustomCursorAdapter.ViewBinder {
        private Context _context;

        public EditionConfigBinder(Context applicationContext) {
            this._context = applicationContext;
        }

        public boolean setViewValue(View v, View view, Cursor cursor, int columnIndex) {
            if (v instanceof TextView) {
                String s = cursor.getString(columnIndex);

                // A title that cannot be parsed stays as stored and an error is logged, so the row
                // still shows text.
                if (cursor.getColumnName(columnIndex).equals("title")) {
                    try {
                        s = DateUtils.formatDateFromString(_context, s, _context.getString(R.string.weekday_month_dayinmonth_format));
                    } catch (ParseException e) {
                        __log.e(EditionConfig.class, "Unable to format Date");
                    }
                }

                TextView tv = (TextView) v;
                tv.setText(s);
            }

            // True is returned for every view, so the binder reports every view as handled and
            // leaves views that are not text untouched.
            return true;
        }

    }
}
