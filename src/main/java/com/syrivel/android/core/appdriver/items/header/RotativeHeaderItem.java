/*
 * Builds a rotating header from show banners. The constructor reads an optional banner count from
 * the parsed XML attributes. buildView asks a BannerDataProvider for that many show-header
 * filenames and turns each into a ShowHeaderView through HeaderFactory. It adds them in list order
 * to one RotativeHeaderView.
 */
package com.syrivel.android.core.appdriver.items.header;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Item;
import com.syrivel.android.core.appdriver.items.ItemTypes;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.database.BannerDataProvider;
import com.syrivel.android.gui.header.HeaderFactory;
import com.syrivel.android.gui.header.view.RotativeHeaderView;
import com.syrivel.android.gui.header.view.ShowHeaderView;

import java.util.List;

import org.xml.sax.Attributes;

public class RotativeHeaderItem extends Item {

    /**
     * Number of banners requested from the provider; it stays 0 when the bannerCount attribute is
     * absent.
     */
    private int bannerCount;

    public RotativeHeaderItem(Attributes atts) {
        super(atts);
        String value = atts.getValue("bannerCount");
        if (value != null) {
            // Parsed as base 10; a non-numeric attribute makes Integer.valueOf throw
            // NumberFormatException while the item is being constructed.
            bannerCount = Integer.valueOf(value, 10);
        }
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        // Filenames come back in the provider's order, which is the order the headers are added
        // below.
        List<String> headerFilenames = findBanners(context, bannerCount);
        RotativeHeaderView rotativeHeaderView = new RotativeHeaderView(context);
        for (String headerFilename : headerFilenames) {
            // Every header gets the same inherited _targetRef, so all rotating banners lead to one
            // target.
            ShowHeaderView header = HeaderFactory.buildShowHeader(context, headerFilename, _targetRef);
            header.addTo(rotativeHeaderView);
        }
        return rotativeHeaderView;
    }

    private List<String> findBanners(Activity context, int bannerCount) {
        BannerDataProvider headerProvider = new BannerDataProvider();
        return headerProvider.findShowHeaders(context, bannerCount);
    }

    @Override
    public ItemTypes getType() {
        return null;
    }

    @Override
    public void finishParsing() {

    }
}
