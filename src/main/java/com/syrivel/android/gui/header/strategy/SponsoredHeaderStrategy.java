/*
 * Click behaviour for sponsored banners. It keeps the parent's clickable setup and background, but
 * replaces the listener. On each click the listener records a banner statistic for the promo and
 * exhibitor, then opens the exhibitor detail page with the exhibitor id as its parameter.
 */
package com.syrivel.android.gui.header.strategy;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.db.statictics.StatsManager;
import com.syrivel.android.gui.AppDriverActivity;

public class SponsoredHeaderStrategy extends ClickableHeaderStrategy{
	private String promoId;
	private String exhibitorId;
	
	/**
	 * The implicit super() call leaves the inherited targetRef null, which does not matter here
	 * because this class installs its own listener.
	 */
	public SponsoredHeaderStrategy(String promoId, String exhibitorId){
		this.promoId = promoId;
		this.exhibitorId = exhibitorId;
	}
	
	@Override
	void setOnClickListener(View view){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				// The click is recorded before the page is launched.
				StatsManager.writeStatsForBanner(promoId, exhibitorId, true, context);
				Intent intent = new Intent(context,AppDriverActivity.class);
				intent.putExtra("PAGE_ID", "exhibitorDetail");
				intent.putExtra("PARAMETER_NAME", "id");
				intent.putExtra("PARAMETER_VALUE", exhibitorId);
				// This flag lets startActivity work even when the view's context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

}
