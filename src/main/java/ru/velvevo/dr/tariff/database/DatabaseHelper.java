/*
 * Owns the app's SQLite file "data.db": onCreate builds its tables from CreateTableBuilder strings
 * made of TableColumn definitions, and onUpgrade migrates older files through a fall-through
 * switch, so each case applies its own changes and then every later one. Region and operator
 * reference tables are refilled by attaching a copy of the asset data.db, and contact rows are
 * then re-derived from those number intervals. The helpers that attach a file or run a
 * DatabaseUpdater sync expect a transaction to be open on entry: they commit it, do their work and
 * begin a new one before returning. onUpgrade's finally block then restores the caller's
 * transaction state, and the context field and static IS_CREATED flag are the only state kept
 * between calls.
 */
package ru.velvevo.dr.tariff.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.RegionsHandler;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BalanceEntry;
import unnamed.BalanceFakeMarker;
import unnamed.CreateTableBuilder;

/**
 * A SQLiteOpenHelper, so the framework compares DATABASE_VERSION with the version stored in the
 * file on first open and calls onCreate for a new file or onUpgrade for an older one; the static
 * helpers further down (getSimIdBySimSlot, filterBalance, hasColumn and others) work on any
 * SQLiteDatabase handed to them and need no instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    // DATABASE ATTRIBUTES
    public static final String DATABASE_NAME = "data.db";
    public static final String TEST_DATABASE_NAME = "test_balance.db";
    /**
     * Passed to the super constructor; a file stored at a lower version goes through onUpgrade,
     * whose switch has cases up to 56, so a file at 56 only gains the internet raw_data column
     * while one at 1 runs every step.
     */
    public static final int DATABASE_VERSION = 57;

    /**
     * Kept from the constructor and used during migrations for telephony lookups, shared
     * preferences, the files directory, the asset copy and the system content resolver.
     */
    private Context context;

    // Table names
    public static final String TABLE_CONTACTS = "contacts";
    public static final String TABLE_CALLS = "calls";
    public static final String TABLE_SMS = "sms";
    public static final String TABLE_INTERNET = "internet";
    public static final String TABLE_OPERATOR_MAIN = "operator_main";
    public static final String TABLE_REGIONS_MAIN = "regions_main";
    public static final String TABLE_OPERATOR_INTERVALS = "operator_intervals";
    public static final String TABLE_REGIONS_INTERVALS = "regions_intervals";
    public static final String TABLE_BALANCE = "balance";
    public static final String TABLE_EVENTS = "events";
    public static final String TABLE_SMS_USSD_REQUESTS = "sms_ussd_requests";
    public static final String TABLE_APP_INTERNET = "app_internet";
    public static final String TABLE_COSTS_MODIFICATIONS = "costs_modifications";
    public static final String TABLE_APP_LIST = "apps_list";
    public static final String TABLE_SIM_INFO = "sim_info";
  	public static final String TABLE_CELL_INFO = "cell_info";
    public static final String TABLE_CALLS_LK = "calls_lk";
    public static final String TABLE_SMS_LK = "sms_lk";
    public static final String TABLE_INTERNET_LK = "internet_lk";
    public static final String TABLE_OTHER_COSTS_LK = "other_costs";
    public static final String TABLE_BANNERS_DATA = "banners_data";
    public static final String TABLE_BANNERS_FORM_DATA = "banners_form_data";
    public static final String TABLE_BANNERS_TO_FORM_CONNECT = "banners_form_connection";
    public static final String TABLE_BANNER_END_FORMS = "banner__end_forms";
    public static final String TABLE_BLACK_LIST = "black_list";
    /**
     * No CREATE string exists for this table here; onUpgrade only drops it, in the case for
     * versions 49 and 50.
     */
    public static final String TABLE_ROAMING_TARIFF_DATA = "roaming_countries";

    // =============================
    // CREATING TABLES STRING FORMAT
    // =============================
    public static final String CREATE_REGIONS_INTERVALS = CreateTableBuilder.create(TABLE_REGIONS_INTERVALS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.KEY_REGION_ID)
            .column(TableColumn.INTERVAL_BEGIN)
            .column(TableColumn.INTERVAL_END)
            .build();

    /**
     * Every CREATE string is built once at class load, and the order of the .column calls fixes
     * the column order of the table; that order matters because the reload methods copy with
     * SELECT * into an explicit column list and several rebuild methods read the old table by
     * position (getInt(0), getString(3) and so on).
     */
    public static final String CREATE_REGIONS_MAIN = CreateTableBuilder.create(TABLE_REGIONS_MAIN)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.REGION_NAME)
            .build();

    public static final String CREATE_OPERATOR_INTERVALS = CreateTableBuilder.create(TABLE_OPERATOR_INTERVALS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.KEY_OPERATOR_ID)
            .column(TableColumn.INTERVAL_BEGIN)
            .column(TableColumn.INTERVAL_END)
            .build();

    public static final String CREATE_OPERATOR_MAIN = CreateTableBuilder.create(TABLE_OPERATOR_MAIN)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.OPERATOR_NAME)
            .build();

    /**
     * The order _id, region_id, operator_id, phone_number, raw_phone_number is relied on by
     * refillPhoneNumbers and refillPhoneNumbersWithDrop, which read positions 3 and 4;
     * date_contacts defaults to CURRENT_TIMESTAMP and is_tariffied to 1, so rows re-inserted
     * without them get the insert time and count as tariffied.
     */
    public static final String CREATE_CONTACTS = CreateTableBuilder.create(TABLE_CONTACTS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.KEY_REGION_ID)
            .column(TableColumn.KEY_OPERATOR_ID)
            .column(TableColumn.PHONE_NUMBER)
            .column(TableColumn.RAW_PHONE_NUMBER)
            .column(TableColumn.DATE_CONTACTS)
            .column(TableColumn.IS_TARIFFIED)
            .build();

    /**
     * The first five columns _id, phone_id, date, type, value are read by position in
     * rebuildCallsTableWithRoaming; sim_id defaults to 0 and roaming to -1.
     */
    public static final String CREATE_CALLS = CreateTableBuilder.create(TABLE_CALLS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.KEY_PHONE_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.TYPE_NOT_NULL)
            .column(TableColumn.VALUE_INTEGER)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.CALLER_NAME)
            .column(TableColumn.ROAMING)
            .column(TableColumn.ADDED_IN_SYNC)
            .column(TableColumn.SIM_ID_CONFIDENCE)
            .column(TableColumn.KEY_ANDROID_DATABASE_ID)
            .column(TableColumn.IS_HIDDEN)
            .build();

    /**
     * Same layout as calls without caller_name, so the position-based reads in
     * rebuildSmsTableWithRoaming see the same first five columns.
     */
    public static final String CREATE_SMS = CreateTableBuilder.create(TABLE_SMS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.KEY_PHONE_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.TYPE_NOT_NULL)
            .column(TableColumn.VALUE_INTEGER)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.ROAMING)
            .column(TableColumn.ADDED_IN_SYNC)
            .column(TableColumn.SIM_ID_CONFIDENCE)
            .column(TableColumn.KEY_ANDROID_DATABASE_ID)
            .column(TableColumn.IS_HIDDEN)
            .build();

    /**
     * DATE_TO names the column "date", so each row has date plus date_from, which the migration
     * helpers compute as five minutes before date; positions 0 to 4 are _id, output, input, date,
     * type, and rebuildInternetTable and updateInternetDateFrom read them by index.
     */
    public static final String CREATE_INTERNET = CreateTableBuilder.create(TABLE_INTERNET)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.INTERNET_OUTPUT_TRAFIC)
            .column(TableColumn.INTERNET_INPUT_TRAFIC)
            .column(TableColumn.DATE_TO)
            .column(TableColumn.TYPE_MAY_NULL)
            .column(TableColumn.SUBTYPE)
            .column(TableColumn.DATE_FROM)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.SIM_ID_CONFIDENCE)
            .column(TableColumn.RAW_DATA)
            .column(TableColumn.IS_HIDDEN)
            .build();

    /**
     * Balance values are stored as text and turned into numbers by DatabaseInterface.parseBalance
     * in filterBalance; fake defaults to 0 and is recomputed through BalanceFakeMarker whenever
     * resetBalanceFakeFlag runs.
     */
    public static final String CREATE_BALANCE = CreateTableBuilder.create(TABLE_BALANCE)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.VALUE_STRING)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.FAKE_BALANCE)
            .column(TableColumn.BALANCE_SRC)
            .column(TableColumn.IS_HIDDEN)
            .build();

    /**
     * Event text goes in the value column; escapeEventNewlines rewrites the line breaks in it
     * during upgrades from versions 19 to 21 and older.
     */
    public static final String CREATE_EVENTS = CreateTableBuilder.create(TABLE_EVENTS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.NAME)
            .column(TableColumn.DATE)
            .column(TableColumn.VALUE_STRING)
            .build();

    public static final String CREATE_SMS_USSD_REQUESTS = CreateTableBuilder.create(TABLE_SMS_USSD_REQUESTS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.REQUEST_TYPE)
            .column(TableColumn.ANSWER_TYPE)
            .column(TableColumn.DATE)
            .column(TableColumn.REQUEST_ANSWER)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.IS_REQUEST_ANSWERED)
            .build();

    public static final String CREATE_APP_INTERNET = CreateTableBuilder.create(TABLE_APP_INTERNET)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.NAME)
            .column(TableColumn.INTERNET_OUTPUT_TRAFIC)
            .column(TableColumn.INTERNET_INPUT_TRAFIC)
            .column(TableColumn.DATE_TO)
            .column(TableColumn.DATE_FROM)
            .column(TableColumn.SET)
            .column(TableColumn.TYPE_NOT_NULL)
            .build();

    public static final String CREATE_COSTS_MODIFICATIONS = CreateTableBuilder.create(TABLE_COSTS_MODIFICATIONS)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.VALUE_FLOAT)
            .column(TableColumn.SIM_ID)
            .column(TableColumn.DATE)
            .build();
    public static final String CREATE_APP_LIST = CreateTableBuilder.create(TABLE_APP_LIST)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.VALUE_STRING_NOT_NULL)
            .column(TableColumn.DATE)
            .column(TableColumn.TYPE_NOT_NULL)
            .build();

    /**
     * The autoincrement _id of a row here is the sim id written into the sim_id columns of calls,
     * sms, balance and internet; getSimIdBySimSerial and getSimIdBySimSlot look rows up by
     * sim_serial and add one when a serial is new.
     */
    public static final String CREATE_SIM_INFO = CreateTableBuilder.create(TABLE_SIM_INFO)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.SIM_SERIAL)
            .build();

	public static final String CREATE_CELL_INFO = CreateTableBuilder.create(TABLE_CELL_INFO)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.SIGNAL_STRENGTH)
            .column(TableColumn.CELL_ID)
            .column(TableColumn.TYPE_NOT_NULL)
            .column(TableColumn.LOCATION_AREA_CODE)
            .column(TableColumn.LATITUDE)
            .column(TableColumn.LONGITUDE)
            .column(TableColumn.ACCURACY)
            .column(TableColumn.REASON)
            .build();

    /**
     * The four *_lk tables share hash, key_phone_number, roaming and the is_hidden, is_deleted,
     * modification_date and is_suspicious flags; an upgrade starting at 46 or lower drops and
     * recreates them, discarding their rows.
     */
    public static final String CREATE_CALLS_LK = CreateTableBuilder.create(TABLE_CALLS_LK)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.HASH)
            .column(TableColumn.PHONE_NUMBER)
            .column(TableColumn.KEY_OPERATOR_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.TYPE_NOT_NULL)
            .column(TableColumn.VALUE_INTEGER)
            .column(TableColumn.COST)
            .column(TableColumn.KEY_PHONE_NUMBER)
            .column(TableColumn.ROAMING)
            .column(TableColumn.IS_HIDDEN)
            .column(TableColumn.IS_DELETED)
            .column(TableColumn.MODIFICATION_DATE)
            .column(TableColumn.IS_SUSPICIOUS)
            .build();

    public static final String CREATE_SMS_LK = CreateTableBuilder.create(TABLE_SMS_LK)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.HASH)
            .column(TableColumn.PHONE_NUMBER)
            .column(TableColumn.KEY_OPERATOR_ID)
            .column(TableColumn.DATE)
            .column(TableColumn.TYPE_NOT_NULL)
            .column(TableColumn.COST)
            .column(TableColumn.KEY_PHONE_NUMBER)
            .column(TableColumn.ROAMING)
            .column(TableColumn.IS_HIDDEN)
            .column(TableColumn.IS_DELETED)
            .column(TableColumn.MODIFICATION_DATE)
            .column(TableColumn.IS_SUSPICIOUS)
            .build();

    public static final String CREATE_INTERNET_LK = CreateTableBuilder.create(TABLE_INTERNET_LK)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.HASH)
            .column(TableColumn.VALUE_LONG_NOT_NULL)
            .column(TableColumn.DATE)
            .column(TableColumn.COST)
            .column(TableColumn.KEY_PHONE_NUMBER)
            .column(TableColumn.ROAMING)
            .column(TableColumn.IS_HIDDEN)
            .column(TableColumn.IS_DELETED)
            .column(TableColumn.MODIFICATION_DATE)
            .column(TableColumn.IS_SUSPICIOUS)
            .build();

    public static final String CREATE_OTHER_COSTS_LK = CreateTableBuilder.create(TABLE_OTHER_COSTS_LK)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.HASH)
            .column(TableColumn.NAME)
            .column(TableColumn.DATE)
            .column(TableColumn.COST)
            .column(TableColumn.KEY_PHONE_NUMBER)
            .column(TableColumn.ROAMING)
            .column(TableColumn.IS_HIDDEN)
            .column(TableColumn.IS_DELETED)
            .column(TableColumn.MODIFICATION_DATE)
            .column(TableColumn.IS_SUSPICIOUS)
            .build();

    public static final String CREATE_BANNERS_FORM_DATA = CreateTableBuilder.create(TABLE_BANNERS_FORM_DATA)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.JSON_DATA)
            .column(TableColumn.DOWNLOAD_PATH)
            .column(TableColumn.JSON_INPUT)
            .column(TableColumn.ACTIVATED)
            .column(TableColumn.SENT_ON_SERVER)
            .build();

    public static final String CREATE_BANNERS_DATA = CreateTableBuilder.create(TABLE_BANNERS_DATA)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.LOCATION)
            .column(TableColumn.URL)
            .column(TableColumn.DOWNLOAD_PATH)
            .column(TableColumn.NATIVE_LAYOUT)
            .column(TableColumn.BANNER_ORDER)
            .column(TableColumn.VIEW_DATA)
            .build();

    /**
     * A link table without _id: the builder is handed to CreateTableBuilder.primaryKey together
     * with banner_id and form_id before build, and fillBannerFormConnections sets form_order to 1
     * on every row it copies in.
     */
    public static final String CREATE_BANNERS_TO_FORM_CONNECT = CreateTableBuilder.primaryKey(CreateTableBuilder.create(TABLE_BANNERS_TO_FORM_CONNECT)
            .column(TableColumn.KEY_BANNER_ID)
            .column(TableColumn.KEY_FORM_ID)
            .column(TableColumn.FORM_ORDER), TableColumn.KEY_BANNER_ID, TableColumn.KEY_FORM_ID)
            .build();

    /**
     * Same pair of ids as the link table above but without an order column; fillBannerEndForms
     * fills it from banners_data only while it is empty.
     */
    public static final String CREATE_BANNER_END_FORMS = CreateTableBuilder.primaryKey(CreateTableBuilder.create(TABLE_BANNER_END_FORMS)
            .column(TableColumn.KEY_BANNER_ID)
            .column(TableColumn.KEY_FORM_ID), TableColumn.KEY_BANNER_ID, TableColumn.KEY_FORM_ID)
            .build();

    /**
     * key_phone_number may be null here, unlike in the *_lk tables; is_deleted flags rows instead
     * of removing them, and restoreDeletedBlackList clears that flag on every row.
     */
    public static final String CREATE_BLACK_LIST = CreateTableBuilder.create(TABLE_BLACK_LIST)
            .column(TableColumn.KEY_ID)
            .column(TableColumn.PHONE_NUMBER)
            .column(TableColumn.KEY_PHONE_NUMBER_MAY_NULL)
            .column(TableColumn.IS_DELETED)
            .column(TableColumn.MODIFICATION_DATE)
            .build();

    // =======================
    // TABLE COLUMN STRING FORMAT
    // =======================

    public static final String KEY_ID = "_id";
    /**
     * These constants repeat the names held in TableColumn and are what queries and ContentValues
     * use; they have to stay equal to the matching columnName values or the queries stop matching
     * the created tables.
     */
    public static final String KEY_REGION_ID = "region_id";
    public static final String KEY_OPERATOR_ID = "operator_id";
    public static final String KEY_PHONE_ID = "phone_id";
    public static final String KEY_PHONE_NUMBER = "key_phone_number";

    public static final String PHONE_NUMBER = "phone_number";
    public static final String RAW_PHONE_NUMBER = "raw_phone_number";
    public static final String TYPE = "type";
    public static final String VALUE = "value";
    public static final String CALLER_NAME = "caller_name";
    public static final String DATE = "date";
    public static final String DATE_CONTACTS = "date_contacts";
    public static final String DATE_FROM = "date_from";
    /**
     * Same column name as DATE: the internet tables keep the later bound of each traffic interval
     * in the ordinary date column.
     */
    public static final String DATE_TO = "date";
    public static final String BALANCE_SRC = "balance_src";
    public static final String SIM_ID = "sim_id";
    public static final String CELL_ID = "cid";
    public static final String LOCATION_AREA_CODE = "lac";
    public static final String SIGNAL_STRENGTH = "signal_strength";
    public static final String SIM_SERIAL = "sim_serial";

    public static final String INTERVAL_BEGIN = "interval_begin";
    public static final String INTERVAL_END = "interval_end";
    public static final String REGION_NAME = "region_name";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String INTERNET_INPUT_TRAFIC = "input_trafic";
    public static final String INTERNET_OUTPUT_TRAFIC = "output_trafic";
    public static final String NAME = "name";
    public static final String SUBTYPE = "subtype";
    public static final String RAW_DATA = "raw_data";

    public static final String SIM_ID_CONFIDENCE = "sim_id_confidence";

    public static final String HASH = "hash";
    public static final String COST = "cost";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ACCURACY = "accuracy";
    public static final String REASON = "reason";
    public static final String TARIFF_DATA = "tariff_data";
    public static final String ROAMING = "roaming";
    public static final String IS_TARIFFIED = "is_tariffied";
    public static final String ANSWER_TYPE = "answer_type";
    public static final String REQUEST_TYPE = "request_type";
    public static final String IS_REQUEST_ANSWERED = "is_request_answered";
    public static final String REQUEST_ANSWER = "request_answer";
    public static final String ACTIVATED = "activated";
    public static final String JSON_DATA = "json_data";
    public static final String VIEW_DATA = "view_data";
    public static final String JSON_INPUT = "json_input";
    public static final String MODIFICATION_DATE = "modification_date";
    public static final String LOCATION = "location";
    public static final String URL = "url";
    public static final String DOWNLOAD_PATH = "download_path";
    public static final String NATIVE_LAYOUT = "layout_id";
    public static final String COUNTRY = "country";
    public static final String ERROR_RATE = "error_rate";
    public static final String OPTIONS_DATA = "options_data";
    /**
     * Named crosswise: BANNER_ORDER is the spinner_order column of banners_data, while FORM_ORDER
     * is the banner_order column of the link table, matching the TableColumn entries of the same
     * names.
     */
    public static final String BANNER_ORDER = "spinner_order";
    public static final String FORM_ORDER = "banner_order";
    public static final String SET = "setType";
    public static final String ADDED_IN_SYNC = "added_in_sync";
    public static final String KEY_ANDROID_DATABASE_ID = "android_database_id";
    public static final String IS_HIDDEN = "is_hidden";
    public static final String IS_DELETED = "is_deleted";
    public static final String IS_SUSPICIOUS = "is_suspicious";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_FORM_ID = "form_id";
    public static final String SENT_ON_SERVER = "sent_on_server";
    /**
     * Column holding the fake flag of a balance row; resetBalanceFakeFlag sets it to 0 everywhere
     * and then recomputes it.
     */
    public static final String FAKE_BALANCE = "fake";

    // =============
    // FIXED VALUES FOR DATABASE
    // =============
    public static final int OPERATOR_ID_NONE = -1;
    /**
     * Operator ids as stored in operator_id columns; getOperatorIdByNumber returns 0 when no
     * interval matches, insertDefaultOperator names the row with _id 0, remapOperatorIntervals
     * moves intervals from 6 to 4, and getSimIdBySimSerial reuses the -1 of OPERATOR_ID_NONE as
     * its failure result.
     */
    public static final int OPERATOR_ID_BEELINE = 1;
    public static final int OPERATOR_ID_MEGAFON = 2;
    public static final int OPERATOR_ID_MTS = 3;
    public static final int OPERATOR_ID_TELE2 = 4;
    public static final int OPERATOR_ID_SMARTS = 5;
    public static final int OPERATOR_ID_ROSTELECOM = 6;
    public static final int OPERATOR_ID_YOTA = 7;

    public static final int TYPE_INBOX = 1;
    public static final int TYPE_OUTBOX = 2;
    /**
     * Codes stored in the answer_type column of sms_ussd_requests.
     */
    public static final int ANSWER_TYPE_SMS = 1;
    public static final int ANSWER_TYPE_USSD = 2;
    public static final int ANSWER_TYPE_INTERNET = 3;
    /**
     * Codes stored in the request_type column of sms_ussd_requests; because the numbers are
     * persisted, an existing value must keep its meaning.
     */
    public static final int REQUEST_TYPE_BALANCE_USSD = 1;
    public static final int REQUEST_TYPE_NUMBER = 2;
    public static final int REQUEST_TYPE_TARIFF = 3;
    public static final int REQUEST_TYPE_BALANCE_SMS = 4;
    public static final int REQUEST_TYPE_BALANCE_USSD_FIRST = 6;
    public static final int REQUEST_TYPE_BALANCE_RECHARGE_QIWI = 10;
    public static final int REQUEST_TYPE_BALANCE_RECHARGE_ALPHA = 11;
    public static final int REQUEST_TYPE_BALANCE_RECHARGE_SBER = 12;
    public static final int REQUEST_TYPE_LK_PASS = 13;
    public static final int REQUEST_TYPE_BALANCE_RECHARGE_SVYAZNOY = 14;
    public static final int REQUEST_TYPE_BALANCE_LK = 15;
    public static final int REQUEST_TYPE_AUTHORIZATION_CODE = 16;

    public static final int REQUEST_TYPE_CUSTOM = 100;
    public static final int REQUEST_TYPE_TEST = 99;

    /**
     * Holds eight request types: number, tariff, every type from 10 to 14, and the authorization
     * code 16; the balance types 1, 4, 6 and 15 and the custom and test codes are not in it.
     */
    public static final int[] FIXED_REQUESTS = new int[]{DatabaseHelper.REQUEST_TYPE_NUMBER,
            DatabaseHelper.REQUEST_TYPE_TARIFF, REQUEST_TYPE_BALANCE_RECHARGE_QIWI,
            REQUEST_TYPE_BALANCE_RECHARGE_ALPHA, REQUEST_TYPE_BALANCE_RECHARGE_SBER,
            REQUEST_TYPE_LK_PASS, REQUEST_TYPE_BALANCE_RECHARGE_SVYAZNOY, REQUEST_TYPE_AUTHORIZATION_CODE};
    /**
     * Values of the sim_id_confidence column; the column defaults to 0 (BAD), and
     * markSimIdConfidentBySerial sets 1 (GOOD) on rows that carry a non-empty sim serial.
     */
    public static final int SIM_ID_CONFIDENCE_BAD = 0;
    public static final int SIM_ID_CONFIDENCE_GOOD = 1;
    /**
     * Static, so shared by all helper instances; set only at the end of onCreate and never cleared
     * in this class, so once a fresh file has been created it stays true for the rest of the
     * process.
     */
    public static boolean IS_CREATED = false;

    /**
     * Package-private; the file is not opened here, SQLiteOpenHelper opens it on the first
     * getReadableDatabase or getWritableDatabase call and runs onCreate or onUpgrade at that
     * point.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Adds added_in_sync to sms; when the ALTER fails the exception is reported and the table is
     * rebuilt from a full copy, which creates it with the current CREATE_SMS schema instead of
     * altering it.
     */
    private void addAddedInSyncColumnToSms(SQLiteDatabase db) {
        try {
            CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.ADDED_IN_SYNC);
        } catch (SQLException exception) {
            // Handle exception and rebuilds table without add column
            Crashlytics.logException(exception);

            rebuildSmsTable(db);
        }
    }

    /**
     * Replaces real newline and carriage return characters with '%n' and '%r'
     */
    private void escapeEventNewlines(SQLiteDatabase db) {
        // Reads the id and text of every event first and runs the updates only after the cursor is
        // closed, so no update runs while the table is still being read.
        Cursor eventsCursor = db.query(TABLE_EVENTS, new String[]{
                KEY_ID,
                VALUE
        }, null, null, null, null, null);

        ArrayList<ContentValues> savingValues = new ArrayList<>();

        if (eventsCursor != null) {
            while (eventsCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                values.put(KEY_ID, eventsCursor.getLong(eventsCursor.getColumnIndex(KEY_ID)));

                String originalEvent = eventsCursor.getString(eventsCursor.getColumnIndex(VALUE));
                // Each line feed becomes the two characters %n and each carriage return %r, so a
                // stored "a\r\nb" is rewritten as "a%r%nb".
                String escapedEvent = originalEvent.replaceAll("\n", "%n").replaceAll("\r", "%r");
                values.put(VALUE, escapedEvent);

                savingValues.add(values);
            }

            eventsCursor.close();

            for (ContentValues values : savingValues) {
                // Each buffered row is written back by its own _id, one update per event.
                db.update(TABLE_EVENTS, values, KEY_ID + " = ? ", new String[]{values.getAsString(KEY_ID)});
            }
        }
    }

    /**
     * Rebuilds sms by buffering every row in memory, dropping the table, recreating it from
     * CREATE_SMS and inserting the rows back with their original _id values; columns not copied,
     * such as sim_id_confidence and is_hidden, take their defaults. A null cursor leaves the table
     * untouched.
     */
    private void rebuildSmsTable(SQLiteDatabase db) {
        Cursor smsCursor = db.query(TABLE_SMS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (smsCursor != null) {
            // Column presence is checked once on the cursor, so the copy works both before and
            // after added_in_sync and android_database_id were added to the table.
            boolean addedInSyncExists = smsCursor.getColumnIndex(ADDED_IN_SYNC) != -1;
            int androidIdIndex = smsCursor.getColumnIndex(KEY_ANDROID_DATABASE_ID);

            while (smsCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, smsCursor.getLong(smsCursor.getColumnIndex(KEY_ID)));
                values.put(KEY_PHONE_ID, smsCursor.getInt(smsCursor.getColumnIndex(KEY_PHONE_ID)));
                values.put(DATE, smsCursor.getString(smsCursor.getColumnIndex(DATE)));
                values.put(TYPE, smsCursor.getInt(smsCursor.getColumnIndex(TYPE)));
                values.put(VALUE, smsCursor.getInt(smsCursor.getColumnIndex(VALUE)));

                // The sim id comes from sim_id unless it is -1, then from the older sim_slot
                // column unless that is -1 too, and otherwise is 0: sim_id -1 with sim_slot 2
                // gives 2, and both -1 gives 0.
                int simId = smsCursor.getInt(smsCursor.getColumnIndex(SIM_ID));
                if (simId != -1) {
                    values.put(SIM_ID, simId);
                } else {
                    int slot = smsCursor.getInt(smsCursor.getColumnIndex("sim_slot"));
                    if (slot != -1) {
                        values.put(SIM_ID, slot);
                    } else {
                        values.put(SIM_ID, 0);
                    }
                }

                values.put(ROAMING, smsCursor.getInt(smsCursor.getColumnIndex(ROAMING)));
                if (addedInSyncExists) {
                    values.put(ADDED_IN_SYNC, smsCursor.getInt(smsCursor.getColumnIndex(ADDED_IN_SYNC)));
                }

                if (androidIdIndex != -1) {
                    values.put(KEY_ANDROID_DATABASE_ID, smsCursor.getInt(androidIdIndex));
                }

                rows.add(values);
            }

            smsCursor.close();

            // The drop happens only after the cursor is closed and every row is held in the list,
            // so the rows outlive the recreate.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS);
            db.execSQL(CREATE_SMS);

            for (ContentValues row : rows) {
                db.insert(TABLE_SMS, null, row);
            }
        }
    }

    /**
     * Same rebuild as rebuildSmsTable but for calls, additionally carrying caller_name over;
     * addAddedInSyncToCalls uses it when adding added_in_sync by ALTER fails.
     */
    private void rebuildCallsTable(SQLiteDatabase db) {
        Cursor callsCursor = db.query(TABLE_CALLS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (callsCursor != null) {
            boolean addedInSyncExists = callsCursor.getColumnIndex(ADDED_IN_SYNC) != -1;
            int androidIdIndex = callsCursor.getColumnIndex(KEY_ANDROID_DATABASE_ID);

            while (callsCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, callsCursor.getLong(callsCursor.getColumnIndex(KEY_ID)));
                values.put(KEY_PHONE_ID, callsCursor.getInt(callsCursor.getColumnIndex(KEY_PHONE_ID)));
                values.put(DATE, callsCursor.getString(callsCursor.getColumnIndex(DATE)));
                values.put(TYPE, callsCursor.getInt(callsCursor.getColumnIndex(TYPE)));
                values.put(VALUE, callsCursor.getInt(callsCursor.getColumnIndex(VALUE)));

                // Same fallback chain as for sms: sim_id, then sim_slot, then 0 when both are -1.
                int simId = callsCursor.getInt(callsCursor.getColumnIndex(SIM_ID));
                if (simId != -1) {
                    values.put(SIM_ID, simId);
                } else {
                    int slot = callsCursor.getInt(callsCursor.getColumnIndex("sim_slot"));
                    if (slot != -1) {
                        values.put(SIM_ID, slot);
                    } else {
                        values.put(SIM_ID, 0);
                    }
                }

                values.put(CALLER_NAME, callsCursor.getString(callsCursor.getColumnIndex(CALLER_NAME)));
                values.put(ROAMING, callsCursor.getInt(callsCursor.getColumnIndex(ROAMING)));
                if (addedInSyncExists) {
                    values.put(ADDED_IN_SYNC, callsCursor.getInt(callsCursor.getColumnIndex(ADDED_IN_SYNC)));
                }

                if (androidIdIndex != -1) {
                    values.put(KEY_ANDROID_DATABASE_ID, callsCursor.getInt(androidIdIndex));
                }

                rows.add(values);
            }

            callsCursor.close();

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
            db.execSQL(CREATE_CALLS);

            for (ContentValues row : rows) {
                db.insert(TABLE_CALLS, null, row);
            }
        }
    }

    /**
     * Rebuilds contacts with the current schema, copying _id, number, region, operator and, when
     * present, the raw number; date_contacts is filled by its CURRENT_TIMESTAMP default and
     * is_tariffied by its default 1, so earlier values of that flag are not kept.
     */
    private void rebuildContactsTable(SQLiteDatabase db) {
        Cursor contactsCursor = db.query(TABLE_CONTACTS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (contactsCursor != null) {
            while (contactsCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(KEY_ID, contactsCursor.getLong(contactsCursor.getColumnIndex(KEY_ID)));
                values.put(PHONE_NUMBER, contactsCursor.getString(contactsCursor.getColumnIndex(PHONE_NUMBER)));
                values.put(KEY_REGION_ID, contactsCursor.getInt(contactsCursor.getColumnIndex(KEY_REGION_ID)));
                values.put(KEY_OPERATOR_ID, contactsCursor.getInt(contactsCursor.getColumnIndex(KEY_OPERATOR_ID)));

                int rawNumberIndex = contactsCursor.getColumnIndex(RAW_PHONE_NUMBER);
                if (rawNumberIndex != -1) {
                    values.put(RAW_PHONE_NUMBER, contactsCursor.getString(rawNumberIndex));
                }

                rows.add(values);
            }

            contactsCursor.close();

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
            db.execSQL(CREATE_CONTACTS);

            for (ContentValues row: rows) {
                db.insert(TABLE_CONTACTS, null, row);
            }
        }
    }

    /**
     * Rebuilds balance from a full copy; _id, value and date are copied only when the old table
     * has them, while fake and balance_src are left to their defaults 0 and null.
     */
    private void rebuildBalanceTable(SQLiteDatabase db) {
        Cursor balanceCursor = db.query(TABLE_BALANCE, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (balanceCursor != null) {
            while (balanceCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                int idIndex = balanceCursor.getColumnIndex(KEY_ID);
                if (idIndex != -1) {
                    values.put(KEY_ID, balanceCursor.getLong(idIndex));
                }

                int valueIndex = balanceCursor.getColumnIndex(VALUE);
                if (valueIndex != -1) {
                    values.put(VALUE, balanceCursor.getString(valueIndex));
                }

                    // Same sim id fallback as the calls and sms rebuilds: sim_id, else sim_slot,
                    // else 0 when both are -1.
                    int simId = balanceCursor.getInt(balanceCursor.getColumnIndex(SIM_ID));
                    if (simId != -1) {
                        values.put(SIM_ID, simId);
                    } else {
                        int slot = balanceCursor.getInt(balanceCursor.getColumnIndex("sim_slot"));
                        if (slot != -1) {
                            values.put(SIM_ID, slot);
                        } else {
                            values.put(SIM_ID, 0);
                        }
                    }

                int dateIndex = balanceCursor.getColumnIndex(DATE);
                if (dateIndex != -1) {
                    values.put(DATE, balanceCursor.getString(dateIndex));
                }

                rows.add(values);
            }

            balanceCursor.close();

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BALANCE);
            db.execSQL(CREATE_BALANCE);

            for (ContentValues row : rows) {
                db.insert(TABLE_BALANCE, null, row);
            }
        }
    }

    /**
     * Creates the tables first, since fillSimInfo writes into sim_info and the reload fills the
     * reference tables. SQLiteOpenHelper runs onCreate inside a transaction; reloadReferenceData
     * commits it to attach the asset copy and opens a new one, after which the interval remap and
     * the default operator name act on the freshly copied rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_REGIONS_INTERVALS);
        db.execSQL(CREATE_REGIONS_MAIN);
        db.execSQL(CREATE_OPERATOR_INTERVALS);
        db.execSQL(CREATE_OPERATOR_MAIN);
        db.execSQL(CREATE_CONTACTS);
        db.execSQL(CREATE_CALLS);
        db.execSQL(CREATE_SMS);
        db.execSQL(CREATE_INTERNET);
        db.execSQL(CREATE_BALANCE);
        db.execSQL(CREATE_EVENTS);
        db.execSQL(CREATE_SMS_USSD_REQUESTS);
        db.execSQL(CREATE_APP_INTERNET);
        db.execSQL(CREATE_COSTS_MODIFICATIONS);
        db.execSQL(CREATE_APP_LIST);
        db.execSQL(CREATE_SIM_INFO);
    	db.execSQL(CREATE_CELL_INFO);
        db.execSQL(CREATE_CALLS_LK);
        db.execSQL(CREATE_SMS_LK);
        db.execSQL(CREATE_INTERNET_LK);
        db.execSQL(CREATE_OTHER_COSTS_LK);
        db.execSQL(CREATE_BANNERS_FORM_DATA);
        db.execSQL(CREATE_BANNERS_DATA);
        db.execSQL(CREATE_BANNERS_TO_FORM_CONNECT);
        db.execSQL(CREATE_BANNER_END_FORMS);
        db.execSQL(CREATE_BLACK_LIST);

        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        telephonyWrapper.fillSimInfo(db);

        reloadReferenceData(db);

        remapOperatorIntervals(db);

        // Must follow the reload, because the reload drops and recreates operator_main.
        insertDefaultOperator(db);

        // Set last, so it is true only when every step above finished without throwing.
        IS_CREATED = true;
    }

    /**
     * The starting version is recorded as a Crashlytics key, so reports from any later step carry
     * it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Crashlytics.setInt("oldVersion", oldVersion);

        // SQLiteOpenHelper normally calls onUpgrade inside its own transaction; when none is open
        // one is started here, and the finally block either commits that one or, when a helper
        // ended the caller's transaction, begins a new one so the caller still has one to end.
        final boolean isDbInTransaction = db.inTransaction();
        if (!isDbInTransaction) {
            db.beginTransaction();
        }

        // These three columns are checked for every upgrade, before the switch and whatever the
        // starting version.
        CreateTableBuilder.addColumnIfMissing(db, TABLE_CONTACTS, TableColumn.IS_TARIFFIED);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.KEY_ANDROID_DATABASE_ID);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.KEY_ANDROID_DATABASE_ID);

        // Runs before the switch for every starting version; for 26 and lower it commits, syncs
        // and reopens the transaction by itself.
        upgradeSimSchema(db, oldVersion);

        try {
            // The cases fall through: execution starts at the case equal to oldVersion and
            // continues through every later case down to 56. Starting at 54, for example, runs
            // remapRegionIds, refillPhoneNumbers, remapOperatorIntervals and the raw_data column
            // add; a version without a case goes straight to default.
            switch (oldVersion) {
                case 1:
                    db.execSQL(CREATE_SMS_USSD_REQUESTS);
                case 2:
                    // очищаем старые настройки
                    context.getSharedPreferences(context.getString(R.string.balancePreference), Context.MODE_APPEND).edit().clear().apply();
                case 3:
                case 4:
                case 5:
                case 6:
                    // From versions 3 to 6 and older: app_internet is created and the region and
                    // operator tables reloaded before new columns are added to internet, calls and
                    // sms.
                    db.execSQL(CREATE_APP_INTERNET);
                    reloadReferenceData(db);
                    // addCallerNameAndRoamingColumns uses plain ALTER TABLE, so a column that
                    // already exists throws SQLException; then internet, calls and sms are rebuilt
                    // by copy instead and the contacts refilled.
                    try {
                        addInternetDateColumns(db);
                        addCallerNameAndRoamingColumns(db);

                        refillPhoneNumbers(db);
                    } catch (SQLException exception) {
                        Crashlytics.logException(exception);
                        migrateLegacyTables(db);
                    }
                case 7:
                case 8:
                    // Calls whose value lies outside -86400 to 86400 are deleted.
                    deleteInvalidCalls(db);
                case 9:
                case 10:
                    // Internet and per-app traffic history is discarded, and TrafficLogger's
                    // traffic cache is reset to match the now empty tables.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNET);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_INTERNET);
                    db.execSQL(CREATE_INTERNET);
                    db.execSQL(CREATE_APP_INTERNET);
                    TrafficLogger.resetTrafficCache(context);
                case 11:
                    // Only versions 7 to 11 reload operators here; versions 1 to 6 already
                    // reloaded both reference sets in the case 3 to 6 block of this same run.
                    if (oldVersion > 6) {
                        try {
                            reloadOperatorsFromAssets(db, context);
                        } catch (IOException exception) {
                            Crashlytics.logException(exception);
                        } catch (SQLException exception) {
                            Crashlytics.logException(exception);
                            // A failed SQL step falls back to filling operators from raw
                            // resources; an IOException is only reported, leaving the operator
                            // tables as the reload left them.
                            new RawDataReader(db).fillOperatorsTableFromRaw(context);
                        }

                        // Contacts are re-derived because their operator ids come from the
                        // reloaded intervals.
                        refillPhoneNumbers(db);
                    }
                case 12:
                    db.execSQL(CREATE_COSTS_MODIFICATIONS);
                    db.execSQL(CREATE_APP_LIST);
                    try {
                        // The presence of sim_id in sms_ussd_requests decides for all four tables;
                        // a null cursor also leads to adding the columns.
                        Cursor requestsCursor = db.query(TABLE_SMS_USSD_REQUESTS, null, null, null, null, null, null);
                        if (requestsCursor == null || requestsCursor.getColumnIndex(SIM_ID) == -1) {
                            addSimIdColumns(db);
                        }
                        if (requestsCursor != null) {
                            requestsCursor.close();
                        }
                    } catch (SQLException exception) {
                        Crashlytics.logException(exception);
                        // When any of the four ALTERs fails, calls, sms, balance and
                        // sms_ussd_requests are dropped and created empty with the current schema.
                        recreateTablesWithSimId(db);
                    }
                    TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
                    // On dual-SIM devices calls and sms are emptied and refilled by
                    // DatabaseUpdater between a commit and a new beginTransaction, so the rest of
                    // the switch again runs inside a transaction.
                    if (telephonyWrapper.isDualSim()) {
                        recreateCallsAndSmsTables(db);

                        db.setTransactionSuccessful();
                        db.endTransaction();

                        DatabaseInterface databaseInterface = new DatabaseInterface(context, db);

                        DatabaseUpdater databaseUpdater = new DatabaseUpdater(context, databaseInterface);
                        databaseUpdater.updateCallsDatabaseWithoutProcessing(null);
                        databaseUpdater.updateSMSDatabaseWithoutProcessing(null);

                        db.beginTransaction();
                    }
                case 13:
                    db.execSQL(CREATE_COSTS_MODIFICATIONS);
                    db.execSQL(CREATE_APP_LIST);
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                    // Versions 14 to 18 only drop a table that no longer has a CREATE string here.
                    db.execSQL("DROP TABLE IF EXISTS region_operator_exceptions");
                case 19:
                case 20:
                case 21:
                    // Versions 19 to 21 and older get their stored event line breaks escaped.
                    escapeEventNewlines(db);
                case 22:
                    try {
                        // Regions are reloaded from the asset copy and contacts re-derived against
                        // them; if the in-place refill hits an SQL error, contacts is rebuilt from
                        // a full copy through refillPhoneNumbersWithDrop.
                        reloadRegionsFromAssets(db, context);
                    } catch (IOException exception) {
                        Crashlytics.logException(exception);
                    } catch (SQLException exception) {
                        Crashlytics.logException(exception);
                        new RawDataReader(db).fillRegionTableFromRaw(context);
                    }
                    try {
                        refillPhoneNumbers(db);
                    } catch (SQLException exception) {
                        Crashlytics.logException(exception);
                        refillPhoneNumbersWithDrop(db);
                    }
                case 23:
                case 24:
                    // Starting at 24 or lower loses all stored events and request rows; both
                    // tables come back empty with the current schema.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
                    db.execSQL(CREATE_EVENTS);

                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_USSD_REQUESTS);
                    db.execSQL(CREATE_SMS_USSD_REQUESTS);
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    // cell_info is created, and costs_modifications is dropped and recreated
                    // empty.
                    db.execSQL(CREATE_CELL_INFO);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_COSTS_MODIFICATIONS);
                    db.execSQL(CREATE_COSTS_MODIFICATIONS);
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                    // Passing true is possible because the is_tariffied column was ensured before
                    // the switch; fake balance flags are then cleared and recomputed for every sim
                    // in sim_info.
                    refillPhoneNumbers(db, true);

                    resetBalanceFakeFlag(db);
                case 36:
                    // Both reference sets are reloaded; if either SQL step fails, both are
                    // refilled from raw resources.
                    try {
                        reloadRegionsFromAssets(db, context);
                        reloadOperatorsFromAssets(db, context);
                    } catch (IOException exception) {
                        Crashlytics.logException(exception);
                    } catch (SQLException exception) {
                        Crashlytics.logException(exception);

                        RawDataReader dataReader = new RawDataReader(db);
                        dataReader.fillRegionTableFromRaw(context);
                        dataReader.fillOperatorsTableFromRaw(context);
                    }
                case 37:
                    // Starting at 37 or lower creates the four *_lk tables.
                    db.execSQL(CREATE_CALLS_LK);
                    db.execSQL(CREATE_SMS_LK);
                    db.execSQL(CREATE_INTERNET_LK);
                    db.execSQL(CREATE_OTHER_COSTS_LK);
                case 38:
                case 39:
                case 40:
                    db.execSQL(CREATE_BANNERS_FORM_DATA);
                    db.execSQL(CREATE_BANNERS_DATA);
                case 41:
                    db.execSQL(CREATE_BANNERS_TO_FORM_CONNECT);
                    // Filled only while empty, so a table that already holds links is not
                    // duplicated; this has to run before rebuildBannersData in the next case,
                    // which keeps only five banners_data columns.
                    if (isTableEmpty(db, DatabaseHelper.TABLE_BANNERS_TO_FORM_CONNECT)) {
                        fillBannerFormConnections(db);
                    }
                case 42:
                    db.execSQL(CREATE_BANNER_END_FORMS);
                    if (isTableEmpty(db, DatabaseHelper.TABLE_BANNER_END_FORMS)) {
                        fillBannerEndForms(db);

                        // Runs after fillBannerEndForms, so both link tables are filled from
                        // banners_data before it is rebuilt with only _id, location, url,
                        // download_path and layout_id.
                        rebuildBannersData(db);
                    }
                case 43:
                    db.execSQL(CREATE_BLACK_LIST);

                    TelephonyWrapper telephonyInfo = TelephonyWrapper.getInstance(context);

                    // Only for the DualSim type: when fillSimInfo returns true, the whole database
                    // is re-synced through DatabaseUpdater outside the transaction.
                    if (telephonyInfo.getDualSimType() == TelephonyWrapper.DualSimType.DualSim) {
                        if (telephonyInfo.fillSimInfo(db)) {
                            resyncDatabase(db);
                        }
                    }
                case 44:
                    // black_list is recreated empty, so when starting at 43 the table created just
                    // above is replaced at once.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLACK_LIST);
                    db.execSQL(CREATE_BLACK_LIST);

                    // is_hidden and is_deleted are added where absent, modification_date is added
                    // and set from date, and the internet table is wiped if its recent traffic
                    // looks too large.
                    addIsHiddenColumns(db);
                    addIsDeletedColumns(db);
                    fillModificationDates(db);

                    resetExcessiveInternetTraffic(db);
                case 45:
                    // Files from version 45 and older get operator row 0 named.
                    insertDefaultOperator(db);
                case 46:
                    // All *_lk rows are discarded; the tables are recreated empty.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS_LK);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_LK);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNET_LK);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTHER_COSTS_LK);

                    db.execSQL(CREATE_CALLS_LK);
                    db.execSQL(CREATE_SMS_LK);
                    db.execSQL(CREATE_INTERNET_LK);
                    db.execSQL(CREATE_OTHER_COSTS_LK);
                case 47:
                    // Every black-list row flagged deleted is brought back.
                    restoreDeletedBlackList(db);
                case 48:
                    // spinner_order is added to banners_data with default 0, the reference data
                    // reloaded and the contacts re-derived against it.
                    CreateTableBuilder.addColumnIfMissing(db, TABLE_BANNERS_DATA, TableColumn.BANNER_ORDER);
                    reloadReferenceData(db);
                    refillPhoneNumbers(db);
                case 49:
                case 50:
                    // The roaming table is dropped; for the Lollipop dual-SIM type only, sim info
                    // is refreshed and, when it changed, the database re-synced.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROAMING_TARIFF_DATA);

                    TelephonyWrapper roamingTelephonyInfo = TelephonyWrapper.getInstance(context);

                    if (roamingTelephonyInfo.getDualSimType() == TelephonyWrapper.DualSimType.Lollipop) {
                        if (roamingTelephonyInfo.fillSimInfo(db)) {
                            resyncDatabase(db);
                        }
                    }
                case 51:
                    TelephonyWrapper simTelephonyInfo = TelephonyWrapper.getInstance(context);
                    // The two listed dual-SIM types refresh sim info and re-sync when fillSimInfo
                    // returns true; every other type does nothing in this case.
                    switch (simTelephonyInfo.getDualSimType()) {
                        case DualSim:
                        case Mediateck:

                            if (simTelephonyInfo.fillSimInfo(db)) {
                                resyncDatabase(db);
                            }

                            // This break leaves only the inner switch, so the outer switch still
                            // falls through into case 52.
                            break;
                    }
                case 52:
                    CreateTableBuilder.addColumnIfMissing(db, TABLE_BANNERS_DATA, TableColumn.VIEW_DATA);
                case 53:
                case 54:
                    // Region ids are renumbered to the ids RegionsHandler assigns by name, then
                    // contacts are re-derived so their region_id follows.
                    remapRegionIds(db);
                    refillPhoneNumbers(db);
                case 55:
                    // Files from version 55 and older get their operator intervals remapped.
                    remapOperatorIntervals(db);
                case 56:
                    CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET, TableColumn.RAW_DATA);
                default:
                    break;
            }
        } finally {
            // After the switch, or when a step throws, a transaction started here is committed and
            // ended, so the work done up to that point is kept; when the caller's transaction was
            // ended by a helper, a new one is begun instead.
            if (!isDbInTransaction) {
                if (db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } else {
                if (!db.inTransaction()) {
                    db.beginTransaction();
                }
            }
        }
    }

    /**
     * Adds added_in_sync to calls; if the ALTER fails, the table is rebuilt by copy with the
     * current schema instead.
     */
    private void addAddedInSyncToCalls(SQLiteDatabase db) {
        try {
            CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.ADDED_IN_SYNC);
        } catch (SQLException exception) {
            // Rebuild table if there are any problems
            Crashlytics.logException(exception);

            rebuildCallsTable(db);
        }
    }

    /**
     * Without sim_id the whole balance table is rebuilt by copy; with it, only fake and
     * balance_src are added by ALTER, falling back to the rebuild on an SQL error. The fake flags
     * are reset and recomputed afterwards on every path.
     */
    private void ensureBalanceColumns(SQLiteDatabase db) {
        boolean balanceSlotsExists = columnExists(db, TABLE_BALANCE, SIM_ID);
        boolean fakeExists = columnExists(db, TABLE_BALANCE, FAKE_BALANCE);
        boolean balanceSrcExists = columnExists(db, TABLE_BALANCE, BALANCE_SRC);

        if (!balanceSlotsExists) {
            rebuildBalanceTable(db);
        } else if (!fakeExists || !balanceSrcExists) {
            try {
                if (!fakeExists) {
                    db.execSQL("ALTER TABLE " + TABLE_BALANCE + " ADD COLUMN " + FAKE_BALANCE + " integer default 0");
                }

                if (!balanceSrcExists) {
                    db.execSQL("ALTER TABLE " + TABLE_BALANCE + " ADD COLUMN " + BALANCE_SRC + " text");
                }
            } catch (SQLException exception) {
                Crashlytics.logException(exception);

                rebuildBalanceTable(db);
            }
        }

        resetBalanceFakeFlag(db);
    }

    /**
     * A missing raw_phone_number is added and the contacts refilled at once, so numbers, regions
     * and operators are re-derived; a missing date_contacts needs a full rebuild instead of an
     * ALTER. Any SQL error falls back to refillPhoneNumbersWithDrop.
     */
    private void ensureContactColumns(SQLiteDatabase db) {
        boolean rawNumberExists = columnExists(db, TABLE_CONTACTS, RAW_PHONE_NUMBER);
        boolean dateExists = columnExists(db, TABLE_CONTACTS, DATE_CONTACTS);

        if (!rawNumberExists || !dateExists) {
            try {
                if (!rawNumberExists) {
                    db.execSQL("ALTER TABLE " + TABLE_CONTACTS + " ADD COLUMN " + RAW_PHONE_NUMBER + " TEXT");

                    refillPhoneNumbers(db);
                }

                if (!dateExists) {
                    rebuildContactsTable(db);
                }
            } catch (SQLException exception) {
                Crashlytics.logException(exception);

                refillPhoneNumbersWithDrop(db);
            }
        }
    }

    /**
     * For files at 26 or lower, moves the per-slot sim_slot columns to sim ids from sim_info:
     * sim_slot is added where neither column exists, filled, and each table is then recreated with
     * sim_id taking the sim_slot values. Newer files only have their balance, calls, sms and
     * contacts columns checked. Either way, internet then gets sim_id and sim_id_confidence.
     */
    private void upgradeSimSchema(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 26) {
            db.execSQL(CREATE_COSTS_MODIFICATIONS);
            db.execSQL(CREATE_SIM_INFO);

            // sim_slot is added only where neither the old nor the new column exists, so every
            // later step finds one of the two.
            if (!columnExists(db, TABLE_CALLS, "sim_slot") && !columnExists(db, TABLE_CALLS, SIM_ID)) {
                db.execSQL("ALTER TABLE " + TABLE_CALLS + " ADD COLUMN sim_slot integer default 0");
            }

            if (!columnExists(db, TABLE_SMS, "sim_slot") && !columnExists(db, TABLE_SMS, SIM_ID)) {
                db.execSQL("ALTER TABLE " + TABLE_SMS + " ADD COLUMN sim_slot integer default 0");
            }

            if (!columnExists(db, TABLE_BALANCE, "sim_slot") && !columnExists(db, TABLE_BALANCE, SIM_ID)) {
                db.execSQL("ALTER TABLE " + TABLE_BALANCE + " ADD COLUMN sim_slot integer default 0");
            }

            if (!columnExists(db, TABLE_COSTS_MODIFICATIONS, "sim_slot") && !columnExists(db, TABLE_COSTS_MODIFICATIONS, SIM_ID)) {
                db.execSQL("ALTER TABLE " + TABLE_COSTS_MODIFICATIONS + " ADD COLUMN sim_slot integer default 0");
            }

            CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.CALLER_NAME);
            CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.ROAMING);
            CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.ROAMING);
            CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.ADDED_IN_SYNC);
            CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.ADDED_IN_SYNC);
            CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.SIM_ID_CONFIDENCE);

            // Only when addColumnIfMissing returns true for sms, and sms has sim_slot, are the
            // stored slots shifted by incrementSimSlots; a second run finds the column already
            // there and leaves the slots alone.
            if (CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.SIM_ID_CONFIDENCE)) {
                if (columnExists(db, TABLE_SMS, "sim_slot")) {
                    incrementSimSlots(db);
                }
            }

            // While neither calls nor sms has sim_id, sim ids are written into sim_slot: if
            // fillSimInfo returns false and the device is single-SIM with serial columns in both
            // tables, rows are mapped by their stored serial; then any row still at 0 or -1 gets
            // the id of the first active slot.
            if (!columnExists(db, TABLE_CALLS, SIM_ID) && !columnExists(db, TABLE_SMS, SIM_ID)) {
                TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
                if (!telephonyWrapper.fillSimInfo(db)) {
                    if (!telephonyWrapper.isDualSim()) {
                        if (columnExists(db, TABLE_CALLS, SIM_SERIAL) && columnExists(db, TABLE_SMS, SIM_SERIAL)) {
                            markSimIdConfidentBySerial(db);
                            markAddedInSyncWithoutSerial(db);
                            assignSimIdsFromSerials(db);
                        }
                    }

                    fixDefaultSimSlots(db);
                }
            }

            // Each table is recreated so its sim_slot values move into a sim_id column; only the
            // balance variant converts slot numbers into sim ids afterwards.
            if (!columnExists(db, TABLE_CALLS, SIM_ID)) {
                renameCallsSimSlotToSimId(db);
            }

            if (!columnExists(db, TABLE_SMS, SIM_ID)) {
                renameSmsSimSlotToSimId(db);
            }

            if (!columnExists(db, TABLE_BALANCE, SIM_ID)) {
                renameBalanceSimSlotToSimId(db);
            }

            if (!columnExists(db, TABLE_COSTS_MODIFICATIONS, SIM_ID)) {
                renameCostsSimSlotToSimId(db);
            }

            // Request rows are discarded and the table recreated with sim_id.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_USSD_REQUESTS);
            db.execSQL(CREATE_SMS_USSD_REQUESTS);

            // The transaction is committed and DatabaseUpdater runs outside any transaction before
            // a new one is begun; the sync starts at java.sql.Date(0), the epoch, so no record is
            // excluded by date.
            db.setTransactionSuccessful();
            db.endTransaction();

            DatabaseInterface databaseInterface = new DatabaseInterface(context, db);
            DatabaseUpdater databaseUpdater = new DatabaseUpdater(context, databaseInterface);

            // Runs while no transaction is open, so each of its statements commits on its own.
            ensureContactColumns(db);

            databaseUpdater.syncDatabase(new java.sql.Date(0));

            db.beginTransaction();
        } else {
            ensureBalanceColumns(db);
            addAddedInSyncToCalls(db);
            addAddedInSyncColumnToSms(db);

            ensureContactColumns(db);
        }

        try {
            // Existing internet rows all get the sim id of the first active slot.
            if (!columnExists(db, TABLE_INTERNET, SIM_ID)) {
                db.execSQL("ALTER TABLE " + TABLE_INTERNET + " ADD COLUMN " + SIM_ID + " integer default 0");

                TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);

                // When the first active slot has no serial, getSimIdBySimSlot returns -1 and every
                // existing internet row is set to -1.
                int firstSlot = telephonyWrapper.getActiveSimSlots()[0];
                int simId = getSimIdBySimSlot(context, db, firstSlot);

                ContentValues values = new ContentValues();
                values.put(SIM_ID, simId);

                // A null where clause updates every row of internet.
                db.update(TABLE_INTERNET, values, null, null);
            }
        } catch (SQLException exception) {
            // Rebuild table. Remove all data.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNET);
            db.execSQL(CREATE_INTERNET);
        }

        // Added with default 0, so existing traffic rows count as SIM_ID_CONFIDENCE_BAD.
        if (!columnExists(db, TABLE_INTERNET, SIM_ID_CONFIDENCE)) {
            db.execSQL("ALTER TABLE " + TABLE_INTERNET + " ADD COLUMN " + SIM_ID_CONFIDENCE + " integer default 0");
        }
    }

    /**
     * Queries the whole table only to learn whether moveToFirst finds a row; returns true for zero
     * rows.
     */
    private boolean isTableEmpty(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        boolean exists = cursor.moveToFirst();
        cursor.close();

        return !exists;
    }

    /**
     * Replaces both operator tables with the rows of the asset copy of data.db. The open
     * transaction is committed first because SQLite refuses ATTACH inside a transaction; the copy
     * is attached as tempDB, inserted inside a new transaction, committed and detached, and a
     * final beginTransaction leaves the caller inside a transaction again. If the file copy throws
     * IOException, the tables stay created but empty and no transaction is open when the exception
     * leaves.
     */
    private void reloadOperatorsFromAssets(SQLiteDatabase db, Context context) throws
            IOException {
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_OPERATOR_INTERVALS);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_OPERATOR_MAIN);

        db.execSQL(CREATE_OPERATOR_INTERVALS);
        db.execSQL(CREATE_OPERATOR_MAIN);

        db.setTransactionSuccessful();
        db.endTransaction();

        // The asset named like the main database file is copied into a temp file in the app's
        // files directory, and that temp file is what gets attached.
        File dataFile = File.createTempFile("data", "db", this.context.getFilesDir());
        Tools.copyFileFromAssets(context, DATABASE_NAME, dataFile);

        db.execSQL("ATTACH DATABASE ? AS tempDB", new String[]{
                dataFile.getPath()
        });

        db.beginTransaction();

        // SELECT * relies on the asset table having the same four columns in the same order as the
        // explicit insert list.
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_OPERATOR_INTERVALS + "(" + KEY_ID + ", " + KEY_OPERATOR_ID + ", " + INTERVAL_BEGIN + ", " + INTERVAL_END + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_OPERATOR_INTERVALS + ";");
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_OPERATOR_MAIN + "(" + KEY_ID + ", " + OPERATOR_NAME + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_OPERATOR_MAIN + ";");

        db.setTransactionSuccessful();
        db.endTransaction();

        db.execSQL("DETACH DATABASE tempDB");

        db.beginTransaction();
    }

    /**
     * Reloads all four reference tables at once; an IOException is only reported, leaving the
     * tables as the reload left them, while an SQL error refills both sets from raw resources.
     */
    private void reloadReferenceData(SQLiteDatabase db) {
        try {
            reloadRegionsAndOperators(db, context);
        } catch (IOException exception) {
            Crashlytics.logException(exception);
        } catch (SQLException exception) {
            Crashlytics.logException(exception);

            RawDataReader dataReader = new RawDataReader(db);
            dataReader.fillOperatorsTableFromRaw(context);
            dataReader.fillRegionTableFromRaw(context);
        }
    }

    // Rostelecom intervals are assigned to Tele2
    private void remapOperatorIntervals(SQLiteDatabase db) {
        // Example: an interval row with operator_id 6 gets 4, and rows with any other id are
        // untouched; contacts keep their stored operator ids until a refill.
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATOR_ID, OPERATOR_ID_TELE2);

        db.update(TABLE_OPERATOR_INTERVALS, values, KEY_OPERATOR_ID + " = ?", new String[]{Integer.toString(OPERATOR_ID_ROSTELECOM)});
    }

    /**
     * Renumbers regions to the ids RegionsHandler knows by name, visiting rows from the highest
     * _id down. For a region stored as 5 whose name maps to 7, intervals with region_id 5 are
     * changed to 7 first and then the regions_main row's own _id becomes 7; a name that maps to -1
     * or to the same id is skipped. Contacts are not touched here.
     */
    private void remapRegionIds(SQLiteDatabase db) {
        RegionsHandler regionsHandler = RegionsHandler.getInstance(context);

        Cursor regionsCursor = db.query(TABLE_REGIONS_MAIN, null, null, null, null, null, KEY_ID + " DESC");
        while (regionsCursor.moveToNext()) {
            // Positions 0 and 1 are _id and region_name, the column order of CREATE_REGIONS_MAIN.
            int regionId = regionsCursor.getInt(0);
            int innerId = regionsHandler.getInnerIdByName(regionsCursor.getString(1));

            if (innerId != -1 && innerId != regionId) {
                ContentValues intervalValues = new ContentValues();
                intervalValues.put(KEY_REGION_ID, innerId);
                db.update(TABLE_REGIONS_INTERVALS, intervalValues, KEY_REGION_ID + " = ?", new String[]{Integer.toString(regionId)});

                ContentValues mainValues = new ContentValues();
                mainValues.put(KEY_ID, innerId);
                db.update(TABLE_REGIONS_MAIN, mainValues, KEY_ID + " = ?", new String[]{Integer.toString(regionId)});
            }
        }

        regionsCursor.close();
    }

    /**
     * Commits the open transaction, runs a full DatabaseUpdater sync from the epoch with the extra
     * true flag outside any transaction, then begins a new transaction; callers must be inside a
     * transaction when they call it.
     */
    private void resyncDatabase(SQLiteDatabase db) {
        db.setTransactionSuccessful();
        db.endTransaction();

        DatabaseInterface databaseInterface = new DatabaseInterface(context, db);
        new DatabaseUpdater(context, databaseInterface).syncDatabase(new java.sql.Date(0), true);

        db.beginTransaction();
    }

    /**
     * An update, not an insert: the name "other" is set only if operator_main holds a row with _id
     * 0, and nothing changes otherwise.
     */
    private void insertDefaultOperator(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put(DatabaseHelper.OPERATOR_NAME, "other");
        db.update(DatabaseHelper.TABLE_OPERATOR_MAIN, values, KEY_ID + " = 0", null);
    }

    /**
     * Stamps the restored rows with the current time in DatabaseInterface's date format, the
     * format the other date columns use.
     */
    private void restoreDeletedBlackList(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(MODIFICATION_DATE, DatabaseInterface.sDateFormat.format(new Date(System.currentTimeMillis())));
        values.put(IS_DELETED, 0);

        db.update(TABLE_BLACK_LIST, values, IS_DELETED + " = 1", null);
    }

    /**
     * Creates one link per banner from that banner's form id, with form_order 1; rows are buffered
     * and inserted after the cursor closes, and a null cursor inserts nothing.
     */
    private void fillBannerFormConnections(SQLiteDatabase db) {
        Cursor bannersCursor = db.query(TABLE_BANNERS_DATA, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (bannersCursor != null) {
            int idIndex = bannersCursor.getColumnIndex(KEY_ID);
            int formIdIndex = bannersCursor.getColumnIndex(KEY_FORM_ID);

            while (bannersCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(KEY_BANNER_ID, bannersCursor.getLong(idIndex));
                values.put(KEY_FORM_ID, bannersCursor.getLong(formIdIndex));
                values.put(FORM_ORDER, 1);

                rows.add(values);
            }

            bannersCursor.close();

            for (ContentValues row : rows) {
                db.insert(TABLE_BANNERS_TO_FORM_CONNECT, null, row);
            }
        }
    }

    /**
     * Same copy as fillBannerFormConnections into the end-forms table, without an order value.
     */
    private void fillBannerEndForms(SQLiteDatabase db) {
        Cursor bannersCursor = db.query(TABLE_BANNERS_DATA, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (bannersCursor != null) {
            int idIndex = bannersCursor.getColumnIndex(KEY_ID);
            int formIdIndex = bannersCursor.getColumnIndex(KEY_FORM_ID);

            while (bannersCursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put(KEY_BANNER_ID, bannersCursor.getLong(idIndex));
                values.put(KEY_FORM_ID, bannersCursor.getLong(formIdIndex));

                rows.add(values);
            }

            bannersCursor.close();

            for (ContentValues row : rows) {
                db.insert(TABLE_BANNER_END_FORMS, null, row);
            }
        }
    }

    /**
     * Keeps five columns of banners_data: the table is renamed to banners_data_old, recreated from
     * CREATE_BANNERS_DATA, the five columns copied and the old table dropped, so spinner_order
     * takes its default 0 and view_data stays null.
     */
    private void rebuildBannersData(SQLiteDatabase db) {
        String columns = TextUtils.join(",", new String[]{KEY_ID, LOCATION, URL, DOWNLOAD_PATH, NATIVE_LAYOUT});

        db.execSQL("ALTER TABLE " + TABLE_BANNERS_DATA + " RENAME TO banners_data_old;");
        db.execSQL(CREATE_BANNERS_DATA);
        db.execSQL("INSERT INTO " + TABLE_BANNERS_DATA + "(" + columns + ") SELECT " + columns + " FROM banners_data_old;");
        db.execSQL("DROP TABLE banners_data_old;");
    }

    /**
     * Rebuild used when adding roaming by ALTER fails: the first five columns are read by position
     * and roaming is written as -1, the same value as the column default, while the other columns
     * take their defaults.
     */
    private void rebuildSmsTableWithRoaming(SQLiteDatabase db) {
        Cursor tableCursor = db.query(TABLE_SMS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (tableCursor != null) {
            while (tableCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                // Positions 0 to 4 assume the old table starts with _id, phone_id, date, type,
                // value, as CREATE_SMS does.
                values.put(KEY_ID, tableCursor.getInt(0));
                values.put(KEY_PHONE_ID, tableCursor.getInt(1));
                values.put(DATE, tableCursor.getString(2));
                values.put(TYPE, tableCursor.getInt(3));
                values.put(VALUE, tableCursor.getInt(4));
                values.put(ROAMING, -1);

                rows.add(values);
            }

            tableCursor.close();

            db.execSQL("DROP TABLE " + TABLE_SMS);
            db.execSQL(CREATE_SMS);

            for (ContentValues row : rows) {
                db.insert(TABLE_SMS, null, row);
            }
        }
    }

    /**
     * Calls counterpart of rebuildSmsTableWithRoaming that also writes an empty caller_name.
     */
    private void rebuildCallsTableWithRoaming(SQLiteDatabase db) {
        Cursor tableCursor = db.query(TABLE_CALLS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (tableCursor != null) {
            while (tableCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                values.put(KEY_ID, tableCursor.getInt(0));
                values.put(KEY_PHONE_ID, tableCursor.getInt(1));
                values.put(DATE, tableCursor.getString(2));
                values.put(TYPE, tableCursor.getInt(3));
                values.put(VALUE, tableCursor.getInt(4));
                values.put(CALLER_NAME, "");
                values.put(ROAMING, -1);

                rows.add(values);
            }

            tableCursor.close();

            db.execSQL("DROP TABLE " + TABLE_CALLS);
            db.execSQL(CREATE_CALLS);

            for (ContentValues row : rows) {
                db.insert(TABLE_CALLS, null, row);
            }
        }
    }

    /**
     * Rebuilds internet, giving each row a date_from five minutes (300000 ms) before its date, so
     * 12:05:00 yields 12:00:00. Rows whose date does not parse are skipped by the continue and so
     * disappear when the table is dropped.
     */
    private void rebuildInternetTable(SQLiteDatabase db) {
        Cursor currentTableCursor = db.query(TABLE_INTERNET, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (currentTableCursor != null) {
            // The same pattern is used for parsing date and formatting date_from, so both columns
            // keep one text format.
            SynchronizesDateFormat dateFormat = new SynchronizesDateFormat("yyyy-MM-dd HH:mm:ss");

            while (currentTableCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                values.put(KEY_ID, currentTableCursor.getInt(0));
                values.put(INTERNET_OUTPUT_TRAFIC, currentTableCursor.getLong(1));
                values.put(INTERNET_INPUT_TRAFIC, currentTableCursor.getLong(2));

                String dateStr = currentTableCursor.getString(3);
                Date date;
                try {
                    date = dateFormat.parse(dateStr);
                } catch (ParseException exception) {
                    continue;
                }

                values.put(DATE, dateStr);
                values.put(TYPE, currentTableCursor.getInt(4));

                Date startDate = new Date(date.getTime() - 1000 * 60 * 5);
                values.put(DATE_FROM, dateFormat.format(startDate));

                rows.add(values);
            }

            currentTableCursor.close();

            db.execSQL("DROP TABLE " + TABLE_INTERNET);
            db.execSQL(CREATE_INTERNET);

            for (ContentValues row : rows) {
                db.insert(TABLE_INTERNET, null, row);
            }
        }
    }

    /**
     * Fallback for the case 3 to 6 block: rebuilds internet, calls and sms by copy, then refills
     * contacts, since the refill in that block is skipped once an ALTER throws.
     */
    private void migrateLegacyTables(SQLiteDatabase db) {
        rebuildInternetTable(db);
        rebuildCallsTableWithRoaming(db);
        rebuildSmsTableWithRoaming(db);

        refillPhoneNumbers(db);
    }

    /**
     * Deletes calls whose value is above 86400 or below -86400 (24 × 60 × 60); the integer column
     * gives the bound text arguments numeric affinity, so the comparison is numeric and a value of
     * exactly 86400 is kept.
     */
    private void deleteInvalidCalls(SQLiteDatabase db) {
        db.delete(TABLE_CALLS, VALUE + " > ? OR " + VALUE + " < ? ", new String[]
                {
                        "86400",
                        "-86400"
                });
    }

    /**
     * Plain ALTER TABLE without existence checks: a column that is already there raises
     * SQLException, which the case 3 to 6 block catches to run migrateLegacyTables.
     */
    private void addCallerNameAndRoamingColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE calls ADD COLUMN caller_name string");
        db.execSQL("ALTER TABLE calls ADD COLUMN roaming INTEGER DEFAULT -1");

        db.execSQL("ALTER TABLE sms ADD COLUMN roaming INTEGER DEFAULT -1");
    }

    /**
     * Adds is_deleted to each of the four *_lk tables where it is absent.
     */
    private void addIsDeletedColumns(SQLiteDatabase db) {
        CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS_LK, TableColumn.IS_DELETED);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS_LK, TableColumn.IS_DELETED);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET_LK, TableColumn.IS_DELETED);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_OTHER_COSTS_LK, TableColumn.IS_DELETED);
    }

    /**
     * For each table that has just gained modification_date, copies every row's date into it;
     * tables that already had the column are left as they are. The %s is replaced by the table
     * name.
     */
    private void fillModificationDates(SQLiteDatabase db) {
        String updateQuery = "UPDATE %s SET " + MODIFICATION_DATE + " = " + DATE;

        if (CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS_LK, TableColumn.MODIFICATION_DATE)) {
            db.execSQL(String.format(updateQuery, TABLE_CALLS_LK));
        }
        if (CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS_LK, TableColumn.MODIFICATION_DATE)) {
            db.execSQL(String.format(updateQuery, TABLE_SMS_LK));
        }
        if (CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET_LK, TableColumn.MODIFICATION_DATE)) {
            db.execSQL(String.format(updateQuery, TABLE_INTERNET_LK));
        }
        if (CreateTableBuilder.addColumnIfMissing(db, TABLE_OTHER_COSTS_LK, TableColumn.MODIFICATION_DATE)) {
            db.execSQL(String.format(updateQuery, TABLE_OTHER_COSTS_LK));
        }
        if (CreateTableBuilder.addColumnIfMissing(db, TABLE_BLACK_LIST, TableColumn.MODIFICATION_DATE)) {
            db.execSQL(String.format(updateQuery, TABLE_BLACK_LIST));
        }
    }

    /**
     * Adds is_hidden where absent to the three usage tables, balance and the four *_lk tables.
     */
    private void addIsHiddenColumns(SQLiteDatabase db) {
        CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_BALANCE, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_CALLS_LK, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_SMS_LK, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET_LK, TableColumn.IS_HIDDEN);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_OTHER_COSTS_LK, TableColumn.IS_HIDDEN);
    }

    /**
     * Adds subtype and date_from to internet, then fills date_from for the rows already stored.
     */
    private void addInternetDateColumns(SQLiteDatabase db) {
        CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET, TableColumn.SUBTYPE);
        CreateTableBuilder.addColumnIfMissing(db, TABLE_INTERNET, TableColumn.DATE_FROM);

        updateInternetDateFrom(db);
    }

    /**
     * Same five-minute computation as rebuildInternetTable but as in-place updates by _id; rows
     * whose date does not parse are left unchanged rather than removed.
     */
    private void updateInternetDateFrom(SQLiteDatabase db) {
        Cursor currentTableCursor = db.query(TABLE_INTERNET, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (currentTableCursor != null) {
            SynchronizesDateFormat dateFormat = new SynchronizesDateFormat("yyyy-MM-dd HH:mm:ss");

            while (currentTableCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                values.put(KEY_ID, currentTableCursor.getInt(0));
                values.put(INTERNET_OUTPUT_TRAFIC, currentTableCursor.getLong(1));
                values.put(INTERNET_INPUT_TRAFIC, currentTableCursor.getLong(2));

                String dateStr = currentTableCursor.getString(3);
                Date date;
                try {
                    date = dateFormat.parse(dateStr);
                } catch (ParseException exception) {
                    continue;
                }

                values.put(DATE, dateStr);
                values.put(TYPE, currentTableCursor.getInt(4));

                Date startDate = new Date(date.getTime() - 1000 * 60 * 5);
                values.put(DATE_FROM, dateFormat.format(startDate));

                rows.add(values);
            }

            currentTableCursor.close();

            for (ContentValues row : rows) {
                db.update(TABLE_INTERNET, row, KEY_ID + " = ?", new String[]{row.getAsString(KEY_ID)});
            }
        }
    }

    /**
     * Sets is_tariffied only when contacts already has that column, since writing an absent column
     * would fail.
     */
    public void refillPhoneNumbers(SQLiteDatabase db) {
        refillPhoneNumbers(db, columnExists(db, TABLE_CONTACTS, DatabaseHelper.IS_TARIFFIED));
    }

    /**
     * Recomputes every contact like refillPhoneNumbers but drops and recreates contacts and
     * inserts the recomputed rows, so date_contacts becomes the insert time and is_tariffied its
     * default 1; used when an in-place update raised an SQL error.
     */
    public void refillPhoneNumbersWithDrop(SQLiteDatabase db) {
        Cursor phoneCursor = db.query(TABLE_CONTACTS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                // Positions 4 and 3 are raw_phone_number and phone_number in CREATE_CONTACTS
                // order; the raw number is preferred and the stored formatted number used only
                // when the raw one is null.
                String rawPhoneNumber = phoneCursor.getString(4);
                if (rawPhoneNumber == null) {
                    rawPhoneNumber = phoneCursor.getString(3);
                }
                PhoneNumberFormat numberFormat = PhoneNumberFormat.formatNumber(rawPhoneNumber);

                values.put(KEY_ID, phoneCursor.getLong(0));

                // Region and operator come from the interval tables for the 11-digit form of the
                // number, so the reference tables must be loaded before this runs.
                int regionId = getRegionIdByNumber(db, numberFormat);
                values.put(KEY_REGION_ID, regionId);

                int operatorId = getOperatorIdByNumber(db, numberFormat);
                values.put(KEY_OPERATOR_ID, operatorId);

                String phoneNumber = numberFormat.getNumber(PhoneNumberFormat.Type.Plus);
                values.put(PHONE_NUMBER, phoneNumber);

                int rawPhoneNumberIndex = phoneCursor.getColumnIndex(RAW_PHONE_NUMBER);
                if (rawPhoneNumberIndex != -1) {
                    values.put(RAW_PHONE_NUMBER, phoneCursor.getString(rawPhoneNumberIndex));
                }

                rows.add(values);
            }

            phoneCursor.close();

            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
            db.execSQL(CREATE_CONTACTS);

            for (ContentValues row : rows) {
                db.insert(TABLE_CONTACTS, null, row);
            }
        }
    }

    /**
     * For each contact, formats the raw or stored number, looks up region and operator by
     * interval, stores the Plus form as phone_number and, with fillTariffFlag, sets is_tariffied
     * to 1 or 0 from PhoneNumberFormat.isNumberTariffied; updates are applied by _id after the
     * cursor closes.
     */
    public void refillPhoneNumbers(SQLiteDatabase db, boolean fillTariffFlag) {
        Cursor phoneCursor = db.query(TABLE_CONTACTS, null, null, null, null, null, null);
        ArrayList<ContentValues> rows = new ArrayList<>();

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                ContentValues values = new ContentValues();

                String rawPhoneNumber = phoneCursor.getString(4);
                if (rawPhoneNumber == null) {
                    rawPhoneNumber = phoneCursor.getString(3);
                }
                PhoneNumberFormat numberFormat = PhoneNumberFormat.formatNumber(rawPhoneNumber);

                values.put(KEY_ID, phoneCursor.getLong(0));

                int regionId = getRegionIdByNumber(db, numberFormat);
                values.put(KEY_REGION_ID, regionId);

                int operatorId = getOperatorIdByNumber(db, numberFormat);
                values.put(KEY_OPERATOR_ID, operatorId);

                String newPhoneNumber = numberFormat.getNumber(PhoneNumberFormat.Type.Plus);
                values.put(PHONE_NUMBER, newPhoneNumber);

                int rawPhoneNumberColumnIndex = phoneCursor.getColumnIndex(RAW_PHONE_NUMBER);
                if (rawPhoneNumberColumnIndex != -1) {
                    values.put(RAW_PHONE_NUMBER, phoneCursor.getString(rawPhoneNumberColumnIndex));
                }

                if (fillTariffFlag) {
                    if (numberFormat.isNumberTariffied()) {
                        values.put(IS_TARIFFIED, 1);
                    } else {
                        values.put(IS_TARIFFIED, 0);
                    }
                }

                rows.add(values);
            }

            phoneCursor.close();

            for (ContentValues row : rows) {
                db.update(TABLE_CONTACTS, row, KEY_ID + " = ?", new String[]{row.getAsString(KEY_ID)});
            }
        }
    }


    /**
     * interval_begin and interval_end are integer columns, so the string argument is compared
     * numerically: with an interval of 100 to 200, the number 150 matches and 250 does not.
     * Without an ORDER BY, overlapping intervals resolve to whichever row SQLite returns first.
     */
    private int getRegionIdByNumber(SQLiteDatabase db, PhoneNumberFormat p) {
        //ищем регион по интервалам

        String phoneNumber = p.get11DigitNumber(); //получаем 11-значный номер

        int result = 0; // по умолчанию ставим нулевой регион

        Cursor regionsCursor = db
                .query(TABLE_REGIONS_INTERVALS, new String[]
                                {
                                        KEY_REGION_ID
                                }, INTERVAL_BEGIN + " <= ?" + " AND " + INTERVAL_END + " >= ?",
                        new String[]{phoneNumber, phoneNumber}, null, null, null, null);

        if (regionsCursor.moveToFirst()) { // если находим соответствие в таблице, то устанавливаем найденное значение
            result = regionsCursor.getInt(0); // нашли
        }

        regionsCursor.close();

        return result;
    }

    /**
     * Same interval lookup against the operator tables; 0, the row insertDefaultOperator names, is
     * the result when nothing matches.
     */
    private int getOperatorIdByNumber(SQLiteDatabase db, PhoneNumberFormat p) {
        //ищем оператора по интервалам

        String phoneNumber = p.get11DigitNumber(); //получаем 11-значный номер

        int result = 0; // по умолчанию ставим нулевого оператора

        Cursor operatorCursor = db.
                query(TABLE_OPERATOR_INTERVALS, new String[]
                        {
                                KEY_OPERATOR_ID
                        }, INTERVAL_BEGIN + " <= ?" + " AND " + INTERVAL_END + " >= ?",
                        new String[]{phoneNumber, phoneNumber}, null, null, null, null);

        if (operatorCursor.moveToFirst()) {
            result = operatorCursor.getInt(0); // получили идентификатор оператора
        }

        operatorCursor.close();

        return result;
    }

    /**
     * Regions counterpart of reloadOperatorsFromAssets, with the same commit, attach, copy, detach
     * and re-begin sequence and the same reliance on matching column order for SELECT *.
     */
    private void reloadRegionsFromAssets(SQLiteDatabase db, Context context) throws IOException {
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_REGIONS_INTERVALS);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_REGIONS_MAIN);

        db.execSQL(CREATE_REGIONS_INTERVALS);
        db.execSQL(CREATE_REGIONS_MAIN);

        db.setTransactionSuccessful();
        db.endTransaction();

        File dataFile = File.createTempFile("data", "db", this.context.getFilesDir());
        Tools.copyFileFromAssets(context, DATABASE_NAME, dataFile);

        db.execSQL("ATTACH DATABASE ? AS tempDB", new String[]{
                dataFile.getPath()
        });

        db.beginTransaction();

        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_REGIONS_INTERVALS + "(" + KEY_ID + ", " + KEY_REGION_ID + ", " + INTERVAL_BEGIN + ", " + INTERVAL_END + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_REGIONS_INTERVALS + ";");
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_REGIONS_MAIN + "(" + KEY_ID + ", " + REGION_NAME + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_REGIONS_MAIN + ";");

        db.setTransactionSuccessful();
        db.endTransaction();

        db.execSQL("DETACH DATABASE tempDB");

        db.beginTransaction();
    }

    /**
     * Plain ALTERs; if any of the four fails, onUpgrade drops and recreates all four tables, so
     * columns added before the failure do not linger.
     */
    private void addSimIdColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_CALLS + " ADD COLUMN " + SIM_ID + " integer default 0");
        db.execSQL("ALTER TABLE " + TABLE_SMS + " ADD COLUMN " + SIM_ID + " integer default 0");
        db.execSQL("ALTER TABLE " + TABLE_BALANCE + " ADD COLUMN " + SIM_ID + " integer default 0");
        db.execSQL("ALTER TABLE " + TABLE_SMS_USSD_REQUESTS + " ADD COLUMN " + SIM_ID + " integer default 0");
    }

    /**
     * Drops calls, sms, balance and sms_ussd_requests with all their rows and recreates them with
     * sim_id.
     */
    private void recreateTablesWithSimId(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BALANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS_USSD_REQUESTS);

        db.execSQL(CREATE_CALLS);
        db.execSQL(CREATE_SMS);
        db.execSQL(CREATE_BALANCE);
        db.execSQL(CREATE_SMS_USSD_REQUESTS);
    }

    /**
     * Empties calls and sms; onUpgrade refills them through DatabaseUpdater right after.
     */
    private void recreateCallsAndSmsTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SMS);

        db.execSQL(CREATE_CALLS);
        db.execSQL(CREATE_SMS);
    }

    /**
     * Renames the table, creates it anew and copies the selected columns of the old table into it
     */
    private static void recreateTable(SQLiteDatabase db, String tableName, String createQuery,
                                      String[] selectColumns, String[] insertColumns) {
        // The two lists pair up by position, so a select entry such as "sim_slot AS sim_id" feeds
        // the sim_id entry of the insert list; columns of the new schema in neither list take
        // their defaults.
        String selectList = TextUtils.join(",", selectColumns);
        String insertList = TextUtils.join(",", insertColumns);

        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        db.execSQL(createQuery);
        db.execSQL("INSERT INTO " + tableName + "(" + insertList + ") SELECT " + selectList + " FROM " + tableName + "_old;");
        db.execSQL("DROP TABLE " + tableName + "_old;");
    }

    /**
     * Same rename, create, copy and drop sequence as recreateTable, written inline: the calls
     * sim_slot values are copied unchanged into sim_id along with caller_name, roaming,
     * added_in_sync and sim_id_confidence.
     */
    private void renameCallsSimSlotToSimId(SQLiteDatabase db) {
        String selectColumns = TextUtils.join(",", new String[]{KEY_ID, KEY_PHONE_ID, DATE, TYPE, VALUE,
                "sim_slot AS " + SIM_ID, CALLER_NAME, ROAMING, ADDED_IN_SYNC, SIM_ID_CONFIDENCE});
        String insertColumns = TextUtils.join(",", new String[]{KEY_ID, KEY_PHONE_ID, DATE, TYPE, VALUE,
                SIM_ID, CALLER_NAME, ROAMING, ADDED_IN_SYNC, SIM_ID_CONFIDENCE});

        db.execSQL("ALTER TABLE " + TABLE_CALLS + " RENAME TO calls_old;");
        db.execSQL(CREATE_CALLS);
        db.execSQL("INSERT INTO " + TABLE_CALLS + "(" + insertColumns + ") SELECT " + selectColumns + " FROM calls_old;");
        db.execSQL("DROP TABLE calls_old;");
    }

    private void renameSmsSimSlotToSimId(SQLiteDatabase db) {
        String[] selectColumns = {KEY_ID, KEY_PHONE_ID, DATE, TYPE, VALUE, "sim_slot AS " + SIM_ID, ROAMING,
                ADDED_IN_SYNC, SIM_ID_CONFIDENCE};
        String[] insertColumns = {KEY_ID, KEY_PHONE_ID, DATE, TYPE, VALUE, SIM_ID, ROAMING, ADDED_IN_SYNC,
                SIM_ID_CONFIDENCE};

        recreateTable(db, TABLE_SMS, CREATE_SMS, selectColumns, insertColumns);
    }

    /**
     * Picks the copy lists by which optional columns exist, the newest schema first; in the last
     * branch there is no sim_slot, so sim_id takes its default 0.
     */
    private void renameBalanceSimSlotToSimId(SQLiteDatabase db) {
        String[] selectColumns;
        String[] insertColumns;

        if (columnExists(db, TABLE_BALANCE, BALANCE_SRC)) {
            selectColumns = new String[]{KEY_ID, VALUE, "sim_slot AS " + SIM_ID, DATE, FAKE_BALANCE, BALANCE_SRC};
            insertColumns = new String[]{KEY_ID, VALUE, SIM_ID, DATE, FAKE_BALANCE, BALANCE_SRC};
        } else if (columnExists(db, TABLE_BALANCE, FAKE_BALANCE)) {
            selectColumns = new String[]{KEY_ID, VALUE, "sim_slot AS " + SIM_ID, DATE, FAKE_BALANCE};
            insertColumns = new String[]{KEY_ID, VALUE, SIM_ID, DATE, FAKE_BALANCE};
        } else if (columnExists(db, TABLE_BALANCE, "sim_slot")) {
            selectColumns = new String[]{KEY_ID, VALUE, "sim_slot AS " + SIM_ID, DATE};
            insertColumns = new String[]{KEY_ID, VALUE, SIM_ID, DATE};
        } else {
            selectColumns = new String[]{KEY_ID, VALUE, DATE};
            insertColumns = new String[]{KEY_ID, VALUE, DATE};
        }

        recreateTable(db, TABLE_BALANCE, CREATE_BALANCE, selectColumns, insertColumns);

        // the copied sim_id still holds the slot number, so it is replaced with the real sim id
        for (int simSlot : TelephonyWrapper.getInstance(context).getActiveSimSlots()) {
            ContentValues values = new ContentValues();
            values.put(SIM_ID, getSimIdBySimSlot(context, db, simSlot));

            db.update(TABLE_BALANCE, values, SIM_ID + " = ?", new String[]{Integer.toString(simSlot)});
        }
    }

    private void renameCostsSimSlotToSimId(SQLiteDatabase db) {
        String[] selectColumns = {KEY_ID, VALUE, "sim_slot AS " + SIM_ID, DATE};
        String[] insertColumns = {KEY_ID, VALUE, SIM_ID, DATE};

        recreateTable(db, TABLE_COSTS_MODIFICATIONS, CREATE_COSTS_MODIFICATIONS, selectColumns, insertColumns);
    }

    /**
     * Resolves a slot to its sim_info _id through the slot's serial and returns -1 when that
     * serial is null or empty. A known serial returns its row's _id; a new serial bumps the
     * totalSimCount preference and is inserted, with the id TelephonyWrapper gives for the slot
     * when that is not -1, and otherwise with the autoincrement id returned by insert, which is -1
     * if the insert fails.
     */
    public static int getSimIdBySimSlot(Context context, SQLiteDatabase db, int simSlot) {
        int result = -1;

        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);

        String simSerial = telephonyWrapper.getSimSerialNumber(simSlot);
        if (simSerial != null && simSerial.length() != 0) {
            Cursor simInfoCursor = db.rawQuery("SELECT " + KEY_ID + " FROM " + TABLE_SIM_INFO + " WHERE " + SIM_SERIAL + " = ?", new String[]{simSerial});

            if (!simInfoCursor.moveToFirst()) {
                simInfoCursor.close();

                PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(context);
                personalInfoPreferences.putValue(PersonalInfoPreferences.totalSimCount,
                        personalInfoPreferences.getValue(PersonalInfoPreferences.totalSimCount) + 1);

                result = telephonyWrapper.getSimIdBySimSlot(simSlot);

                if (result != -1) {
                    ContentValues simInfoValues = new ContentValues(2);
                    simInfoValues.put(KEY_ID, result);
                    simInfoValues.put(SIM_SERIAL, simSerial);

                    db.insert(TABLE_SIM_INFO, null, simInfoValues);
                } else {
                    ContentValues simInfoValues = new ContentValues();
                    simInfoValues.put(SIM_SERIAL, simSerial);

                    result = (int) db.insert(TABLE_SIM_INFO, null, simInfoValues);
                }
            } else {
                result = simInfoCursor.getInt(0);
                simInfoCursor.close();
            }
        }

        return result;
    }

    /**
     * Looks up or registers a serial and returns its sim_info _id; an empty or null serial is
     * reported to Crashlytics and yields -1. Unlike getSimIdBySimSlot, a new serial always gets an
     * autoincrement id and totalSimCount is left alone.
     */
    public static int getSimIdBySimSerial(SQLiteDatabase db, String simSerial) {
        int result;

        if (simSerial != null && simSerial.length() != 0) {
            Cursor simInfoCursor = db.rawQuery("SELECT " + KEY_ID + " FROM " + TABLE_SIM_INFO + " WHERE " + SIM_SERIAL + " = ?", new String[]{simSerial});

            if (!simInfoCursor.moveToFirst()) {
                simInfoCursor.close();

                ContentValues simInfoValues = new ContentValues();
                simInfoValues.put(SIM_SERIAL, simSerial);

                result = (int) db.insert(TABLE_SIM_INFO, null, simInfoValues);
            } else {
                result = simInfoCursor.getInt(0);
                simInfoCursor.close();
            }
        } else {
            Crashlytics.logException(new RuntimeException("Bad sim serial, value=" + simSerial));
            result = DatabaseHelper.OPERATOR_ID_NONE;
        }

        return result;
    }

    /**
     * Marks calls and sms rows that carry a non-empty sim_serial as SIM_ID_CONFIDENCE_GOOD.
     */
    private void markSimIdConfidentBySerial(SQLiteDatabase db) {
        ContentValues serialContentValues = new ContentValues(1);
        serialContentValues.put(DatabaseHelper.SIM_ID_CONFIDENCE, DatabaseHelper.SIM_ID_CONFIDENCE_GOOD);
        String serialQueryWhereClause = " " + DatabaseHelper.SIM_SERIAL + " IS NOT NULL AND length( " + DatabaseHelper.SIM_SERIAL + ") > 0 ";
        db.update(DatabaseHelper.TABLE_CALLS, serialContentValues, serialQueryWhereClause, null);
        db.update(DatabaseHelper.TABLE_SMS, serialContentValues, serialQueryWhereClause, null);
    }

    /**
     * Sets added_in_sync to 1 on calls and sms rows with a null or empty sim serial; rows with a
     * serial are left as they are.
     */
    private void markAddedInSyncWithoutSerial(SQLiteDatabase db) {
        ContentValues serialContentValues = new ContentValues(1);
        serialContentValues.put(DatabaseHelper.ADDED_IN_SYNC, 1);
        String serialQueryWhereClause = " " + DatabaseHelper.SIM_SERIAL + " IS NULL OR length( " + DatabaseHelper.SIM_SERIAL + ") = 0 ";
        db.update(DatabaseHelper.TABLE_CALLS, serialContentValues, serialQueryWhereClause, null);
        db.update(DatabaseHelper.TABLE_SMS, serialContentValues, serialQueryWhereClause, null);
    }

    /**
     * Queries the system SMS and call-log providers; when a provider's cursor has a simid column,
     * every sim_slot in the matching local table is increased by one, so 0 becomes 1 and -1
     * becomes 0. Each table is checked and shifted on its own, and a null cursor from a provider
     * leaves that table unchanged.
     */
    private void incrementSimSlots(SQLiteDatabase db) {
        final Uri SMS_ALL = Uri.parse("content://sms");
        String selection = " type IN(1,2,5) AND address != \"MTSBonus\"";

        Cursor smsCursor = context.getContentResolver().query(SMS_ALL, null, selection, null, null);
        if (smsCursor != null) {
            int simSlotIndex = smsCursor.getColumnIndex("simid");
            if (simSlotIndex != -1) {
                db.execSQL("update sms set sim_slot=sim_slot + 1");
            }
            smsCursor.close();
        }

        Cursor callsCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "type IN( 1, 2 ) ", null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (callsCursor != null) {
            int simSlotIndex = callsCursor.getColumnIndex("simid");
            if (simSlotIndex != -1) {
                db.execSQL("update calls set sim_slot=sim_slot + 1");
            }
            callsCursor.close();
        }
    }

    /**
     * Collects the distinct serials of calls and sms into one set, then writes a sim id into
     * sim_slot per serial: a non-empty serial gets its own sim_info id, registered if new, and
     * rows with a null or empty serial get the id of the serial in the first active slot. Null and
     * empty can both be in the set; each runs the same update for the rows without a serial.
     */
    private void assignSimIdsFromSerials(SQLiteDatabase db) {
        Cursor simSerialCursor = null;

        try {
            Set<String> uniqueSerials = new HashSet<>();

            simSerialCursor = db.rawQuery("SELECT DISTINCT " + SIM_SERIAL + " FROM " + TABLE_CALLS, null);
            while (simSerialCursor.moveToNext()) {
                String serial = simSerialCursor.getString(0);
                if (!uniqueSerials.contains(serial)) {
                    uniqueSerials.add(serial);
                }
            }
            simSerialCursor.close();

            simSerialCursor = db.rawQuery("SELECT DISTINCT " + SIM_SERIAL + " FROM " + TABLE_SMS, null);
            while (simSerialCursor.moveToNext()) {
                String serial = simSerialCursor.getString(0);
                if (!uniqueSerials.contains(serial)) {
                    uniqueSerials.add(serial);
                }
            }

            for (String serial : uniqueSerials) {
                if (serial != null && serial.length() > 0) {
                    int simSlot = getSimIdBySimSerial(db, serial);

                    ContentValues values = new ContentValues(1);

                    values.put("sim_slot", simSlot);

                    db.update(DatabaseHelper.TABLE_CALLS, values, SIM_SERIAL + " = ?", new String[]{serial});
                    db.update(DatabaseHelper.TABLE_SMS, values, SIM_SERIAL + " = ?", new String[]{serial});
                } else {
                    TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);

                    // If that slot has no serial, getSimIdBySimSerial returns -1 and these rows
                    // get -1.
                    int simSlot = getSimIdBySimSerial(db, telephonyWrapper.getSimSerialNumber(telephonyWrapper.getActiveSimSlots()[0]));

                    ContentValues values = new ContentValues(1);

                    values.put("sim_slot", simSlot);

                    db.update(DatabaseHelper.TABLE_CALLS, values, SIM_SERIAL + " IS NULL OR length( " + SIM_SERIAL + ") = 0 ", null);
                    db.update(DatabaseHelper.TABLE_SMS, values, SIM_SERIAL + " IS NULL OR length( " + SIM_SERIAL + ") = 0 ", null);
                }
            }
        } finally {
            if (simSerialCursor != null) {
                simSerialCursor.close();
            }
        }
    }

    /**
     * Rows still at sim_slot 0 or -1 get the sim id of the first active slot's serial, which is -1
     * when that slot has none; tables without sim_slot are skipped.
     */
    private void fixDefaultSimSlots(SQLiteDatabase db) {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);

        int simSlot = telephonyWrapper.getActiveSimSlots()[0];

        int simId = getSimIdBySimSerial(db, telephonyWrapper.getSimSerialNumber(simSlot));

        ContentValues values = new ContentValues(1);
        values.put("sim_slot", simId);

        if (columnExists(db, DatabaseHelper.TABLE_SMS, "sim_slot")) {
            db.update(DatabaseHelper.TABLE_SMS, values, "sim_slot = 0", null);
            db.update(DatabaseHelper.TABLE_SMS, values, "sim_slot = -1", null);
        }

        if (columnExists(db, DatabaseHelper.TABLE_CALLS, "sim_slot")) {
            db.update(DatabaseHelper.TABLE_CALLS, values, "sim_slot = 0", null);
            db.update(DatabaseHelper.TABLE_CALLS, values, "sim_slot = -1", null);
        }
    }

    /**
     * Checks the column list of a SELECT * cursor; the table needs no rows, since a cursor knows
     * its columns before any row is read.
     */
    private static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor dataCursor = db.query(tableName, null, null, null, null, null, null);
        boolean result = dataCursor.getColumnIndex(columnName) != -1;
        dataCursor.close();
        return result;
    }

    /**
     * Public entry point to the same column check for other classes.
     */
    public static boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        return columnExists(db, tableName, columnName);
    }

    /**
     * Reloads regions and operators through a single attach, with the same commit, attach, copy,
     * detach and re-begin sequence as the two single-set reload methods.
     */
    private void reloadRegionsAndOperators(SQLiteDatabase db, Context context) throws
            IOException {
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_REGIONS_INTERVALS);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_REGIONS_MAIN);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_OPERATOR_INTERVALS);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_OPERATOR_MAIN);

        db.execSQL(CREATE_REGIONS_INTERVALS);
        db.execSQL(CREATE_REGIONS_MAIN);
        db.execSQL(CREATE_OPERATOR_INTERVALS);
        db.execSQL(CREATE_OPERATOR_MAIN);

        db.setTransactionSuccessful();
        db.endTransaction();

        File dataFile = File.createTempFile("data", "db", this.context.getFilesDir());
        Tools.copyFileFromAssets(context, DATABASE_NAME, dataFile);

        db.execSQL("ATTACH DATABASE ? AS tempDB", new String[]{
                dataFile.getPath()
        });

        db.beginTransaction();

        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_REGIONS_INTERVALS + "(" + KEY_ID + ", " + KEY_REGION_ID + ", " + INTERVAL_BEGIN + ", " + INTERVAL_END + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_REGIONS_INTERVALS + ";");
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_REGIONS_MAIN + "(" + KEY_ID + ", " + REGION_NAME + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_REGIONS_MAIN + ";");
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_OPERATOR_INTERVALS + "(" + KEY_ID + ", " + KEY_OPERATOR_ID + ", " + INTERVAL_BEGIN + ", " + INTERVAL_END + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_OPERATOR_INTERVALS + ";");
        db.execSQL("INSERT INTO " + DatabaseHelper.TABLE_OPERATOR_MAIN + "(" + KEY_ID + ", " + OPERATOR_NAME + ") " +
                "SELECT * FROM tempDB." + DatabaseHelper.TABLE_OPERATOR_MAIN + ";");

        db.setTransactionSuccessful();
        db.endTransaction();

        db.execSQL("DETACH DATABASE tempDB");

        db.beginTransaction();
    }

    /**
     * Reads one sim's non-null balances newest first, up to limit rows or all of them when limit
     * is null, and builds the list oldest first by inserting each entry at index 0: rows read as
     * t3, t2, t1 end up as [t1, t2, t3]. An unparsable date leaves that entry's date unset.
     * BalanceFakeMarker then marks fake rows from this list.
     */
    public static void filterBalance(SQLiteDatabase db, Integer limit, int simId) {
        Cursor balanceCursor = db.query(TABLE_BALANCE, null, VALUE + " is not null AND " + SIM_ID + " = " + simId, null, null, null, DATE + " DESC", limit != null ? limit.toString() : null);
        ArrayList<BalanceEntry> balanceEntries = new ArrayList<>();

        while (balanceCursor.moveToNext()) {
            BalanceEntry balanceEntry = new BalanceEntry();

            balanceEntry.id = balanceCursor.getLong(balanceCursor.getColumnIndexOrThrow(KEY_ID));

            balanceEntry.value = DatabaseInterface.parseBalance(balanceCursor.getString(balanceCursor.getColumnIndexOrThrow(VALUE)));

            try {
                balanceEntry.date = DatabaseInterface.sDateFormat.parse(balanceCursor.getString(balanceCursor.getColumnIndexOrThrow(DATE)));
            } catch (ParseException ignore) {

            }

            balanceEntries.add(0, balanceEntry);
        }

        balanceCursor.close();

        new BalanceFakeMarker(db).markFakeBalances(balanceEntries);
    }

    /**
     * Clears fake on every balance row, then recomputes it separately for each sim listed in
     * sim_info; rows whose sim_id has no sim_info entry stay at 0.
     */
    private void resetBalanceFakeFlag(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put(FAKE_BALANCE, 0);

        db.update(TABLE_BALANCE, values, null, null);

        Cursor simInfoCursor = db.query(TABLE_SIM_INFO, null, null, null, null, null, null);
        while (simInfoCursor.moveToNext()) {
            int simId = simInfoCursor.getInt(simInfoCursor.getColumnIndex(KEY_ID));

            filterBalance(db, null, simId);
        }

        simInfoCursor.close();
    }

    /**
     * Finds the newest date_from inside the last 30 days, sums input plus output traffic for that
     * window, multiplies by one day and divides by the time elapsed since that newest record, and
     * drops and recreates internet when the result exceeds 30000. Example: 60000 bytes with the
     * newest record two days old gives 60000 × 86400000 / 172800000 = 30000, which is kept, while
     * 60001 bytes would be wiped. Without a recent record or with an unparsable date nothing
     * happens.
     */
    private void resetExcessiveInternetTraffic(SQLiteDatabase db) {
        // 30 days is 2592000000 ms, past the int range, hence the long literal at the start of the
        // product.
        final long MILLIS_IN_30DAYS = 1000L * 60 * 60 * 24 * 30;

        Date monthPreviousDate = new Date(System.currentTimeMillis() - MILLIS_IN_30DAYS);

        Cursor lastRecordCursor = db.rawQuery("SELECT " + DATE_FROM + " FROM " + TABLE_INTERNET + " WHERE " + DATE_FROM + " > ? ORDER BY " + DATE_FROM + " DESC", new String[]{
                DatabaseInterface.sDateFormat.format(monthPreviousDate)
        });

        Date lastUpdateDate;
        if (lastRecordCursor.moveToFirst()) {
            try {
                lastUpdateDate = DatabaseInterface.sDateFormat.parse(lastRecordCursor.getString(0));
            } catch (ParseException e) {
                return;
            }
        } else {
            return;
        }

        Cursor trafficCursor = db.rawQuery("SELECT sum(" + INTERNET_INPUT_TRAFIC + " + " + INTERNET_OUTPUT_TRAFIC + ") FROM " + TABLE_INTERNET + " WHERE " + DATE_FROM + " > ?", new String[]{
                DatabaseInterface.sDateFormat.format(monthPreviousDate)
        });

        if (trafficCursor.moveToFirst()) {
            // 86400000 still fits in an int, and its product with trafficBytes is computed in
            // long.
            final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

            long trafficBytes = trafficCursor.getLong(0);

            trafficCursor.close();

            long bytesPerMonth = (trafficBytes * MILLIS_IN_DAY) / (System.currentTimeMillis() - lastUpdateDate.getTime());

            final long MAX_TRAFFIC_PER_MONTH = 30000;

            if (bytesPerMonth > MAX_TRAFFIC_PER_MONTH) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERNET);
                db.execSQL(CREATE_INTERNET);

                TrafficLogger.resetTrafficCache(context);
            }
        }
    }

    public List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();

        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", null);

        while (cursor.moveToNext()) {
            columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();

        return columns;
    }

    /**
     * Pairs a column name with the SQL type text that follows it in a CREATE statement or in
     * CreateTableBuilder.addColumnIfMissing; several entries share a name with different types
     * (the VALUE_ and TYPE_ variants, NAME and NAME_NOT_NULL, the two key_phone_number entries),
     * so each table picks the variant it needs.
     */
    public enum TableColumn {
      KEY_ID("_id", "integer primary key autoincrement"),
      KEY_BANNER_ID("banner_id", "integer not null"),
      KEY_FORM_ID("form_id", "integer not null"),
      KEY_OPERATOR_ID("operator_id", "integer not null"),
      KEY_PHONE_ID("phone_id", "integer not null"),
      KEY_PHONE_NUMBER("key_phone_number", "string not null"),
      KEY_PHONE_NUMBER_MAY_NULL("key_phone_number", "string"),
      KEY_REGION_ID("region_id", "integer not null"),
      KEY_ANDROID_DATABASE_ID("android_database_id", "integer"),
      ACCURACY("accuracy", "real not null"),
      ACTIVATED("activated", "integer not null"),
      ADDED_IN_SYNC("added_in_sync", "integer default 0"),
      ANSWER_TYPE("answer_type", "integer not null"),
      BALANCE_SRC("balance_src", "text"),
      FORM_ORDER("banner_order", "integer not null"),
      BANNER_ORDER("spinner_order", "real not null default 0"),
      CALLER_NAME("caller_name", "string"),
      CELL_ID("cid", "integer not null"),
      COST("cost", "integer"),
      COUNTRY("country", "string not null"),
      DATE("date", "DATE not null"),
      /**
       * A non-constant default like CURRENT_TIMESTAMP is refused by SQLite's ALTER TABLE ADD
       * COLUMN, so this column can only arrive through a CREATE, which is why ensureContactColumns
       * rebuilds contacts to get it.
       */
      DATE_CONTACTS("date_contacts", "DATE not null default CURRENT_TIMESTAMP"),
      DATE_FROM("date_from", "DATE"),
      DATE_TO("date", "DATE not null"), // The same value for different column
      DOWNLOAD_PATH("download_path", "text"),
      FAKE_BALANCE("fake", "integer default 0"),
      HASH("hash", "string not null"),
      INTERNET_INPUT_TRAFIC("input_trafic", "long not null"),
      INTERNET_OUTPUT_TRAFIC("output_trafic", "long not null"),
      INTERVAL_BEGIN("interval_begin", "integer not null"),
      INTERVAL_END("interval_end", "integer not null"),
      IS_DELETED("is_deleted", "integer default 0"),
      IS_HIDDEN("is_hidden", "integer default 0"),
      IS_SUSPICIOUS("is_suspicious", "integer not null default 0"),
      /**
       * Default 1: contact rows inserted without the flag count as tariffied.
       */
      IS_TARIFFIED("is_tariffied", "integer not null default 1"),
      IS_REQUEST_ANSWERED("is_request_answered", "boolean not null"),
      JSON_DATA("json_data", "text not null"),
      JSON_INPUT("json_input", "text"),
      LATITUDE("latitude", "real not null"),
      LOCATION("location", "integer not null"),
      LOCATION_AREA_CODE("lac", "integer not null"),
      LONGITUDE("longitude", "real not null"),
      MODIFICATION_DATE("modification_date", "DATE"),
      NAME("name", "string"),
      NAME_NOT_NULL("name", "string not null"),
      NATIVE_LAYOUT("layout_id", "text"),
      OPERATOR_NAME("operator_name", "string not null"),
      OPTIONS_DATA("options_data", "string"),
      PHONE_NUMBER("phone_number", "TEXT not null"),
      RAW_PHONE_NUMBER("raw_phone_number", "TEXT"),
      RAW_DATA("raw_data", "TEXT"),
      REASON("reason", "text not null"),
      REGION_NAME("region_name", "string not null"),
      REQUEST_ANSWER("request_answer", "string"),
      REQUEST_TYPE("request_type", "integer not null"),
      /**
       * Default -1, the same value the roaming rebuilds write explicitly.
       */
      ROAMING("roaming", "integer default -1"),
      SENT_ON_SERVER("sent_on_server", " integer not null"),
      SET("setType", " integer not null"),
      SIGNAL_STRENGTH("signal_strength", " integer not null"),
      /**
       * Default 0 for new sim_id columns; real ids come from sim_info rows.
       */
      SIM_ID("sim_id", "integer default 0"),
      SIM_ID_CONFIDENCE("sim_id_confidence", "integer default 0"),
      SIM_SERIAL("sim_serial", "text not null"),
      SUBTYPE("subtype", "integer DEFAULT 0"),
      TARIFF_DATA("tariff_data", "string"),
      TYPE_MAY_NULL("type", "integer"),
      TYPE_NOT_NULL("type", "integer not null"),
      URL("url", "text not null"),
      VALUE_INTEGER("value", "integer"),
      VALUE_STRING("value", "string"),
      VALUE_FLOAT("value", "float"),
      VALUE_LONG_NOT_NULL("value", "long not null"),
      VALUE_STRING_NOT_NULL("value", "string not null"),
      VIEW_DATA("view_data", "string");

      public final String columnName;
      public final String columnType;

      TableColumn(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
      }
    }

    /**
     * Runs the outlier filter on plain float values without a database and returns the values that
     * remain, in their original order.
     */
    public static class BalanceFilterTester {
      public static Float[] getFilteredBalance(Float[] balance) {
        ArrayList<BalanceEntry> input = new ArrayList<>(balance.length);
        for (Float b : balance) {
          // Only value is set on each entry; id and date stay unset.
          BalanceEntry e = new BalanceEntry();
          e.value = b;
          input.add(e);
        }
        // Scans from the last index down; after a removal, i is moved up by four and clamped to
        // the new size, so the loop's --i re-checks the four entries that followed the removed
        // one. With ten values, removing index 5 leaves nine, i becomes 9, and indices 8 to 5 (old
        // 9 to 6) are checked again before moving on to 4.
        for (int i = input.size() - 1; i >= 0; --i) {
          if (BalanceFakeMarker.isOutlier(input, i)) {
            input.remove(i);
            // Rescan 4 previous intervals
            i += 4;
            // Near the end the clamp shortens the rescan: removing index 8 of ten gives i = 12,
            // clamped to 9, so only index 8 is re-checked.
            i = Math.min(i, input.size());
          }
        }
        Float[] result = new Float[input.size()];
        for (int i = 0; i < input.size(); ++i) {
          result[i] = input.get(i).value;
        }
        return result;
      }
    }
}
