/*
 * Looks up the promo id tied to a banner category by running the banner-category query through an
 * anonymous SQLiteTemplate that binds the category under the name "category" and returns a single
 * string.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.SQLiteTemplate;

public class PromoService {

	public String resolvePromoIdFromCategory(Context p_context, String p_category) {

		SQLiteTemplate<String> template = new SQLiteTemplate<String>(p_context,
				R.string.sql_req_select_banner_category_promo_id) {
			@Override
			protected String doExecute() throws Exception {
				return simpleQueryForString(p_context);
			};
		}.addParam("category", p_category);

		return template.execute(p_context);
	}

}
