/*
 * Loads optimizer chart data for calls or SMS in the background, passes it to an OnDataReceiver
 * and caches it in slot 0 of a CachePreferences area. getCallsDataFillerTask and
 * getSmsDataFillerTask build a GraphicDataFillerTask and set the cache area. getCachedData and
 * saveCachedData, reached through the static wrappers, use that area afterwards, so one of the
 * task getters must run before any cache access. No parameter key is kept: each request returns a
 * PENDING task unchanged and replaces a RUNNING or FINISHED one.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

import unnamed.GraphicDataFillerTask;

public class DrTariff_AsyncOptimizerDataGetter {
    private final Context context;
    private DatabaseSelector databaseSelector;
    private FillerTask fillerTask;
    /**
     * Stays null until a task getter sets it, then follows the latest request. Calls and SMS share
     * this field, and they also share the single fillerTask.
     */
    private CachePreferences.CachedView cachedView;
    private CachePreferences preferences;
    private final DrTariff_AsyncOptimizerDataGetter.OnDataReceiver receiver;

    public DrTariff_AsyncOptimizerDataGetter(Context context, DrTariff_AsyncOptimizerDataGetter.OnDataReceiver onDataReceiver) {
        this.receiver = onDataReceiver;
        this.context = context;
        this.preferences = CachePreferences.getInstance(context);
    }

    public static DatabaseSelector getDatabaseSelector(DrTariff_AsyncOptimizerDataGetter getter) {
        return getter.databaseSelector;
    }

    public static DatabaseSelector setDatabaseSelector(DrTariff_AsyncOptimizerDataGetter getter, DatabaseSelector databaseSelector) {
        getter.databaseSelector = databaseSelector;
        return databaseSelector;
    }

    // Returns the cached data only if it covers the same period, otherwise drops the cache
    private DrTariff_AsyncOptimizerDataGetter$GraphicData getCachedData(Date date, Date date2) {
        // Always slot 0. The unchecked cast requires the slot to hold this GraphicData type or
        // null.
        DrTariff_AsyncOptimizerDataGetter$GraphicData graphicData = (DrTariff_AsyncOptimizerDataGetter$GraphicData) this.preferences.getSerializableObject(this.cachedView, 0);
        if (graphicData != null) {
            // The stored DateRange decides the match, so data for any other period is cleared and
            // null is returned.
            if (graphicData.cache.matches(date, date2)) {
                return graphicData;
            }
            this.preferences.clearCache(this.cachedView, 0);
            return null;
        }
        return null;
    }

    public static DrTariff_AsyncOptimizerDataGetter$GraphicData loadData(DrTariff_AsyncOptimizerDataGetter getter, Date date, Date date2) {
        return getter.getCachedData(date, date2);
    }

    private void notifyDataReceiver(DrTariff_AsyncOptimizerDataGetter$GraphicData graphicData) {
        if (this.receiver != null) {
            this.receiver.onDataReceive(graphicData);
        }
    }

    public static void storeData(DrTariff_AsyncOptimizerDataGetter getter, DrTariff_AsyncOptimizerDataGetter$GraphicData graphicData) {
        getter.saveCachedData(graphicData);
    }

    public static Context getContext(DrTariff_AsyncOptimizerDataGetter getter) {
        return getter.context;
    }

    private void saveCachedData(DrTariff_AsyncOptimizerDataGetter$GraphicData graphicData) {
        this.preferences.putSerializableObject(this.cachedView, 0, graphicData);
    }

    public static void sendData(DrTariff_AsyncOptimizerDataGetter getter, DrTariff_AsyncOptimizerDataGetter$GraphicData graphicData) {
        getter.notifyDataReceiver(graphicData);
    }

    /**
     * Builds or reuses a task through getCallsDataFillerTask and starts it at once.
     */
    public void fillWithCallsData() {
        getCallsDataFillerTask().executeWithAsyncTask();
    }

    public void fillWithSmsData() {
        getSmsDataFillerTask().executeWithAsyncTask();
    }

    public FillerTask getCallsDataFillerTask() {
        DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this.context);
        // The period is read from the optimizer bounds in DefaultPreferences as millisecond
        // values.
        Date date = new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerFrom).longValue());
        Date date2 = new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerTo).longValue());
        if (this.fillerTask == null) {
            this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Calls, date, date2);
        }
        // Set before the status check, so the cache area switches to the calls slide even when a
        // pending task is returned.
        this.cachedView = CachePreferences.CachedView.CallsSlide3;
        // A RUNNING task is cancelled with false and replaced, and a FINISHED one is replaced. A
        // PENDING task is returned unchanged, whichever kind it was built for.
        switch (this.fillerTask.getStatus()) {
            case RUNNING:
                this.fillerTask.cancel(false);
                this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Calls, date, date2);
                break;
            case FINISHED:
                this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Calls, date, date2);
                break;
        }
        return this.fillerTask;
    }

    public FillerTask getSmsDataFillerTask() {
        // Unlike calls, the SMS period runs from the epoch (time 0) to the current moment rather
        // than using the optimizer bounds.
        Date date = new Date(0L);
        Date date2 = new Date(System.currentTimeMillis());
        if (this.fillerTask == null) {
            this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Sms, date, date2);
        }
        // Set before the status check, as in the calls variant, so later cache reads and writes
        // use the SMS slide area.
        this.cachedView = CachePreferences.CachedView.SmsSlide3;
        switch (this.fillerTask.getStatus()) {
            case RUNNING:
                this.fillerTask.cancel(false);
                this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Sms, date, date2);
                break;
            case FINISHED:
                this.fillerTask = new GraphicDataFillerTask(this, DrTariff_AsyncOptimizerDataGetter$TGraphicType.GT_Sms, date, date2);
                break;
        }
        return this.fillerTask;
    }

    public interface OnDataReceiver {
        void onDataReceive(DrTariff_AsyncOptimizerDataGetter$GraphicData drTariff_AsyncOptimizerDataGetter$GraphicData);
    }
}
