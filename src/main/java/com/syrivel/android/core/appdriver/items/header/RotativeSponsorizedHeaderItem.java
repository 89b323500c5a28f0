/*
 * Builds a rotating header of sponsored banners for one promotion, and reports itself as
 * PROMOBANNER. The parsed promoId attribute and the category id from the hosting activity's intent
 * go through BannerDataProvider.resolvePromoId. The resolved id then fetches BannerDto entries,
 * and each entry becomes a sponsored ShowHeaderView added to one RotativeHeaderView.
 */
package com.syrivel.android.core.appdriver.items.header;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Item;
import com.syrivel.android.core.appdriver.items.ItemTypes;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.database.BannerDataProvider;
import com.syrivel.android.gui.header.HeaderFactory;
import com.syrivel.android.gui.header.view.RotativeHeaderView;
import com.syrivel.android.gui.header.view.ShowHeaderView;

import java.util.List;

import org.xml.sax.Attributes;

public class RotativeSponsorizedHeaderItem extends Item {

    /**
     * Raw promoId attribute as parsed, null when absent; buildView only reads it and keeps the
     * resolved id in a local.
     */
    private String promoId;

    public RotativeSponsorizedHeaderItem(Attributes atts) {
        super(atts);
        String value = atts.getValue("promoId");
        if (value != null) {
            promoId = value;
        }
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
        BannerDataProvider headerProvider = new BannerDataProvider();
        // The first parameter value of the launching intent is taken as the category id and handed
        // to resolvePromoId together with the attribute.
        String categoryId = IntentUtils.extractFirstParameterValueFrom(context.getIntent());
        // The id is resolved anew from the parsed attribute at every buildView call, which keeps
        // the attribute for the next page built from this item.
        String resolvedPromoId = headerProvider.resolvePromoId(context, promoId, categoryId);

        RotativeHeaderView rotativeHeaderView = new RotativeHeaderView(context);
        List<BannerDto> dtos = headerProvider.findSponsorizedHeaderByPromoId(context, resolvedPromoId);
        for (BannerDto dto : dtos) {
            // Each header receives the DTO's banner file and exhibitor id plus the resolved promo
            // id, not the raw attribute.
            ShowHeaderView sponsorizedHeader = HeaderFactory.buildSponsorizedHeader(
                    context, dto.bannerFilename, resolvedPromoId, dto.exhibitorId
            );
            sponsorizedHeader.addTo(rotativeHeaderView);
        }
        return rotativeHeaderView;
    }

    @Override
    public ItemTypes getType() {
        return ItemTypes.PROMOBANNER;
    }

    @Override
    public void finishParsing() {
    }
}
