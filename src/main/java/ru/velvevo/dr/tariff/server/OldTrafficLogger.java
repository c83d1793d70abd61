/*
 * Logs device traffic for one SIM slot by comparing TrafficStats byte counters with the last saved
 * snapshot. The difference is written to the database as one mobile record and one record for
 * other traffic. Session state lives in SharedPreferences obtained through SessionPreferences for
 * this slot: the last network type and subtype, whether mobile data was used, the last update time
 * and the saved counters. onSessionChange records network changes. Each updateTraffic call
 * measures traffic since the previous call and then saves the current counters as the new
 * baseline; trafficUpdated tells whether a record was written and is cleared by
 * resetTrafficUpdate.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import java.sql.Date;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;

import unnamed.SessionPreferences;
import unnamed.TrafficSnapshot;

public class OldTrafficLogger extends ContextWeakReference {

    /**
     * Marks an unknown type or subtype and is the default for stored session values.
     */
    public static final int SUBTYPE_EXCEPTION = -2;

    /**
     * Kept only in memory, so every new logger starts with false.
     */
    private boolean trafficUpdated = false;
    private SharedPreferences preferences;
    private final int simSlot;

    public OldTrafficLogger(Context context, int simSlot) {
        super(context);
        this.simSlot = simSlot;
        SessionPreferences sessionPreferences =
            new SessionPreferences(this, "internet_info_old", 3, simSlot);
        preferences = sessionPreferences.getPreferences(context);
    }

    public int readActiveNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager)
            getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // -1 when no network is active.
        return activeNetwork == null ? -1 : activeNetwork.getType();
    }

    public int readSimNetworkType(int simSlot) {
        TelephonyWrapper tw = TelephonyWrapper.getInstance(getContext());
        return tw.getNetworkType(simSlot);
    }

    private static long diffNonNegative(long a, long b) {
        // Clamps to zero, so a counter that went down, for example after the counters restart at
        // boot, gives no negative traffic: saved 5000 and current 1200 give 0, not -3800.
        return Math.max(a - b, 0);
    }

    private static TrafficSnapshot diffTraffic(TrafficSnapshot a, TrafficSnapshot b) {
        TrafficSnapshot s = new TrafficSnapshot();
        s.inputTotal = diffNonNegative(a.inputTotal, b.inputTotal);
        s.outputTotal = diffNonNegative(a.outputTotal, b.outputTotal);
        s.inputMobile = diffNonNegative(a.inputMobile, b.inputMobile);
        s.outputMobile = diffNonNegative(a.outputMobile, b.outputMobile);
        s.inputOther = diffNonNegative(a.inputOther, b.inputOther);
        s.outputOther = diffNonNegative(a.outputOther, b.outputOther);
        return s;
    }

    /**
     * Only the total and mobile counters are stored; loadSavedTraffic rebuilds the other counters
     * from them.
     */
    private void saveTraffic(TrafficSnapshot snapshot) {
        preferences.edit()
            .putLong("inputTotal", snapshot.inputTotal)
            .putLong("outputTotal", snapshot.outputTotal)
            .putLong("inputMobile", snapshot.inputMobile)
            .putLong("outputMobile", snapshot.outputMobile)
            .apply();
    }

    private boolean hasSavedTraffic() {
        // inputTotal is written together with the other three counters, so its presence means a
        // full snapshot was saved.
        return preferences.contains("inputTotal");
    }

    private TrafficSnapshot loadSavedTraffic() {
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.inputTotal = preferences.getLong("inputTotal", 0);
        snapshot.outputTotal = preferences.getLong("outputTotal", 0);
        snapshot.inputMobile = preferences.getLong("inputMobile", 0);
        snapshot.outputMobile = preferences.getLong("outputMobile", 0);
        // Derived as total minus mobile, the same way readCurrentTraffic builds them, so the saved
        // and current snapshots subtract consistently.
        snapshot.inputOther = snapshot.inputTotal - snapshot.inputMobile;
        snapshot.outputOther = snapshot.outputTotal - snapshot.outputMobile;
        return snapshot;
    }

    private TrafficSnapshot readCurrentTraffic() {
        TrafficSnapshot snapshot = new TrafficSnapshot();
        snapshot.inputTotal = TrafficStats.getTotalRxBytes();
        snapshot.outputTotal = TrafficStats.getTotalTxBytes();
        snapshot.inputMobile = TrafficStats.getMobileRxBytes();
        snapshot.outputMobile = TrafficStats.getMobileTxBytes();
        snapshot.inputOther = snapshot.inputTotal - snapshot.inputMobile;
        snapshot.outputOther = snapshot.outputTotal - snapshot.outputMobile;
        return snapshot;
    }

    public static boolean isNetworkTypeMobile(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            // hidden mobile connection types
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNetworkTypeWifi(int networkType) {
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
            // hidden Wi-Fi Direct connection type
            case 13:
                return true;
            default:
                return false;
        }
    }

    public static void resetTrafficCache(Context context) {
        // Clears the preference file named internet_info_old through the given context, so no
        // logger instance is needed.
        context.getSharedPreferences("internet_info_old", Context.MODE_APPEND)
            .edit().clear().apply();
    }

    public boolean isMobileTrafficUsedDuringSession() {
        return preferences.getBoolean("used_mobile", false);
    }

    public boolean isSessionChange(int type, int subtype) {
        // True only when neither value is SUBTYPE_EXCEPTION.
        return type != SUBTYPE_EXCEPTION && subtype != SUBTYPE_EXCEPTION;
    }

    public boolean isTrafficUpdated() {
        return trafficUpdated;
    }

    public void onSessionChange(int type, int subtype) {
        DrTariff.writeLog("session",
            "change, type = " + type + ", subtype = " + subtype);
        // used_mobile stays true until resetMobileTrafficSession, so one mobile change marks the
        // whole session.
        if (isNetworkTypeMobile(type)) {
            preferences.edit().putBoolean("used_mobile", true).apply();
        }
        // session_type is updated only for mobile or Wi-Fi types, and only when it changes; any
        // other type keeps the previous value.
        if (isNetworkTypeMobile(type) || isNetworkTypeWifi(type)) {
            int session = preferences.getInt("session_type", SUBTYPE_EXCEPTION);
            if (type != session) {
                preferences.edit().putInt("session_type", type).apply();
            }
        }
        if (subtype != SUBTYPE_EXCEPTION) {
            int session = preferences.getInt("session_subtype", SUBTYPE_EXCEPTION);
            if (subtype != session) {
                preferences.edit().putInt("session_subtype", subtype).apply();
            }
        }
    }

    public void resetMobileTrafficSession() {
        preferences.edit().putBoolean("used_mobile", false).apply();
    }

    public void resetTrafficCache() {
        // Drops every stored value for this logger, including the session type, used_mobile and
        // the baseline, so the next updateTraffic starts again from the counters since boot.
        preferences.edit().clear().apply();
    }

    public void resetTrafficUpdate() {
        trafficUpdated = false;
    }

    public void updateTraffic() {
        // A subtype stored by onSessionChange wins; otherwise the SIM's current network type is
        // read.
        int subtype = preferences.getInt("session_subtype", SUBTYPE_EXCEPTION);

        if (subtype == SUBTYPE_EXCEPTION) {
            subtype = readSimNetworkType(simSlot);
        }

        boolean hasSavedTraffic = hasSavedTraffic();

        // Without an earlier update, the period starts at boot time, which is the current time
        // minus the time since boot: a time of 1,000,000 ms with 200,000 ms of uptime gives a
        // start of 800,000 ms.
        Date startDate = new Date(preferences.getLong("last_update_time",
            System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        Date stopDate = new Date(System.currentTimeMillis());

        // With no saved snapshot every saved counter is zero, so the first diff holds everything
        // counted since boot.
        TrafficSnapshot savedSnapshot = loadSavedTraffic();
        TrafficSnapshot currentSnapshot = readCurrentTraffic();
        TrafficSnapshot diff = diffTraffic(currentSnapshot, savedSnapshot);

        DatabaseInterface di = DatabaseInterface.getInstance(getContext());
        int simId = di.getSimIdBySimSlot(simSlot);

        // Mobile bytes go into a record tied to this slot's SIM id; the argument after the id is 0
        // when a saved baseline existed and 1 for a first measurement.
        if (diff.inputMobile != 0 || diff.outputMobile != 0) {
            di.insertInternetRecord(diff.inputMobile, diff.outputMobile, startDate, stopDate, 3, subtype,
                simId, hasSavedTraffic ? 0 : 1, "");

            trafficUpdated = true;
        }

        // Non-mobile bytes are recorded with SIM id -1 and always pass 1 where the mobile record
        // passes the baseline value.
        if (diff.inputOther != 0 || diff.outputOther != 0) {
            di.insertInternetRecord(diff.inputOther, diff.outputOther, startDate, stopDate, 4, subtype,
                -1, 1, "");

            trafficUpdated = true;
        }

        // The current counters become the baseline even when nothing was recorded, so the same
        // bytes are not counted again on the next call.
        saveTraffic(currentSnapshot);
        // The stop time becomes the start of the next period.
        preferences.edit().putLong("last_update_time", stopDate.getTime()).apply();
    }
}
