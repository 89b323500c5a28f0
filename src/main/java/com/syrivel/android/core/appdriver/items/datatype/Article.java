/*
 * Drives article list rows: the article layout, a click handler for each row and a binder that
 * fills cells from the cursor. Both finalizeView and the binder read the login state from
 * LoginService, so a signed-in user sees an unread marker, and opening an unread article records
 * it as read before navigating.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.ArticleService;
import com.syrivel.android.core.service.LoginService;
import com.syrivel.android.core.utils.Utils;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.listener.OnCustomClickTargetListener;

import java.text.ParseException;

import org.xml.sax.Attributes;

public class Article extends Data {

	private static final Logger __log = Logger.getLogger();
    Article(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        return R.layout.article_layout;
    }

    @Override
    public boolean hasBinder() {
        return true;
    }

    @Override
    public void finalizeView(View view, final Context context, Cursor cursor) {
        // Logged-out users, and signed-in users on rows whose read column is 1, get the generic
        // target listener, whose parameter name falls back to "id" when none was configured; only
        // a signed-in user on an unread row takes the else branch.
        if ((cursor.getInt(cursor.getColumnIndex("read")) == 1 && LoginService.isUserLogged(context)) || !LoginService.isUserLogged(context)) {
            view.setOnClickListener(new OnCustomClickTargetListener(context,
                    getTargetRef(), _targetParameterName == null ? "id" : _targetParameterName, cursor.getString(cursor.getColumnIndexOrThrow("id"))));
        }else{
            // The id is read now because the cursor will have moved to other rows by the time the
            // click happens.
            final String articleId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article is marked as read before navigating, and this branch always
                    // sends the id under the name "article_id", not the configured parameter name.
                    ArticleService.readArticle(v.getContext(), articleId);
                    Intent intent = new Intent(v.getContext(), AppDriverActivity.class);
                    intent.putExtra("PAGE_ID", getTargetRef()); //ref screen
                    intent.putExtra("PARAMETER_NAME", "article_id"); //parameter name
                    intent.putExtra("PARAMETER_VALUE", articleId); //parameter value
                    // The new-task flag lets startActivity succeed when the view's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    v.getContext().startActivity(intent);
                }
            });
        }
        view.setBackgroundResource(R.drawable.cell_std_list_background);
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(final Context applicationContext) {
        return new ArticleBinder(applicationContext);
    }


    public class ArticleBinder implements CustomCursorAdapter.ViewBinder {
        private Context _context;

        public ArticleBinder(Context applicationContext) {
            this._context = applicationContext;
        }

        public boolean setViewValue(View view, View parent, Cursor cursor, int columnIndex) {
            if (view instanceof TextView) {
                String s = cursor.getString(columnIndex);
                // Only the publicationTime column is reformatted; if parsing fails, the raw string
                // stays in the cell and an error is logged when logging is on.
                if (cursor.getColumnName(columnIndex).equals("publicationTime")) {

                    try {
                        s = Utils.formatFullDate(s, _context);

                    } catch (ParseException e) {
                        if (__log.isLogged()) {
                            __log.e(Article.class, "Unable to format full datetime");
                        }
                    }
                }
                TextView tv = (TextView) view;
                tv.setText(s);
                return true;
            }
            if(view instanceof ImageView) {
                // Images start hidden but keep their space; only the read column with value 0 for
                // a signed-in user shows the marker, so every other image column stays invisible.
                view.setVisibility(ImageView.INVISIBLE);
                if(cursor.getColumnName(columnIndex).equals("read")) {
                    if(LoginService.isUserLogged(_context) && cursor.getInt(columnIndex) == 0) {
                        view.setVisibility(ImageView.VISIBLE);
                    }
                }

                return true;
            }
            return false;
        }
    }
}
