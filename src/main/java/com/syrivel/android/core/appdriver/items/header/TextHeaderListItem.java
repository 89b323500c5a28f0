/*
 * Builds a list of sponsored text headers for a promotion, using the same id resolution as
 * RotativeSponsorizedHeaderItem. The parsed promoId and the intent's category id go through
 * BannerDataProvider.resolvePromoId. Each text entry found for the resolved id becomes a view from
 * HeaderFactory.buildSponsorizedTextHeader, appended to a TextHeaderListView.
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
import com.syrivel.android.gui.header.view.TextHeaderListView;

import java.util.List;

import org.xml.sax.Attributes;

public class TextHeaderListItem extends Item {

    /**
     * Raw promoId attribute, null when absent; the resolved id is only a local inside buildView.
     */
    private String _promoId;

    public TextHeaderListItem(Attributes atts) {
        super(atts);
        // Assigned after super(atts), so this fixed target holds whatever super(atts) stored in
        // _targetRef.
        _targetRef = "exhibitorDetail";

        String value = atts.getValue("promoId");
        if (value != null) {
            _promoId = value;
        }
    }

    @Override
    public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {

        TextHeaderListView list = new TextHeaderListView(context);

        // Get the category Id from Intent
        String categoryId = IntentUtils.extractFirstParameterValueFrom(context.getIntent());

        // Resolve the promo id for the current category
        BannerDataProvider provider = new BannerDataProvider();
        String promoId = provider.resolvePromoId(context, _promoId, categoryId);

        List<BannerDto> dtos = provider.findSponsorizedTextByPromoId(context, promoId);
        for (BannerDto dto : dtos) {
            // Each entry contributes its banner text and exhibitor id plus the shared resolved
            // promo id; views are appended in the provider's list order.
            View view = HeaderFactory.buildSponsorizedTextHeader(context, dto.bannerText, promoId, dto.exhibitorId);
            list.addView(view);
        }
        return list;
    }

    @Override
    public ItemTypes getType() {
        return null;
    }

    @Override
    public void finishParsing() {

    }
}
