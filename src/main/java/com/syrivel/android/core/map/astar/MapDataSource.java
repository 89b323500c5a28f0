/*
 * Loads every floorplan named in a string-array resource on a background AsyncTask and answers
 * booth, exhibitor and lattice-point lookups across the floorplans parsed so far. There is one
 * instance, created by getInstance(Context), which also starts the task; getInstance() without a
 * context throws until that has happened. The task builds the parsed flags and a load queue under
 * the instance lock, then takes names from the head of the queue one at a time. It publishes each
 * parsed floorplan to the main thread, where the floorplan is marked parsed, added to mFloorplans
 * and reported to observers. Once the queue is empty the task links all lattice points, and its
 * result list replaces mFloorplans.
 */
package com.syrivel.android.core.map.astar;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.exhibitor.ExhibitorBoothDto;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.map.IObserver;
import com.syrivel.android.core.map.plist.Booth;
import com.syrivel.android.core.map.plist.CustomFloorplan;
import com.syrivel.android.core.map.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapDataSource {

    private static final Logger __log = Logger.getLogger();
    /**
     * Keyed by file name: false once queued, true after that floorplan is published; null until
     * the task begins.
     */
    private static HashMap<String, Boolean> floorplanParsed;

    /**
     * Static, and filled only by linkLatticePoints with the points of every floorplan that parsed.
     */
    private static List<LatticePoint> mLatticePoints = new ArrayList<LatticePoint>();
    private LinkedList<String> loadingMapQueue;
    private StringQueueAdapter floorplanQeue;
    private List<CustomFloorplan> mFloorplans = new ArrayList<CustomFloorplan>();
    private FloorplansParserAsyncTask floorplanParserAsyncTask;

    private static Context _context;
    private static MapDataSource __instance;


    public static synchronized MapDataSource getInstance() {
        if (__instance == null)
            throw new IllegalStateException("MapDataSource should be initialized first with context.");
        return __instance;
    }

    /**
     * Only the first call stores its context and starts loading; later calls return the same
     * instance and ignore their argument.
     */
    public static synchronized MapDataSource getInstance(Context context) {
        if (__instance == null) {
            _context = context;
            __instance = new MapDataSource();
            __instance.runAsyncTask();
        }
        return __instance;
    }

    private void runAsyncTask() {
        // The task is an inner class bound to the singleton, and its callbacks reach the singleton
        // through __instance.
        floorplanParserAsyncTask = __instance.new FloorplansParserAsyncTask();
        floorplanParserAsyncTask.execute();
    }

    /**
     * Observers are held by the task and told only in onProgressUpdate, so one added after a
     * floorplan was published never hears about that floorplan.
     */
    public void addObservers(IObserver observer){
        floorplanParserAsyncTask.observers.add(observer);
    }

    /**
     * Both checks read the task status. While the task is still pending neither is true, and
     * isLoaded turns true only once the task has finished.
     */
    public synchronized boolean isLoaded() {
        return AsyncTask.Status.FINISHED.equals(floorplanParserAsyncTask.getStatus());
    }

    public synchronized boolean isLoading() {
        return AsyncTask.Status.RUNNING.equals(floorplanParserAsyncTask.getStatus());
    }

    public Map<String, String[]> findAllExhibitorName() {
        Map<String, String[]> exhibitorNamesByBoothId = new HashMap<String, String[]>();
        for (CustomFloorplan floorplan : mFloorplans) {
            // Later floorplans overwrite earlier entries under the same booth key.
            exhibitorNamesByBoothId.putAll(floorplan.findAllExhibitorNameByBoothNumber());
        }
        return exhibitorNamesByBoothId;
    }

    public LatticePoint findLatticePointByBooth(Booth booth) {
        for (CustomFloorplan floorplan : mFloorplans) {
            // The first floorplan the booth belongs to decides. If none matches, the shared null
            // point is returned rather than null.
            if (booth.belongsTo(floorplan)) {
                return floorplan.findLatticePointByBooth(booth);
            }
        }
        __log.d(MapDataSource.class, "LatticePoint can not be found for Booth : " + booth);
        return LatticePoint.LATTICE_POINT_NULL;
    }

    public List<ExhibitorBoothDto> findAllExhibitorBooths() {
        List<ExhibitorBoothDto> exhibitorBoothList = new ArrayList<ExhibitorBoothDto>();
        for (CustomFloorplan floorplan : mFloorplans) {
            List<Booth> booths = floorplan.getBooths();
            for (Booth booth : booths) {
                String[] exhibitorNames = booth.getExhibitorNames();
                // One DTO per exhibitor name, so a booth with three names gives three entries and
                // a booth with none gives none.
                for (String exhibitorName : exhibitorNames) {
                    ExhibitorBoothDto exhibitorBoothDto = new ExhibitorBoothDto();
                    exhibitorBoothDto.setBoothNumber(booth.getBoothNumber());
                    exhibitorBoothDto.setExhibitorName(exhibitorName);
                    exhibitorBoothDto.setForeignObjectId(booth.getForeignObjectId());
                    exhibitorBoothList.add(exhibitorBoothDto);
                }
            }
        }
        return exhibitorBoothList;
    }

    @Deprecated
    void addFloorplan(CustomFloorplan floorplan) {
        mFloorplans.add(floorplan);
    }

    public CustomFloorplan getFloorplanById(int foreignObjectId) {
        for (CustomFloorplan customFloorplan : mFloorplans) {
            if (customFloorplan.getId() == foreignObjectId) {
                return customFloorplan;
            }
        }
        // A miss yields a new empty CustomFloorplan, never null.
        return new CustomFloorplan();
    }

    public CustomFloorplan getFloorplanByFileName(String floorplanFileName) {
        for (CustomFloorplan customFloorplan : mFloorplans) {
            if (customFloorplan.getFloorplanFileName().equals(floorplanFileName)) {
                return customFloorplan;
            }
        }
        // On a miss this returns an empty object, as getFloorplanById does.
        return new CustomFloorplan();
    }

    /**
     * Links the lattice points of each parsed floorplan. Every oid must lie in 0..total-1, and each
     * slot must be filled, because connections are looked up by oid in the array.
     */
    private void linkLatticePoints(List<CustomFloorplan> customFloorplans) {

        for (CustomFloorplan customFloorplan : customFloorplans) {
            // Example: for a floorplan of three points with oids 0, 1 and 2, where point 0 lists
            // oids [1, 2], point 0's connectedPoints receives the objects in slots 1 and 2.
            LatticePoint[] latticePoints = new LatticePoint[customFloorplan.getTotalLatticePoints()];

            for (LatticePoint latticePoint : customFloorplan.getLatticePoints()) {
                latticePoints[latticePoint.getOid()] = latticePoint;
            }

            for (LatticePoint latticePoint : latticePoints) {

                for (Integer pointOid : latticePoint.getConnectedPointOids()) {
                    latticePoint.addConnectedPoint(latticePoints[pointOid]);
                }
            }
            // Points are appended floorplan by floorplan in oid order, and the static list keeps
            // growing across floorplans.
            mLatticePoints.addAll(Arrays.asList(latticePoints));
        }
    }

    public List<LatticePoint> getLatticePoints() {
        // Returns a new list, so callers can change it without touching the stored one, though
        // they share the point objects.
        return new ArrayList<LatticePoint>(mLatticePoints);
    }

    public Booth findBoothByNumber(String boothNumber) {
        Booth result = null;
        for (CustomFloorplan floorplan : mFloorplans) {
            // The assignment inside the test keeps the first non-null match; with no match the
            // result stays null.
            if ((result = floorplan.findBoothByNumber(boothNumber)) != null) {
                break;
            }
        }
        return result;
    }

    // The flags exist only once the task runs; until then, and for an unknown name, nothing is parsed.
    // The task fills them under this instance's lock.
    public synchronized boolean isFloorplanNotParsed(String floorplanName) {
        return floorplanParsed == null || !Boolean.TRUE.equals(floorplanParsed.get(floorplanName));
    }

    /**
     * Moves a still-queued name to the front so it is parsed next. For example, [a,b,c] with c
     * becomes [c,a,b]. Names already taken or unknown, or asked before the task runs, are ignored.
     * The task fills and takes from the queue under the same lock.
     */
    public synchronized void prioritizeFloorplanLoading(String floorplanName) {
        int index = loadingMapQueue == null ? -1 : loadingMapQueue.indexOf(floorplanName);
        if (index != -1) {
            floorplanName = loadingMapQueue.get(index);
            loadingMapQueue.remove(index);
            loadingMapQueue.addFirst(floorplanName);
        }
    }

    private synchronized String pollLoadingMapQueue() {
        // Returns null once the queue is empty, which ends the parsing loop.
        return loadingMapQueue.poll();
    }

    class FloorplansParserAsyncTask extends AsyncTask<Void, CustomFloorplan, List<CustomFloorplan>> {

        private List<IObserver> observers = new ArrayList<IObserver>();

        @Override
        protected List<CustomFloorplan> doInBackground(Void... params) {

            List<CustomFloorplan> customFloorplans = new ArrayList<CustomFloorplan>();
            // The parsed flags and the queue are created here, so they are null until the task
            // runs. The main thread reads them, so they are filled under the instance's lock.
            synchronized (MapDataSource.this) {
                floorplanParsed = new HashMap<String, Boolean>();
                // The order of the resource array sets the default parse order.
                String[] floorplanFileNames = _context.getResources().getStringArray(R.array.floorplan_file_names);

                loadingMapQueue = new LinkedList<String>();
                floorplanQeue = StringQueueAdapter.build(floorplanFileNames);

                for (String floorplanFileName : floorplanFileNames) {
                    floorplanParsed.put(floorplanFileName, false);
                    loadingMapQueue.add(floorplanFileName);
                }
            }

            String fileName;
            // Polling the head each time, under the lock, lets a reordering by
            // prioritizeFloorplanLoading take effect on the next file.
            while ((fileName = pollLoadingMapQueue()) != null) {
                try {
                    __log.d(MapDataSource.class, "parse floorplan : " + fileName);
                    // Each file is opened from the app's private files through openFileInput.
                    CustomFloorplan parsedFloorPlan = MapUtils.parseFloorPlan(_context,
                            _context.getApplicationContext().openFileInput(fileName));
                    parsedFloorPlan.setFloorplanFileName(fileName);
                    customFloorplans.add(parsedFloorPlan);
                    // publishProgress hands the floorplan to onProgressUpdate on the main thread,
                    // so mFloorplans grows while parsing continues.
                    publishProgress(parsedFloorPlan);
                } catch (Exception e) {
                    if (__log.isLogged()) {
                        __log.e(MapDataSource.class, "Unable to parse map [" + fileName + "]", e);
                    }
                }
            }

            // Links are resolved only after every queued file has been tried.
            linkLatticePoints(customFloorplans);

            return customFloorplans;
        }

        @Override
        protected void onProgressUpdate(CustomFloorplan... parsedFloorplan) {
            super.onProgressUpdate(parsedFloorplan);
            floorplanParsed.put(parsedFloorplan[0].getFloorplanFileName(), true);
            __instance.mFloorplans.add(parsedFloorplan[0]);

            for (IObserver observer : observers) {
                observer.update(parsedFloorplan[0].getFloorplanFileName());
            }
        }

        @Override
        protected void onPostExecute(List<CustomFloorplan> parsedFloorplans) {
            // Replaces the list built by progress updates with the task's own list, which holds
            // the same floorplans in parse order.
            __instance.mFloorplans = parsedFloorplans;
            // The context is dropped once loading ends. getInstance(Context) will not set it
            // again, because the instance already exists.
            _context = null;
        }
    }

}
