/*
 * Keeps one bonuses state object per SIM slot: the bonus item list, a Bonuses record with the
 * count and active flag, an lk availability flag and the last update time. All of these are cached
 * in CachePreferences under keys suffixed with the slot's SIM serial number. getInstance creates
 * or reuses the object, and the constructor restores the cache. requestBonuses starts a
 * BonusesTask that gets this object and writes results back through the static setters. Unlike
 * ActiveBonusesGetter, a new request never cancels a task that is still under way.
 */
package ru.velvevo.dr.tariff.server;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.velvevo.dr.tariff.ContextWeakReference;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

import unnamed.BonusesTask;

public class BonusesGetter extends ContextWeakReference {

    /**
     * Keyed by slot number; nothing here removes an entry.
     */
    private static SparseArray<BonusesGetter> instances = new SparseArray<>(2);
    private WeakReference<PersonalCabinetRequestCallback> callback = new WeakReference<>(null);
    private ArrayList<BonusesListItem> downloadedData;
    private BonusesTask downloadTask;
    private int simSlot;
    private Date updateDate;
    private boolean lkAvailable;
    private BonusesGetter.Bonuses bonusesData;
    /**
     * True once an update time has been cached or after setDataDownloaded sets it; clearCache
     * resets it.
     */
    private boolean dataDownloaded = false;
    private CachePreferences preferences;
    private String simSerialNumber;

    private BonusesGetter(Context context, int simSlot) {
        super(context);
        this.simSlot = simSlot;
        simSerialNumber = TelephonyWrapper.getInstance(context).getSimSerialNumber(simSlot);
        preferences = CachePreferences.getInstance(context);
        // Only the presence of the update-time key decides this, not its value, so even a stored
        // time of zero counts as downloaded.
        dataDownloaded = preferences.contains("bonuses_update_date" + simSerialNumber);
        downloadedData = (ArrayList)preferences.getSerializableObject(
                "bonuses" + simSerialNumber);
        // Null when nothing is cached, which makes isBonusProgramActive return false and
        // getBonuses return null.
        bonusesData = (BonusesGetter.Bonuses)preferences.getSerializableObject(
                "bonuses_count" + simSerialNumber);
        // Defaults to true, the same value clearCache restores.
        lkAvailable = preferences.getBoolean("bonuses_lk_available" + simSerialNumber, true);
        // With no cached time this is the epoch, Date(0), the same value clearCache sets.
        updateDate = new Date(preferences.getLong("bonuses_update_date" + simSerialNumber, 0));
        if (downloadedData == null)
            downloadedData = new ArrayList<>();
    }

    // Accessors used by the download task.
    public static int getSimSlot(BonusesGetter getter) {
        return getter.simSlot;
    }

    public static String getSimSerialNumber4(BonusesGetter getter) {
        return getter.simSerialNumber;
    }

    public static CachePreferences getPreferences(BonusesGetter getter) {
        return getter.preferences;
    }

    public static WeakReference<PersonalCabinetRequestCallback> getCallback(BonusesGetter getter) {
        return getter.callback;
    }

    public static BonusesGetter.Bonuses setBonusesData(BonusesGetter getter, BonusesGetter.Bonuses bonusesData) {
        getter.bonusesData = bonusesData;
        return bonusesData;
    }

    public static boolean setDataDownloaded(BonusesGetter getter, boolean dataDownloaded) {
        getter.dataDownloaded = dataDownloaded;
        return dataDownloaded;
    }

    public static ArrayList<BonusesListItem> setDownloadedData(BonusesGetter getter, ArrayList<BonusesListItem> downloadedData) {
        getter.downloadedData = downloadedData;
        return downloadedData;
    }

    public static boolean setLkAvailable(BonusesGetter getter, boolean lkAvailable) {
        getter.lkAvailable = lkAvailable;
        return lkAvailable;
    }

    public static Date setUpdateDate(BonusesGetter getter, Date updateDate) {
        getter.updateDate = updateDate;
        return updateDate;
    }

    public static BonusesGetter getInstance(Context context, int simSlot) {

        // The first call for a slot builds the object from the application context and stores it;
        // later calls only hand the existing object the current application context.
        Context appContext = context.getApplicationContext();
        BonusesGetter instance = instances.get(simSlot);
        if (instance == null) {

            instance = new BonusesGetter(appContext, simSlot);
            instances.put(simSlot, instance);
        }
        else {

            instance.updateContext(appContext);
        }
        return instance;
    }

    /**
     * Resets every field to what the constructor would load from an empty cache, then removes all
     * four preference entries.
     */
    public void clearCache() {

        downloadedData = new ArrayList<>();
        bonusesData = null;
        lkAvailable = true;
        updateDate = new Date(0);
        dataDownloaded = false;
        preferences.clearCache("bonuses" + simSerialNumber);
        preferences.clearCache("bonuses_count" + simSerialNumber);
        preferences.clearCache("bonuses_update_date" + simSerialNumber);
        preferences.clearCache("bonuses_lk_available" + simSerialNumber);
    }

    public boolean isLKAvailable() {

        return lkAvailable;
    }

    public boolean isDownloadStarted() {

        return downloadTask!=null && (downloadTask.getStatus() == AsyncTask.Status.PENDING ||
                downloadTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public boolean isDownloadFinished() {

        // A cancelled task counts as finished even before its status reaches FINISHED.
        return downloadTask!=null && (downloadTask.getStatus() == AsyncTask.Status.FINISHED ||
                downloadTask.isCancelled());
    }

    public boolean isBonusProgramActive() {

        // False when no Bonuses record is present.
        return bonusesData!=null && bonusesData.isActive;
    }

    public CharSequence getServerMessage() {

        return downloadTask!=null ? downloadTask.getMessage() : null;
    }

    public Integer getBonuses() {

        // Null both when no record exists and when the record holds a null count.
        return bonusesData!=null ? bonusesData.bonuses : null;
    }

    public List<BonusesListItem> getDownloadedData() {

        return downloadedData;
    }

    public Date getUpdateDate() {

        return updateDate;
    }

    public void requestBonuses(PersonalCabinetRequestCallback callback) {

        // The callback is updated even when the check below starts no new task.
        if (callback != null)
            this.callback = new WeakReference<>(callback);
        // A PENDING or RUNNING task is left alone, so repeated calls do not start parallel
        // downloads; a cancelled task whose status is not yet FINISHED also blocks a new start.
        if (downloadTask!=null && downloadTask.getStatus()!=AsyncTask.Status.FINISHED)
            return;
        downloadTask = new BonusesTask(this, getContext());
        downloadTask.executeParallel();
    }

    public void setCallback(PersonalCabinetRequestCallback callback) {

        this.callback = new WeakReference<>(callback);
    }

    public boolean isDataDownloaded() {

        return dataDownloaded;
    }

    /**
     * Serializable so the constructor can restore it whole through getSerializableObject; both
     * fields are final and set once.
     */
    public static class Bonuses implements Serializable {

        public final Integer bonuses;
        public final boolean isActive;

        public Bonuses(boolean isActive, Integer bonuses) {
            this.isActive = isActive;
            this.bonuses = bonuses;
        }
    }
}
