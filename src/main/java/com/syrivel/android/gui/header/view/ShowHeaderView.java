/*
 * A horizontal LinearLayout that wraps one HeaderView and, optionally, a disclosure icon.
 * Strategies act on this whole layout to make it clickable. The layout copies whether its inner
 * image loaded, so addTo can drop headers whose image failed before they reach a rotating header.
 */
package com.syrivel.android.gui.header.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.gui.header.Header;
import com.syrivel.android.gui.header.strategy.HeaderStrategy;

public class ShowHeaderView extends LinearLayout implements Header{
	/**
	 * Copied from the inner HeaderView when the view is built. It is never changed afterwards.
	 */
	private boolean containsImage;

	private ShowHeaderView(Context context){
		super(context);
	}
	
	public static ShowHeaderView buildFromDeviceImage(Context context, String imageFileName){
		ShowHeaderView view = new ShowHeaderView(context);
		
		HeaderView headerView = HeaderView.buildWithImageFromDevice(context, imageFileName);
		view.addView(headerView);
		// This must be read after the HeaderView builder returns, because that is when its flag is
		// final.
		view.containsImage = headerView.containsImage();

		return view;
	}
	public static ShowHeaderView buildFromAssetsImage(Context context, String imageFilePath){
		ShowHeaderView view = new ShowHeaderView(context);
		
		HeaderView headerView = HeaderView.buildWithImageFromAssets(context, imageFilePath);
		view.addView(headerView);
		view.containsImage = headerView.containsImage();

		return view;
	}
	
	/**
	 * The icon is appended after the banner, so in the horizontal layout it appears to the
	 * banner's right.
	 */
	public void displayDisclosure(Context context){
		addView(buildDisclosureView(context));
	}

	private static ImageView buildDisclosureView(Context context) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_disclosure));
		return imageView;
	}
	
	@Override
	public void applyStrategy(HeaderStrategy strategy) {
		// Passes this whole layout, not the inner image, so a click anywhere on the header
		// triggers the strategy.
		strategy.apply(this);
	}
	
	public void addTo(RotativeHeaderView rotativeHeaderView){
		// Headers without an image are skipped, so the rotation never shows a blank slot.
		if(containsImage){
			rotativeHeaderView.addView(this);
		}
	}
}
