/*
 * Starts background loaders for list screens: SMS, calls and internet lists, plus costs and
 * costs-LK lists. For SMS, calls and internet it keeps one PeriodCacheKey, one task and one
 * listener list each. A get...ToCacheFillerTask method registers the listener, reuses the task
 * while the same period and sim are still loading, and otherwise builds a new loader, cancelling a
 * running one. Costs loaders are built fresh on every call and keep no state here. The static
 * factories build GetterArgument values naming the cache slot.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.Context;
import android.os.AsyncTask;

import java.sql.Date;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.CallsListLoader;
import unnamed.CostsListLoader;
import unnamed.CostsLkListLoader;
import unnamed.InternetListLoader;
import unnamed.PeriodCacheKey;
import unnamed.SmsListLoader;

public class AsyncListDataGetter {

    /**
     * Period and sim of the last request for each list kind; each starts null, so the first call
     * always stores a new key.
     */
    private PeriodCacheKey smsRequest;
    private PeriodCacheKey callsRequest;
    private PeriodCacheKey internetRequest;

    /**
     * Current loader for each list kind; each slot is separate, so an SMS request never cancels a
     * calls or internet loader.
     */
    private FillerTask<AsyncListDataGetter.SmsListData> smsListTask;
    private FillerTask<AsyncListDataGetter.CallsListData> callsListTask;
    private FillerTask<AsyncListDataGetter.InternetListData> internetListTask;

    /**
     * Costs arguments carry only the cache slot and the sim in index; their dates stay null.
     */
    public static AsyncListDataGetter$GetterArgument getCostsArgument(int simId){
        return new AsyncListDataGetter$GetterArgument(CachePreferences.CachedView.CostsList, simId);
    }
    /**
     * Costs-LK arguments also leave the dates null; isFull becomes flag.
     */
    public static AsyncListDataGetter$GetterArgument getCostsLKArgument(int key, int simId, boolean isFull){
        return new AsyncListDataGetter$GetterArgument(CachePreferences.CachedView.CostsLkList, simId, key, isFull);
    }
    public static AsyncListDataGetter$GetterArgument getSmsArgument(Date fromDate, Date toDate, int smsSim){
        return new AsyncListDataGetter$GetterArgument(CachePreferences.CachedView.SmsList, fromDate, toDate, smsSim);
    }
    public static AsyncListDataGetter$GetterArgument getCallsArgument(Date fromDate, Date toDate, int callsSim){
        return new AsyncListDataGetter$GetterArgument(CachePreferences.CachedView.CallsList, fromDate, toDate, callsSim);
    }
    /**
     * Internet arguments hold no sim, so index stays 0.
     */
    public static AsyncListDataGetter$GetterArgument getInternetArgument(Date fromDate, Date toDate){
        return new AsyncListDataGetter$GetterArgument(CachePreferences.CachedView.InternetList, fromDate, toDate);
    }


    /**
     * Listeners for each list kind; a listener is added at most once, as judged by contains, and
     * this class only ever adds to these lists.
     */
    private List<AsyncListDataGetter.DataListener<SmsData>> smsListeners = new ArrayList<AsyncListDataGetter.DataListener<SmsData>>();
    private List<AsyncListDataGetter.DataListener<CallsData>> callsListeners = new ArrayList<AsyncListDataGetter.DataListener<CallsData>>();



    private List<AsyncListDataGetter.DataListener<InternetData>> internetListeners = new ArrayList<AsyncListDataGetter.DataListener<InternetData>>();

    /**
     * These hand out the live listener lists themselves, not copies, typed as raw List.
     */
    public static List getSmsListeners(AsyncListDataGetter getter) { return getter.smsListeners; }
    public static List getCallsListeners(AsyncListDataGetter getter) { return getter.callsListeners; }
    public static List getInternetListeners(AsyncListDataGetter getter) { return getter.internetListeners; }

    /**
     * Internet lists have no sim: the key is always built and matched with sim 0. The listener is
     * registered before the reuse check, so it joins the list even when a task already loading the
     * same period is handed back.
     */
    public FillerTask getInternetDataToCacheFillerTask(final Context context, Date fromDate, Date toDate, AsyncListDataGetter.DataListener<InternetData> dataListener) {
        if(dataListener!=null && !internetListeners.contains(dataListener))
            internetListeners.add(dataListener);
        if(internetRequest != null && internetRequest.matches(fromDate, toDate, 0)){
            if(internetListTask!=null && internetListTask.getStatus()!= AsyncTask.Status.FINISHED)
                return internetListTask;
        } else {
            // In this class the last two PeriodCacheKey values are always 0 and null.
            internetRequest = new PeriodCacheKey(fromDate, toDate, 0, 0, null);
        }
        if(internetListTask == null){
            internetListTask = createInternetListTask(context, fromDate, toDate);
        }
        // A RUNNING task here belongs to an older period, because a matching one was returned
        // above, so it is cancelled and replaced; a FINISHED task is replaced; other statuses,
        // such as PENDING, keep the existing task.
        switch (internetListTask.getStatus()){
            case RUNNING:
                internetListTask.cancel(false);
                internetListTask = createInternetListTask(context, fromDate, toDate);
                break;
            case FINISHED:
                internetListTask = createInternetListTask(context, fromDate, toDate);
                break;
        }
        return internetListTask;
    }

    public void requestData(Context context, CachePreferences.CachedView cachedView, GraphicSettingsData graphicSettingsData, int simId, AsyncListDataGetter.DataListener dataListener) {
        getFillerTask(context, cachedView, graphicSettingsData, simId, dataListener).executeWithAsyncTask();
    }
    /**
     * Only CallsList, InternetList and SmsList are handled; any other CachedView, including the
     * costs slots, throws IllegalArgumentException. The listener is passed raw, so its element
     * type must fit the chosen list kind.
     */
    public FillerTask getFillerTask(Context context, CachePreferences.CachedView cachedView, GraphicSettingsData graphicSettingsData, int simId, AsyncListDataGetter.DataListener dataListener){
        switch (cachedView){
            case CallsList:
                return this.getCallsDataToCacheFillerTask(context, graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), simId, dataListener);
            case InternetList:
                return this.getInternetDataToCacheFillerTask(context, graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), dataListener);
            case SmsList:
                return this.getSmsDataToCacheFillerTask(context, graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), simId, dataListener);

        }
        throw new IllegalArgumentException("Wrong argument");
    }

    /**
     * Every call builds and starts a new loader; earlier costs loaders are neither reused nor
     * cancelled.
     */
    public void requestCostsData(Context context, CostsSettingsData settingsData, int simId, int viewType, AsyncListDataGetter.DataListener<Activity> dataListener) {
        getCostsDataFillerTask(context, settingsData, simId, viewType, dataListener).executeWithAsyncTask();
    }
    public void requestCostsLkData(Context context, CostsSettingsData settingsData, int simId, int viewType, boolean significant, AsyncListDataGetter.DataListener<ActivityLk> dataListener) {
        getCostsLkDataFillerTask(context, settingsData, simId, viewType, significant, dataListener).executeWithAsyncTask();
    }
    /**
     * The range starts at the epoch, new Date(0), and ends at the time from
     * Tools.getTimeAfterLastDatabaseUpdateTime; the loader takes toDate before fromDate in its
     * argument list.
     */
    public FillerTask getCostsDataFillerTask(Context context, CostsSettingsData settingsData, int simId, int viewType, AsyncListDataGetter.DataListener<Activity> dataListener) {
        Date fromDate = new Date(0);
        Date toDate = new Date(Tools.getTimeAfterLastDatabaseUpdateTime(context));
        return new CostsListLoader(this, context, settingsData, toDate, simId, viewType, fromDate, dataListener);
    }
    /**
     * Uses the same range as the costs loader, and significant is passed straight to the loader.
     */
    public FillerTask getCostsLkDataFillerTask(Context context, CostsSettingsData settingsData, int simId, int viewType, boolean significant, AsyncListDataGetter.DataListener<ActivityLk> dataListener) {
        Date fromDate = new Date(0);
        Date toDate = new Date(Tools.getTimeAfterLastDatabaseUpdateTime(context));
        return new CostsLkListLoader(this, context, significant, settingsData, toDate, simId, viewType, fromDate, dataListener);
    }
    /**
     * Same steps as the internet method, but the sim is part of the key, so a change of smsSim
     * alone replaces the task. Example: same dates, smsSim 1 and then 2 while the first task runs;
     * the second call stores a new key, cancels the sim 1 task and builds one for sim 2.
     */
    public FillerTask getSmsDataToCacheFillerTask(Context context, Date fromDate, Date toDate, int smsSim, AsyncListDataGetter.DataListener<SmsData> dataListener) {
        if(dataListener!=null && !smsListeners.contains(dataListener))
            smsListeners.add(dataListener);
        if(smsRequest != null && smsRequest.matches(fromDate, toDate, smsSim)){
            if(smsListTask!=null && smsListTask.getStatus()!= AsyncTask.Status.FINISHED)
                return smsListTask;
        } else {
            smsRequest = new PeriodCacheKey(fromDate, toDate, smsSim, 0, null);
        }
        if(smsListTask == null){
            smsListTask = createSmsListTask(context, fromDate, toDate, smsSim);
        }
        switch (smsListTask.getStatus()){
            case RUNNING:
                smsListTask.cancel(false);
                smsListTask = createSmsListTask(context, fromDate, toDate, smsSim);
                break;
            case FINISHED:
                smsListTask = createSmsListTask(context, fromDate, toDate, smsSim);
                break;
        }
        return smsListTask;
    }
    /**
     * Calls counterpart of the SMS method, with its own key, task and listener list.
     */
    public FillerTask getCallsDataToCacheFillerTask(Context context, Date fromDate, Date toDate, int smsSim, AsyncListDataGetter.DataListener<CallsData> dataListener) {
        if(dataListener!=null && !callsListeners.contains(dataListener))
            callsListeners.add(dataListener);
        if(callsRequest != null && callsRequest.matches(fromDate, toDate, smsSim)){
            if(callsListTask!=null && callsListTask.getStatus()!= AsyncTask.Status.FINISHED)
                return callsListTask;
        } else {
            callsRequest = new PeriodCacheKey(fromDate, toDate, smsSim, 0, null);
        }
        if(callsListTask == null){
            callsListTask = createCallsListTask(context, fromDate, toDate, smsSim);
        }
        switch (callsListTask.getStatus()){
            case RUNNING:
                callsListTask.cancel(false);
                callsListTask = createCallsListTask(context, fromDate, toDate, smsSim);
                break;
            case FINISHED:
                callsListTask = createCallsListTask(context, fromDate, toDate, smsSim);
                break;
        }
        return callsListTask;
    }

    /**
     * These factories build both the first task and each replacement, so the loader class for each
     * list kind is chosen in one place.
     */
    private FillerTask<AsyncListDataGetter.InternetListData> createInternetListTask(Context context, Date fromDate, Date toDate) {
        return new InternetListLoader(this, context, fromDate, toDate);
    }
    private FillerTask<AsyncListDataGetter.SmsListData> createSmsListTask(Context context, Date fromDate, Date toDate, int smsSim) {
        return new SmsListLoader(this, context, fromDate, toDate, smsSim);
    }
    private FillerTask<AsyncListDataGetter.CallsListData> createCallsListTask(Context context, Date fromDate, Date toDate, int smsSim) {
        return new CallsListLoader(this, context, fromDate, toDate, smsSim);
    }


    /**
     * Serializable list results pairing rows with a PeriodCacheKey; haveDataInTable starts false.
     */
    public static class CallsListData implements Serializable{
        public PeriodCacheKey cache;
        public List<CallsData> data;
        public boolean haveDataInTable = false;
    }

    public static class SmsListData implements Serializable{
        public List<SmsData> data;
        public PeriodCacheKey cache;
        public boolean haveDataInTable = false;
    }

    public static class InternetListData implements Serializable{
        public List<InternetData> data;
        public PeriodCacheKey cache;
        public boolean haveDataInTable = false;
    }

    /**
     * Receives list rows together with a fromCache flag that the loader sets.
     */
    public interface DataListener<T>{
        void onDataReceive(List<T> data, boolean fromCache);
    }
}
