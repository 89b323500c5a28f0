/*
 * Records that the current user read an article by running the article-read insert on the
 * user-data database, binding the article id and the stored logged-in user id.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;

public class ArticleService {

	public static void readArticle(Context context, String articleId) {
		SQLiteQueryFactory.buildUserDataQuery(context, R.string.sql_req_article_read_insert) //
				.addStringParam(":article_id", articleId) //
				.addStringParam(":user", LoginService.getLoggedUserId(context)) //
				.exec();
	}

}
