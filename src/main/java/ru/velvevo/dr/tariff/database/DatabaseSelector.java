/*
 * Reads usage statistics, balances, banners and roaming data from the app's local SQLite database
 * and turns cursor rows into chart, list and banner model objects. A single shared instance, built
 * through getInstance, takes its database handle and SIM lookups from DatabaseInterface. Most
 * public methods follow the same path: map a SIM slot to a SIM id (slot -1 usually means every
 * SIM), bind formatted dates and ids to a statement from DatabaseSQLiteStatements, walk the cursor
 * with private read helpers, then close it. The account-style cost list merges four per-kind
 * cursors through a date-ordered priority queue, taking one row at a time from whichever source
 * was just consumed. Traffic readers scale each session's bytes by the share that falls inside the
 * requested window, and the banner loaders group adjacent rows by banner id and chain their forms
 * by group index.
 */
package ru.velvevo.dr.tariff.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;

import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerData$BannerType;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.CallsData;
import ru.velvevo.dr.tariff.graphic.CallsSmsLinearData;
import ru.velvevo.dr.tariff.graphic.CallsSmsRingData;
import ru.velvevo.dr.tariff.graphic.CostsLinearData;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.graphic.InternetData;
import ru.velvevo.dr.tariff.graphic.InternetRingData;
import ru.velvevo.dr.tariff.graphic.SmsData;
import ru.velvevo.dr.tariff.graphic.SmsOptimizerData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;

import unnamed.ActivityLkDateComparator;

/**
 * Предоставляет методы для извлечения статистических данных из локальной БД
 */
public class DatabaseSelector extends ContextWeakReference {

    /**
     * Source of the database handle, the slot-to-SIM-id mapping and the prebuilt cursors used by
     * the chart methods.
     */
    private final DatabaseInterface databaseInterface;
    /**
     * Captured once in the constructor; every rawQuery in this class runs on this handle.
     */
    private final SQLiteDatabase database;
    /**
     * Guards creation of the shared instance in getInstance.
     */
    private static final Object lock = new Object();
    private static DatabaseSelector instance = null;
    /**
     * Shared with DatabaseInterface, so dates bound into queries and date strings read back from
     * rows use the same text format; a mismatch would make range comparisons and parse calls fail.
     */
    public static SynchronizesDateFormat sDateFormat = DatabaseInterface.sDateFormat;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private DatabaseSelector(Context context) {
        super(context);

        databaseInterface = DatabaseInterface.getInstance(context);
        database = databaseInterface.getDatabase();
    }

