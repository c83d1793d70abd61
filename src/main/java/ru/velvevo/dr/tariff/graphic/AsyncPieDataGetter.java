/*
 * Loads pie-chart data for calls, SMS or internet traffic in the background and passes it to an
 * OnDataReceiver, keeping results in one CachePreferences area split into int-numbered slots.
 * Callers get a FillerTask from getFillerTask, getCallsOrSmsDataFillerTask or
 * getInternetDataFillerTask and run it with executeWithAsyncTask, as requestData does. The getter
 * holds one task and one parameter key at a time. A request with new parameters replaces the key,
 * and a running task is cancelled and swapped for a new one. Static accessors that take the getter
 * as an argument expose its private state and helpers to other classes.
 */
package ru.velvevo.dr.tariff.graphic;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import java.sql.Date;
import java.io.Serializable;
import java.util.List;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;

import unnamed.CallsSmsFillerTask;
import unnamed.GraphicDataCacheKey;
import unnamed.InternetPieFillerTask;

public class AsyncPieDataGetter {
    /**
     * Colors are resolved once, when the class loads, through OperatorsHandler for indices 0 to 3.
     */
    private static final int OPERATOR_2_COLOR = OperatorsHandler.getOperatorColor(2);
    private static final int OPERATOR_1_COLOR = OperatorsHandler.getOperatorColor(1);
    private static final int OPERATOR_3_COLOR = OperatorsHandler.getOperatorColor(3);
    private static final int OPERATOR_0_COLOR = OperatorsHandler.getOperatorColor(0);
    private static final int PURPLE_COLOR = Color.parseColor("#BE01F9");
    private final Context context;
    /**
     * Parameters of the latest request. The two task getters compare against it to decide whether
     * a pending task can be reused, and replace it when the parameters differ.
     */
    private GraphicDataCacheKey cacheKey = new GraphicDataCacheKey(null);
    private final GetterGraphicType graphicType;
    private DatabaseSelector databaseSelector;
    /**
     * Calls, SMS and internet requests all share this one slot, so a new request may cancel the
     * task of an earlier one.
     */
    private FillerTask fillerTask;
    /**
     * Names the CachePreferences area used for every read, write and clear made by this getter.
     */
    CachePreferences.CachedView cachedView;
    private CachePreferences cachePreferences;
    private final AsyncPieDataGetter.OnDataReceiver receiver;

    public AsyncPieDataGetter(Context context, GetterGraphicType getterGraphicType, AsyncPieDataGetter.OnDataReceiver receiver) {
        // The cache area is picked from the graphic type, and cachedViewFor throws for any type
        // other than calls, SMS or internet, so construction fails for such a type.
        this(context, getterGraphicType, cachedViewFor(getterGraphicType), receiver);
    }

    public AsyncPieDataGetter(Context context, GetterGraphicType getterGraphicType, CachePreferences.CachedView cachedView, AsyncPieDataGetter.OnDataReceiver receiver) {
        this.receiver = receiver;
        this.context = context;
        this.graphicType = getterGraphicType;
        this.cachePreferences = CachePreferences.getInstance(context);
        this.cachedView = cachedView;
    }

    public static int getOperator3Color() {
        return OPERATOR_3_COLOR;
    }

    public static DatabaseSelector getDatabaseSelector(AsyncPieDataGetter getter) {
        return getter.databaseSelector;
    }

    public static DatabaseSelector setDatabaseSelector(AsyncPieDataGetter getter, DatabaseSelector databaseSelector) {
        getter.databaseSelector = databaseSelector;
        return databaseSelector;
    }

    public static AsyncPieDataGetter.GraphicData loadCachedData(AsyncPieDataGetter getter, GraphicDataValueType graphicDataValueType, GraphicDataType graphicDataType, Date date, Date date2, int i) {
        return getter.getCachedData(graphicDataValueType, graphicDataType, date, date2, i);
    }

    // Returns the cached data only if it was built for the same parameters, otherwise drops the cache
    private AsyncPieDataGetter.GraphicData getCachedData(GraphicDataValueType graphicDataValueType, GraphicDataType graphicDataType, Date date, Date date2, int i) {
        // The int argument picks the slot within the area. The stored object is cast without a
        // check, so the slot must hold a GraphicData or null, or a ClassCastException follows.
        AsyncPieDataGetter.GraphicData graphicData = (AsyncPieDataGetter.GraphicData) this.cachePreferences.getSerializableObject(this.cachedView, i);
        if (graphicData != null) {
            if (graphicData.cacheKey.matches(graphicDataValueType, graphicDataType, date, date2, i)) {
                return graphicData;
            }
            // A stale entry is removed when it is read, so later reads of this slot return null
            // until saveCachedData stores new data.
            this.cachePreferences.clearCache(this.cachedView, i);
            return null;
        }
        return null;
    }

