/*
 * A ViewFlipper that cycles through its child banners on a timer. Attaching the view to a window
 * schedules a self-repeating runnable that shows the next child after each interval. Detaching
 * cancels it. Slide-up animations are set only once a second child is added.
 */
package com.syrivel.android.gui.header.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.syrivel.android.R;

public class RotativeHeaderView extends  ViewFlipper {
	
	private ViewFlipperRunnable _runnable;
	
	public RotativeHeaderView(Context context) {
		super(context);
		// The interval read from resources is used by postDelayed as a delay in milliseconds.
		_runnable = new ViewFlipperRunnable(context.getResources().getInteger(R.string.promo_banner_flip_time));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	 	// Each attach posts one delayed flip, which then reschedules itself.
	 	_runnable.flipBanners();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes any pending flip, so the view does not keep flipping after it has been detached.
		_runnable.stop();		
	}
	
	@Override
	public void addView(View view) {
		super.addView(view);
		// The count equals 2 only when the second child is added, so the animations load once and
		// a single banner never animates.
		if(this.getChildCount() == 2){
			this.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
			this.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
		}
	}
	
	private class ViewFlipperRunnable implements Runnable{

		/**
		 * The Handler is bound to the looper of the thread that builds the view, so flips run on
		 * that thread.
		 */
		private final Handler _handler = new Handler();
		private final int flipInterval;

		public ViewFlipperRunnable(int flipInterval) {
			this.flipInterval = flipInterval; 
		}

		@Override
		public void run() {
			RotativeHeaderView.this.showNext();
			this.flipBanners();
		}

		public void flipBanners() {
			_handler.postDelayed(this, flipInterval);
		}

		public void stop() {
			_handler.removeCallbacks(this);
		}		
	}
}