    /**
     * Adds up the first column of every cost-modification row for one SIM between from and to,
     * with the three arguments in the order from, to, SIM id. It returns 0 when no rows match.
     * getBalanceCosts subtracts this sum, and getLastBalanceCosts adds it to a balance drop.
     */
    private float sumCostsForSim(Date from, Date to, int simId) {
        String query = DatabaseSQLiteStatements.selectCostModifications(true);

        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to),
                Integer.toString(simId)
        });

        float total = 0.0f;

        while (cursor.moveToNext()) {
            total += cursor.getFloat(0);
        }

        cursor.close();

        return total;
    }

    /**
     * Turns a row from the other-costs cursor into an ActivityLk of type Other. The columns are
     * name, date, roaming flag, cost, hash id and suspicious flag. It returns null when the date
     * does not parse, which lets enqueueNextOther skip that row and move on.
     */
    private ActivityLk readLkActivity(Cursor cursor) {
        String name = cursor.getString(0);

        Date date;

        try {
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            return null;
        }

        int roaming = cursor.getInt(2);
        double cost = cursor.getDouble(3);
        String hashId = cursor.getString(4);
        int suspicious = cursor.getInt(5);

        ActivityLk activity = new ActivityLk();
        activity.type = ActivityType.Other;
        activity.valueIn = 0;
        activity.name = name;
        activity.isRoaming = roaming == 1;
        // The stored cost is negated, so 12.5 becomes -12.5. Every read*Activity helper uses this
        // same sign, and the zero-cost filter in getCostsLkListData uses Math.abs, so the sign has
        // no effect on filtering.
        activity.cost = -cost;
        activity.date = date;
        activity.hashId = hashId;
        activity.isSuspicious = suspicious == 1;

        return activity;
    }

    /**
     * Turns a traffic-session row into ring-chart data. The columns are start, end, network type,
     * input bytes and output bytes. The byte counts are cut down to the part of the session inside
     * [from, to]. It returns null only when the end date cannot be parsed.
     */
    private InternetRingData readInternetRingData(java.sql.Date from, java.sql.Date to, Cursor cursor) {
        InternetRingData data = new InternetRingData();

        data.type = cursor.getInt(2);
        // Bytes to KiB, the unit the charts show (past 1024 they show MiB): 3072 / 1024 = 3.0.
        data.input = cursor.getLong(3) / 1024.0;
        data.output = cursor.getLong(4) / 1024.0;

        try {
            // The end date is parsed first, so if the start fails to parse the catch block can
            // still fall back to a start derived from the end.
            data.to = sDateFormat.parse(cursor.getString(1));

            String fromStr = cursor.getString(0);

            // A null start means the session has no recorded start, so it is treated as the five
            // minutes before its end.
            if (fromStr != null)
                data.from = sDateFormat.parse(fromStr);
            else
                data.from = new Date(data.to.getTime() - 300000); // minus 5 minutes
        } catch (ParseException e) {
            e.printStackTrace();

            // data.to is still null only when the end date itself failed to parse. Without an end
            // there is nothing to derive a start from, so the row is dropped.
            if (data.to == null)
                return null;

            data.from = new Date(data.to.getTime() - 300000); // минус 5 минут
        }

        // diffFrom is the part of the session before the window opens and diffTo the part after it
        // closes; each is clamped at zero. For a session from 10:00 to 10:10 (600000 ms) with the
        // window opening at 10:04, diffFrom is 240000, the multiplier is 0.4 and 100 KiB of input
        // becomes 60 KiB.
        long diffFrom = from.getTime() - data.from.getTime();
        long diffTo = data.to.getTime() - to.getTime();

        if (diffFrom < 0)
            diffFrom = 0;

        if (diffTo < 0)
            diffTo = 0;

        // A zero-length session would divide by zero, so its bytes are kept unscaled.
        if (data.to.getTime() != data.from.getTime()) {
            double multiplier = (double) (diffFrom + diffTo) / (data.to.getTime() - data.from.getTime());
            data.input *= 1.0 - multiplier;
            data.output *= 1.0 - multiplier;
        }

        return data;
    }

    /**
     * Walks a date-ordered list and inserts an ActivityLk of type Date before each item whose day
     * of year differs from the item before it. For dates Mar 5, Mar 5, Mar 4 the result is header,
     * item, item, header, item. Only adjacent changes are compared, so the list must already be
     * sorted to get one header per day.
     */
    private void insertDateHeaders(ArrayList<ActivityLk> activities) {
        int lastDayOfYear = -1;
        for (int i = 0; i < activities.size(); i++) {
            Calendar cal = Calendar.getInstance();
            ActivityLk activity = activities.get(i);

            cal.setTime(activity.date);
            int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);

            if (dayOfYear != lastDayOfYear) {
                ActivityLk date = new ActivityLk();
                date.type = ActivityType.Date;
                // The header label comes from a string resource, and its date is a separate Date
                // copy of the activity's date.
                date.name = getContext().getString(R.string.layout_costs_lk_row_date_section);
                date.date = new Date(activity.date.getTime());

                // After inserting at i, the extra i++ moves past the header, and the loop's own
                // increment then moves past the activity that now matches lastDayOfYear. Without
                // it the same activity would be checked again.
                activities.add(i, date);
                i++;
                lastDayOfYear = dayOfYear;
            }
        }
    }

    /**
     * Moves the cursor forward until one row reads successfully and adds at most one activity, so
     * each source keeps at most one pending item in the queue. Rows with unparseable dates are
     * used up and skipped. An exhausted cursor adds nothing, and its source then drops out of the
     * merge.
     */
    private void enqueueNextOther(PriorityQueue<ActivityLk> queue, Cursor cursor) {
        while (cursor.moveToNext()) {
            ActivityLk activity = readLkActivity(cursor);

            if (activity != null) {
                queue.add(activity);
                break;
            }
        }
    }

    /**
     * Seeds the merge queue with the first readable row from each source. The web cursor is null
     * when internet data is hidden in the settings, and then that source is left out.
     */
    private void enqueueInitialActivities(
            PriorityQueue<ActivityLk> accum,
            Cursor callCursor,
            Cursor smsCursor,
            Cursor webCursor,
            Cursor otherCursor
    ) {
        enqueueNextCall(accum, callCursor);
        enqueueNextSms(accum, smsCursor);

        if (webCursor != null)
            enqueueNextWeb(accum, webCursor);

        enqueueNextOther(accum, otherCursor);
    }

    /**
     * Turns a row from the internet cursor into an ActivityLk of type Web. The int in column 0
     * goes into valueIn and the name comes from a string resource; the other columns match
     * readLkActivity shifted by one. It returns null on an unparseable date.
     */
    private ActivityLk readWebActivity(Cursor cursor) {
        int megaBytes = cursor.getInt(0);

        Date date;

        try {
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            return null;
        }

        int roaming = cursor.getInt(2);
        double cost = cursor.getDouble(3);
        String hashId = cursor.getString(4);
        int suspicious = cursor.getInt(5);

        ActivityLk activity = new ActivityLk();
        activity.type = ActivityType.Web;
        activity.valueIn = megaBytes;
        activity.name = getContext().getString(R.string.layout_costs_lk_row_internet_name);
        activity.isRoaming = roaming == 1;
        activity.cost = -cost;
        activity.date = date;
        activity.hashId = hashId;
        activity.isSuspicious = suspicious == 1;

        return activity;
    }

    private void enqueueNextWeb(PriorityQueue<ActivityLk> queue, Cursor cursor) {
        while (cursor.moveToNext()) {
            ActivityLk activity = readWebActivity(cursor);

            if (activity != null) {
                queue.add(activity);
                break;
            }
        }
    }

    /**
     * Turns an SMS row into an ActivityLk of type Sms. The columns are number, date, type,
     * operator, roaming, cost, hash id and suspicious flag. Type 1 sets valueIn to 1 and any other
     * type sets valueOut to 1, so each message counts once in one direction. It returns null on an
     * unparseable date.
     */
    private ActivityLk readSmsActivity(Cursor cursor) {
        String number = cursor.getString(0);
        Date date;

        try {
            date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e) {
            return null;
        }

        int type = cursor.getInt(2);
        int operator = cursor.getInt(3);
        int roaming = cursor.getInt(4);
        double cost = cursor.getDouble(5);
        String hashId = cursor.getString(6);
        int suspicious = cursor.getInt(7);

        ActivityLk activity = new ActivityLk();
        activity.type = ActivityType.Sms;

        if (type == 1) {
            activity.valueIn = 1;
        } else {
            activity.valueOut = 1;
        }

        // The raw number is passed through PhoneNumberFormat and shown in its Plus form.
        activity.name = PhoneNumberFormat.formatNumber(number)
                .getNumber(PhoneNumberFormat.Type.Plus);

        activity.operatorId = operator;
        activity.isRoaming = roaming == 1;
        activity.cost = -cost;
        activity.date = date;
        activity.hashId = hashId;
        activity.isSuspicious = suspicious == 1;

        return activity;
    }

    private void enqueueNextSms(PriorityQueue<ActivityLk> queue, Cursor cursor) {
        while (cursor.moveToNext()) {
            ActivityLk activity = readSmsActivity(cursor);

            if (activity != null) {
                queue.add(activity);
                break;
            }
        }
    }

    /**
     * Turns a call row into an ActivityLk of type Call. The columns are duration, number, date,
     * type, operator, roaming, cost, hash id and suspicious flag. The duration goes into valueIn
     * for type 1 and into valueOut for every other type. It returns null on an unparseable date.
     */
    private ActivityLk readCallActivity(Cursor cursor) {
        int duration = cursor.getInt(0);
        String number = cursor.getString(1);
        Date date;

        try {
            date = sDateFormat.parse(cursor.getString(2));
        } catch (ParseException e) {
            return null;
        }

        int type = cursor.getInt(3);
        int operator = cursor.getInt(4);
        int roaming = cursor.getInt(5);
        double cost = cursor.getDouble(6);
        String hashId = cursor.getString(7);
        int suspicious = cursor.getInt(8);

        ActivityLk activity = new ActivityLk();
        activity.type = ActivityType.Call;

        if (type == 1) {
            activity.valueIn = duration;
        } else {
            activity.valueOut = duration;
        }

        activity.name = PhoneNumberFormat.formatNumber(number)
                .getNumber(PhoneNumberFormat.Type.Plus);

        activity.operatorId = operator;
        activity.isRoaming = roaming == 1;
        activity.cost = -cost;
        activity.date = date;
        activity.hashId = hashId;
        activity.isSuspicious = suspicious == 1;

        return activity;
    }

    /**
     * Same single-step refill as enqueueNextOther, but for the call cursor.
     */
    private void enqueueNextCall(PriorityQueue<ActivityLk> queue, Cursor cursor) {
        while (cursor.moveToNext()) {
            ActivityLk activity = readCallActivity(cursor);

            if (activity != null) {
                queue.add(activity);
                break;
            }
        }
    }

    /**
     * Reads one balance point: column 0 through DatabaseInterface.parseBalance and column 1 as its
     * date. If the date does not parse it returns null, and getCostsData drops that point.
     */
    private CostsLinearData readCostsLinearData(Cursor cursor) {
        CostsLinearData data = new CostsLinearData();
        data.value = DatabaseInterface.parseBalance(cursor.getString(0));

        try {
            data.date = sDateFormat.parse(cursor.getString(1));
        } catch (ParseException e2) {
            data = null;
        }

        return data;
    }

    /**
     * Reads an SMS optimizer point with the date in column 0, the type in column 1 and the value
     * in column 2; it returns null on an unparseable date.
     */
    private SmsOptimizerData readSmsOptimizerData(Cursor cursor) {
        SmsOptimizerData data = new SmsOptimizerData();

        try {
            data.date = sDateFormat.parse(cursor.getString(0));
        } catch (ParseException e2) {
            return null;
        }

        data.type = cursor.getInt(1);
        data.value = cursor.getDouble(2);

        return data;
    }

    /**
     * Shared by the call and SMS linear and optimizer queries. All of them must return date,
     * operator name, value and phone number in that column order. It returns null on an
     * unparseable date.
     */
    private CallsSmsLinearData readCallsSmsLinearData(Cursor cursor) {
        CallsSmsLinearData data = new CallsSmsLinearData();

        try {
            data.date = sDateFormat.parse(cursor.getString(0));
        } catch (ParseException e2) {
            return null;
        }

        data.operatorName = cursor.getString(1);
        data.value = cursor.getDouble(2);
        data.phoneNumber = cursor.getString(3);

        return data;
    }

    /**
     * Switches to the application context before locking, so the shared instance does not keep a
     * shorter-lived context. The first call creates the instance, and later calls only refresh its
     * weak context reference.
     */
    public static DatabaseSelector getInstance(Context context) {
        context = context.getApplicationContext();

        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseSelector(context);
            }
            else {
                instance.updateContext(context);
            }
        }

        return instance;
    }

    /**
     * Reads operator name, value, type and phone number in that column order. It never returns
     * null, so the callers' null checks do not filter anything for this reader.
     */
    private CallsSmsRingData readCallsSmsRingData(Cursor cursor) {
        CallsSmsRingData data = new CallsSmsRingData();

        data.operatorName = cursor.getString(0);
        data.value = cursor.getDouble(1);
        data.type = cursor.getInt(2);
        data.phoneNumber = cursor.getString(3);

        return data;
    }

    /**
     * Returns true when a banner row is not ready to show. For an IMAGE banner outside the Tariff
     * and Push places, a missing or empty image file fails at once. Otherwise the row fails when
     * FormData cannot work out its screen type. Screens other than BannerLink and BannerCall also
     * fail when there is no native image: the "native_image" key is absent or does not resolve to
     * a resource (-1), and the native image file is missing or empty. The screen JSON is the
     * "screen_data" object when present, otherwise the whole banner JSON.
     */
    public boolean checkFailBannerCondition(BannerPlace place, String imageSource, String nativeImageSource, JSONObject bannerData, BannerData$BannerType bannerType) throws JSONException {
        boolean result;
        // JSONException from getJSONObject or getString is not caught here, so callers must treat
        // it as a failed banner.
        JSONObject screen = bannerData.has("screen_data") ? bannerData.getJSONObject("screen_data") : bannerData;

        if (place == BannerPlace.Tariff || place == BannerPlace.Push || bannerType != BannerData$BannerType.IMAGE || !(imageSource == null || new File(imageSource).length() == 0)) {
            FragmentType type = FormData.getFormScreen(bannerData);

            if (type == null) {
                result = true;
            }
            else if (type != FragmentType.BannerLink && type != FragmentType.BannerCall && ((!screen.has("native_image") || screen.has("native_image") && FormData.getNativeResource(screen.getString("native_image")) == -1) && (nativeImageSource == null || new File(nativeImageSource).length() == 0))) {
                result = true;
            }
            else {
                result = false;
            }
        }
        else {
            result = true;
        }

        return result;
    };

    /**
     * Builds per-app traffic totals for [from, to]. The columns are start, end, app name, network
     * type, active flag, input bytes and output bytes. Each row is trimmed to the window in the
     * same way as readInternetRingData, but the byte counts stay in bytes. A new InternetData
     * starts whenever the name differs from the previous row, so rows of one app must be adjacent
     * or that app appears more than once.
     */
    public ArrayList<InternetData> getAppListInternetData(java.sql.Date from, java.sql.Date to) {
        Cursor cursor;
        String query = DatabaseSQLiteStatements.selectAppInternetTraffic();
        cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to)
        });

        ArrayList<InternetData> result = new ArrayList<>();

        InternetData current = null;

        while (cursor.moveToNext()) {
            String name = cursor.getString(2);
            int networkType = cursor.getInt(3);
            int isActive = cursor.getInt(4);
            double input = cursor.getLong(5);
            double output = cursor.getLong(6);
            Date date1;
            Date date2;

            try {
                date1 = sDateFormat.parse(cursor.getString(0));
                date2 = sDateFormat.parse(cursor.getString(1));
            } catch (ParseException ignored) {
                continue;
            }

            long diffFrom = from.getTime() - date1.getTime();
            long diffTo = date2.getTime() - to.getTime();

            if (diffFrom < 0) diffFrom = 0;
            if (diffTo < 0) diffTo = 0;

            if (date2.getTime() != date1.getTime()) {
                double multiplier = (double) (diffFrom + diffTo) / (date2.getTime() - date1.getTime());
                input *= 1.0 - multiplier;
                output *= 1.0 - multiplier;
            }

            // The entry is created before the network type is checked, so an app whose rows are
            // all on networks that are neither mobile nor Wi-Fi still appears, with zero traffic.
            if (current == null || !current.name.contentEquals(name)) {
                if (current != null) {
                    result.add(current);
                }

                current = new InternetData();
                current.name = name;
            }

            if (TrafficLogger.isNetworkTypeMobile(networkType)) {
                current.gprsTraffic += input + output;
            }

            else if (TrafficLogger.isNetworkTypeWifi(networkType)) {
                current.wifiTraffic += input + output;
            }

            else {
                // Traffic on other network types is left out of the active and background totals
                // as well.
                continue;
            }

            // Active flag 1 adds the trimmed bytes to activeTraffic and any other value adds them
            // to backgroundTraffic; together these two sum to the mobile plus Wi-Fi total.
            if (isActive == 1) {
                current.activeTraffic += input + output;
            }
            else {
                current.backgroundTraffic += input + output;
            }
        }

        if (current != null) {
            result.add(current);
        }

        cursor.close();

        return result;
    }

    /**
     * Adds up rises in balance between neighbouring records and subtracts the cost modifications
     * from from to today. The balances are first copied into BalanceTimeRecord objects so the
     * cursor can be closed before the comparison pass.
     */
    public float getBalanceCosts(java.sql.Date from, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        java.sql.Date today = new java.sql.Date(System.currentTimeMillis());

        float total = 0;

        String query = DatabaseSQLiteStatements.selectBalancesBefore();
        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(today), Integer.toString(simId)
        });

        int ignoreCount = 0;
        ArrayList<BalanceTimeRecord> records = new ArrayList<>();

        while (cursor.moveToNext()) {
            double value;
            Date date;

            try {
                value = DatabaseInterface.parseBalance(cursor.getString(0));
                date = sDateFormat.parse(cursor.getString(1));
            } catch (ParseException e2) {
                continue;
            }

            // At most five records older than from are kept; the sixth older record stops the
            // read. Records with unparseable dates are skipped and do not count.
            if (date.getTime() < from.getTime()) {
                if (ignoreCount >= 5) {
                    break;
                }

                ignoreCount++;
            }

            records.add(new BalanceTimeRecord(value, date));
        }

        cursor.close();

        // Starting at Double.MAX_VALUE means the first record can never count as a rise. For
        // balances 80, 100, 90, 120 in cursor order, where 120 is the first record older than
        // from, the total is 20 plus 30, which is 50.
        double previousBalance = Double.MAX_VALUE;

        for (BalanceTimeRecord r: records) {
            if (r.balance > previousBalance) {
                total += r.balance - previousBalance;
            }

            // The check comes after the comparison, so the step onto the first record older than
            // from is still counted before the walk stops.
            if (r.date.getTime() < from.getTime()) {
                break;
            }

            previousBalance = r.balance;
        }

        total -= sumCostsForSim(from, today, simId);

        return total;
    }

    /**
     * Sums column 0 of the outgoing-call count rows. Slot -1 uses the statement without a SIM
     * filter and two arguments; any other slot adds the SIM id as a third argument. It returns 0
     * when there are no rows.
     */
    public int getCallsCountTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);

            query = DatabaseSQLiteStatements.countOutgoingCalls(true);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to),
                    Integer.toString(simId)
            });
        }

        else {
            query = DatabaseSQLiteStatements.countOutgoingCalls(false);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to)
            });
        }

        int totalCount = 0;

        while (cursor.moveToNext()) {
            totalCount += cursor.getInt(0);
        }

        cursor.close();

        return totalCount;
    }

    /**
     * Gets the linear call series from DatabaseInterface, with or without the SIM id depending on
     * whether the slot is -1. Points whose dates fail to parse are dropped. The finally block
     * closes the cursor even if reading throws.
     */
    public ArrayList<CallsSmsLinearData> getCallsDataLinear(GraphicType graphicType, GraphicDataType dataType, GraphicDataValueType valueType, java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<CallsSmsLinearData> list = new ArrayList<>();

        try {
            if (simSlot != -1) {
                int simId = databaseInterface.getSimIdBySimSlot(simSlot);
                cursor = databaseInterface.selectCallsDataLinear(graphicType, dataType, valueType, from, to, simId);
            }
            else {
                cursor = databaseInterface.selectCallsDataLinear(graphicType, dataType, valueType, from, to);
            }

            while (cursor.moveToNext()) {
                CallsSmsLinearData data = readCallsSmsLinearData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Optimizer call series over [from, to] across all SIMs. It is read with the same reader and
     * closing pattern as getCallsDataLinear.
     */
    public ArrayList<CallsSmsLinearData> getCallsDataOptimizer(java.sql.Date from, java.sql.Date to) {
        Cursor cursor = null;
        ArrayList<CallsSmsLinearData> list = new ArrayList<>();

        try {
            cursor = databaseInterface.selectCallsDataOptimizer(from, to);

            while (cursor.moveToNext()) {
                CallsSmsLinearData data = readCallsSmsLinearData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Call ring-chart data for the given value type. Slot -1 means all SIMs; the cursor is closed
     * in finally.
     */
    public ArrayList<CallsSmsRingData> getCallsDataRing(GraphicDataValueType valueType, java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<CallsSmsRingData> list = new ArrayList<>();

        try {
            if (simSlot != -1) {
                int simId = databaseInterface.getSimIdBySimSlot(simSlot);
                cursor = databaseInterface.selectCallsDataRing(valueType, from, to, simId);
            }
            else {
                cursor = databaseInterface.selectCallsDataRing(valueType, from, to);
            }

            while (cursor.moveToNext()) {
                CallsSmsRingData data = readCallsSmsRingData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Sums column 0 of the outgoing-call minute rows, using the same slot -1 branching and
     * argument order as getCallsCountTotal.
     */
    public int getCallsDurationTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);

            query = DatabaseSQLiteStatements.selectOutgoingCallMinutes(true);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to),
                    Integer.toString(simId)
            });
        }

        else {
            query = DatabaseSQLiteStatements.selectOutgoingCallMinutes(false);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to)
            });
        }

        int totalDuration = 0;

        while (cursor.moveToNext()) {
            totalDuration += cursor.getInt(0);
        }

        cursor.close();

        return totalDuration;
    }

    /**
     * Builds per-number call statistics from rows of duration, count, number, type and operator.
     * Adjacent rows with the same number merge into one CallsData, whose operator comes from the
     * first of those rows. For example, rows (60, 2, A, 1) and (30, 1, A, 2) give one entry for A
     * with 2 incoming calls lasting 60 and 1 outgoing call lasting 30.
     */
    public ArrayList<CallsData> getCallsListData(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);
            query = DatabaseSQLiteStatements.buildCallsByNumberQuery(true);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to),
                    Integer.toString(simId)
            });
        }

        else {
            query = DatabaseSQLiteStatements.buildCallsByNumberQuery(false);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to)
            });
        }

        ArrayList<CallsData> result = new ArrayList<>();

        CallsData current = null;

        while (cursor.moveToNext()) {
            int duration = cursor.getInt(0);
            int count = cursor.getInt(1);
            String number = cursor.getString(2);
            int type = cursor.getInt(3);
            int operator = cursor.getInt(4);

            if (current == null || !current.number.contentEquals(number)) {
                if (current != null)
                    result.add(current);

                current = new CallsData();
                current.number = number;
                current.operator = operator;
            }

            // Type 1 counts as incoming and type 2 as outgoing. Any other type still starts an
            // entry for its number but adds nothing to it.
            if (type == 1) {
                current.incoming += count;
                current.incomingDuration += duration;
            }

            else if (type == 2) {
                current.outgoing += count;
                current.outgoingDuration += duration;
            }
        }

        if (current != null) {
            result.add(current);
        }

        cursor.close();

        return result;
    }

    /**
     * Balance points for one SIM between from and to. There is no slot -1 branch, so the slot is
     * always mapped to a single SIM id.
     */
    public ArrayList<CostsLinearData> getCostsData(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<CostsLinearData> list = new ArrayList<>();

        try {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);
            cursor = databaseInterface.selectCostsData(from, to, simId);

            while (cursor.moveToNext()) {
                CostsLinearData data = readCostsLinearData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Synchronized on the instance, so concurrent list builds do not interleave. The internet
     * cursor is bound with simId in the SIM parameter, like the other sources, and is opened only
     * when the settings show internet data. All cursors are closed once buildResult returns, so
     * the builder must not keep them.
     */
    public synchronized ArrayList<Activity> getCostsListData(CostsSettingsData settings, java.sql.Date from, int simSlot, int count) {
        // Every cursor here takes the same two arguments in the same order, the formatted from
        // date and then the SIM id. The statements must keep that placeholder order.
        String query = DatabaseSQLiteStatements.selectBalancesWithHidden();
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        Cursor balanceCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), Integer.toString(simId)});

        query = DatabaseSQLiteStatements.selectCallsForSim();
        Cursor callsCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), Integer.toString(simId)});

        query = DatabaseSQLiteStatements.selectSmsForSim();
        Cursor smsCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), Integer.toString(simId)});

        Cursor internetCursor = null;

        if (settings.isShowInternetData()) {
            query = DatabaseSQLiteStatements.selectInternetForSim();
            internetCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), Integer.toString(simId)});
        }

        query = DatabaseSQLiteStatements.selectCostModifications(false);
        Cursor costModifiCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), Integer.toString(simId)});

        // The builder gets all five cursors, with the internet cursor possibly null, and reads
        // them while building up to count items. Only after buildResult returns are the cursors
        // closed below.
        ArrayList<Activity> result = new CostsListBuilder(getContext(), settings, balanceCursor, callsCursor, smsCursor, internetCursor, costModifiCursor).buildResult(count);

        balanceCursor.close();
        callsCursor.close();
        smsCursor.close();
        if (internetCursor != null)
            internetCursor.close();
        costModifiCursor.close();

        return result;
    }

    /**
     * Builds a date-merged account list of calls, SMS, internet and other costs since from, keyed
     * by this SIM's own phone number. When that number is not stored in the preferences, it
     * returns an empty list without running any query. The alone flag selects which variant of
     * each keyed statement is used.
     */
    public synchronized ArrayList<ActivityLk> getCostsLkListData(CostsSettingsData settings, java.sql.Date from, int simSlot, int count, boolean alone) {
        ArrayList<ActivityLk> result = new ArrayList<>();
        String myPhone = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, simSlot);

        if (myPhone.length() == 0)
            return result;

        // The first two characters are dropped before binding, so "+79001234567" is bound as
        // "9001234567".
        myPhone = myPhone.substring(2);

        String query = DatabaseSQLiteStatements.selectKeyedCalls(alone);
        Cursor callsCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), myPhone});

        query = DatabaseSQLiteStatements.selectKeyedSms(alone);
        Cursor smsCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), myPhone});

        Cursor internetCursor = null;

        if (settings.isShowInternetData()) {
            query = DatabaseSQLiteStatements.selectKeyedInternet(alone);
            internetCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), myPhone});
        }

        query = DatabaseSQLiteStatements.selectKeyedOtherCosts(alone);
        Cursor otherCursor = database.rawQuery(query, new String[]{sDateFormat.format(from), myPhone});

        // When zero costs are hidden, activities whose absolute cost is 0.02 or less are read but
        // left out of the result.
        boolean printZeroRecords = settings.isShowZeroCosts();

        // A capacity of 4 gives one slot per source. ActivityLkDateComparator decides which
        // pending activity comes out first.
        PriorityQueue<ActivityLk> accum = new PriorityQueue<>(4, new ActivityLkDateComparator(this));
        enqueueInitialActivities(accum, callsCursor, smsCursor, internetCursor, otherCursor);

        // A count of zero or less means no limit. Otherwise the loop stops once count activities
        // have been kept; items removed by the zero filter do not count toward it.
        while (count <= 0 || result.size() < count) {
            // An empty queue means every source cursor is exhausted.
            if (accum.size() <= 0)
                break;

            ActivityLk activity = accum.poll();

            // For example, a cost of -0.01 is dropped when zero costs are hidden, and its source
            // is still refilled below.
            if (printZeroRecords || Math.abs(activity.cost) > 0.02)
                result.add(activity);

            // Only the source whose activity was just polled is refilled. This keeps at most one
            // pending item per source, so each poll returns the next item across all four in
            // comparator order.
            switch (activity.type) {
                case Call:
                    enqueueNextCall(accum, callsCursor);
                    break;

                case Sms:
                    enqueueNextSms(accum, smsCursor);
                    break;

                case Other:
                    enqueueNextOther(accum, otherCursor);
                    break;

                case Web:
                    // Web activities only enter the queue when the internet cursor exists; the
                    // null check mirrors the seeding step.
                    if (internetCursor != null)
                        enqueueNextWeb(accum, internetCursor);

                    break;
            }
        }

        callsCursor.close();
        smsCursor.close();

        if (internetCursor != null) {
            internetCursor.close();
        }

        otherCursor.close();

        // Headers are inserted after the cursors are closed and before the wait bar is added, so
        // the header pass only sees real activities.
        insertDateHeaders(result);

        // Items still pending in the queue mean the list was cut short at count, so a WaitBar
        // entry is added as the last element.
        if (accum.size() > 0) {
            ActivityLk waitBar = new ActivityLk();
            waitBar.type = ActivityType.WaitBar;

            result.add(waitBar);
        }

        return result;
    }

    /**
     * Slot -1 selects all SIMs. Each row is trimmed to [from, to] and converted to KiB; rows whose
     * end date fails to parse are dropped.
     */
    public ArrayList<InternetRingData> getInternetTrafficRingLinear(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<InternetRingData> list = new ArrayList<>();

        try {
            if (simSlot != -1) {
                int simId = databaseInterface.getSimIdBySimSlot(simSlot);
                cursor = databaseInterface.selectInternetTrafficRing(from, to, simId);
            }

            else {
                cursor = databaseInterface.selectInternetTrafficRing(from, to);
            }

            while (cursor.moveToNext()) {
                // The window is passed into the reader so each session is trimmed to [from, to]
                // before it is added.
                InternetRingData data = readInternetRingData(from, to, cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Total bytes, input plus output, over [from, to], with each session trimmed to the window.
     * Slot -1 uses the statement without a SIM filter. The columns are start, end, input and
     * output.
     */
    public long getInternetTrafficTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);
            query = DatabaseSQLiteStatements.selectInternetTraffic(true);

            cursor = database.rawQuery(query, new String[]{sDateFormat.format(from), sDateFormat.format(to), Integer.toString(simId)});
        }
        else {
            query = DatabaseSQLiteStatements.selectInternetTraffic(false);
            cursor = database.rawQuery(query, new String[]{sDateFormat.format(from), sDateFormat.format(to)});
        }

        long total = 0;
        Date lastDate;

        while (cursor.moveToNext()) {
            // Resetting the end date on each row makes sure the fallback below never uses the
            // previous row's end date.
            lastDate = null;
            Date date1;

            try {
                lastDate = sDateFormat.parse(cursor.getString(1));
                date1 = sDateFormat.parse(cursor.getString(0));
            } catch (ParseException e) {
                e.printStackTrace();

                // The end date is parsed first. If it failed there is nothing to build a start
                // from, so the row is skipped. If only the start failed, the session is taken as
                // the 30 seconds before its end, shorter than the five-minute fallback in
                // readInternetRingData.
                if (lastDate == null)
                    continue;

                date1 = new Date(lastDate.getTime() - 30000); // минус 30 секунд
            }

            // For a session from 10:00:00 to 10:01:00 with 1000 input and 500 output bytes and a
            // window ending at 10:00:30, diffTo is 30000, the multiplier is 0.5, and 750 bytes are
            // added.
            long diffFrom = from.getTime() - date1.getTime();
            long diffTo = lastDate.getTime() - to.getTime();

            if (diffFrom < 0)
                diffFrom = 0;

            if (diffTo < 0)
                diffTo = 0;

            double input = cursor.getLong(2);
            double output = cursor.getLong(3);

            if (lastDate.getTime() != date1.getTime()) {
                double multiplier = (double) (diffFrom + diffTo) / (lastDate.getTime() - date1.getTime());
                input *= 1.0 - multiplier;
                output *= 1.0 - multiplier;
            }

            // The compound assignment converts the double sum to long, so fractional bytes are cut
            // off row by row.
            total += input + output;
        }

        cursor.close();

        return total;
    }

    /**
     * Finds the most recent balance change and returns its size plus the cost modifications
     * between the two records' dates. The outer row gives value1 and currentDate. The inner loop
     * moves the same cursor past rows with an equal balance until one differs. For rows 100 at t3,
     * 100 at t2 and 85 at t1, the result is 15 plus the modifications between t1 and t3.
     */
    public float getLastBalanceCosts(int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);

        String query = DatabaseSQLiteStatements.selectDistinctBalances();
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});

        float costs = 0;
        Date lastDate;
        Date currentDate;

        while (cursor.moveToNext()) {
            String str1 = cursor.getString(0);

            try {
                currentDate = sDateFormat.parse(cursor.getString(1));
            } catch (ParseException e2) {
                continue;
            }

            float value1 = DatabaseInterface.parseBalance(str1);

            while (cursor.moveToNext()) {
                String str2 = cursor.getString(0);
                float value2;

                try {
                    lastDate = sDateFormat.parse(cursor.getString(1));
                } catch (ParseException e) {
                    continue;
                }

                value2 = DatabaseInterface.parseBalance(str2);

                // Balances are compared exactly as floats, so any difference at all counts as a
                // change.
                if (value2 != value1) {
                    costs = value1 - value2 + sumCostsForSim(lastDate, currentDate, simId);
                    break;
                }
            }

            // A result of exactly zero, for example a drop fully offset by modifications, makes
            // the outer loop carry on and use the next row as the new starting point. Running out
            // of rows leaves 0.
            if (costs != 0) {
                break;
            }
        }

        cursor.close();

        return costs;
    }

    /**
     * Returns the first balance in cursor order that is neither null nor an empty string. If no
     * such row exists it throws NumberFormatException, so callers must catch it. The cursor is
     * closed in finally, on the throwing path as well.
     */
    public float getLastBalanceRecord(int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectBalanceValues();
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});
        Float value = null;

        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);

                if (data != null) {
                    if (data.length() == 0)
                        continue;

                    value = DatabaseInterface.parseBalance(data);

                    break;
                }
            }

            if (value == null) {
                throw new NumberFormatException();
            }

        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return value;
    }

    /**
     * Returns up to count balances in cursor order, skipping null and empty values. A count of 0
     * gives an empty list. The count must not be negative, because ArrayList rejects a negative
     * initial capacity.
     */
    public List<Float> getLastBalanceRecords(int simSlot, int count) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectBalanceValues();
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});
        List<Float> result = new ArrayList<>(count);

        while (cursor.moveToNext() && result.size() < count) {
            String data = cursor.getString(0);

            if (data != null) {
                if (data.length() == 0)
                    continue;

                result.add(DatabaseInterface.parseBalance(data));
            }
        }

        cursor.close();

        return result;
    }

    /**
     * Returns the time of the latest balance for the SIM. When there is no row, or its date fails
     * to parse, it returns the current time, so that case looks like a fresh update.
     */
    public long getLastBalanceUpdateTime(int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectLatestBalanceDate();
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});
        long time = System.currentTimeMillis();

        if (cursor.moveToFirst()) {
            try {
                time = sDateFormat.parse(cursor.getString(0)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return time;
    }

    /**
     * Parses the newest USSD answer of the given request type for the SIM. When there is no row,
     * it closes the cursor and throws NumberFormatException. In the other branch the cursor is
     * closed before parsing, so a parse error cannot leave it open.
     */
    public float getLastCustomAnswerRecord(int requestType, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectLastUssdAnswer(requestType);
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});
        float value;

        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            cursor.close();

            value = DatabaseInterface.parseBalance(data);
        }

        else {
            cursor.close();
            throw new NumberFormatException();
        }

        return value;
    }

    /**
     * Same as getLastBalanceUpdateTime, but for the newest USSD answer of the given request type;
     * it returns the current time when there is nothing usable.
     */
    public long getLastCustomRequestUpdateTime(int requestType, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectLastUssdAnswerDate(requestType);
        Cursor cursor = database.rawQuery(query, new String[]{Integer.toString(simId)});

        long time = System.currentTimeMillis();

        if (cursor.moveToFirst()) {
            try {
                time = sDateFormat.parse(cursor.getString(0)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return time;
    }

    /**
     * Id of the pending USSD request row, or -1 when the query returns no rows. It takes no SIM
     * filter.
     */
    public long getLastSmsUssdRequestRecordId() {
        long value;
        String command = DatabaseSQLiteStatements.selectPendingUssdRequestId();
        Cursor cursor = database.rawQuery(command, null);

        if (cursor.moveToFirst()) {
            value = cursor.getLong(0);
        }

        else {
            value = -1;
        }

        cursor.close();

        return value;
    }

    /**
     * Call minutes for one SIM with the current operator, as reported by UssdRequestManager for
     * this slot, bound as the fourth argument. Slot -1 gets no special case here, unlike the
     * totals that cover all SIMs.
     */
    public int getMyCallsDurationTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectCallMinutesForOperator();

        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to),
                Integer.toString(simId),
                Integer.toString(UssdRequestManager.getInstance(simSlot).getCurrentOperatorId(getContext()))
        });

        int totalDuration = 0;

        while (cursor.moveToNext()) {
            totalDuration += cursor.getInt(0);
        }

        cursor.close();

        return totalDuration;
    }

    /**
     * SMS total for one SIM with the current operator, using the same four arguments as
     * getMyCallsDurationTotal.
     */
    public int getMySMSCountTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectSmsTotalForOperator();

        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to),
                Integer.toString(simId),
                Integer.toString(UssdRequestManager.getInstance(simSlot).getCurrentOperatorId(getContext()))
        });

        int totalCount = 0;

        while (cursor.moveToNext()) {
            totalCount += cursor.getInt(0);
        }

        cursor.close();

        return totalCount;
    }

    /**
     * Call minutes for one SIM excluding the current operator. It binds the same four arguments as
     * getMyCallsDurationTotal, so the two results are meant to split the SIM's minutes by
     * operator.
     */
    public int getOtherCallsDurationTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectCallMinutesExcludingOperator();

        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to),
                Integer.toString(simId),
                Integer.toString(UssdRequestManager.getInstance(simSlot).getCurrentOperatorId(getContext()))
        });

        int totalDuration = 0;

        while (cursor.moveToNext()) {
            totalDuration += cursor.getInt(0);
        }

        cursor.close();

        return totalDuration;
    }

    /**
     * SMS total for one SIM excluding the current operator, the counterpart of getMySMSCountTotal
     * with the same arguments.
     */
    public int getOtherSMSCountTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        int simId = databaseInterface.getSimIdBySimSlot(simSlot);
        String query = DatabaseSQLiteStatements.selectSmsTotalExcludingOperator();

        Cursor cursor = database.rawQuery(query, new String[]{
                sDateFormat.format(from),
                sDateFormat.format(to),
                Integer.toString(simId),
                Integer.toString(UssdRequestManager.getInstance(simSlot).getCurrentOperatorId(getContext()))
        });

        int totalCount = 0;

        while (cursor.moveToNext()) {
            totalCount += cursor.getInt(0);
        }

        cursor.close();

        return totalCount;
    }

    /**
     * Outgoing SMS count, with the same slot -1 branching and argument order as
     * getCallsCountTotal.
     */
    public int getSMSCountTotal(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);
            query = DatabaseSQLiteStatements.selectOutgoingSmsTotal(true);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to),
                    Integer.toString(simId)
            });
        }

        else {
            query = DatabaseSQLiteStatements.selectOutgoingSmsTotal(false);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to)
            });
        }

        int totalCount = 0;

        while (cursor.moveToNext()) {
            totalCount += cursor.getInt(0);
        }

        cursor.close();

        return totalCount;
    }

    /**
     * Linear SMS series. Unlike the call version it takes no value type, and it uses the same
     * reader, so the column order must match.
     */
    public ArrayList<CallsSmsLinearData> getSmsDataLinear(GraphicType graphicType, GraphicDataType dataType, java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<CallsSmsLinearData> list = new ArrayList<>();

        try {
            if (simSlot != -1) {
                int simId = databaseInterface.getSimIdBySimSlot(simSlot);
                cursor = databaseInterface.selectSmsDataLinear(graphicType, dataType, from, to, simId);
            }
            else {
                cursor = databaseInterface.selectSmsDataLinear(graphicType, dataType, from, to);
            }

            while (cursor.moveToNext()) {
                CallsSmsLinearData data = readCallsSmsLinearData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Optimizer SMS series across all SIMs; points whose dates fail to parse are dropped.
     */
    public ArrayList<SmsOptimizerData> getSmsDataOptimizer(java.sql.Date from, java.sql.Date to) {
        Cursor cursor = null;
        ArrayList<SmsOptimizerData> list = new ArrayList<>();

        try {
            cursor = databaseInterface.selectSmsDataOptimizer(from, to);

            while (cursor.moveToNext()) {
                SmsOptimizerData data = readSmsOptimizerData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * SMS ring-chart data, where slot -1 means all SIMs; the cursor is closed in finally.
     */
    public ArrayList<CallsSmsRingData> getSmsDataRing(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor = null;
        ArrayList<CallsSmsRingData> list = new ArrayList<>();

        try {
            if (simSlot != -1) {
                int simId = databaseInterface.getSimIdBySimSlot(simSlot);
                cursor = databaseInterface.selectSmsDataRing(from, to, simId);
            }
            else {
                cursor = databaseInterface.selectSmsDataRing(from, to);
            }

            while (cursor.moveToNext()) {
                CallsSmsRingData data = readCallsSmsRingData(cursor);

                if (data != null) {
                    list.add(data);
                }
            }
        }
        finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Per-number SMS counts from rows of count, number, type and operator. Adjacent rows with the
     * same number merge into one entry, type 1 adds to incoming, type 2 adds to outgoing, and
     * other types add nothing.
     */
    public ArrayList<SmsData> getSmsListData(java.sql.Date from, java.sql.Date to, int simSlot) {
        Cursor cursor;
        String query;

        if (simSlot != -1) {
            int simId = databaseInterface.getSimIdBySimSlot(simSlot);
            query = DatabaseSQLiteStatements.buildSmsByNumberQuery(true);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to),
                    Integer.toString(simId)
            });
        }
        else {
            query = DatabaseSQLiteStatements.buildSmsByNumberQuery(false);

            cursor = database.rawQuery(query, new String[]{
                    sDateFormat.format(from),
                    sDateFormat.format(to)
            });
        }

        ArrayList<SmsData> result = new ArrayList<>();
        SmsData current = null;

        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String number = cursor.getString(1);
            int type = cursor.getInt(2);
            int operator = cursor.getInt(3);

            if (current == null || !current.number.contentEquals(number)) {
                if (current != null)
                    result.add(current);

                current = new SmsData();
                current.number = number;
                current.operator = operator;
            }

            if (type == 1) {
                current.incoming += count;
            }

            else if (type == 2) {
                current.outgoing += count;
            }
        }

        if (current != null) {
            result.add(current);
        }

        cursor.close();

        return result;
    }

    /**
     * Builds the ready banners for one place. Each row is one form of a banner, with the columns
     * id, type, image path, form configuration, native image path, banner JSON, form JSON, group
     * index and title. A new banner starts whenever the id changes, so a banner's rows must be
     * adjacent. Once any row of a banner fails the readiness check, its id is marked broken, its
     * remaining rows are skipped and the forms gathered so far are dropped, so that banner is
     * never added.
     */
    public ArrayList<BannerData> loadBannerData(BannerPlace place) {
        ArrayList<BannerData> result = new ArrayList<>();
        String query = DatabaseSQLiteStatements.selectBannersForLocation();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, new String[]{Integer.toString(place.ordinal())});

            // Logs the raw row count, before any filtering, as an analytics event.
            FlurryEvents.writePrioritizedEventWithParameter(getContext(), "banners_count_from_bd", "count = " + cursor.getCount());

            HashSet<Integer> brokenIds = new HashSet<>();
            ArrayList<FormData> formsData = new ArrayList<>();
            BannerData banner = null;
            int previousGroup = -1;

            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);

                if (brokenIds.contains(id)) {
                    continue;
                }

                String typeStr = cursor.getString(1);
                String imageSourcePath = cursor.getString(2);
                int formConfiguration = cursor.getInt(3);
                String nativeImageSourcePath = cursor.getString(4);
                JSONObject bannerData;
                JSONObject formData;

                try {
                    bannerData = new JSONObject(cursor.getString(5));

                    try {
                        String formDataRaw = cursor.getString(6);
                        // A null form JSON becomes an empty object, so FormData always gets a
                        // non-null form.
                        if (formDataRaw != null) {
                            formData = new JSONObject(formDataRaw);
                        } else {
                            formData = new JSONObject();
                        }
                    } catch (JSONException e) {
                        // A row whose JSON does not parse is logged and skipped on its own; unlike
                        // a failed readiness check, it does not mark the banner as broken.
                        Crashlytics.logException(e);
                        continue;
                    }
                }

                catch (JSONException e) {
                    Crashlytics.logException(e);
                    continue;
                }
                int index = cursor.getInt(7);
                String title = cursor.getString(8);
                BannerData$BannerType type = BannerData.getBannerTypeFromString(typeStr);

                try {
                    boolean failCondition = checkFailBannerCondition(place, imageSourcePath, nativeImageSourcePath, bannerData, type);

                    if (failCondition) {
                        FlurryEvents.writePrioritizedEventWithParameter(getContext(), "banner_not_ready", "id = " + id);
                        brokenIds.add(id);
                        // When the failing row belongs to the banner being built, clearing its
                        // forms means the flush at the next id change adds nothing for it.
                        if (banner != null && banner.id == id) {
                            previousGroup = -1;
                            formsData.clear();
                        }

                        continue;
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    brokenIds.add(id);
                    if (banner != null && banner.id == id) {
                        previousGroup = -1;
                        formsData.clear();
                    }

                    continue;
                }

                if (banner == null || id != banner.id) {
                    // Finishing the previous banner: it is added only if it still has forms, and
                    // its entry form is the first one in the current group.
                    if (banner != null && formsData.size() > 0) {
                        banner.setFormData(formsData.get(0));
                        result.add(banner);
                    }

                    banner = new BannerData(id, type, place, imageSourcePath, title);
                    formsData.clear();
                    previousGroup = -1;
                }

                FormData data;

                if (formsData.size() > 0) {
                    // A row with the same group index as the previous row belongs to the same
                    // group and gets the same next forms as that group's first form. A row with a
                    // new index gets every form of the finished group as its next forms, and a new
                    // group starts. For indices 2, 2, 1 with rows A, B and C, C gets [A, B] and
                    // becomes the banner's entry form.
                    if (previousGroup == index) {
                        data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), formsData.get(0).nextFormsData);
                    }

                    else {
                        data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), formsData.toArray(new FormData[formsData.size()]));
                        formsData.clear();
                    }
                }

                else {
                    data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), null);
                }

                formsData.add(data);
                previousGroup = index;
            }

            // The last banner has no later id change to trigger its flush, so it is finished here.
            if (banner != null && formsData.size() > 0) {
                banner.setFormData(formsData.get(0));
                result.add(banner);
            }
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds the entry form for a single banner id, grouping rows the same way as loadBannerData.
     * The place comes from column 8 as a BannerPlace ordinal. Because every row shares the id, one
     * failed readiness check clears all gathered forms and skips the rest, and the method then
     * returns null. Null is also returned when there are no rows.
     */
    public FormData loadFormDataById(int bannerId) {
        String query = DatabaseSQLiteStatements.selectBannerById();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, new String[]{Integer.toString(bannerId)});

            FlurryEvents.writePrioritizedEventWithParameter(getContext(), "banners_count_from_bd", "count = " + cursor.getCount());

            HashSet<Integer> brokenIds = new HashSet<>();
            ArrayList<FormData> formsData = new ArrayList<>();
            int previousGroup = -1;

            while (cursor.moveToNext()) {
                // Every row has the same id, so once it is broken this skips all remaining rows.
                if (brokenIds.contains(bannerId)) {
                    continue;
                }

                String typeStr = cursor.getString(1);
                String imageSourcePath = cursor.getString(2);
                int formConfiguration = cursor.getInt(3);
                String nativeImageSourcePath = cursor.getString(4);
                JSONObject bannerData;
                JSONObject formData;

                try {
                    bannerData = new JSONObject(cursor.getString(5));

                    try {
                        String formDataRaw = cursor.getString(6);
                        if (formDataRaw != null) {
                            formData = new JSONObject(formDataRaw);
                        } else {
                            formData = new JSONObject();
                        }
                    } catch (JSONException e) {
                        Crashlytics.logException(e);
                        continue;
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    continue;
                }
                int index = cursor.getInt(7);
                BannerData$BannerType type = BannerData.getBannerTypeFromString(typeStr);
                BannerPlace place = BannerPlace.values()[cursor.getInt(8)];

                try {
                    boolean failCondition = checkFailBannerCondition(place, imageSourcePath, nativeImageSourcePath, bannerData, type);

                    if (failCondition) {
                        FlurryEvents.writePrioritizedEventWithParameter(getContext(), "banner_not_ready", "id = " + bannerId);
                        brokenIds.add(bannerId);
                        previousGroup = -1;
                        formsData.clear();

                        continue;
                    }
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    brokenIds.add(bannerId);
                    previousGroup = -1;
                    formsData.clear();

                    continue;
                }

                FormData data;

                if (formsData.size() > 0) {
                    if (previousGroup == index) {
                        data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), formsData.get(0).nextFormsData);
                    }

                    else {
                        data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), formsData.toArray(new FormData[formsData.size()]));
                        formsData.clear();
                    }
                }

                else {
                    data = new FormData(formConfiguration, nativeImageSourcePath, bannerData, formData, FormData.getFormScreen(bannerData), null);
                }

                formsData.add(data);
                previousGroup = index;
            }

            // The first form of the last group is the entry point, and it reaches earlier groups
            // through its next forms.
            if (formsData.size() > 0) {
                return formsData.get(0);
            }

            else {
                return null;
            }
        }

        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up roaming data for a country and returns {"tariff": column 0, "options": column 1},
     * taken from the first matching row. It returns null when no row matches or either JSON fails
     * to parse. The finally block closes the cursor on those early returns too.
     */
    public JSONObject loadRoamingData(String country) {
        JSONObject result;
        String query = DatabaseSQLiteStatements.selectRoamingCountry();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(query, new String[]{country});

            if (cursor.moveToNext()) {
                try {
                    JSONObject tariffData = new JSONObject(cursor.getString(0));
                    JSONObject options = new JSONObject(cursor.getString(1));

                    result = new JSONObject();
                    result.put("tariff", tariffData);
                    result.put("options", options);

                } catch (JSONException e) {
                    Crashlytics.logException(e);
                    return null;
                }
            }

            else {
                return null;
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    /**
     * Класс, описывающий дату и значение для записи о балансе, возвращаемой БД
     */
    public static class BalanceTimeRecord implements Serializable {
        /**
         * getBalanceCosts fills a list of these so it can close the balance cursor before
         * comparing neighbouring records.
         */
        public Date date;
        public double balance;

        BalanceTimeRecord(double balance, Date date) {
            this.balance = balance;
            this.date = date;
        }

    }

    /**
     * Тип графика, по которому идет строительство графика баланса
     */
    public enum TBalanceGraphType {
        /**
         * Построение графика баланса
         */
        BGT_Balance,
        /**
         * Построение графика расходов
         */
        BGT_Costs
    }

    public enum TOrientTo {
        Phone,
        Region,
        Operator,
        Internet,
        InternetWide
    }

    public enum TSelectFrom {
        SF_Calls,
        SF_Sms
    }

}
