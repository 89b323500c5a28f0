/*
 * Gathers the SQL used by the local database layer in one holder of constants. The `*_TABLE_NAME`
 * strings give table names. The `int` constants are Android string resource ids under which the
 * statement text lives, so a caller must resolve them through resources before running them. The
 * `String` constants are inline SQL with named parameters such as `:id` and `:user` that the
 * caller binds. Writes to user data set `alreadySynced` to 0, and the `*_FOR_USERDATA` queries
 * select rows where it is still 0, which marks local changes as pending upload.
 */
package com.syrivel.android.core.db;

import com.syrivel.android.R;

/**
 * Holds only static constants and has no instance state.
 */
public class StaticSqlStatements {

    public static final String EDITION_CONFIG_TABLE_NAME = "edition_config";

    public static final String EDITION_TABLE_NAME = "edition";

    public static final String SESSION_TABLE_NAME = "session";

    public static final String SPEAKER_TABLE_NAME = "speaker";

    public static final String TRACK_TABLE_NAME = "track";

    public static final String VENUE_TABLE_NAME = "venue";

    public static final String BOOTH_TABLE_NAME = "booth";

    public static final String ARTICLE_CATEGORY_TABLE_NAME = "article_category";

    public static final String ARTICLE_TABLE_NAME = "article";

    public static final String BROADCAST_TABLE_NAME = "broadcast";

    public static final String ARTICLE_USER_STATUS_TABLE_NAME = "article_user_status";

    public static final String ADDRESS_TABLE_NAME = "address";

    public static final String ORGANIZER_TABLE_NAME = "organizer";

    public static final String EXHIBITOR_TABLE_NAME = "exhibitor";

    public static final String PRODUCT_TABLE_NAME = "product";

    public static final String PRODUCT_CATEGORY_TABLE_NAME = "product_category";

    public static final String STATIC_PAGE_TABLE_NAME = "static_page";

    public static final String VOUCHER_TABLE_NAME = "voucher";

    public static final String COUNTRY_TABLE_NAME = "country";

    public static final String POINT_OF_INTEREST_TABLE_NAME = "point_of_interest";

    public static final String MOBILE_SHOWROOM_TABLE_NAME = "mobile_showroom_config";

    public static final String DEAL_TABLE_NAME = "exhibitor_deal";

    /**
     * Holds the same value as `DEAL_TABLE_NAME`, so both names refer to the one `exhibitor_deal`
     * table.
     */
    public static final String SHOWSPECIAL_TABLE_NAME = "exhibitor_deal";

    public static final String CALL_BACK_REQUEST_TABLE_NAME = "exhibitor_callback_request";

    public static final String SHORTLIST_TABLE_NAME = "short_list";

    public static final String NOTE_TABLE_NAME = "user_note";

    public static final String APPOINTMENT_TABLE_NAME = "appointment";

    public static final String REGISTRATION_CATEGORY_TABLE_NAME = "registration_category";

    public static final String REGISTRATION_TABLE_NAME = "registration";

    /**
     * From here the values are generated resource ids, not SQL text. Pass each through
     * `Resources.getString` before use, and do not persist the ids, because their values come from
     * the resource build.
     */
    public static final int SELECT_LAST_REV_SYNC = R.string.sql_req_select_last_rev_sync;

    public static final int CHECK_SYNCED_REVISION_EXIST = R.string.sql_req_check_synced_revision_exist;

    public static final int SEARCH_COUNT_EXHIBITS = R.string.sql_req_search_count_exhibits_adresses;

    public static final int SEARCH_COUNT_SESSION = R.string.sql_req_search_count_session;

    public static final int SEARCH_COUNT_AUTHOR = R.string.sql_req_search_count_author;

    public static final int SEARCH_COUNT_INBOX = R.string.sql_req_search_count_inbox;

    public static final int SEARCH_COUNT_CATEGORIES = R.string.sql_req_search_count_categories;

