/*
 * Narrows the exhibitor list to exhibitors near the booth stored in preferences. filterSqlRequest
 * finds that booth's exhibit hall, loads every booth in the hall, takes the parent's SQL, reads
 * the distance from its :NEAR_n_ token and replaces the token with the ids of booths within that
 * distance. BoothHereAndNow carries one booth row, with position and size in feet, between the
 * loading query and the distance check.
 */
package com.syrivel.android.core.appdriver.items.datatype;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Point;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.map.astar.MapDataSource;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class ExhibitorHereAndNow extends Exhibitor {

    class BoothHereAndNow{

        String foreignObjectId;
        int xInFeet;
        int yInFeet;
        int widthInFeet;
        int heightInFeet;

        public BoothHereAndNow() {
        }
    }

    ExhibitorHereAndNow(Attributes atts) {
        super(atts);
    }

    @Override
    protected String filterSqlRequest(Activity context, String[] intentParameters){
        final String booth_no_selected = "Select null where 0";

        String selectedFilter = SherpaPreferences.getSelectedBoothForeignIdForHereAndNow(context);
        // With no stored booth, a fixed query that returns no row replaces the exhibitor query.
        if(selectedFilter.length() == 0){//if no value provided, return a query which will return nothing
            return booth_no_selected;
        }

        String filterByExhibitHall = findExhibitHallIdByBoothForeignId(context, selectedFilter);
        List<BoothHereAndNow> allBooths = findBoothByExhibitHallId(context, filterByExhibitHall);
        //super request rewriting
        String requestFromParent = super.filterSqlRequest(context, intentParameters);
        //format :NEAR_$distance$_
        String distanceInFeet = StringUtils.resolveMatchedString(requestFromParent, "(?<=:NEAR_)[0-9]*(?=_)");
        // If no booth of the hall has the stored id, a blank booth with all coordinates 0 is used
        // as the origin.
        BoothHereAndNow boothSelected = getBoothByForeignId(selectedFilter, allBooths);
        Set<String> boothAroundMe = new HashSet<String>();
        boothAroundMe = getBoothAroundByDistance(selectedFilter, allBooths, distanceInFeet, boothSelected);

        String boothString = getBoothStringList(boothAroundMe);
        // The ids are inserted as they are, without quoting, so the parent's SQL must place the
        // token where a comma-separated list of ids is valid.
        return requestFromParent.replace(":NEAR_" + distanceInFeet + "_", boothString);
    }

    /**
     * Joins the ids with ", " and cuts the final separator: {"A12","B7"} gives "A12, B7" in
     * HashSet order, and an empty set gives an empty string.
     */
    protected String getBoothStringList(Set<String> boothAroundMe) {
        StringBuilder stringBuilder = new StringBuilder();
        for(String foreignBooth: boothAroundMe){
            stringBuilder.append(foreignBooth).append(", ");
        }
        String boothString = stringBuilder.toString();
        if(boothString.length() > 0){
            boothString = boothString.substring(0, boothString.length() - 2);
        }
        return boothString;
    }

    /**
     * Measures from the selected booth's x and y to each of the four corners of every other booth;
     * a booth is kept when any corner lies within the distance.
     */
    protected Set<String> getBoothAroundByDistance(String selectedFilter, List<BoothHereAndNow> allBooths, String distanceInFeet, BoothHereAndNow boothSelected) {
        Set<String> resultSet = new HashSet<String>();
        //go through all booths and check if one corner of the booth is near our selected booth
        for(BoothHereAndNow booth: allBooths){
            List<Point> listPoint = new ArrayList<Point>();
            //exclude the me point for check
            if(!booth.foreignObjectId.equals(selectedFilter)){
                listPoint.add(new Point(booth.xInFeet, booth.yInFeet)); //up left
                listPoint.add(new Point(booth.xInFeet, booth.yInFeet + booth.heightInFeet)); //low left
                listPoint.add(new Point(booth.xInFeet + booth.widthInFeet, booth.yInFeet)); //up right
                listPoint.add(new Point(booth.xInFeet + booth.widthInFeet, booth.yInFeet + booth.heightInFeet)); //low right
            }
            //calculate with distance
            for(Point point: listPoint){
                double dist = Math.sqrt(
                        ((boothSelected.xInFeet - point.x) * (boothSelected.xInFeet - point.x))
                        + ((boothSelected.yInFeet - point.y) * (boothSelected.yInFeet - point.y))
                );
                // Example: with the selected booth at (0,0), a booth at x=30, y=40 sized 10 by 10
                // has its nearest corner at distance 50, so it is included for a distance of 50
                // but not for 49; the set absorbs repeated adds when several corners qualify.
                if(dist <= Double.valueOf(distanceInFeet)){
                    resultSet.add(booth.foreignObjectId.toString());
                }
            }
        }
        return resultSet;
    }

    protected BoothHereAndNow getBoothByForeignId(String selectedFilter, List<BoothHereAndNow> allBooths) {
        for(BoothHereAndNow booth: allBooths){
            if(booth.foreignObjectId.equals(selectedFilter)){
                return booth;
            }
        }
        return new BoothHereAndNow();
    }

    /**
     * Runs the booth-by-hall query with the hall id bound to :exhibitHallId and builds one
     * BoothHereAndNow for each row visited by forEach.
     */
    protected List<BoothHereAndNow> findBoothByExhibitHallId(Activity context, String exhibithallId) {
        SQLiteQuery getBoothsByExhibithallQuery = SQLiteQueryFactory.buildUserDataQuery(context, context.getString(R.string.sql_req_find_booth_by_exhibithall_for_here_and_now))
                .addParam(":exhibitHallId", exhibithallId);

        final List<BoothHereAndNow> booths = new ArrayList<BoothHereAndNow>();
        getBoothsByExhibithallQuery.forEach(new SQLiteQuery.SqliteTemplate<Void>() {
            @Override
            public Void execute(Cursor cursor) throws Exception {
                BoothHereAndNow boothHereAndNow = new BoothHereAndNow();
                // Columns are matched by lowercase name; other columns are ignored, and fields
                // with no matching column keep null or 0.
                for( String columnName: cursor.getColumnNames()){
                    int columnIndex = cursor.getColumnIndex(columnName);
                    if(columnName.equals("foreignobjectid")) {
                        boothHereAndNow.foreignObjectId = cursor.getString(columnIndex);
                    } else
                    if(columnName.equals("xinfeet")) {
                        boothHereAndNow.xInFeet = cursor.getInt(columnIndex);
                    } else
                    if(columnName.equals("yinfeet")) {
                        boothHereAndNow.yInFeet = cursor.getInt(columnIndex);
                    } else
                    if(columnName.equals("widthinfeet")) {
                        boothHereAndNow.widthInFeet = cursor.getInt(columnIndex);
                    } else
                    if(columnName.equals("heightinfeet")) {
                        boothHereAndNow.heightInFeet = cursor.getInt(columnIndex);
                    }
                }
                booths.add(boothHereAndNow);
                return null;
            }
        });
        return booths;
    }

    /**
     * Returns the string produced by the hall lookup query for the given booth foreign id.
     */
    protected String findExhibitHallIdByBoothForeignId(Activity context, String selectedFilter) {
        SQLiteQuery getExhibitHallQuery = SQLiteQueryFactory.buildUserDataQuery(context, context.getString(R.string.sql_req_find_exhibit_hall_id_by_foreign_id))
                .addParam(":foreignId", selectedFilter);
        return getExhibitHallQuery.execForString();
    }

    private List<String> getBooth(){
        ArrayList<String> result = new ArrayList<String>();
        MapDataSource.getInstance().findBoothByNumber("").getForeignObjectId();
        return result;
    }

}
