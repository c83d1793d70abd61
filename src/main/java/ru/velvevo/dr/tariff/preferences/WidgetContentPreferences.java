/*
 * Caches the strings shown in widget cells, per SIM, in a versioned SharedPreferences file. The
 * update methods read totals from DatabaseSelector, format them and write them under "sim_cell"
 * keys; balance and custom-request times go under "sim_0_cell" keys. setContentUpdating parks
 * current values under "old_" keys and clears the live ones. finishContentUpdate restores them if
 * nothing newer arrived, so the two calls are meant to bracket a refresh. Pack entries are keyed
 * by the SIM's phone number from PersonalInfoPreferences instead of the SIM index.
 */
package ru.velvevo.dr.tariff.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.sql.Date;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.WidgetContentVersionedPreferences;

public class WidgetContentPreferences extends ContextWeakReference {
    public static final String NAME = "WidgetContent";
    public static final int VERSION = 2;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WidgetContentPreferences instance;
    /**
     * Wraps the preferences file NAME at schema VERSION; the live SharedPreferences object is
     * fetched per call with the current context.
     */
    private VersionedSharedPreferences versionedPreferences = new WidgetContentVersionedPreferences(this, NAME, VERSION);
    /**
     * Prints at most two fraction digits and drops trailing zeros, e.g. 3.0 gives "3" and 12.5
     * gives "12.5".
     */
    public static final DecimalFormat sDecimalFormat = new DecimalFormat("#.##");
    /**
     * Forces a sign on both sides, e.g. 1.5 gives "+1.5" and -2 gives "-2".
     */
    public static final DecimalFormat sSignDecimalFormat = new DecimalFormat("+#.##;-#.##");

    /**
     * Used only as the middle segment of update-time keys, never as a content cell, which is why
     * contentKey rejects it.
     */
    public static final int LAST_UPDATE_TIME = 0;
    public static final int BALANCE_CELL = 1;
    public static final int LAST_MONTH_COST_CELL = 2;
    public static final int LAST_DAY_COST_CELL = 3;
    public static final int LAST_COST_CHANGE_CELL = 4;
    public static final int DAY_CALLS_CELL = 5;
    public static final int DAY_SMS_CELL = 6;
    public static final int DAY_INTERNET_CELL = 7;
    public static final int MONTH_CALLS_CELL = 8;
    public static final int MONTH_SMS_CELL = 9;
    public static final int MONTH_INTERNET_CELL = 10;
    public static final int DAY_OTHER_CALLS_CELL = 11;
    public static final int DAY_OTHER_SMS_CELL = 12;
    public static final int MONTH_OTHER_CALLS_CELL = 13;
    public static final int MONTH_OTHER_SMS_CELL = 14;
    public static final int DAY_MY_CALLS_CELL = 15;
    public static final int DAY_MY_SMS_CELL = 16;
    public static final int MONTH_MY_CALLS_CELL = 17;
    public static final int MONTH_MY_SMS_CELL = 18;
    /**
     * Values 20 to 22 are suffixes for the pack keys built from the phone number, not cells passed
     * to contentKey.
     */
    public static final int LAST_PACK_UPDATE_TIME = 20;
    public static final int PACK_DATA = 21;
    public static final int PACK_UPDATING_FLAG = 22;

    /**
     * getLastUpdateTime treats any type above 100 as a custom request, so this value falls in that
     * range.
     */
    public static final int CUSTOM_REQUEST_CELL = 102;

    private WidgetContentPreferences(Context context) {
        super(context);
    }

    private SharedPreferences getSharedPreferences() {
        return versionedPreferences.getPreferences(getContext());
    }

    /**
     * Content key is "<sim>_<cell>", e.g. SIM 1 and BALANCE_CELL give "1_1".
     */
    private static String contentKey(int widgetCell, int sim) {
        if (widgetCell == LAST_UPDATE_TIME) {
            throw new RuntimeException("Use getUpdateTimeKey method for getting last update time");
        }
        return sim + "_" + widgetCell;
    }