    public static final int SEARCH_COUNT_SPECIAL_ANNOUNCEMENT = R.string.sql_req_search_count_special_announcement;

    public static final int SEARCH_COUNT_NEW_PRODUCT_ALERT = R.string.sql_req_search_count_new_product_alert;

    public static final int SEARCH_COUNT_SHOW_NEWS = R.string.sql_req_search_count_show_news;

    public static final int SEARCH_COUNT_NOTES = R.string.sql_req_search_count_notes;

    public static final int SEARCH_COUNT_PRODUCTS = R.string.sql_req_search_count_product;

    public static final int SELECT_EDITION = R.string.sql_req_select_edition;

    public static final int GET_NOTE_DETAILS = R.string.sql_req_get_note_details;

    public static final int GET_NEW_NOTE_SUBJECT = R.string.sql_req_get_new_note_subject;

    public static final int INSERT_STATS = R.string.sql_req_insert_stats;

    public static final int SELECT_USER_DATA_FOR_BOOLEAN = R.string.sql_req_select_user_data_for_boolean;

    public static final int CHECK_USER_DATA = R.string.sql_req_check_user_data;

    public static final int INSERT_CHANGE_SHORT_LIST = R.string.sql_req_insert_change_short_list;

    public static final int UPDATE_CHANGE_SHORT_LIST = R.string.sql_req_update_change_short_list;

    public static final int INSERT_CHANGE_NOTE = R.string.sql_req_insert_change_note;

    public static final int UPDATE_CHANGE_NOTE = R.string.sql_req_update_change_note;

    public static final int DELETE_NOTE = R.string.sql_req_delete_note;

    public static final int EXHIBITOR_REQUEST_MOBILE_SHOWROOM_CONFIG = R.string.sql_req_exhibitor_request_mobile_showroom_config;

    public static final int EXHIBITOR_REQUEST_COUNTRY = R.string.sql_req_exhibitor_request_country;

    public static final int EXHIBITOR_REQUEST_ADDRESS = R.string.sql_req_exhibitor_request_address;

    public static final int EXHIBITOR_REQUEST_BOOTH = R.string.sql_req_exhibitor_request_booth;

    public static final int EXHIBITOR_REQUEST_BOOTH_NUMBER = R.string.sql_req_exhibitor_request_booth_number;

    public static final int EXHIBITOR_REQUEST_DEAL = R.string.sql_req_exhibitor_request_deal;

    public static final int EXHIBITOR_REQUEST_PRODUCT = R.string.sql_req_exhibitor_request_product;

    public static final int EXHIBITOR_REQUEST_EXHIBITOR = R.string.sql_req_exhibitor_request_exhibitor;

    public static final int EXHIBITOR_REQUEST_EXHIBITOR_NAME = R.string.sql_req_exhibitor_request_exhibitor_name;

    public static final int EXHIBITOR_REQUEST_EVENT_CATEGORIES = R.string.sql_req_exhibitor_event_categories;

    public static final int EDUCATION_REQUEST_ALL_SESSION = R.string.sql_req_education_request_all_session;

    public static final int EDUCATION_REQUEST_SPEAKER_FROM_SESSION = R.string.sql_req_education_request_speaker_from_session;

    public static final int EDUCATION_REQUEST_TRACK_FROM_SESSION = R.string.sql_req_education_request_track_from_session;

    public static final int ARTICLE_READ_INSERT = R.string.sql_req_article_read_insert;

    public static final int PRODUCT_REQUEST = R.string.sql_req_product_request;

    public static final int PRODUCT_CATEGORY_REQUEST = R.string.sql_req_product_category_request;

    public static final int EDUCATION_REQUEST_BOOTH = R.string.sql_req_education_request_booth;

    public static final int SPEAKER_REQUEST_SESSION = R.string.sql_req_speaker_request_session;