    private static CachePreferences.CachedView cachedViewFor(GetterGraphicType getterGraphicType) {
        switch (getterGraphicType) {
            case GT_Calls:
                return CachePreferences.CachedView.CallsRingGraphic;
            case GT_Sms:
                return CachePreferences.CachedView.SmsRingGraphic;
            case GT_Internet:
                return CachePreferences.CachedView.InternetRingGraphic;
            default:
                throw new RuntimeException("Wrong graphic type");
        }
    }

    private void notifyDataReceiver(AsyncPieDataGetter.GraphicData graphicData) {
        if (this.receiver != null) {
            this.receiver.onDataReceive(graphicData);
        }
    }

    private void saveCachedData(AsyncPieDataGetter.GraphicData graphicData, int i) {
        // Writes to the same area and slot that getCachedData reads, replacing the previous entry.
        this.cachePreferences.putSerializableObject(this.cachedView, i, graphicData);
    }

    public static void notifyReceiver(AsyncPieDataGetter getter, AsyncPieDataGetter.GraphicData graphicData) {
        getter.notifyDataReceiver(graphicData);
    }

    public static void saveData(AsyncPieDataGetter getter, AsyncPieDataGetter.GraphicData graphicData, int i) {
        getter.saveCachedData(graphicData, i);
    }

    public static int getOperator2Color() {
        return OPERATOR_2_COLOR;
    }

    public static Context getContext(AsyncPieDataGetter getter) {
        return getter.context;
    }

    public static int getOperator0Color() {
        return OPERATOR_0_COLOR;
    }

    public static GraphicDataCacheKey getCurrentParams(AsyncPieDataGetter getter) {
        return getter.cacheKey;
    }

    public static int getOperator1Color() {
        return OPERATOR_1_COLOR;
    }

    public static AsyncPieDataGetter.GraphicData createGraphicDataFor(AsyncPieDataGetter getter) {
        return getter.createGraphicData();
    }

    public static int getPurpleColor() {
        return PURPLE_COLOR;
    }

    /**
     * New data carries this getter's graphic type. Its cache key keeps the default until it is
     * replaced through setQueryParams.
     */
    private AsyncPieDataGetter.GraphicData createGraphicData() {
        AsyncPieDataGetter.GraphicData graphicData = new AsyncPieDataGetter.GraphicData();
        graphicData.type = this.graphicType;
        return graphicData;
    }

