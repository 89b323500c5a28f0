/*
 * Resolves floorplan download URLs, copies chunked floorplan files from assets to the device, and
 * adds exhibitor data from the show database to parsed PListNode booths. Adding that data takes
 * two passes. resolveBoothInformations groups query rows into one BoothDto per booth, then
 * loadExhibitorInformationInPListNode walks nodes and BoothDtos side by side, so both must follow
 * the same booth order.
 */
package com.syrivel.android.core.service.assets.floorplan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.db.template.SQLiteQuery;
import com.syrivel.android.core.db.template.SQLiteQueryFactory;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.service.assets.FileService;
import com.syrivel.android.core.service.assets.floorplan.parsing.BoothDto;
import com.syrivel.android.core.service.assets.floorplan.parsing.PListNode;
import com.syrivel.android.core.service.userdata.LocaleService;
import com.syrivel.android.core.settings.SherpaPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FloorplanService {

    private static final Logger LOGGER = Logger.getLogger();

    /**
     * This method returns the floorplan download url.
     * The returned URL is built from the following values
     * <ul>
     * <li>{version}, {desire_floorplan_name}, {desire_floorplan_checksum}, {language}</li>
     * </ul>
     *
     * @return a String that is the floorplan download url
     */
    public static String resolveFloorplanDownloadUrl(Context context, String floorplanFileName) {

        // The installed package's versionName replaces this default; any lookup failure keeps
        // "0.x.x".
        String version = "0.x.x";

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.syrivel.android", 0);
            version = info.versionName;
        } catch (Exception e) {
        }

        String checksum = SherpaPreferences.getFloorplanCheckSum(context, floorplanFileName);

        String localeAsString = LocaleService.getUserCurrentLocaleAsString(context);

        return context.getString(R.string.floorplan_url, version, floorplanFileName, checksum, localeAsString);
    }

    /**
     * Delegates to the chunked copy and logs when it returns false.
     */
    public static boolean copyFloorplanFromAssetsToDevice(Context context, String floorplanFilePath, String floorplanFileName) {
        LOGGER.d(FloorplanService.class, "copying Floorplan [" + floorplanFilePath + "/" + floorplanFileName + "] to device");
        boolean floorplanHaveBeenCopied = FileService.copyChunkedFileFromAssetsToDevice(context, floorplanFilePath, floorplanFileName);
        if (!floorplanHaveBeenCopied) {
            LOGGER.e(FloorplanService.class, "Can not copy floorplan [" + floorplanFilePath + "/" + floorplanFileName + "]from assets");
        }
        return floorplanHaveBeenCopied;
    }

    public static void loadExhibitorInformationInPListNode(Context context, List<PListNode> nodes) {
        // The first pass gathers each node's foreign_object_id to use as query parameters.
        List<String> boothForeignObjectIds = new ArrayList<String>();
        for (PListNode node : nodes) {
            boothForeignObjectIds.add(node.getAttribute("foreign_object_id"));
        }
        List<BoothDto> dtos = resolveBoothInformations(context, boothForeignObjectIds
                .toArray(new String[boothForeignObjectIds.size()]));
        // The second pass holds one BoothDto until a node's id equals its booth number, then takes
        // the next one. Non-matching nodes are skipped, and the loop ends when the BoothDtos run
        // out. With node ids A, B, C and BoothDtos for A and C: A matches, B is compared with C
        // and skipped, and C matches.
        Iterator<BoothDto> dtosIt = dtos.iterator();
        BoothDto boothDto = null;
        for (PListNode pListNode : nodes) {
            if (boothDto == null) {
                if (!dtosIt.hasNext()) {
                    break;
                }
                boothDto = dtosIt.next();
            }
            if (pListNode.getAttribute("foreign_object_id").equals(boothDto.getBoothNumber())) {
                boothDto.addAllPropertiesIn(pListNode);
                boothDto = null;
            }
        }
    }

    private static List<BoothDto> resolveBoothInformations(Context context, String[] boothForeignObjectIds) {
        List<BoothDto> dtos = new ArrayList<BoothDto>();
        // Every foreign object id is bound to the :id parameter of the exhibitors-by-booth query;
        // applyTemplate gets an empty list as its second argument.
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_exhibitors_from_booth)
                .addStringArrayParam(":id", boothForeignObjectIds);
        dtos = query.applyTemplate(new SQLiteQuery.SqliteTemplate<List<BoothDto>>() {

            @Override
            public List<BoothDto> execute(Cursor cursor) throws Exception {
                List<BoothDto> dtos = new ArrayList<BoothDto>();
                String lastBoothNumber = null;
                String lastForeignObjectId = null;
                List<String> exhibitorNames = new ArrayList<String>();
                List<Integer> exhibitorIds = new ArrayList<Integer>();
                boolean boothIsFeatured = false;
                // applyTemplate has already moved the cursor to the first row.
                do {
                    // Columns are read by position (exhibitor id, name, featured flag, booth
                    // number, foreign object id), so the query's select order must match.
                    int exhibitorId = cursor.getInt(0);
                    String exhibitorName = cursor.getString(1);
                    int exhibitorIsFeatured = cursor.getInt(2);
                    String boothNumber = cursor.getString(3);
                    String foreignObjectId = cursor.getString(4);

                    // The first row seeds the current booth so that the comparison below has a
                    // value.
                    if (lastBoothNumber == null) {
                        lastBoothNumber = boothNumber;
                        lastForeignObjectId = foreignObjectId;
                    }
                    // Rows are grouped by runs of equal booth number, so the query must return
                    // them ordered by booth. A group is handed to a BoothDto when the next booth
                    // starts, and the last group after the last row. A booth is featured when one
                    // of its exhibitors is.
                    if (!lastBoothNumber.equals(boothNumber)) {
                        dtos.add(new BoothDto(exhibitorIds, exhibitorNames, lastBoothNumber, boothIsFeatured,
                                lastForeignObjectId));
                        // Each booth gets fresh lists because the finished BoothDto was given the
                        // previous ones.
                        exhibitorIds = new ArrayList<Integer>();
                        exhibitorNames = new ArrayList<String>();
                        boothIsFeatured = false;
                        lastBoothNumber = boothNumber;
                        lastForeignObjectId = foreignObjectId;
                    }
                    exhibitorIds.add(exhibitorId);
                    exhibitorNames.add(exhibitorName);
                    // A non-zero flag on any row makes the booth featured; for flags 0, 1, 0 the
                    // result stays true.
                    boothIsFeatured = boothIsFeatured || (exhibitorIsFeatured != 0);
                } while (cursor.moveToNext());
                dtos.add(new BoothDto(exhibitorIds, exhibitorNames, lastBoothNumber, boothIsFeatured, lastForeignObjectId));
                return dtos;
            }
        }, Collections.<BoothDto>emptyList());
        return dtos;
    }
}
