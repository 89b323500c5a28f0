/*
 * Builds the header views used as banners. Each builder first creates the view from a device file,
 * an asset image or plain text, and then passes a strategy to the view. The strategy decides what
 * a click does. Sponsored builders always link to an exhibitor page. The show header becomes
 * clickable, and gets a disclosure icon, only when it is given a target.
 */
package com.syrivel.android.gui.header;

import android.content.Context;
import android.view.View;

import com.syrivel.android.gui.header.strategy.ClickableHeaderStrategy;
import com.syrivel.android.gui.header.strategy.SponsoredHeaderStrategy;
import com.syrivel.android.gui.header.view.ShowHeaderView;
import com.syrivel.android.gui.header.view.TextHeaderView;

public class HeaderFactory {
	public static ShowHeaderView buildSponsorizedHeader(Context context, String imageFileName, String promoId, String exhibitorId){
		ShowHeaderView header = ShowHeaderView.buildFromDeviceImage(context, imageFileName);
		header.applyStrategy(new SponsoredHeaderStrategy(promoId, exhibitorId));
		return header;
	}

	public static ShowHeaderView buildShowHeader(Context context, String imageFilePath, String targetRef){
		ShowHeaderView header = ShowHeaderView.buildFromAssetsImage(context, imageFilePath);
		// With a null targetRef the header stays a plain image, with no click handling and no
		// disclosure icon.
		if(targetRef != null){
			header.applyStrategy(new ClickableHeaderStrategy(targetRef));
			header.displayDisclosure(context);
		}
		return header;
	}
	
	/**
	 * The result is returned as a plain View. The sponsored strategy casts it back to View when it
	 * installs the click behaviour.
	 */
	public static View buildSponsorizedTextHeader(Context context, String textToDisplay, String promoId, String exhibitorId){
		TextHeaderView text = new TextHeaderView(context, textToDisplay);
		text.applyStrategy(new SponsoredHeaderStrategy(promoId,exhibitorId));
		return text;
	}
}
