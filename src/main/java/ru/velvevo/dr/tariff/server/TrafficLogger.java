/*
 * Records data traffic for one SIM slot into the database in two ways. updateTraffic compares
 * device-wide TrafficStats byte counters with totals saved in per-slot preferences and inserts the
 * positive mobile and Wi-Fi deltas. updateAppTraffic reads per-UID snapshots from the network
 * stats system service, obtained through reflection, and inserts per-package deltas against
 * counters kept in the same preferences. onSessionChange is fed network type changes; it starts a
 * per-app update when the connection switches between mobile and Wi-Fi or ten minutes have passed,
 * then stores the type and subtype used to tag later records. The trafficUpdated flag and the
 * used_mobile preference tell callers whether traffic was seen.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.NetworkInfo;
import android.net.NetworkStats;
import android.net.TrafficStats;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.format.DateUtils;

import java.lang.reflect.Method;
import java.sql.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.TrafficLoggerPreferences;
import unnamed.TrafficSession;
import unnamed.TrafficTotals;

public class TrafficLogger extends ContextWeakReference {

    /**
     * Set by updateTraffic whenever a mobile or Wi-Fi record is inserted; only resetTrafficUpdate
     * clears it again.
     */
    private boolean trafficUpdated = false;
    /**
     * Remains null if the reflective lookup in initializeNetworkStatsService fails, in which case
     * updateAppTraffic skips all per-app work.
     */
    private INetworkStatsService networkStatsService;

    /**
     * Marks an unknown type or subtype: it is the default read for session_type and
     * session_subtype, and isSessionChange rejects it.
     */
    public static final int SUBTYPE_EXCEPTION = -2;

    // Packages whose traffic records are inserted without merging
    private static final Set<String> noMergePackages = new HashSet<String>();
    static {
        noMergePackages.add("com.whatsapp");
        noMergePackages.add("com.viber.voip");
        noMergePackages.add("com.vkontakte.android");
        noMergePackages.add("ru.ok.android");
        noMergePackages.add("com.instagram.android");
        noMergePackages.add("com.facebook.katana");
        noMergePackages.add("com.perm.kate");
        noMergePackages.add("com.twitter.android");
        noMergePackages.add("com.paliarmo.vk.free");
        noMergePackages.add("ru.mamba.client");
        noMergePackages.add("com.badoo.mobile");
        noMergePackages.add("com.sgiggle.production");
        noMergePackages.add("com.google.android.apps.plus");
        noMergePackages.add("com.facebook.orca");
        noMergePackages.add("com.perm.kate.pro");
        noMergePackages.add("com.softspb.tv.mts");
        noMergePackages.add("com.paragon.mts.ma.android");
        noMergePackages.add("ru.nextmedia.redbox");
        noMergePackages.add("com.intervale.mobilebank.mts");
        noMergePackages.add("ru.mdh.mtsamarket2memory.android");
        noMergePackages.add("com.mts.goodok mts.android");
        noMergePackages.add("com.silentcom.MTSVVM");
        noMergePackages.add("ru.mts.android.apps.coordinator");
        noMergePackages.add("ru.mts.android.apps.tracker");
        noMergePackages.add("com.metr.smartcamera");
        noMergePackages.add("ru.mts.android.apps.mobileemployees.boss");
        noMergePackages.add("ru.beeline.services");
        noMergePackages.add("com.spbtv.beeline");
        noMergePackages.add("com.zedtema.android.rbt");
        noMergePackages.add("ru.beeline.kinohod");
        noMergePackages.add("com.beeline.beein");
        noMergePackages.add("ru.beeonline.music");
        noMergePackages.add("ru.beeline.ott");
        noMergePackages.add("com.beeline.oneplusone.client");
        noMergePackages.add("ru.beeline.social");
        noMergePackages.add("com.zedtema.android.beeinfo");
        noMergePackages.add("ru.beeline.beelife");
        noMergePackages.add("ru.megalabs.multifon");
        noMergePackages.add("ru.megalabs.rbt");
        noMergePackages.add("mobstudio.wallet");
        noMergePackages.add("ru.megalabs.multifon_route");
        noMergePackages.add("com.megafon.ums");
        noMergePackages.add("com.megalabs.megafon.tv");
        noMergePackages.add("com.spb.shell.megafon");
        noMergePackages.add("ru.mobimoney.visamegafon");
        noMergePackages.add("touchin.trava");
        noMergePackages.add("ru.megalabs.fareandroid");
        noMergePackages.add("ru.megalabs.memorybank");
        noMergePackages.add("megalabs.trava");
        noMergePackages.add("ru.megafon.kinohod");
        noMergePackages.add("com.megalabs.disk");
        noMergePackages.add("com.megafon.ums.hd");
        noMergePackages.add("ru.rostel");
        noMergePackages.add("com.dartit.RTcabinet");
        noMergePackages.add("ru.rostelecom.mobile");
    }

    /**
     * Used to scope the preferences and to pick the subtype fallback and SIM id for mobile
     * records.
     */
    private final int simSlot;
    private SharedPreferences preferences;

    public TrafficLogger(Context context, int simSlot) {
        super(context);

        this.simSlot = simSlot;
        // Every saved total, per-app counter, session key and timestamp used below lives in this
        // slot-scoped preferences object.
        preferences = new TrafficLoggerPreferences(this, "internet_info", 3, simSlot).getPreferences(context);

        initializeNetworkStatsService();
    }

    public int getActiveNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
        // Returns -1 when there is no active network.
        return activeInfo == null ? -1 : activeInfo.getType();
    }

    /**
     * Keeps deltas non-negative when a counter has gone down: 5 minus 8 gives 0, not -3.
     */
    private static long subtractClamped(long first, long second) {
        return Math.max(first - second, 0);
    }

    private NetworkStats getUidSnapshot(int uid) {
        try {
            return networkStatsService.getDataLayerSnapshotForUid(uid);
        } catch (RemoteException ignore) { }
        return null;
    }

    private TrafficTotals takeSnapshot(TrafficTotals oldTotals) {
        TrafficTotals totals = new TrafficTotals();

        totals.totalIn = TrafficStats.getTotalRxBytes();
        totals.totalOut = TrafficStats.getTotalTxBytes();

        // Mobile counters may not fall below the saved values: with 500 saved and 0 reported the
        // result stays 500, so the mobile delta is 0.
        totals.mobileIn = Math.max(TrafficStats.getMobileRxBytes(), oldTotals.mobileIn);
        totals.mobileOut = Math.max(TrafficStats.getMobileTxBytes(), oldTotals.mobileOut);

        // Wi-Fi is not read directly but taken as the part of the total that is not mobile; a
        // total of 1000 with 300 mobile gives 700.
        totals.wifiIn = totals.totalIn - totals.mobileIn;
        totals.wifiOut = totals.totalOut - totals.mobileOut;

        return totals;
    }

    /**
     * Only counters that grew are written, so a lower reading leaves the higher saved value as the
     * baseline. Wi-Fi is not stored because loadSavedTotals derives it.
     */
    private void saveTotals(TrafficTotals newTotals, TrafficTotals oldTotals) {
        SharedPreferences.Editor editor = preferences.edit();

        if (newTotals.totalIn > oldTotals.totalIn)
            editor.putLong("inputTotal", newTotals.totalIn);
        if (newTotals.totalOut > oldTotals.totalOut)
            editor.putLong("outputTotal", newTotals.totalOut);
        if (newTotals.mobileIn > oldTotals.mobileIn)
            editor.putLong("inputMobile", newTotals.mobileIn);
        if (newTotals.mobileOut > oldTotals.mobileOut)
            editor.putLong("outputMobile", newTotals.mobileOut);

        editor.apply();
    }

    private void insertAppRecord(DatabaseInterface databaseInterface, String packageName, TrafficSession session,
                                 Date startTime, Date endTime, int subType) {
        // session.startTime holds the summed rx bytes and session.label its preference key; the
        // delta is taken against the last stored value, which reads as 0 the first time, so a
        // first pass records the whole counter. With 1000 stored and 1500 now, input is 500.
        long input = subtractClamped(session.startTime, preferences.getLong(session.label, 0));
        long output = subtractClamped(session.endTime, preferences.getLong(session.description, 0));

        if (input != 0 || output != 0) {
            // Packages in noMergePackages go through insertAppInternetRecordNoMerging, all others
            // through insertAppInternetRecord.
            if (noMergePackages.contains(packageName)) {
                databaseInterface.insertAppInternetRecordNoMerging(packageName, input, output, session.type, startTime, endTime, subType);
            } else {
                databaseInterface.insertAppInternetRecord(packageName, input, output, session.type, startTime, endTime, subType);
            }

            // New baselines are stored only after an insert; when both deltas are zero nothing is
            // written.
            preferences.edit()
                    .putLong(session.label, session.startTime)
                    .putLong(session.description, session.endTime)
                    .apply();
        }
    }

    /**
     * Called by updateAppTraffic only when the stats service is present. All inserts for all
     * packages run inside the one transaction begun here, and the time range and subtype are the
     * same for every record.
     */
    private void updateAppStats(DatabaseInterface databaseInterface, final Date startTime, final Date endTime, int subType) {
        databaseInterface.beginTransaction();

        final PackageManager packageManager = getContext().getPackageManager();
        final List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Several packages can share a UID; only the first package met for a UID gets that UID's
        // traffic, so shared traffic is not recorded twice.
        final Set<Integer> uidSet = new HashSet<Integer>();

        for (ApplicationInfo info : applicationInfoList) {
            NetworkStats stats = null;
            try {
                // Any failure of the snapshot is swallowed and a null result simply skips the app.
                stats = getUidSnapshot(info.uid);
            } catch (Exception ignore) {
            }
            if (stats != null && !uidSet.contains(info.uid)) {
                uidSet.add(info.uid);

                final NetworkStats.Entry entry = new NetworkStats.Entry();
                final Map<String, TrafficSession> sessions = new HashMap<String, TrafficSession>();

                int statsCount = stats.size();
                for (int i = 0; i < statsCount; i++) {
                    stats.getValues(i, entry);
                    // Only rows tagged TAG_NONE are summed; tagged rows are left out.
                    if (entry.tag == NetworkStats.TAG_NONE) {
                        // Keys combine uid, package name and counter set, so each set of each
                        // package keeps its own pair of stored counters.
                        final String rxBytesLabel = info.uid + info.packageName + entry.set + "rxBytes";
                        final String txBytesLabel = info.uid + info.packageName + entry.set + "txBytes";

                        // Several rows can fall into the same set, for example one per interface;
                        // their bytes are added into a single session.
                        if (sessions.containsKey(rxBytesLabel)) {
                            TrafficSession session = sessions.get(rxBytesLabel);

                            session.startTime += entry.rxBytes;
                            session.endTime += entry.txBytes;
                        } else {
                            TrafficSession session = new TrafficSession(this);

                            session.label = rxBytesLabel;
                            session.description = txBytesLabel;
                            // The counter set is carried as the session type and passed on as the
                            // record type.
                            session.type = entry.set;
                            session.startTime = entry.rxBytes;
                            session.endTime = entry.txBytes;
                            sessions.put(rxBytesLabel, session);
                        }
                    }
                }

                for (String key : sessions.keySet()) {
                    insertAppRecord(databaseInterface, info.packageName, sessions.get(key), startTime, endTime, subType);
                }
            }
        }

        // The transaction is committed only after every installed application has been processed.
        databaseInterface.setTransactionSuccessful();
        databaseInterface.endTransaction();

        // Listeners of the internet cache are told to refresh, and the last statistics update time
        // becomes the later of endTime and the current time.
        CachePreferences.getInstance(getContext()).notifyCacheChange(CachePreferences.Notification.Internet);
        PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.statisticsLastUpdateTime, Math.max(endTime.getTime(), System.currentTimeMillis()));
    }

    /**
     * Live network type of the given slot from the dual-SIM wrapper; updateTraffic falls back to
     * it when no subtype was stored.
     */
    public int getNetworkType2(int simSlot) {
        return TelephonyWrapper.getInstance(getContext()).getNetworkType(simSlot);
    }
    /**
     * Each field is clamped on its own: a total going from 1000 to 1200 gives 200, while any field
     * that went down gives 0.
     */
    private static TrafficTotals diffSnapshots(TrafficTotals newTotals, TrafficTotals oldTotals) {
        TrafficTotals differenceTotals = new TrafficTotals();

        differenceTotals.totalIn = subtractClamped(newTotals.totalIn, oldTotals.totalIn);
        differenceTotals.totalOut = subtractClamped(newTotals.totalOut, oldTotals.totalOut);
        differenceTotals.mobileIn = subtractClamped(newTotals.mobileIn, oldTotals.mobileIn);
        differenceTotals.mobileOut = subtractClamped(newTotals.mobileOut, oldTotals.mobileOut);
        differenceTotals.wifiIn = subtractClamped(newTotals.wifiIn, oldTotals.wifiIn);
        differenceTotals.wifiOut = subtractClamped(newTotals.wifiOut, oldTotals.wifiOut);

        return differenceTotals;
    }

    /**
     * Only inputTotal is checked; its absence marks a first run, which updateTraffic reports in
     * the mobile record as 1 instead of 0.
     */
    private boolean hasSavedTotals() {
        return preferences.contains("inputTotal");
    }

    /**
     * Missing keys read as 0, so on a first run the full current counters become the deltas.
     */
    private TrafficTotals loadSavedTotals() {
        TrafficTotals totals = new TrafficTotals();

        totals.totalIn = preferences.getLong("inputTotal", 0);
        totals.totalOut = preferences.getLong("outputTotal", 0);
        totals.mobileIn = preferences.getLong("inputMobile", 0);
        totals.mobileOut = preferences.getLong("outputMobile", 0);

        totals.wifiIn = totals.totalIn - totals.mobileIn;
        totals.wifiOut = totals.totalOut - totals.mobileOut;

        return totals;
    }

    /**
     * Returns true only below API level 18 and only when the service binder resolves; from that
     * level on it returns false without trying.
     */
    public static boolean isAppStatsAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                Method getservice = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
                // The service name is read from Context through reflection and the binder is
                // fetched from the hidden ServiceManager.
                Object object = getservice.invoke(null, Context.class.getDeclaredField("NETWORK_STATS_SERVICE").get(null));
                INetworkStatsService service = INetworkStatsService.Stub.asInterface((IBinder) object);
                if (service != null) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Types 10 to 12 are matched as raw numbers, labelled by the comments beside them.
     */
    public static boolean isNetworkTypeMobile(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case 10: // TYPE_MOBILE_FOTA
            case 11: // TYPE_MOBILE_IMS
            case 12: // TYPE_MOBILE_CBS
                return true;
            default:
                return false;
        }
    }

    /**
     * Type 13 is matched as a raw number, labelled by the comment beside it.
     */
    public static boolean isNetworkTypeWifi(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
            case 13: // TYPE_WIFI_P2P
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the internet_info preferences directly from the context, unlike the instance method,
     * which clears this logger's own preferences object.
     */
    public static void resetTrafficCache(Context context) {
        context.getSharedPreferences("internet_info", Context.MODE_APPEND)
                .edit().clear().apply();
    }

    /**
     * Runs from the constructor and can be called again; on any failure the field keeps its
     * previous value.
     */
    public void initializeNetworkStatsService() {
        try {
            Method getservice = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", String.class);
            Object object = getservice.invoke(null, Context.class.getDeclaredField("NETWORK_STATS_SERVICE").get(null));
            networkStatsService = INetworkStatsService.Stub.asInterface((IBinder) object);
        } catch (Exception ignore) { }
    }

    /**
     * True once a mobile type has reached onSessionChange since the last
     * resetMobileTrafficSession.
     */
    public boolean isMobileTrafficUsedDuringSession() {
        return preferences.getBoolean("used_mobile", false);
    }

    public boolean isNetworkStatsAvailable() {
        return networkStatsService != null;
    }

    /**
     * Counts as a change only when neither value is the SUBTYPE_EXCEPTION marker.
     */
    public boolean isSessionChange(int type, int subtype) {
        return type != SUBTYPE_EXCEPTION && subtype != SUBTYPE_EXCEPTION;
    }

    public boolean isTrafficUpdated() {
        return trafficUpdated;
    }

    public void onSessionChange(int type, int subtype) {
        // The stored type is read before it is overwritten below, so the switch check compares the
        // old session with the new one.
        int currentSType = preferences.getInt("session_type", SUBTYPE_EXCEPTION);

        DrTariff.writeLog("session", "change, type = " + type + ", subtype = " + subtype);

        // Stored TYPE_MOBILE with a new TYPE_WIFI, or the reverse, triggers an update; so does any
        // call once last_app_update_time is over ten minutes old or missing, since it then reads
        // as 0.
        if (isNetworkTypeMobile(currentSType) && isNetworkTypeWifi(type) ||
                isNetworkTypeWifi(currentSType) && isNetworkTypeMobile(type) ||
                System.currentTimeMillis() - preferences.getLong("last_app_update_time", 0) > DateUtils.MINUTE_IN_MILLIS * 10) {
            DrTariff.writeLog("session", "update Traffic");
            // Passing true makes updateAppTraffic tag the records with the still-stored previous
            // type, so the traffic goes to the session that is ending.
            updateAppTraffic(true);
        }

        if (isNetworkTypeMobile(type))
            preferences.edit().putBoolean("used_mobile", true).apply();

        // Only mobile or Wi-Fi types replace the stored type; others, such as -1 for no network,
        // keep the previous session type.
        if ((isNetworkTypeMobile(type) || isNetworkTypeWifi(type)) && type != preferences.getInt("session_type", SUBTYPE_EXCEPTION))
            preferences.edit().putInt("session_type", type).apply();
        if (subtype != SUBTYPE_EXCEPTION && subtype != preferences.getInt("session_subtype", SUBTYPE_EXCEPTION))
            preferences.edit().putInt("session_subtype", subtype).apply();
    }

    public void resetMobileTrafficSession() {
        preferences.edit().putBoolean("used_mobile", false).apply();
    }

    public void resetTrafficCache() {
        preferences.edit().clear().apply();
    }

    public void resetTrafficUpdate() {
        trafficUpdated = false;
    }

    public void updateAppTraffic(int type) {
        DatabaseInterface databaseInterface = DatabaseInterface.getInstance(getContext());
        // Without a stored time the range starts at boot, computed as now minus elapsed realtime.
        Date start = new Date(preferences.getLong("last_app_update_time",System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        Date end = new Date(System.currentTimeMillis());

        // The stored update time advances only when the service is present, so skipped periods are
        // covered by the next successful call.
        if(isNetworkStatsAvailable()) {
            updateAppStats(databaseInterface, start, end, type);
            preferences.edit()
                    .putLong("last_app_update_time", System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * On the very first update, with resetType false, the type stays -1; otherwise the stored
     * session type is used, falling back to the active network type.
     */
    public void updateAppTraffic(boolean resetType) {
        int type = -1;
        if (resetType || preferences.contains("last_app_update_time")) {
            type = preferences.getInt("session_type", SUBTYPE_EXCEPTION);
            if (type == SUBTYPE_EXCEPTION) {
                type = getActiveNetworkType();
            }
        }
        DrTariff.writeLog("session", "update " + resetType + ", type = " + type);
        updateAppTraffic(type);
    }

    public void updateTraffic() {
        // The stored subtype is preferred; the live network type of the slot is used only when
        // none was stored.
        int subType = preferences.getInt("session_subtype", SUBTYPE_EXCEPTION);
        if (subType == SUBTYPE_EXCEPTION)
            subType = getNetworkType2(simSlot);

        boolean hasTotals = hasSavedTotals();
        // Like the per-app range, this defaults to boot time when no previous update was stored.
        Date start = new Date(preferences.getLong("last_update_time", System.currentTimeMillis() - SystemClock.elapsedRealtime()));
        Date end = new Date(System.currentTimeMillis());

        TrafficTotals oldTotals = loadSavedTotals();
        // The saved totals are passed in so mobile counters cannot fall below them.
        TrafficTotals newTotals = takeSnapshot(oldTotals);
        TrafficTotals differenceTotals = diffSnapshots(newTotals, oldTotals);

        DatabaseInterface databaseInterface = DatabaseInterface.getInstance(getContext());
        int simID = databaseInterface.getSimIdBySimSlot(simSlot);
        // The mobile record carries this slot's SIM id and 0 or 1 depending on whether saved
        // totals existed; the Wi-Fi record uses -1 and always 1. Both attach the old, new and diff
        // totals as text.
        if (differenceTotals.mobileIn != 0 || differenceTotals.mobileOut != 0) {
            // record type 1: mobile traffic
            databaseInterface.insertInternetRecord(differenceTotals.mobileIn, differenceTotals.mobileOut, start, end,
                    1, subType, simID, hasTotals ? 0 : 1,
                    "old = " + oldTotals.toString() + "\nnew = " + newTotals.toString() + "\ndiff = " + differenceTotals.toString());
            trafficUpdated = true;
        }

        if (differenceTotals.wifiIn != 0 || differenceTotals.wifiOut != 0) {
            // record type 2: Wi-Fi traffic, not bound to a SIM
            databaseInterface.insertInternetRecord(differenceTotals.wifiIn, differenceTotals.wifiOut, start, end,
                    2, subType, -1, 1,
                    "old = " + oldTotals.toString() + "\nnew = " + newTotals.toString() + "\ndiff = " + differenceTotals.toString());
            trafficUpdated = true;
        }

        // Baselines and last_update_time are written even when nothing was inserted, so the next
        // period begins at this end time.
        saveTotals(newTotals, oldTotals);

        preferences.edit()
                .putLong("last_update_time", end.getTime())
                .apply();
    }
}
