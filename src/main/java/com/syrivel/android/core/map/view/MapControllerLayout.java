/*
 * A LinearLayout row of map controls (horizontal by default): zoom in, zoom out and, when a string
 * resource enables it, a route button. The row forwards taps to the MapScrollView it was given.
 * Every listener captures the same final reference and checks it for null, so the row still works
 * with no map view.
 */
package com.syrivel.android.core.map.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.core.map.fork.MapActivity;

public class MapControllerLayout extends LinearLayout {
    /**
     * The MapActivity here is the one from the fork package, used only as a Context.
     */
    public MapControllerLayout(MapActivity map) {
        this(map, null);
    }

    public MapControllerLayout(Context context, MapScrollView mapScrollView) {
        super(context);
        // A final copy so the anonymous listeners below can capture it. The fork's MapActivity
        // passes no map view, so its buttons do nothing.
        final MapScrollView map = mapScrollView;

        setBackgroundColor(context.getResources().getColor(R.color.map_bar_color));
        setGravity(Gravity.CENTER);

        // All three buttons share the same setup: wrap_content size and padding of 10 and 20 raw
        // pixels.
        ImageView zoomIn = new ImageView(context);
        zoomIn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        zoomIn.setPadding(10, 20, 10, 20);
        zoomIn.setImageResource(R.drawable.map_zoom_in);
        zoomIn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (map != null) {
                    map.zoomIn();
                }
            }
        });
        addView(zoomIn);

        ImageView zoomOut = new ImageView(context);
        zoomOut.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        zoomOut.setPadding(10, 20, 10, 20);
        zoomOut.setImageResource(R.drawable.map_zoom_out);
        zoomOut.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (map != null) {
                    map.zoomOut();
                }
            }
        });
        addView(zoomOut);

        // is path finding activated
        Boolean isPathFindingActivated = new Boolean(context.getString(R.string.pathFinding_activated));
        if (isPathFindingActivated) {
            ImageView inputPath = new ImageView(context);
            inputPath.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            inputPath.setPadding(10, 20, 10, 20);
            inputPath.setImageResource(R.drawable.icon_26x26_maps_route);
            inputPath.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (map != null) {
                        map.displayBoothSelectionDialog();
                    }
                }
            });
            // Added last, so the route button sits after the two zoom buttons.
            addView(inputPath);

        }
    }
}
