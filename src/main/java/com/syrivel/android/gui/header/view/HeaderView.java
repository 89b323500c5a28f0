/*
 * An ImageView that shows a banner bitmap. The bitmap is read either from the app's private file
 * storage or from an asset path through the bitmap cache. Each builder records whether a bitmap
 * was actually obtained. Load failures are logged rather than thrown, so the builders always
 * return a view, which may be empty.
 */
package com.syrivel.android.gui.header.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.core.cache.BitmapCache;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.Utils;

public class HeaderView extends ImageView {
	private static final Logger LOGGER = Logger.getLogger();
	/**
	 * True only when decoding produced a non-null bitmap. It stays false when loading throws.
	 */
	private boolean containsImage;
	
	private HeaderView(Context context) {
		super(context);
	}

	public static HeaderView buildWithImageFromDevice(Context context, String imageFileName){
		HeaderView headerView = new HeaderView(context);
		try{
			// openFileInput reads from the app's private internal storage and throws
			// FileNotFoundException for a missing file. decodeStream returns null for data it
			// cannot decode.
			Bitmap bitmap = BitmapFactory.decodeStream(context.openFileInput(imageFileName));
			headerView.setImageBitmap(bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, Utils.convertDensityPixel(context,60));
			params.gravity = Gravity.CENTER;
			// A weight of 1 lets the banner take the spare width of its LinearLayout parent, next
			// to siblings such as the disclosure icon.
			params.weight = 1;
			
			headerView.setLayoutParams(params);
			headerView.containsImage = bitmap != null;
		}catch(Exception e){
			LOGGER.e(HeaderView.class, "ERROR : Cannot load banner from device ["+imageFileName+"]", e);
		}
		return headerView;
	}
	
	public static HeaderView buildWithImageFromAssets(Context context, String imageFilePath){
		HeaderView headerView = new HeaderView(context);
		try{
			Bitmap bitmap = BitmapCache.loadBitmap(context, imageFilePath);
			headerView.setImageBitmap(bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.weight = 1;
			
			headerView.setLayoutParams(params);
			headerView.containsImage = bitmap != null;
		}catch(Exception e){
			LOGGER.e(HeaderView.class, "ERROR : Cannot load banner from assets ["+imageFilePath+"]");
		}
		return headerView;
	}
	
	public boolean containsImage(){
		return containsImage;
	}
	
}
