/*
 * A LinearLayout row of image buttons for the map: zoom in, zoom out and path finding, in that
 * order, each built by one shared helper with the same size, padding and listener wiring. The
 * background colour and centering are set before the children are added; the caller sets the
 * orientation and layout params.
 */
package com.syrivel.android.core.map.refactoring.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;

public class MapActionBar extends LinearLayout {

    /**
     * Instance field initialisers run after super() and before the rest of the constructor body,
     * so the listener fields below already exist when buildView uses them.
     */
    public MapActionBar(Context context) {
        super(context);
        initializeActionBar(context);
        buildView(context);
    }

    private void initializeActionBar(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.map_bar_color));
        setGravity(Gravity.CENTER);
    }

    /**
     * The order in which the buttons are added sets their left-to-right position.
     */
    private void buildView(Context context) {
        addView(buildZoomInButton(context));
        addView(buildZoomOutButton(context));
        addView(buildPathFindingButton(context));
    }

    private ImageView buildPathFindingButton(Context context){
        return buildButton(context, R.drawable.icon_26x26_maps_route, pathFindingButtonOnClickListener);
    }

    private ImageView buildZoomOutButton(Context context){
        return buildButton(context, R.drawable.map_zoom_out, zoomOutButtonOnClickListener);
    }

    private ImageView buildZoomInButton(Context context) {
        return buildButton(context, R.drawable.map_zoom_in, zoomInButtonOnClickListener);
    }

    private ImageView buildButton(Context context, int drawableResId, View.OnClickListener onClickListener){
        ImageView button = new ImageView(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // setPadding takes raw pixels: 10 on the left and right and 20 on the top and bottom, so
        // the visible size changes with screen density.
        button.setPadding(10, 20, 10, 20);
        button.setImageResource(drawableResId);
        button.setOnClickListener(onClickListener);
        return button;
    }

    private final OnClickListener pathFindingButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final OnClickListener zoomOutButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private final OnClickListener zoomInButtonOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