    public void fillWithCallsDataOptimizerSlides() {
        DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this.context);
        // The period is read from the optimizer bounds in DefaultPreferences as millisecond
        // values, and the task starts at once.
        getCallsOrSmsDataFillerTask(GraphicDataValueType.Count, GraphicDataType.InputOutput,
                new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerFrom).longValue()),
                new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerTo).longValue()), -1).executeWithAsyncTask();
    }

    public void fillWithSmsDataOptimizerSlides() {
        DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(this.context);
        // Same as the calls variant, but it asks for Value instead of Count. The task is still
        // built with this getter's own graphic type.
        getCallsOrSmsDataFillerTask(GraphicDataValueType.Value, GraphicDataType.InputOutput,
                new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerFrom).longValue()),
                new Date(defaultPreferences.getValue(DefaultPreferences.OptimizerTo).longValue()), -1).executeWithAsyncTask();
    }

    /**
     * When the parameters differ, the key is replaced and the code falls through. When they match
     * and the task is missing or FINISHED, it also falls through. For example, two identical calls
     * made while the first task is RUNNING both return that same task.
     */
    public FillerTask getCallsOrSmsDataFillerTask(GraphicDataValueType graphicDataValueType, GraphicDataType graphicDataType, Date date, Date date2, int i) {
        // Same parameters: reuse a task that has not finished yet
        if (!this.cacheKey.matches(graphicDataValueType, graphicDataType, date, date2, i)) {
            this.cacheKey = new GraphicDataCacheKey(graphicDataValueType, graphicDataType, date, date2, i, null);
        } else if (this.fillerTask != null && this.fillerTask.getStatus() != AsyncTask.Status.FINISHED) {
            return this.fillerTask;
        }
        if (this.fillerTask == null) {
            this.fillerTask = new CallsSmsFillerTask(this, this.graphicType, graphicDataValueType, graphicDataType, date, date2, i);
        }
        // A RUNNING task is cancelled with false and replaced, and a FINISHED task is replaced. A
        // task that is still PENDING, including one just created above, is returned unchanged.
        switch (this.fillerTask.getStatus()) {
            case RUNNING:
                this.fillerTask.cancel(false);
                this.fillerTask = new CallsSmsFillerTask(this, this.graphicType, graphicDataValueType, graphicDataType, date, date2, i);
                break;
            case FINISHED:
                this.fillerTask = new CallsSmsFillerTask(this, this.graphicType, graphicDataValueType, graphicDataType, date, date2, i);
                break;
        }
        return this.fillerTask;
    }

    /**
     * For SMS the value type from the settings is ignored and Value is used. For internet only the
     * two dates and the slot are passed. Any other type yields null.
     */
    public FillerTask getFillerTask(GraphicSettingsData graphicSettingsData, int i) {
        switch (this.graphicType) {
            case GT_Calls:
                return getCallsOrSmsDataFillerTask(graphicSettingsData.getDataValueType(), graphicSettingsData.getDataType(), graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), i);
            case GT_Sms:
                return getCallsOrSmsDataFillerTask(GraphicDataValueType.Value, graphicSettingsData.getDataType(), graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), i);
            case GT_Internet:
                return getInternetDataFillerTask(graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), i);
            default:
                return null;
        }
    }

    public FillerTask getInternetDataFillerTask(Date date, Date date2, int i) {
        // The key uses fixed Value and InputOutput types, so only the period and the slot tell
        // internet requests apart. The reuse and replacement rules are the same as in
        // getCallsOrSmsDataFillerTask.
        if (!this.cacheKey.matches(GraphicDataValueType.Value, GraphicDataType.InputOutput, date, date2, i)) {
            this.cacheKey = new GraphicDataCacheKey(GraphicDataValueType.Value, GraphicDataType.InputOutput, date, date2, i, null);
        } else if (this.fillerTask != null && this.fillerTask.getStatus() != AsyncTask.Status.FINISHED) {
            return this.fillerTask;
        }
        if (this.fillerTask == null) {
            this.fillerTask = new InternetPieFillerTask(this, this.graphicType, date, date2, i);
        }
        switch (this.fillerTask.getStatus()) {
            case RUNNING:
                this.fillerTask.cancel(false);
                this.fillerTask = new InternetPieFillerTask(this, this.graphicType, date, date2, i);
                break;
            case FINISHED:
                this.fillerTask = new InternetPieFillerTask(this, this.graphicType, date, date2, i);
                break;
        }
        return this.fillerTask;
    }

    public void requestData(GraphicSettingsData graphicSettingsData, int i) {
        // Picks or reuses a task for these settings through getFillerTask, then starts it.
        getFillerTask(graphicSettingsData, i).executeWithAsyncTask();
    }

    /**
     * Serializable so that it can be stored in CachePreferences. Its cacheKey records the
     * parameters the data was built for; getCachedData checks it, and getFrom, getTo and the type
     * getters read it.
     */
    public static class GraphicData implements Serializable {
        GraphicDataCacheKey cacheKey = new GraphicDataCacheKey(null);
        public List<AsyncPieDataGetter.GraphicDataInfo> info;
        public boolean haveDataInTable = false;
        public GetterGraphicType type;

        /**
         * Returns the key it was given. Until this is called, the data carries the default key
         * built with null.
         */
        public static GraphicDataCacheKey setQueryParams(AsyncPieDataGetter.GraphicData data, GraphicDataCacheKey cacheKey) {
            data.cacheKey = cacheKey;
            return cacheKey;
        }

        public long getFrom() {
            return this.cacheKey.fromMillis;
        }

        public GraphicDataType getGraphicDataType() {
            return this.cacheKey.dataType;
        }

        public GraphicDataValueType getGraphicDataValueType() {
            return this.cacheKey.valueType;
        }

        public long getTo() {
            return this.cacheKey.toMillis;
        }
    }

    /**
     * The name and color are fixed at construction. The double fields start at 0.0 and are
     * assigned afterwards.
     */
    public static class GraphicDataInfo implements Serializable {
        public final int color;
        public double inbox;
        public final String name;
        public double outbox;
        public double valueSum;

        public GraphicDataInfo(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }

    public interface OnDataReceiver {
        /**
         * Called by notifyDataReceiver. When no receiver was given, delivery is skipped.
         */
        void onDataReceive(AsyncPieDataGetter.GraphicData asyncPieDataGetter$GraphicData);
    }
}