    public static final int SHOWSPECIAL_REQUEST = R.string.sql_req_showspecial_request;

    public static final int SHOWSPECIAL_REQUEST_BOOTH = R.string.sql_req_showspecial_request_booth;

    public static final int EDITION_REQUEST = R.string.sql_req_edition_request;

    public static final int STATIC_PAGE_REQUEST = R.string.sql_req_select_static_page;

    public static final int VOUCHER_REQUEST = R.string.sql_req_select_voucher;

    public static final int ORGANIZER_REQUEST = R.string.sql_req_organizer_request;

    public static final int ADDRESS_ORGANIZER_REQUEST = R.string.sql_req_address_organizer_request;

    public static final int GET_DAYS = R.string.sql_req_get_days;

    public static final int INSERT_APPOINTMENT = R.string.sql_req_insert_appointment;

    public static final int GET_SHOW_START_TIME = R.string.sql_req_get_show_start_time;

    public static final int SELECT_PROMO_BANNER = R.string.sql_req_select_promo_banner;

    public static final int SELECT_BANNER_CATEGORY_PROMO_ID = R.string.sql_req_select_banner_category_promo_id;

    public static final int SELECT_TEXT_CATEGORY_PROMO_ID = R.string.sql_req_select_text_category_promo_id;

    /**
     * Returns every column of every row, so the caller decides which row applies.
     */
    public static final String EDITION_CONFIG_REQUEST =
            "SELECT * " +
                    "FROM edition_config";

    public static final String SPEAKER_REQUEST =
            "SELECT speaker.* " +
                    "FROM speaker " +
                    "WHERE speaker.id = :id";

    /**
     * `creationTime` comes from SQLite's `DATETIME('now','localtime')`, which is device local time
     * as text. `alreadySynced=0` queues the new row for `GET_APPOINTMENT_FOR_USERDATA`, and
     * `userDeleted=0` keeps it live.
     */
    public static final String INSERT_EVENT =
            "INSERT INTO appointment " +
                    "(location, subject, type, description, starttime, endTime, creationTime, alreadySynced, user_id, userDeleted) " +
                    "VALUES (:location, :subject, :type, :description, :startTime, :endTime, DATETIME('now','localtime'), 0, :user, 0)";

    /**
     * The comma join and the `LEFT JOIN` are read left to right. A registration without a barcode
     * file therefore still returns, with `barCode` NULL. A user whose `registration_id` matches no
     * registration gets no row.
     */
    public static final String REGISTRATION_REQUEST = "SELECT registration.*, file_resource.fileName AS barCode " +
            "FROM registration, users " +
            "LEFT JOIN file_resource ON registration.barcode_file_resource_id = file_resource.id " +
            "WHERE registration.id = users.registration_id " +
            "AND users.id = :user";

    /**
     * The `user_id` condition means an id owned by another user updates nothing. Resetting
     * `alreadySynced` to 0 makes the edited appointment upload again, while `creationTime` is left
     * as first written.
     */
    public static final String UPDATE_EVENT =
            "UPDATE appointment SET  alreadySynced=0, location=:location, subject=:subject, type=:type, description=:description," +
                    "starttime=:startTime, endTime=:endTime WHERE appointment.id=:id AND appointment.user_id=:user";

    /**
     * A soft delete: the row stays with `userDeleted=1` so the deletion itself can be synced.
     * `GET_APPOINTMENT` still returns it unless the caller checks `userDeleted`.
     */
    public static final String REMOVE_EVENT =
            "UPDATE appointment SET  userDeleted=1, alreadySynced=0 WHERE appointment.id=:id AND appointment.user_id=:user";

    /**
     * Unlike `UPDATE_EVENT`, this leaves `alreadySynced` unchanged. A type change alone is picked
     * up by `GET_APPOINTMENT_FOR_USERDATA` only if the row was already pending.
     */
    public static final String CONFIRM_APPOINTMENT =
            "UPDATE appointment SET type=:type WHERE appointment.id=:id AND appointment.user_id=:user";

