/*
 * Looks up a booth by foreign object id and attaches its exhibitors. The first matching row
 * becomes the Booth. ExhibitorDataProvider then supplies the exhibitor list, which also decides
 * whether the booth is featured and valid. When no row matches, the shared EMPTY_BOOTH is returned
 * instead.
 */
package com.syrivel.android.database;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.domain.BoothProvider;
import com.syrivel.android.core.map.plist.Booth;

import java.util.List;

public class BoothDataProvider implements BoothProvider {
    
    /**
     * A sentinel whose isValid always reports false. The same instance goes to every caller, so
     * any change made to it is seen by all of them.
     */
    private static Booth EMPTY_BOOTH = new Booth() {
                    public boolean isValid() { return false; };
                };

    @Override
    public Booth findBoothByForeignObjectId(Object injectedContext, String foreignObjectId) {
        // Throws ClassCastException unless the caller passes an Android Context.
        Context context = (android.content.Context)injectedContext;
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_find_booth_by_foreignobjectid);
        query.addStringParam(":id", foreignObjectId);
        List<Booth> booths =  query.list(new SQLiteQuery.SqliteTemplate<Booth>() {
            @Override
            public Booth execute(Cursor cursor) throws Exception {
                Booth booth = new Booth();
                booth.setId(cursor.getInt(0));
                booth.setNumber(cursor.getString(1));
                booth.setForeignObjectId(cursor.getString(2));
                return booth;
            }
        });
        
        Booth booth;

        if (booths.isEmpty()) {
            booth = EMPTY_BOOTH;
        } else {
            // When several rows match, only the first is used.
            booth = booths.get(0);

            ExhibitorDataProvider.ExhibitorListAdapter exhibitors = findExhibitorsByBoothForeignObjectId(injectedContext, foreignObjectId);

            booth.setExhibitors(exhibitors);
            booth.setFeatured(exhibitors.containsFeaturedExhibitors());
            // A booth with no exhibitors is marked invalid even though its row exists.
            booth.setValid(!exhibitors.isEmpty());         
        }

        return booth;
    }   

    /**
     * The exhibitor query is keyed by the same foreign object id, not by the booth's numeric id.
     */
    private ExhibitorDataProvider.ExhibitorListAdapter findExhibitorsByBoothForeignObjectId(Object injectedContext, String foreignObjectId) {
        return new ExhibitorDataProvider().findExhibitorByBoothForeignId(injectedContext, foreignObjectId);
    }
}