    /**
     * Time key inserts LAST_UPDATE_TIME, e.g. SIM 1 and BALANCE_CELL give "1_0_1", so it cannot
     * clash with a content key.
     */
    private static String updateTimeKey(int widgetCell, int sim) {
        return sim + "_" + LAST_UPDATE_TIME + "_" + widgetCell;
    }

    /**
     * Name key exists only for the custom request cell, e.g. SIM 1 gives "1_102_name".
     */
    private static String customNameKey(int widgetCell, int sim) {
        if (widgetCell != CUSTOM_REQUEST_CELL) {
            throw new RuntimeException("Use getNameKey only for custom request");
        }
        return sim + "_" + widgetCell + "_" + "name";
    }

    /**
     * Backup copy of a content key used during a refresh, e.g. "old_1_1".
     */
    private static String oldContentKey(int widgetCell, int sim) {
        if (widgetCell == LAST_UPDATE_TIME) {
            throw new RuntimeException("Use getUpdateTimeKey method for getting last update time");
        }
        return "old" + "_" + sim + "_" + widgetCell;
    }

    /**
     * Backup copy of a time key, e.g. "old_1_0_1".
     */
    private static String oldUpdateTimeKey(int widgetCell, int sim) {
        return "old" + "_" + sim + "_" + LAST_UPDATE_TIME + "_" + widgetCell;
    }

    //Pack methods
    private static String packDataKey(String simValue) {
        // The whole pack array for one phone number is stored under "<number>_21".
        return simValue + "_" +  PACK_DATA;
    }
    /**
     * Each single pack is stored under "<number>_<packet_id>", so a pack id equal to 20, 21 or 22
     * would share a key with the time, array or flag entries.
     */
    private static String packContentKey(String packId, String simValue) {
        return simValue + "_" + packId;
    }
    private static String packUpdateTimeKey(String simValue) {
        return simValue + "_" +  LAST_PACK_UPDATE_TIME;
    }
    private static String packUpdatingFlagKey(String simValue) {
        return simValue + "_" +  PACK_UPDATING_FLAG;
    }

    /**
     * Always stores the application context, and refreshes the held context on every call.
     */
    public static WidgetContentPreferences getInstance(Context context) {
        context = context.getApplicationContext();

        if (instance == null) {
            instance = new WidgetContentPreferences(context);
        } else {
            instance.updateContext(context);
        }

        return instance;
    }

    /**
     * Removes live values and their times only; any "old_" backups stay in place.
     */
    public void clearContent(int[] updatingTypes, int sim) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        for (int updatingType : updatingTypes) {
            editor
                    .remove(contentKey(updatingType, sim))
                    .remove(updateTimeKey(updatingType, sim));
        }