    public static final String GET_APPOINTMENT =
            "SELECT * FROM appointment WHERE appointment.id=:id AND appointment.user_id=:user";

    /**
     * `"0"` relies on SQLite reading a double-quoted token as a string literal when no column has
     * that name. The three queries below use the same pattern for their tables.
     */
    public static final String GET_APPOINTMENT_FOR_USERDATA =
            "SELECT * FROM appointment WHERE appointment.alreadySynced=\"0\" AND appointment.user_id=:user";

    public static final String GET_SHORTLIST_FOR_USERDATA =
            "SELECT * FROM short_list WHERE short_list.alreadySynced=\"0\" AND short_list.user_id=:user";

    public static final String GET_CALL_BACK_REQUEST_FOR_USERDATA =
            "SELECT * FROM exhibitor_callback_request WHERE exhibitor_callback_request.alreadySynced=\"0\" AND exhibitor_callback_request.user_id=:user";

    public static final String GET_NOTES_FOR_USERDATA =
            "SELECT * FROM user_note WHERE user_note.alreadySynced=\"0\" AND user_note.user_id=:user";

    /**
     * Banners are left out here because the next query fetches them. `NOT LIKE "%original%"` drops
     * any file name containing "original" anywhere, and SQLite's `LIKE` ignores ASCII case.
     */
    public static final String GET_FILE_RESSOURCES =
            "SELECT res.fileName, res.lookupKey FROM file_resource res WHERE res.deleted=0 " +
                    "AND res.resourceType != \"banner\" " +
                    "AND res.fileName NOT LIKE \"%original%\"";

    /**
     * An implicit join without `DISTINCT`. A file used by two purchased promos, or in two display
     * slots, comes back once per match. For example, one image set as `display1` in two promos
     * gives two rows.
     */
    public static final String GET_BANNERS_FILE_RESSOURCES =
            "SELECT res.fileName, res.lookupKey FROM file_resource res, purchased_promo pp WHERE res.deleted=0 " +
                    "AND (pp.display1_file_resource_id=res.id OR pp.display2_file_resource_id=res.id OR pp.display3_file_resource_id=res.id)";

    public static final String GET_ARTICLE_FOR_USERDATA =
            "SELECT * FROM article_user_status WHERE article_user_status.alreadySynced=\"0\" AND article_user_status.user_id=:user";

    /**
     * Cursor column positions for reading promo banner rows by index rather than by name.
     */
    public static final int SELECT_PROMO_BANNER_FILENAME = 0;

    public static final int SELECT_PROMO_BANNER_EXHIBITOR_ID = 1;

    /**
     * `:promoId` is matched against `promo_slot.code`, not a numeric id. Several purchases in the
     * same slot give several rows.
     */
    public static final String SELECT_PROMO_TEXT = "SELECT purchased_promo.displayText1, purchased_promo.exhibitor_id  " +
            "FROM purchased_promo INNER JOIN promo_slot ON promo_slot.id = purchased_promo.promo_slot_id  " +
            "WHERE promo_slot.code=:promoId";

    /**
     * Must follow the select order above: `displayText1` at 0 and `exhibitor_id` at 1.
     */
    public static final int SELECT_PROMO_TEXT_DISPLAY_TEXT = 0;

    public static final int SELECT_PROMO_TEXT_EXHIBITOR_ID = 1;

    /**
     * `creationTime` and `foreignId` are written as the empty-string literal `""`. The
     * concatenation produces `)VALUES` with no space, which SQLite still tokenizes.
     * `alreadySynced=0` queues the row for `GET_CALL_BACK_REQUEST_FOR_USERDATA`.
     */
    public static final String CALL_BACK_REQUEST_INSERT =
            "INSERT INTO exhibitor_callback_request (creationTime, requestText, foreignId, exhibitor_id, user_id, alreadySynced)" +
                    "VALUES (\"\", :request_text, \"\", :exhibitor_id, :user, 0)";

