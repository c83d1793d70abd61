/*
 * Keeps one active-bonuses state object per SIM slot, caching a bonus item list and an
 * availability flag in CachePreferences under keys suffixed with the slot's SIM serial number.
 * getInstance creates or reuses the object for a slot, and the constructor restores the cached
 * values. Each request starts a new ActiveBonusesTask that receives this object and writes results
 * back through the static setters below. Callers then poll isDownloadStarted, isDownloadFinished,
 * isAvailable and getDownloadedData, or are reached through the weakly held callback.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

import unnamed.ActiveBonusesTask;

public class ActiveBonusesGetter extends ContextWeakReference {

    /**
     * Keyed by slot number, and nothing here removes an entry, so each slot's object lives as long
     * as this class.
     */
    private static SparseArray<ActiveBonusesGetter> instances = new SparseArray<>(2);
    /**
     * Held weakly so this long-lived object does not keep the caller reachable; it starts empty,
     * so get() returns null until a callback is set.
     */
    private WeakReference<PersonalCabinetRequestCallback> callback = new WeakReference<>(null);
    private ArrayList<BonusesListItem> downloadedData;
    private ActiveBonusesTask downloadTask;
    private int simSlot;
    private boolean available;
    private CachePreferences preferences;
    private String simSerialNumber;

    private ActiveBonusesGetter(Context context, int simSlot) {
        super(context);
        this.simSlot = simSlot;
        simSerialNumber = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot);
        preferences = CachePreferences.getInstance(context);
        // A missing cache entry yields null, which is replaced below by an empty list, so the list
        // starts out non-null.
        downloadedData = (ArrayList)preferences.getSerializableObject(
                "active_bonuses" + simSerialNumber);
        // Defaults to false when nothing has been cached for this SIM.
        available = preferences.getBoolean("active_bonuses_available" + simSerialNumber, false);
        if (downloadedData == null)
            downloadedData = new ArrayList<>();
    }

    // Accessors used by the download task.
    public static int getSimSlot(ActiveBonusesGetter getter) {
        return getter.simSlot;
    }

    public static String getSimSerialNumber3(ActiveBonusesGetter getter) {
        return getter.simSerialNumber;
    }

    public static CachePreferences getPreferences(ActiveBonusesGetter getter) {
        return getter.preferences;
    }

    public static WeakReference<PersonalCabinetRequestCallback> getCallback(ActiveBonusesGetter getter) {
        return getter.callback;
    }

    /**
     * Returns the value it stored, so the caller can assign and use it in one expression; the
     * other setters work the same way.
     */
    public static boolean setAvailable(ActiveBonusesGetter getter, boolean available) {
        getter.available = available;
        return available;
    }

    public static ArrayList<BonusesListItem> setDownloadedData(ActiveBonusesGetter getter, ArrayList<BonusesListItem> downloadedData) {
        getter.downloadedData = downloadedData;
        return downloadedData;
    }

    public static ActiveBonusesGetter getInstance(Context context, int simSlot) {

        // Only the application context is passed on, so the object never receives the caller's own
        // context.
        Context appContext = context.getApplicationContext();
        ActiveBonusesGetter instance = instances.get(simSlot);
        if (instance == null) {

            instance = new ActiveBonusesGetter(appContext, simSlot);
            instances.put(simSlot, instance);
        }
        else {

            // A reused object gets the current context, but its cached data and SIM serial number
            // stay as read in the constructor, even if the SIM in this slot has changed.
            instance.updateContext(appContext);
        }
        return instance;
    }

    /**
     * Resets memory and both preference entries to the same defaults the constructor uses when
     * nothing is cached.
     */
    public void clearCache() {

        downloadedData = new ArrayList<>();
        available = false;
        preferences.clearCache("active_bonuses" + simSerialNumber);
        preferences.clearCache("active_bonuses_available" + simSerialNumber);
    }

    public boolean isDownloadStarted() {

        // False before the first request.
        return downloadTask != null && (downloadTask.getStatus() == AsyncTask.Status.PENDING ||
                downloadTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public boolean isDownloadFinished() {

        // A cancelled task counts as finished even while its status is still RUNNING, so this and
        // isDownloadStarted can both be true for a moment.
        return downloadTask != null && (downloadTask.getStatus() == AsyncTask.Status.FINISHED ||
                downloadTask.isCancelled());
    }

    public boolean isAvailable() {

        return available;
    }

    public CharSequence getServerMessage() {

        // Null until the first request.
        return downloadTask!=null ? downloadTask.getMessage() : null;
    }

    public ArrayList<BonusesListItem> getDownloadedData() {

        return downloadedData;
    }

    public void requestBonusProgramActive(PersonalCabinetRequestCallback callback) {

        // Any earlier task is cancelled before a new one replaces it, so results come from the
        // latest request; cancel(true) may interrupt the running worker.
        if (downloadTask != null)
            downloadTask.cancel(true);
        // A null callback keeps the one registered before.
        if (callback != null)
            this.callback = new WeakReference<>(callback);
        downloadTask = new ActiveBonusesTask(this, getContext());
        downloadTask.executeParallel();
    }

    /**
     * Runs the same steps as requestBonusProgramActive.
     */
    public void requestBonuses(PersonalCabinetRequestCallback callback) {

        if (downloadTask != null)
            downloadTask.cancel(true);
        if (callback != null)
            this.callback = new WeakReference<>(callback);
        downloadTask = new ActiveBonusesTask(this, getContext());
        downloadTask.executeParallel();
    }

    public void setCallback(PersonalCabinetRequestCallback callback) {

        // Unlike the request methods, this accepts null, which drops the current callback.
        this.callback = new WeakReference<>(callback);
    }
}
