/*
 * A click handler that always opens the driver activity at a fixed page. It passes optional
 * parameter strings through IntentUtils and sets the page id on the resulting intent.
 */
package com.syrivel.android.gui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.AppDriverActivity;

public class OnCustomClickTargetListener implements View.OnClickListener {
	private Context _context;
	private String _target;
	/**
	 * Stays null when the two-argument constructor is used, and is passed to buildIntent in that
	 * state.
	 */
	private String[] parameters;

	public OnCustomClickTargetListener(Context context, String target) {
		this._context = context;
		this._target = target;
	}

	/**
	 * Takes parameter names and values as a flat varargs list.
	 */
	public OnCustomClickTargetListener(Context context, String target, String... parametersNameAndValue) {
		this._context = context;
		this._target = target;
		this.parameters = parametersNameAndValue;
	}

	@Override
	public void onClick(View v) {

		Intent intent = IntentUtils.buildIntent(_context, AppDriverActivity.class, parameters);
		// This flag lets the stored context start the activity even when it is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PAGE_ID", _target);
		_context.startActivity(intent);

	}

}
