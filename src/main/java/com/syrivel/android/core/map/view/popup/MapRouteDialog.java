/*
 * Shows a bottom-anchored, full-width dialog with four buttons for the way-finding route on a
 * MapScrollView. Create and modify both start PathSelectionActivity for a result, with modify
 * passing the currently selected start and end booth names. Both register createCallBack on the
 * host AppDriverActivity before launching, so the callback must be in place before the activity
 * returns. The callback resolves both booths by number and computes a path with
 * PathFindingService. It stores the path in the static MapScrollView.wayFindingPath and writes the
 * chosen booth details into the host activity's intent. Clear empties the drawn path and cancel
 * only closes the dialog.
 */
package com.syrivel.android.core.map.view.popup;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.syrivel.android.R;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.map.astar.PathFindingService;
import com.syrivel.android.core.map.astar.PathSelectionActivity;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.view.MapScrollView;
import com.syrivel.android.gui.AppDriverActivity;
import com.syrivel.android.gui.AppDriverActivityCallback;

@SuppressWarnings("deprecation")
public class MapRouteDialog extends Dialog {

	private Button create;
	@Deprecated
	private MapScrollView view;

	public MapRouteDialog(MapScrollView view) {
		super(view.getContext());
		this.view = view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android rejects the feature once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_wayfinding_dialog);
		blurDialogBackground();

		create = (Button) findViewById(R.id.MapWayFindingDialogCreateButton);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map view's context must be an AppDriverActivity; any other context makes
				// this cast throw ClassCastException.
				AppDriverActivity context = (AppDriverActivity) view.getContext();
				context.setActivityResultCallBack(createCallBack);
				Intent intent = new Intent(context, PathSelectionActivity.class);
				// Request code 1 is shared with the modify button, so the result cannot tell which
				// button started the selection.
				context.startActivityForResult(intent , 1);
				// The dialog closes right after launching, so the result is handled by the
				// callback and not by this dialog's buttons.
				dismiss();
			}
		});


		Button modify = (Button) findViewById(R.id.MapWayFindingDialogModifyButton);
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDriverActivity context = (AppDriverActivity) view.getContext();
				context.setActivityResultCallBack(createCallBack);
				Intent intent = new Intent(context, PathSelectionActivity.class);
				// These extras let PathSelectionActivity start from the current selection rather
				// than empty fields.
				intent.putExtra("startBoothName", view.getStartBoothSelected());
				intent.putExtra("endBoothName", view.getEndBoothSelected());
				context.startActivityForResult(intent, 1);
				dismiss();
			}
		});

		Button clear = (Button) findViewById(R.id.MapWayFindingDialogClearButton);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.clearWayFindingPath();
				dismiss();
			}
		});

		Button cancel = (Button) findViewById(R.id.MapWayFindingDialogCancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The window is stretched to full width, pinned to the bottom and left undimmed, with the
	 * deprecated blur-behind flag added; the class-level deprecation suppression covers that flag.
	 */
	private void blurDialogBackground() {
		WindowManager.LayoutParams param = getWindow().getAttributes();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.dimAmount = 0f;// set to 0 to not dim the background.

		getWindow().setAttributes(param);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}

	private AppDriverActivityCallback createCallBack = new AppDriverActivityCallback() {
		@Override
		public void callback(Intent data, AppDriverActivity context) {
			// An empty or missing result means the selection was left without a choice, so the
			// current path and intent stay unchanged.
			if(data == null || data.getExtras() == null || data.getExtras().isEmpty())
				return;
			String startBoothNum = data.getExtras().getString("startBoothNumber");
			String endBoothNum = data.getExtras().getString("endBoothNumber");
			String startBoothName = data.getExtras().getString("startBoothName");
			String endBoothName = data.getExtras().getString("endBoothName");
			// Names are optional, but both booth numbers are needed to look up the booths that
			// anchor the path.
			if(startBoothNum == null || endBoothNum == null)
				return;

			MapDataSource mapDS = MapDataSource.getInstance(MapRouteDialog.this.getContext());
			Booth start = mapDS.findBoothByNumber(startBoothNum);
			Booth end = mapDS.findBoothByNumber(endBoothNum);

			PathFindingService pathService = new PathFindingService(context);

			// The path goes into a static field, so it is shared by every MapScrollView rather
			// than held by this dialog.
			MapScrollView.wayFindingPath = pathService.findPath(start, end);
			// Writing into the host activity's own intent keeps the chosen booths available to
			// code that later reads that intent.
			context.getIntent().putExtra("PARAMETER_VALUE", start.getForeignObjectId());
			context.getIntent().putExtra("startBoothName", startBoothName);
			context.getIntent().putExtra("endBoothName", endBoothName);
		}
	};

}
