/*
 * Supplies line-graph data for one GetterGraphicType by handing out filler tasks and reading and
 * writing cached results under its CachedView and a sim index. A caller builds the getter with a
 * receiver, then calls requestData or fillWithBalanceData; these pick or create a task, keyed by a
 * GraphicRequestKey, and execute it. The static accessors expose the context, database selector,
 * request key, cache lookup, cache store and receiver notification to code outside this class. One
 * fillerTask field and one lastRequest key are shared by every task kind, so a new request of any
 * kind can cancel a running task of another kind.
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

import unnamed.BalanceCostsTask;
import unnamed.CallsSmsGraphicTask;
import unnamed.GraphicRequestKey;
import unnamed.InternetTrafficGraphicTask;

public class AsyncLinearDataGetter {
    /**
     * Operator and accent colours are computed once when the class loads and shared by every
     * instance; the alpha fields are declared after their sources, as static initialisation order
     * requires.
     */
    private static final int operatorColor2 = OperatorsHandler.getOperatorColor(2);
    private static final int operatorColor1 = OperatorsHandler.getOperatorColor(1);
    private static final int operatorColor3 = OperatorsHandler.getOperatorColor(3);
    private static final int operatorColor0 = OperatorsHandler.getOperatorColor(0);
    private static final int accentColor = Color.parseColor("#BE01F9");
    private static final int alphaOperatorColor2 = getAlphaColor(operatorColor2);
    private static final int alphaOperatorColor1 = getAlphaColor(operatorColor1);
    private static final int alphaOperatorColor3 = getAlphaColor(operatorColor3);
    private static final int alphaOperatorColor0 = getAlphaColor(operatorColor0);
    private static final int alphaAccentColor = getAlphaColor(accentColor);

    /**
     * Returns the same colour at alpha 80 out of 255, roughly 31% opaque; for example 0xFF2196F3
     * becomes 0x502196F3.
     */
    public static int getAlphaColor(int color){
        return Color.argb(80, Color.red(color), Color.green(color), Color.blue(color));
    }


    private final Context context;
    private final GetterGraphicType graphicType;

    private CachePreferences cachePreferences;

    /**
     * Key of the most recent request across every task kind; it starts from the no-argument
     * constructor, and each get...FillerTask method replaces it when its own values do not match.
     */
    private GraphicRequestKey lastRequest = new GraphicRequestKey();

    /**
     * The single current task, shared by calls, SMS, internet and balance requests; each
     * get...FillerTask method may cancel, replace or hand back this one instance.
     */
    private FillerTask<AsyncLinearDataGetter.GraphicData> fillerTask;

    /**
     * May be null, in which case notifyReceiver drops results.
     */
    private final AsyncLinearDataGetter$OnDataReceiver receiver;

    private DatabaseSelector databaseSelector;

    /**
     * Cache slot used by loadFromCache and saveToCache; the short constructor derives it from
     * graphicType, while the long one takes it as given.
     */
    CachePreferences.CachedView cachedView;

    public AsyncLinearDataGetter(Context context, GetterGraphicType graphicType, AsyncLinearDataGetter$OnDataReceiver receiver) {
        this(context, graphicType, getCachedView(graphicType), receiver);
    }

    public AsyncLinearDataGetter(Context context, GetterGraphicType graphicType, CachePreferences.CachedView cachedView, AsyncLinearDataGetter$OnDataReceiver receiver){
        this.receiver = receiver;
        this.context = context;
        this.graphicType = graphicType;

        cachePreferences = CachePreferences.getInstance(context);

        this.cachedView = cachedView;
    }

    /**
     * Maps each of the four graph types to its cache slot; any other type throws RuntimeException,
     * which the short constructor passes on, so other GetterGraphicType values need the long
     * constructor.
     */
    private static CachePreferences.CachedView getCachedView(GetterGraphicType graphicType) {
        switch (graphicType){
            case GT_Balance:
                return CachePreferences.CachedView.BalanceLinearGraphic;
            case GT_Calls:
                return CachePreferences.CachedView.CallsLinearGraphic;
            case GT_Sms:
                return CachePreferences.CachedView.SmsLinearGraphic;
            case GT_Internet:
                return CachePreferences.CachedView.InternetLinearGraphic;
            default:
                throw new RuntimeException("Wrong graphic type");
        }
    }

    private AsyncLinearDataGetter.GraphicData createGraphicData(){
        AsyncLinearDataGetter.GraphicData graphicData = new AsyncLinearDataGetter.GraphicData();
        graphicData.type = graphicType;
        return graphicData;
    }

    /**
     * Reads the object stored for cachedView and smsSim and returns it only when its request key
     * matches all six request values. A stored object for another request is cleared, and null is
     * returned both then and when nothing is stored. The stored object is cast to GraphicData, so
     * only GraphicData should be saved under these slots.
     */
    private AsyncLinearDataGetter.GraphicData loadFromCache(GraphicType graphicType, GraphicDataType graphicDataType, GraphicDataValueType graphicDataValueType, Date fromDate, Date toDate, int smsSim){
        AsyncLinearDataGetter.GraphicData fromCache = (AsyncLinearDataGetter.GraphicData) cachePreferences.getSerializableObject(cachedView, smsSim);

        if(fromCache != null){
            if (fromCache.request.matches(graphicType, graphicDataType, graphicDataValueType, fromDate, toDate, smsSim)){
                return fromCache;
            }else{
                // Cached data belongs to another request
                cachePreferences.clearCache(cachedView, smsSim);
            }
        }
        return null;
    }

    private void notifyReceiver(AsyncLinearDataGetter.GraphicData data){
        if (receiver != null) {
            receiver.onDataReceive(data);
        }
    }

    private void saveToCache(AsyncLinearDataGetter.GraphicData data, int smsSim){
        cachePreferences.putSerializableObject(cachedView, smsSim, data);
    }

    // Static accessors for the filler tasks in package unnamed
    public static Context getContext(AsyncLinearDataGetter getter){ return getter.context; }
    /**
     * databaseSelector starts null, and only setDatabaseSelector assigns it, so this returns null
     * until some caller has set one.
     */
    public static DatabaseSelector getDatabaseSelector(AsyncLinearDataGetter getter){ return getter.databaseSelector; }
    public static void setDatabaseSelector(AsyncLinearDataGetter getter, DatabaseSelector databaseSelector){ getter.databaseSelector = databaseSelector; }
    public static GraphicRequestKey getLastRequest(AsyncLinearDataGetter getter){ return getter.lastRequest; }
    public static AsyncLinearDataGetter.GraphicData createGraphicData(AsyncLinearDataGetter getter){ return getter.createGraphicData(); }
    /**
     * Despite the name, this only consults the cache: it returns the matching cached GraphicData
     * or null, clearing a mismatched entry on the way.
     */
    public static AsyncLinearDataGetter.GraphicData getGraphicData(AsyncLinearDataGetter getter, GraphicType graphicType, GraphicDataType graphicDataType, GraphicDataValueType graphicDataValueType, Date fromDate, Date toDate, int smsSim){ return getter.loadFromCache(graphicType, graphicDataType, graphicDataValueType, fromDate, toDate, smsSim); }
    public static void saveToCache(AsyncLinearDataGetter getter, AsyncLinearDataGetter.GraphicData data, int smsSim){ getter.saveToCache(data, smsSim); }
    public static void notifyReceiver(AsyncLinearDataGetter getter, AsyncLinearDataGetter.GraphicData data){ getter.notifyReceiver(data); }

    /**
     * These getters return colours fixed when the class loaded; each alpha variant is the same
     * colour at alpha 80.
     */
    public static int getOperatorColor2() {
        return operatorColor2;
    }

    public static int getOperatorColor1() {
        return operatorColor1;
    }

    public static int getOperatorColor3() {
        return operatorColor3;
    }

    public static int getOperatorColor0() {
        return operatorColor0;
    }

    public static int getAccentColor() {
        return accentColor;
    }

    public static int getAlphaOperatorColor2() {
        return alphaOperatorColor2;
    }

    public static int getAlphaOperatorColor1() {
        return alphaOperatorColor1;
    }

    public static int getAlphaOperatorColor3() {
        return alphaOperatorColor3;
    }

    public static int getAlphaOperatorColor0() {
        return alphaOperatorColor0;
    }

    public static int getAlphaAccentColor() {
        return alphaAccentColor;
    }

    /**
     * Chooses the task by this getter's graphicType, taking values from the settings. For GT_Sms
     * the value type is forced to GraphicDataValueType.Value whatever the settings hold, and
     * GT_Internet uses only the dates. GT_Balance and any other type give null, so balance data
     * must go through fillWithBalanceData.
     */
    public FillerTask getFillerTask(GraphicSettingsData graphicSettingsData, int smsSim){
        switch (graphicType){
            case GT_Calls:
                return this.getCallsOrSmsDataFillerTask(graphicSettingsData.getType(),
                        graphicSettingsData.getDataType(),
                        graphicSettingsData.getDataValueType(),
                        graphicSettingsData.getFromDate(),
                        graphicSettingsData.getToDate(), smsSim);
            case GT_Internet:
                return this.getInternetDataFillerTask(graphicSettingsData.getFromDate(), graphicSettingsData.getToDate(), smsSim);
            case GT_Sms:
                return this.getCallsOrSmsDataFillerTask(graphicSettingsData.getType(),
                        graphicSettingsData.getDataType(),
                        GraphicDataValueType.Value,
                        graphicSettingsData.getFromDate(),
                        graphicSettingsData.getToDate(), smsSim);
            default:
                return null;
        }
    }

    /**
     * Returns the task for a calls or SMS graph, reusing it when nothing changed. If the values
     * differ from lastRequest, the key is replaced and the old task is handled below; if they
     * match and the current task is not FINISHED, that same task is returned. Example: two calls
     * with the same dates and sim while the first task is RUNNING both get that task; changing
     * toDate makes the second call store a new key, cancel the running task and build a fresh one.
     */
    public FillerTask getCallsOrSmsDataFillerTask(GraphicType graphicType, GraphicDataType graphicDataType, GraphicDataValueType graphicDataValueType, Date fromDate, Date toDate, int smsSim) {
        if (!lastRequest.matches(graphicType, graphicDataType, graphicDataValueType, fromDate, toDate, smsSim)) {
            lastRequest = new GraphicRequestKey(graphicType, graphicDataType, graphicDataValueType, fromDate, toDate, smsSim);
        } else {
            if (fillerTask != null && fillerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return fillerTask;
            }
        }
        if (fillerTask == null)
            fillerTask = new CallsSmsGraphicTask(this, graphicType, graphicDataType, this.graphicType, graphicDataValueType, fromDate, toDate, smsSim);
        // A RUNNING task can only reach this point after a key change, so it is cancelled and
        // replaced; a FINISHED task is replaced; any other status, such as PENDING, falls through
        // and the task is returned unchanged.
        switch (fillerTask.getStatus()) {
            case RUNNING:
                fillerTask.cancel(false);
                fillerTask = new CallsSmsGraphicTask(this, graphicType, graphicDataType, this.graphicType, graphicDataValueType, fromDate, toDate, smsSim);
                break;
            case FINISHED:
                fillerTask = new CallsSmsGraphicTask(this, graphicType, graphicDataType, this.graphicType, graphicDataValueType, fromDate, toDate, smsSim);
                break;
        }
        return fillerTask;
    }

    /**
     * Internet graphs always use the fixed key Operator, InputOutput and Value, so only the dates
     * and sim decide reuse; here graphicType is this getter's field, since no parameter shadows
     * it.
     */
    public FillerTask getInternetDataFillerTask(Date fromDate, Date toDate, int smsSim) {
        if (!lastRequest.matches(GraphicType.Operator, GraphicDataType.InputOutput, GraphicDataValueType.Value, fromDate, toDate, smsSim)) {
            lastRequest = new GraphicRequestKey(GraphicType.Operator, GraphicDataType.InputOutput, GraphicDataValueType.Value, fromDate, toDate, smsSim);
        } else {
            if (fillerTask != null && fillerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return fillerTask;
            }
        }
        if (fillerTask == null)
            fillerTask = new InternetTrafficGraphicTask(this, GraphicDataType.InputOutput, graphicType, fromDate, toDate, smsSim);
        switch (fillerTask.getStatus()) {
            case RUNNING:
                fillerTask.cancel(false);
                fillerTask = new InternetTrafficGraphicTask(this, GraphicDataType.InputOutput, graphicType, fromDate, toDate, smsSim);
                break;
            case FINISHED:
                fillerTask = new InternetTrafficGraphicTask(this, GraphicDataType.InputOutput, graphicType, fromDate, toDate, smsSim);
                break;
        }
        return fillerTask;
    }

    /**
     * Balance requests key on the given graphicType with fixed InputOutput and Value. The task
     * gets both that graphic type and this getter's own type, and reuse and replacement follow
     * getCallsOrSmsDataFillerTask.
     */
    public FillerTask getBalanceDataFillerTask(GraphicType graphicType, Date fromDate, Date toDate, int smsSim) {
        if (!lastRequest.matches(graphicType, GraphicDataType.InputOutput, GraphicDataValueType.Value, fromDate, toDate, smsSim)) {
            lastRequest = new GraphicRequestKey(graphicType, GraphicDataType.InputOutput, GraphicDataValueType.Value, fromDate, toDate, smsSim);
        } else {
            if (fillerTask != null && fillerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return fillerTask;
            }
        }
        if (fillerTask == null)
            fillerTask = new BalanceCostsTask(this, graphicType, this.graphicType, fromDate, toDate, smsSim);
        switch (fillerTask.getStatus()) {
            case RUNNING:
                fillerTask.cancel(false);
                fillerTask = new BalanceCostsTask(this, graphicType, this.graphicType, fromDate, toDate, smsSim);
                break;
            case FINISHED:
                fillerTask = new BalanceCostsTask(this, graphicType, this.graphicType, fromDate, toDate, smsSim);
                break;
        }
        return fillerTask;
    }

    /**
     * Starts whatever task getFillerTask picks; that result must not be null, which rules out
     * GT_Balance.
     */
    public void requestData(GraphicSettingsData graphicSettingsData, int smsSim) {
        getFillerTask(graphicSettingsData, smsSim).executeWithAsyncTask();
    }

    /**
     * Balance counterpart of requestData: the task comes from getBalanceDataFillerTask and is
     * started at once.
     */
    public void fillWithBalanceData(GraphicType graphicType, Date fromDate, Date toDate, int smsSim) {
        getBalanceDataFillerTask(graphicType, fromDate, toDate, smsSim).executeWithAsyncTask();
    }

    /**
     * Result handed to the receiver and stored in the cache, hence Serializable; info holds one
     * GraphicDataInfo series per plotted line, and haveDataInTable starts false.
     */
    public static class GraphicData implements Serializable{
        public GetterGraphicType type;

        public List<AsyncLinearDataGetter.GraphicDataInfo> info;

        /**
         * The request this data answers: loadFromCache compares it, and the getters below read
         * from it. The field is package-private, so code outside the package sets it through
         * setRequest; until then it comes from the no-argument constructor.
         */
        GraphicRequestKey request = new GraphicRequestKey();

        public boolean haveDataInTable = false;

        public long getFrom(){return request.fromTime;}
        public long getTo(){return request.toTime;}
        public GraphicType getGraphicType(){return request.graphicType;}
        public GraphicDataType getGraphicDataType(){return request.dataType;}
        public GraphicDataValueType getGraphicDataValueType(){return request.valueType;}
        public static void setRequest(AsyncLinearDataGetter.GraphicData data, GraphicRequestKey request){data.request = request;}

    }

    /**
     * One plotted series. The name, x, y and valueSum fields can be filled in after construction,
     * while color and colorHypograph are final once built.
     */
    public static class GraphicDataInfo implements Serializable{
        public String name;
        public final int color;
        public final int colorHypograph;
        public double[] x;
        public double[] y;
        public double valueSum;

        public GraphicDataInfo(String name, int color, int colorHypograph){
            this.name = name;
            this.color = color;
            this.colorHypograph = colorHypograph;
        }
    }
}
