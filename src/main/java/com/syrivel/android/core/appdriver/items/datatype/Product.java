/*
 * A product list item. getResId picks the letter layout when a format is set, and otherwise the
 * configured item layout. finalizeView colors featured rows differently. ProductBinder drives only
 * image views from the cursor. The icon column loads a stored bitmap, and flag columns switch
 * badge images and the shortlist icon. Every other view is reported as unbound.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.element.ElementType;
import com.syrivel.android.core.appdriver.element.ItemLayoutType;
import com.syrivel.android.core.appdriver.items.Data;
import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.db.cursor.CustomCursorAdapter;
import com.syrivel.android.core.logger.Logger;

import java.util.Locale;

import org.xml.sax.Attributes;

public class Product extends Data {

    private static final Logger __log = Logger.getLogger();

    Product(Attributes atts) {
        super(atts);
    }

    @Override
    public int getResId() {
        int resId;
        // A non-null _format selects the letter layout. Otherwise the ItemLayoutType named by
        // getItemLayoutRef is used, falling back to the basic layout for unknown names.
        if (_format != null) {
            resId = R.layout.datatype_letter_layout;
        } else {
            try {
                resId = ItemLayoutType.valueOf(getItemLayoutRef()).getResId();
            } catch (IllegalArgumentException e) {
                if (__log.isLogged()) {
                    __log.e(Exhibitor.class, "No Layout defined!!!", e);
                }
                resId = R.layout.datatype_layout_basic;
            }
        }
        return resId;
    }


    @Override
    public void finalizeView(View view, Context context, Cursor cursor) {
        super.finalizeView(view, context, cursor);
        if (_format == null) {
            // The featured column is optional, and only the value 1 marks a row as featured. The
            // layout must contain db_name and db_exhibitor TextViews, because findViewById results
            // are cast and used directly.
            if (cursor.getColumnIndex("featured") != -1 && cursor.getInt(cursor.getColumnIndex("featured")) == 1) {
                view.setBackgroundResource(R.drawable.cell_featured_list_background);
                ((TextView) (view.findViewById(R.id.db_name))).setTextColor(context.getResources().getColor(R.color.list_text_featured_color));
                ((TextView) (view.findViewById(R.id.db_exhibitor))).setTextColor(context.getResources().getColor(R.color.list_text_featured_color));
            } else {
                view.setBackgroundResource(R.drawable.cell_std_list_background);
                ((TextView) (view.findViewById(R.id.db_name))).setTextColor(context.getResources().getColor(R.color.list_text_color));
                ((TextView) (view.findViewById(R.id.db_exhibitor))).setTextColor(context.getResources().getColor(R.color.article_author_name_blue));
            }
        }
    }

    @Override
    public boolean hasBinder() {
        return true;
    }

    @Override
    public CustomCursorAdapter.ViewBinder getNewBinder(Context applicationContext) {
        return new ProductBinder(applicationContext);
    }

    private class ProductBinder implements CustomCursorAdapter.ViewBinder {

        private Context mContext;

        public ProductBinder(Context applicationContext) {
            this.mContext = applicationContext;
        }

        public boolean setViewValue(View view, View header, Cursor cursor, int columnIndex) {
            boolean isView = true;
            String columnName = cursor.getColumnName(columnIndex);
            String serviceValue = null;
            if (view instanceof TextView) {
                serviceValue = cursor.getString(columnIndex);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // Column names are compared with lowercased ElementType names. Locale.ENGLISH
                // keeps the lowercasing independent of the device locale.
                if (columnName.equals(ElementType.ICON.toString().toLowerCase(Locale.ENGLISH))) {
                    // The icon column holds a stored file reference. When no bitmap loads, the
                    // new_product_icon drawable is shown instead.
                    Bitmap icon = BitmapCache.loadBitmapFromStoredFile(mContext, cursor.getString(columnIndex));
                    if (icon != null) {
                        imageView.setImageBitmap(icon);
                        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.new_product_icon));
                    }

                } else {
                    // All other image columns are read as integer flags, and only 1 counts as on.
                    // When on, the deal, recommended and new images become visible and shortlist
                    // gets the on icon. When off (for example deal=0), a non-shortlist image is
                    // hidden with GONE. Shortlist instead gets the off icon and keeps its
                    // visibility.
                    int type = cursor.getInt(columnIndex);
                    // Display the image if ON
                    if (type == 1) {
                        if (columnName.equals(ElementType.DEAL.toString().toLowerCase(Locale.ENGLISH))) {
                            imageView.setVisibility(View.VISIBLE);
                        } else if (columnName.equals(ElementType.RECOMMENDED.toString().toLowerCase(Locale.ENGLISH))) {
                            imageView.setVisibility(View.VISIBLE);
                        } else if (columnName.equals(ElementType.NEW.toString().toLowerCase(Locale.ENGLISH))) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (columnName.equals("shortlist")) {
                            imageView.setImageBitmap(BitmapCache.loadBitmap(mContext, R.string.icone_shortlist_on));
                        }
                        // If no, hide image or show it as OFF
                    } else {
                        if (columnName.equals("shortlist")) {
                            imageView.setImageBitmap(BitmapCache.loadBitmap(mContext, R.string.icone_shortlist_off));
                        } else
                            imageView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Every view that is not an ImageView, TextViews included, is reported as unbound.
                isView = false;
            }
            return isView;
        }

    }
}
