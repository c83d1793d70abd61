/*
 * Keeps one getter per SIM slot, holding the recommended options list for that slot's SIM. On
 * creation it restores the cached list and a downloaded flag from preferences, under keys suffixed
 * with the SIM serial. requestOptions starts a RecommendedOptionsLoadTask, which reads the slot,
 * serial and callback through the static accessors and writes the list and flag back through them.
 * The callback is held only weakly, so it can be collected while a download runs.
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

import unnamed.RecommendedOptionsLoadTask;

public class RecommendedOptionsGetter extends ContextWeakReference {

    public boolean enabled = false;

    /**
     * Starts as the cached list or an empty one; the task can replace it through
     * setDownloadedData.
     */
    private ArrayList<RecommendedOptionsGetter$Item> downloadedData;

    /**
     * Matches the key under which this getter sits in instances.
     */
    private final int simSlot;
    /**
     * Read once at construction and used to key both cache entries.
     */
    private final String simSerialNumber;

    private boolean dataDownloaded = false;

    private RecommendedOptionsLoadTask downloadTask;
    /**
     * Starts as a reference to null rather than a null reference, so calling get() on it needs no
     * check on the reference itself.
     */
    private WeakReference<RecommendedOptionsGetter$CallBack> callbackRef = new WeakReference<RecommendedOptionsGetter$CallBack>(null);

    /**
     * Holds at most one getter per slot index, each created lazily by getInstance; the initial
     * capacity is 2.
     */
    private static SparseArray<RecommendedOptionsGetter> instances = new SparseArray<RecommendedOptionsGetter>(2);

    /**
     * Private, so instances come only from getInstance.
     */
    private RecommendedOptionsGetter(Context context, int simSlot) {
        super(context);
        this.simSlot = simSlot;
        simSerialNumber = TelephonyWrapper.getInstance(context).getSimSerialNumber(this.simSlot);
        downloadedData = (ArrayList<RecommendedOptionsGetter$Item>) CachePreferences.getInstance(context).
                getSerializableObject("recommended_options_parsed" + simSerialNumber);
        dataDownloaded = CachePreferences.getInstance(context).
                getBoolean("recommended_options_is_data_downloaded" + simSerialNumber, false);
        // A missing cache entry yields an empty list, so getDownloadedData returns a list even
        // before any download.
        if (downloadedData == null)
            downloadedData = new ArrayList<RecommendedOptionsGetter$Item>();
    }

    // Accessors used by the download task.
    public static int getSimSlot(RecommendedOptionsGetter getter) {
        return getter.simSlot;
    }

    /**
     * Returns the assigned value so a caller can set and use it in one expression; the list is
     * kept as given.
     */
    public static ArrayList setDownloadedData(RecommendedOptionsGetter getter, ArrayList downloadedData) {
        getter.downloadedData = downloadedData;
        return downloadedData;
    }

    public static boolean setDataDownloaded(RecommendedOptionsGetter getter, boolean dataDownloaded) {
        getter.dataDownloaded = dataDownloaded;
        return dataDownloaded;
    }

    public static boolean readDataDownloaded(RecommendedOptionsGetter getter) {
        return getter.dataDownloaded;
    }

    public static WeakReference<RecommendedOptionsGetter$CallBack> getCallbackRef(RecommendedOptionsGetter getter) {
        return getter.callbackRef;
    }

    public static String getSimSerial(RecommendedOptionsGetter getter) {
        return getter.simSerialNumber;
    }

    /**
     * Stores the application context, which lives as long as the process, instead of the caller's
     * context. The first call for a slot builds the getter, and later calls only refresh its
     * context; for example, getInstance(ctx, 1) twice returns the same object.
     */
    public static RecommendedOptionsGetter getInstance(Context context, int simSlot) {
        context = context.getApplicationContext();
        RecommendedOptionsGetter instance = instances.get(simSlot);
        if (instances.get(simSlot) == null)
            instances.put(simSlot, new RecommendedOptionsGetter(context, simSlot));
        else
            instance.updateContext(context);
        // Reads the map again so the newly created getter is returned when the local variable was
        // still null.
        return instances.get(simSlot); 
    }

    public ArrayList<RecommendedOptionsGetter$Item> getDownloadedData() {
        return downloadedData;
    }

    /**
     * Null until a first request has created a task.
     */
    public CharSequence getServerMessage() {
        return downloadTask != null ? downloadTask.getMessage() : null;
    }

    public boolean isDataDownloaded() {
        return dataDownloaded;
    }

    /**
     * A cancelled task counts as finished. With no task yet, both this and isDownloadStarted
     * return false.
     */
    public boolean isDownloadFinished() {
        return (downloadTask != null) && ((downloadTask.getStatus() == AsyncTask.Status.FINISHED) || (downloadTask.isCancelled()));
    }

    public boolean isDownloadStarted() {
        return (downloadTask != null) && ((downloadTask.getStatus() == AsyncTask.Status.PENDING) || (downloadTask.getStatus() == AsyncTask.Status.RUNNING));
    }

    /**
     * A previous task is cancelled with interruption and a new one is built, because an AsyncTask
     * can run only once. A null argument keeps the callback already set.
     */
    public void requestOptions(RecommendedOptionsGetter$CallBack callbackRef) {
        if (downloadTask != null)
            downloadTask.cancel(true);
        if (callbackRef != null)
            this.callbackRef = new WeakReference<RecommendedOptionsGetter$CallBack>(callbackRef);

        downloadTask = new RecommendedOptionsLoadTask(this, getContext());
        downloadTask.executeParallel(new Void[0]);
    }

    /**
     * Unlike requestOptions, a null argument here clears the callback.
     */
    public void setCallback(RecommendedOptionsGetter$CallBack callbackRef) {
        this.callbackRef = new WeakReference<RecommendedOptionsGetter$CallBack>(callbackRef);
    }
}
