package com.syrivel.android.core.appdriver.action.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syrivel.android.core.appdriver.action.AppDriverAction;

import org.apache.commons.lang.NullArgumentException;

public class OpenWebAction implements AppDriverAction {
	
	private String mUrl;
	
	/**
	 * @param url the url to open
	 */
	public OpenWebAction(String url) {
		// A null url is rejected here. The factory catches this and uses the no-op action.
		if (url == null) {
			throw new NullArgumentException("The url is null for openWebAction : may be "
					+ "targetActionParameter is not set in the item in the app_driver");
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		this.mUrl = url;
	}

	public void performAction(View view) {
		Context context = view.getContext();

		// The constructor already ensured a scheme, so this check leaves mUrl unchanged.
		if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
			mUrl = "http://" + mUrl;
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		context.startActivity(intent);
	}

}
