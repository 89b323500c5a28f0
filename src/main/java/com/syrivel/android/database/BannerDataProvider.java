/*
 * Reads promotional banner data from the show database. Each lookup builds an SQLiteQuery from an
 * SQL string resource, binds named parameters and maps cursor rows to BannerDto, or returns a
 * single string. resolvePromoId replaces two fixed slot ids with a category's promo code and
 * passes any other id through unchanged.
 */
package com.syrivel.android.database;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.domain.advertisment.BannerDto;

import java.util.ArrayList;
import java.util.List;

public class BannerDataProvider {
	
	/**
	 * Returns the single string result of the promo-code query, with the category bound to
	 * :category.
	 */
	public String findBannerCodeByCategoryId(Context context, String categoryId) {
		SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_code_by_categoryid);
		query.addStringParam(":category", categoryId);
		return query.execForString();
	}
    
	public List<BannerDto> findSponsorizedTextByPromoId(Context context, String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_text)
                .addStringParam(":promoId", id)
                .list(new SQLiteQuery.SqliteTemplate<BannerDto>() {
                    @Override
                    public BannerDto execute(Cursor cursor) throws Exception {
                        BannerDto banner = new BannerDto();
                        // Column 0 is the banner text and column 1 the exhibitor id, in the order
                        // the sql_req_select_promo_text query selects them.
                        banner.bannerText = cursor.getString(0);
                        banner.exhibitorId = cursor.getString(1);
                        return banner;
                    }
                });
    }

    public List<BannerDto> findSponsorizedHeaderByPromoId(Context context, String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_banner)
                .addStringParam(":promoId", id)
                .list(new SQLiteQuery.SqliteTemplate<BannerDto>() {
                    @Override
                    public BannerDto execute(Cursor cursor) throws Exception {
                        BannerDto banner = new BannerDto();
                        // Same row shape as the text lookup, but here column 0 is a banner file
                        // name.
                        banner.bannerFilename = cursor.getString(0);
                        banner.exhibitorId = cursor.getString(1);
                        return banner;
                    }
                });
    }

    /**
     * Names come from the show_header_filename pattern with indexes 0 to numberOfBanners - 1, so 3
     * gives three names; zero or a negative count yields only the show_banner name.
     */
    public List<String> findShowHeaders(Context context, int numberOfBanners) {
        List<String> headerFilenames = new ArrayList<String>();
        for (int i = 0; i < numberOfBanners; i++) {
            headerFilenames.add(context.getString(R.string.show_header_filename, i));
        }

        if (headerFilenames.isEmpty()) {
            headerFilenames.add(context.getString(R.string.show_banner));
        }

        return headerFilenames;
    }
    
	public String resolvePromoId(Context activityContext, String promoId, String categoryId) {
		// Putting the constant first keeps a null promoId from throwing, and a null id is returned
		// unchanged.
		if ("featuredListingPromoSlotId".equals(promoId) || "productCategoryBannerPromoSlotId".equals(promoId)) {
			promoId = findBannerCodeByCategoryId(activityContext, categoryId);
		}
		return promoId;
	}
}
