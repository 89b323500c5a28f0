/*
 * A click handler for navigation. When a target is set it opens that page in the driver activity,
 * with optional extras. Otherwise, when a link is set, it opens the link through a view intent. It
 * does nothing when both are null, and the target wins when both are set.
 */
package com.syrivel.android.gui.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.AppDriverActivity;

public class OnClickTargetListener implements View.OnClickListener{
	private Context _context;
	private String _target;
	private String _link;
	private String[] extras;
	
	public OnClickTargetListener(Context context, String target,
			String link) {
		this._context = context;
		this._target = target;
		this._link = link;		
	}
	
	/**
	 * Replaces any extras set earlier. They are used only on the target branch.
	 */
	public void addExtraForActivity(String... ex){
		this.extras = ex;
	}

	@Override
	public void onClick(View v) { 
		
		if(_target != null){
			Intent intent;
			// The extras go to IntentUtils to build the base intent. PAGE_ID is then added on top
			// of it.
			if(extras != null){
				intent = IntentUtils.buildIntent(_context, AppDriverActivity.class, extras);
			}else{
				intent = new Intent(_context, AppDriverActivity.class);
			}
			intent.putExtra("PAGE_ID", _target); 
			// Needed because the stored context can be an application context, as
			// ClickableHeaderStrategy passes one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			_context.startActivity(intent);
		}else if(_link != null){
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The link string is parsed into a Uri and used as the intent's data, so the handling
			// app is chosen by its scheme.
			intent.setData(Uri.parse(_link));
			_context.startActivity(intent);
		}
	}

}