    /**
     * Reads every usage event with no filter. The caller pairs it with `REMOVE_STATS` after
     * handling the rows.
     */
    public static final String GET_STATS =
            "SELECT usage_event.reference, usage_event.timestamp FROM usage_event";

    /**
     * Deletes every row unconditionally. Events inserted between the `GET_STATS` read and this
     * delete are removed too, unless both run in one transaction.
     */
    public static final String REMOVE_STATS =
            "DELETE FROM usage_event";

    /**
     * An article counts as unread when it was published before now and no `article_user_status`
     * row exists for it, for any user. The time check is a text comparison against local time, so
     * `publicationTime` must use the same `YYYY-MM-DD HH:MM:SS` form. A NULL `article_id` in the
     * subquery makes `NOT IN` return no rows at all.
     */
    public static final String ARTICLE_UNREAD_REQUEST = "SELECT * FROM article a WHERE a.publicationTime<dateTime('now','localtime') AND a.id NOT IN (" +
            "SELECT article_id FROM article_user_status) ORDER BY a.publicationTime DESC";


    /**
     * Uses the same filter as `ARTICLE_UNREAD_REQUEST` but yields a single count row, so the
     * trailing `ORDER BY` has no effect.
     */
    public static final String ARTICLE_UNREAD_COUNT = "SELECT COUNT (*) FROM article a WHERE a.publicationTime<dateTime('now','localtime') AND a.id NOT IN (" +
            "SELECT article_id FROM article_user_status) ORDER BY a.publicationTime DESC";

    /**
     * Returns only `id` and `name` for every venue.
     */
    public static final String VENUE_REQUEST = "SELECT id, name FROM venue";

    /**
     * Uses inner joins throughout. A user with no registration, or a registration with no matching
     * category, returns no row.
     */
    public static final String REGISTRATION_CATEGORY_REQUEST = "SELECT registration_category.id, registration_category.name " +
            "FROM registration_category, registration, users " +
            "WHERE registration_category.id = registration.registration_category_id " +
            "AND registration.id = users.registration_id " +
            "AND users.id = :user";

    /**
     * Finds the exhibitor that benefits from the purchased option linked to the article, aliased
     * as `id`. An article without a matching purchased option gives no row.
     */
    public static final String ARTICLE_EXHIBITOR_REQUEST =
            "SELECT purchased_option.benef_exhibitor_id AS id " +
                    "FROM purchased_option,  article " +
                    "WHERE purchased_option.id=article.purchased_option_id " +
                    "AND article.id=:id";

    /**
     * Goes through the `article_article_category` link table, returning one row per link, so an
     * article in three categories gives three rows.
     */
    public static final String ARTICLE_CATEGORY_REQUEST =
            "SELECT article_category.* " +
                    "FROM article_category, " +
                    " article_article_category " +
                    "WHERE article_category.id=article_article_category.article_category_id " +
                    "AND article_article_category.article_id=:id";

    /**
     * Follows the chain article, purchased option, beneficiary exhibitor, `exhibitor_booth`,
     * booth. An exhibitor with several booths yields one row per booth.
     */
    public static final String ARTICLE_BOOTH_REQUEST =
            "SELECT booth.* " +
                    "FROM booth, exhibitor_booth, purchased_option, article " +
                    "WHERE exhibitor_booth.booth_id=booth.id " +
                    "AND exhibitor_booth.exhibitor_id=purchased_option.benef_exhibitor_id " +
                    "AND purchased_option.id=article.purchased_option_id " +
                    "AND article.id=:id";

    /**
     * Returns at most one row per article id, or none if the id is unknown.
     */
    public static final String ARTICLE_REQUEST =
            "SELECT article.* " +
                    "FROM article " +
                    "WHERE article.id=:id";
}