        editor.apply();
    }

    /**
     * Every read comes from the same SharedPreferences before apply, so the backup holds the
     * pre-refresh values. A missing value is backed up as "" and a missing time as 0.
     */
    public void setContentUpdating(int[] updatingTypes, int sim) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (int updatingType : updatingTypes) {
            //Moving data to "old" keys. It used if update will be terminated wrongly
            editor
                    .putString(oldContentKey(updatingType, sim), sharedPreferences.getString(contentKey(updatingType, sim), ""))
                    .putLong(oldUpdateTimeKey(updatingType, sim), sharedPreferences.getLong(updateTimeKey(updatingType, sim), 0));
            //Removing data for normal keys
            editor
                    .remove(contentKey(updatingType, sim))
                    .remove(updateTimeKey(updatingType, sim));
        }

        editor.apply();
    }

    /**
     * Run after a refresh. The backup is put back when the refresh left the cell empty while a
     * backup existed, or when the live time is older than the backed-up one. Example: backup
     * "12.5" at time 1000, live "" at time 0, so "12.5" and 1000 are restored. Live "10" at time
     * 2000 is kept. Call, SMS and internet updaters write no time, so both times stay 0 and only
     * emptiness decides.
     */
    public void finishContentUpdate(int[] updatingTypes, int sim) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (int updatingType : updatingTypes) {
            String oldContent = sharedPreferences.getString(oldContentKey(updatingType, sim), "");
            long oldUpdateTime = sharedPreferences.getLong(oldUpdateTimeKey(updatingType, sim), 0);
            String content = sharedPreferences.getString(contentKey(updatingType, sim), "");
            long updateTime = sharedPreferences.getLong(updateTimeKey(updatingType, sim), 0);

            //Saving old data, if we haven't new one
            if ((content.length() == 0 && oldContent.length() > 0) || updateTime < oldUpdateTime) {
                editor
                        .putString(contentKey(updatingType, sim), oldContent)
                        .putLong(updateTimeKey(updatingType, sim), oldUpdateTime);
            }
        }

        editor.apply();
    }

    /**
     * Returns "" when the cell was never written or was cleared by setContentUpdating.
     */
    public String getContent(int updatingType, int sim) {
        return getSharedPreferences().getString(contentKey(updatingType, sim), "");
    }

    /**
     * customNameKey throws for any type other than CUSTOM_REQUEST_CELL, so this method only serves
     * that cell.
     */
    public String getContentName(int updatingType, int sim) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String name = sharedPreferences.getString(customNameKey(updatingType, sim), "");

        // When no name is stored yet, the name is rebuilt from the saved request data with the
        // same ": " suffix that updateCustomCellsContent writes. It is not saved back.
        if (name.length() == 0) {
            CustomRequestData requestData = CustomRequestData.restoreFromPreferences(getContext(), updatingType, sim);
            if (requestData != null) {
                name = requestData.name + ": ";
            }
        }

        return name;
    }

    /**
     * Returns the oldest update time among the balance cell and custom cells, starting from the
     * current time. Example: balance at 1000 and custom at 500 give 500. If no listed type
     * qualifies, the current time is returned. A qualifying type with no stored time counts as 0
     * and pulls the result to 0.
     */
    public long getLastUpdateTime(int[] updatingTypes, int sim) {
        long lastUpdateTime = System.currentTimeMillis();

        for (int updatingType : updatingTypes) {
            if (updatingType == BALANCE_CELL || updatingType > 100) {
                long updateTime = getSharedPreferences().getLong(updateTimeKey(updatingType, sim), 0);

                if (lastUpdateTime > updateTime) {
                    lastUpdateTime = updateTime;
                }
            }
        }

        return lastUpdateTime;
    }

    /**
     * Writes four balance cells and the balance update time in a single apply.
     */
    public void updateBalanceCellsContent(DatabaseSelector database, int sim) {
        Date now = new Date(Tools.getCurrentDay());
        Date month = new Date(Tools.getUserCurrentMonth(getContext()));
        String balance = "---";
        String lastCostChange = "0";
        java.util.Date lastUpdateTime = null;

        // getLastBalanceRecord is expected to throw NumberFormatException when there is no record,
        // leaving "---" in the cell.
        try {
            balance = sDecimalFormat.format(database.getLastBalanceRecord(sim));
        } catch (NumberFormatException e) {
            // keep the placeholder when there is no balance record
        }

        // A zero change keeps the unsigned "0" instead of a signed zero from sSignDecimalFormat.
        float cost = database.getLastBalanceCosts(sim);
        if (cost != 0)
            lastCostChange = sSignDecimalFormat.format(cost);

        // Costs come back negative and are flipped for display, e.g. -3.5 becomes "3.5". The day
        // window starts at Tools.getCurrentDay and the month window at the user's month start.
        String dayCost = sDecimalFormat.format(-database.getBalanceCosts(now, sim));
        String monthCost = sDecimalFormat.format(-database.getBalanceCosts(month, sim));
        // The stored time is the database's last balance update, not the moment this method ran.
        lastUpdateTime = new java.util.Date(database.getLastBalanceUpdateTime(sim));

        getSharedPreferences().edit()
                .putString(contentKey(BALANCE_CELL, sim), balance)
                .putString(contentKey(LAST_COST_CHANGE_CELL, sim), lastCostChange)
                .putString(contentKey(LAST_DAY_COST_CELL, sim), dayCost)
                .putString(contentKey(LAST_MONTH_COST_CELL, sim), monthCost)
                .putLong(updateTimeKey(BALANCE_CELL, sim), lastUpdateTime.getTime())
                .apply();
    }

    /**
     * Both windows end now. Six duration totals go to the plain, "other" and "my" call cells, and
     * no update time is written.
     */
    public void updateCallCellsContent(DatabaseSelector database, int sim) {
        Date dayCallLimit = new Date(Tools.getCurrentDay());
        Date monthCallLimit = new Date(Tools.getUserCurrentMonth(getContext()));
        Date callLimitEnd = new Date(System.currentTimeMillis());

        String dayCalls = Integer.toString(database.getCallsDurationTotal(dayCallLimit, callLimitEnd, sim));
        String monthCalls = Integer.toString(database.getCallsDurationTotal(monthCallLimit, callLimitEnd, sim));
        String otherDayCalls = Integer.toString(database.getOtherCallsDurationTotal(dayCallLimit, callLimitEnd, sim));
        String otherMonthCalls = Integer.toString(database.getOtherCallsDurationTotal(monthCallLimit, callLimitEnd, sim));
        String myDayCalls = Integer.toString(database.getMyCallsDurationTotal(dayCallLimit, callLimitEnd, sim));
        String myMonthCalls = Integer.toString(database.getMyCallsDurationTotal(monthCallLimit, callLimitEnd, sim));

        getSharedPreferences().edit()
                .putString(contentKey(DAY_CALLS_CELL, sim), dayCalls)
                .putString(contentKey(MONTH_CALLS_CELL, sim), monthCalls)
                .putString(contentKey(DAY_OTHER_CALLS_CELL, sim), otherDayCalls)
                .putString(contentKey(MONTH_OTHER_CALLS_CELL, sim), otherMonthCalls)
                .putString(contentKey(DAY_MY_CALLS_CELL, sim), myDayCalls)
                .putString(contentKey(MONTH_MY_CALLS_CELL, sim), myMonthCalls)
                .apply();
    }

    /**
     * Same windows and layout as the call cells, but with SMS counts.
     */
    public void updateSmsCellsContent(DatabaseSelector database, int sim) {
        Date daySmsLimit = new Date(Tools.getCurrentDay());
        Date monthSmsLimit = new Date(Tools.getUserCurrentMonth(getContext()));
        Date smsLimitEnd = new Date(System.currentTimeMillis());

        String daySMS = Integer.toString(database.getSMSCountTotal(daySmsLimit, smsLimitEnd, sim));
        String monthSMS = Integer.toString(database.getSMSCountTotal(monthSmsLimit, smsLimitEnd, sim));
        String otherDaySMS = Integer.toString(database.getOtherSMSCountTotal(daySmsLimit, smsLimitEnd, sim));
        String otherMonthSMS = Integer.toString(database.getOtherSMSCountTotal(monthSmsLimit, smsLimitEnd, sim));
        String myDaySMS = Integer.toString(database.getMySMSCountTotal(daySmsLimit, smsLimitEnd, sim));
        String myMonthSMS = Integer.toString(database.getMySMSCountTotal(monthSmsLimit, smsLimitEnd, sim));

        getSharedPreferences().edit()
                .putString(contentKey(DAY_SMS_CELL, sim), daySMS)
                .putString(contentKey(MONTH_SMS_CELL, sim), monthSMS)
                .putString(contentKey(DAY_OTHER_SMS_CELL, sim), otherDaySMS)
                .putString(contentKey(MONTH_OTHER_SMS_CELL, sim), otherMonthSMS)
                .putString(contentKey(DAY_MY_SMS_CELL, sim), myDaySMS)
                .putString(contentKey(MONTH_MY_SMS_CELL, sim), myMonthSMS)
                .apply();
    }

    /**
     * The day window here starts at Tools.getUserCurrentDay, unlike the balance, call and SMS
     * updaters, which use Tools.getCurrentDay.
     */
    public void updateInternetCellsContent(DatabaseSelector database, int sim) {
        Date dayInternetLimit = new Date(Tools.getUserCurrentDay(getContext()));
        Date monthInternetLimit = new Date(Tools.getUserCurrentMonth(getContext()));
        Date internetLimitEnd = new Date(System.currentTimeMillis());

        double daySize = database.getInternetTrafficTotal(dayInternetLimit, internetLimitEnd, sim);
        // The traffic total is divided by 1024 twice before formatting, e.g. 3145728 becomes "3".
        String dayInternetStringValue = sDecimalFormat.format(daySize / 1024 / 1024);
        double monthSize = database.getInternetTrafficTotal(monthInternetLimit, internetLimitEnd, sim);
        String monthInternetStringValue = sDecimalFormat.format(monthSize / 1024 / 1024);

        getSharedPreferences().edit()
                .putString(contentKey(DAY_INTERNET_CELL, sim), dayInternetStringValue)
                .putString(contentKey(MONTH_INTERNET_CELL, sim), monthInternetStringValue)
                .apply();
    }

    /**
     * Handles only CUSTOM_REQUEST_CELL. It writes the value, the display name and the time
     * together, so getContentName later finds a stored name.
     */
    public void updateCustomCellsContent(DatabaseSelector database, int sim) {
        String customStringValue = "---";
        java.util.Date lastUpdateTime = null;

        // A NumberFormatException from the answer lookup leaves "---" as the value.
        try {
            customStringValue = sDecimalFormat.format(database.getLastCustomAnswerRecord(CUSTOM_REQUEST_CELL, sim));
        } catch (NumberFormatException e) {
            // keep the placeholder when there is no answer record
        }
        lastUpdateTime = new java.util.Date(database.getLastCustomRequestUpdateTime(CUSTOM_REQUEST_CELL, sim));

        String customRequestName = "";
        CustomRequestData requestData = CustomRequestData.restoreFromPreferences(getContext(), CUSTOM_REQUEST_CELL, sim);

        if (requestData != null) {
            customRequestName = requestData.name + ": ";
        }

        getSharedPreferences().edit()
                .putString(contentKey(CUSTOM_REQUEST_CELL, sim), customStringValue)
                .putString(customNameKey(CUSTOM_REQUEST_CELL, sim), customRequestName)
                .putLong(updateTimeKey(CUSTOM_REQUEST_CELL, sim), lastUpdateTime.getTime())
                .apply();
    }

    /**
     * Each array element must have a "packet_id" string. A missing one throws JSONException before
     * apply, so none of that call's edits are saved.
     */
    public void updatePackContent(JSONArray packData, java.util.Date updateTime, int sim) throws JSONException {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        // Pack keys use the SIM's phone number, so packs follow the number rather than the SIM
        // index.
        String simValue = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        for (int i = 0; i < packData.length(); i++) {
            JSONObject packObject = packData.getJSONObject(i);
            editor.putString(packContentKey(packObject.getString("packet_id"), simValue), packObject.toString());
        }
        // The full array and the time are saved alongside the per-pack entries, and all are
        // applied together.
        editor.putString(packDataKey(simValue), packData.toString());
        editor.putLong(packUpdateTimeKey(simValue), updateTime.getTime());

        editor.apply();
    }

    /**
     * Returns "" if this pack id was never stored for the SIM's current number.
     */
    public String getPackContent(String packId, int sim) {
        String phoneNumber = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        return getSharedPreferences().getString(packContentKey(packId, phoneNumber), "");
    }

    /**
     * Returns the JSON array text saved by updatePackContent, or "" if none.
     */
    public String getPackData(int sim) {
        String phoneNumber = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        return getSharedPreferences().getString(packDataKey(phoneNumber), "");
    }

    /**
     * Returns 0 when no pack update was recorded for the SIM's number.
     */
    public long getPackLastUpdateTime(int sim) {
        String phoneNumber = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        return getSharedPreferences().getLong(packUpdateTimeKey(phoneNumber), 0);
    }

    /**
     * Sets the in-progress flag for packs of this SIM's number; isPackContentUpdating reads it
     * back.
     */
    public void setPackContentUpdating(int sim, boolean packUpdating) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        String simValue = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        editor.putBoolean(packUpdatingFlagKey(simValue), packUpdating);

        editor.apply();
    }

    /**
     * Returns false until setPackContentUpdating has stored a flag for this number.
     */
    public boolean isPackContentUpdating(int sim) {
        String phoneNumber = PersonalInfoPreferences.getInstance(getContext()).getSimValue(PersonalInfoPreferences.Number, sim);
        return getSharedPreferences().getBoolean(packUpdatingFlagKey(phoneNumber), false);
    }
}
