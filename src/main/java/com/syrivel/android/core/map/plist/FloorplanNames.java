package com.syrivel.android.core.map.plist;

/**
 * Names in the floor plan model.
 */
public class FloorplanNames {

    /** Name of the floor plan. */
    public static final String NAME = "name";

    /** Width and Height of the map parameters. */
    public static final String MAP_SIZE = "map_size";
    /** Height of the map parameters. */
    public static final String HEIGHT = "Height";
    /** Width of the map parameters. */
    public static final String WIDTH = "Width";
    /** Width of the map parameters. */
    public static final String MAP_WIDTH = MAP_SIZE + "." + WIDTH;
    /** Height of the map parameters. */
    public static final String MAP_HEIGHT = MAP_SIZE + "." + HEIGHT;
    
    /**
     * Read by the handler from a top-level <real>.
     */
    public static final String UNIT_PER_FOOT = "unitsPerFoot";

    /**
     * Keys are compared with equals and are case sensitive. Height, Width, X and Y are
     * capitalised.
     */
    public static final String BOOTHS = "booths";
    public static final String FOREIGN_OBJECT_ID = "foreign_object_id";
    public static final String OID = "oid";

    public static final String EXHIBITOR_IDS = "exhibitor_ids";

    public static final String RECT = "rect";
    /**
     * X and Y are shared by rects, polygon vertices and lattice points. The handler's current mode
     * decides which one receives the value.
     */
    public static final String X = "X";
    public static final String Y = "Y";

    /**
     * Same text as X and Y, so these match the same plist keys.
     */
    public static final String X_COORD = "X";
    public static final String Y_COORD = "Y";

    public static final String BOOTH_NUMBER = "booth_number";
    public static final String IS_FEATURED = "is_featured";
    
    public static final String IS_RECT = "is_rect";
    public static final String POINTS = "points";

    public static final String LATTICE_POINTS = "lattice_points";
    public static final String POINT = "point";
    public static final String BIAS = "bias";
    public static final String BOOTH_OID = "booth_oid";
    /**
     * Names the inner array of neighbour oids. The handler relies on it to tell that array from
     * the outer lattice_points array.
     */
    public static final String CONNECTED_POINT_OIDS = "connected_point_oids";
    /**
     * Sets the META_POINT array type, under which the handler stores no values.
     */
    public static final String META_POINTS = "meta_points";
    
    public static final String EXHIBITOR_NAMES = "exhibitor_names";
}
