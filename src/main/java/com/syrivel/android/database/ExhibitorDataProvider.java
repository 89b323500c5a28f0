/*
 * Loads a booth's exhibitors from the show database and returns them in an ExhibitorListAdapter,
 * an ArrayList that can also tell whether any entry is featured. Each row maps columns 0 to 2 to
 * id, name and featured flag. BoothDataProvider uses both the list and that check.
 */
package com.syrivel.android.database;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.db.template.SQLiteQueryUtils;
import com.syrivel.android.core.domain.exhibitor.Exhibitor;
import com.syrivel.android.core.domain.exhibitor.ExhibitorProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ExhibitorDataProvider implements ExhibitorProvider   {

    @Override
    public ExhibitorListAdapter findExhibitorByBoothForeignId(Object injectedContext, String boothForeignId) {
        // The context arrives as Object through the ExhibitorProvider signature and must be an
        // Android Context.
        Context context = (Context) injectedContext;
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_exhibitors_from_booth);
        query.addStringParam(":id", boothForeignId);
        List<Exhibitor> exhibitors = query.list(new SQLiteQuery.SqliteTemplate<Exhibitor>() {
            @Override
            public Exhibitor execute(Cursor cursor) throws Exception {
                Exhibitor exhibitor = new Exhibitor();
                exhibitor.setId(cursor.getInt(0));
                exhibitor.setName(cursor.getString(1));
                exhibitor.setFeatured(SQLiteQueryUtils.getBoolean(cursor, 2));
                return exhibitor;
            }
        });

        ExhibitorListAdapter listAdapter = new ExhibitorListAdapter();
        // An empty query result gives an empty adapter, not null.
        listAdapter.addAll(exhibitors);
        return listAdapter;
    }

    /**
     * Inner rather than static, so each instance holds a reference to the provider that created it
     * and can only be built through one.
     */
    public class ExhibitorListAdapter extends ArrayList<Exhibitor> {
        private static final long serialVersionUID = 1L;

        /**
         * Stops at the first featured exhibitor; an empty list gives false.
         */
        public boolean containsFeaturedExhibitors() {
            for (ListIterator<Exhibitor> it = listIterator(); it.hasNext();) {
                Exhibitor exhibitor = it.next();
                if (exhibitor.isFeatured()) {
                    return true;
                }
            }

            return false;
        }
    }
}
