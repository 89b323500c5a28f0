/*
 * Android bound service that clients reach through a local Binder returning the service instance;
 * it reports floorplan results by broadcast intents that use the action and extra constants below.
 */
package com.syrivel.android.core.service.assets.floorplan;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.syrivel.android.core.service.assets.floorplan.parcelizing.ParcelableFloorplan;
import com.syrivel.android.core.service.assets.floorplan.parsing.Floorplan;

public class FloorplanBoundService extends Service{

    private final IBinder mBinder = new FloorplanBoundServiceBinder();
    private FloorplanLoader floorplanLoader = new FloorplanLoader();

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILED = "failed";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_FLOORPLAN_NAME = "floorplan_name_to_load";

    public static final String FLOORPLAN_LOADED = "floorplan_loaded";
    public static final String FLOORPLAN_IS_LOADING = "floorplan_loading";

    public void sendRequest(Intent intent) {
        String floorplanNameToLoad = intent.getStringExtra(PARAM_FLOORPLAN_NAME);
    }

    /**
     * Broadcasts the FLOORPLAN_LOADED action with a ParcelableFloorplan built from
     * Floorplan.emptyFloorplan(), stored under the PARAM_FLOORPLAN_NAME extra key.
     */
    public void loadFloorplan(String floorplanNameToLoad) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(FLOORPLAN_LOADED);
        broadcastIntent.putExtra(PARAM_FLOORPLAN_NAME, new ParcelableFloorplan(Floorplan.emptyFloorplan()));
        sendBroadcast(broadcastIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setFloorplanLoader(FloorplanLoader floorplanLoader) {
        this.floorplanLoader = floorplanLoader;
    }

    /**
     * getService hands back the outer instance, which only works for clients in the same process,
     * because a plain Binder cannot be cast on the far side of a process boundary.
     */
    public class FloorplanBoundServiceBinder extends Binder {
        FloorplanBoundService getService() {
            return FloorplanBoundService.this;
        }
    }
}
