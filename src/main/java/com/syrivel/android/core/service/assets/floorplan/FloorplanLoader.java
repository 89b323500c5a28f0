/*
 * Queues floorplan paths on a stack, parses them one by one with a FloorplanParser and collects
 * the results in a map keyed by file name that persists across calls. The stack and
 * floorplanLoading are the state shared by loading, prioritizing and the loaded check.
 */
package com.syrivel.android.core.service.assets.floorplan;

import android.content.Context;

import com.syrivel.android.core.service.assets.floorplan.parsing.Floorplan;
import com.syrivel.android.core.service.assets.floorplan.parsing.FloorplanParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FloorplanLoader {

    private FloorplanParser floorplanParser = new FloorplanParser();

    private Stack<String> floorplanStack = new Stack<String>();
    private String floorplanLoading;
    private Map<String, Floorplan> loadedFloorplans = new HashMap<String, Floorplan>();

    /**
     * Because a stack is used, the last path given is parsed first. A repeated file name
     * overwrites the earlier entry, and the same map instance is returned on every call.
     */
    public Map<String, Floorplan> loadFloorplan(Context context, String[] floorplanFilePaths) {
        for(String filePath : floorplanFilePaths){
            floorplanStack.add(filePath);
        }
        while((floorplanLoading = nextFloorplanToLoad()) != null){
            Floorplan floorplan = floorplanParser.parseFloorplan(floorplanLoading);
            loadedFloorplans.put(floorplan.fileName(), floorplan);
        }
        return loadedFloorplans;
    }

    private String nextFloorplanToLoad() {
        return floorplanStack.isEmpty() ? null : floorplanStack.pop();
    }

    public FloorplanLoader setFloorplanParser(FloorplanParser floorplanParser) {
        this.floorplanParser = floorplanParser;
        return this;
    }

    /**
     * push adds a copy on top, and remove(Object) then deletes the lowest occurrence, so the path
     * moves to the top and is parsed next. It must already be waiting and must differ from the one
     * being parsed.
     */
    public void prioritizeFloorplan(String floorplanToPriorize) {
        if (floorplanStack.lastIndexOf(floorplanToPriorize) > -1 && !floorplanLoading.equals(floorplanToPriorize)) {
            floorplanStack.push(floorplanToPriorize);
            floorplanStack.remove(floorplanToPriorize);
        }
    }

    /**
     * True once the name is no longer waiting on the stack, which also holds for a name that was
     * never queued.
     */
    public boolean isFloorplanLoaded(String floorplanNameToLoad) {
        //search return -1 if floorplan is not in the stack
        return floorplanStack.search(floorplanNameToLoad) == -1;
    }

    public Floorplan getFloorplan(String floorplanNameToLoad) {
        return loadedFloorplans.get(floorplanNameToLoad);
    }
}
