/*
 * Makes a header view clickable and gives it the action-bar item background. It attaches a
 * listener that opens the target page, but only when a target is set.
 */
package com.syrivel.android.gui.header.strategy;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.android.gui.header.Header;
import com.syrivel.android.gui.listener.OnClickTargetListener;

public class ClickableHeaderStrategy implements HeaderStrategy {

	private String targetRef;
	
	public ClickableHeaderStrategy(String targetRef){
		this.targetRef = targetRef;
	}
	
	/**
	 * Leaves targetRef null. Subclasses that override setOnClickListener with their own behaviour
	 * rely on this constructor.
	 */
	ClickableHeaderStrategy(){
		
	}
	
	@Override
	public void apply(Header banner) {
		// Any Header passed in must also be a View, or this cast throws ClassCastException.
		View view = (View) banner;
		view.setClickable(true);
		view.setBackgroundResource(R.drawable.action_bar_item);
		this.setOnClickListener(view);
	}
	
	/**
	 * This is the hook that subclasses override. The base version skips a null target, which
	 * leaves the view clickable but with no action.
	 */
	void setOnClickListener(View view){
		if(targetRef != null){
			// Passes the application context and a null link, so the listener always takes its
			// target branch.
			view.setOnClickListener(new OnClickTargetListener(view.getContext().getApplicationContext(),targetRef,null));
		}
	}

}
