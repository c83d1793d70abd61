/*
 * Builds pie-chart data for calls or SMS over a date range and subscription. loadData first tries
 * the getter's cache. On a miss it makes sure the getter has a database selector, waits briefly,
 * stops if cancelled, and then queries the matching ring records. buildGraphicData sums each
 * record's value into one of five slices, chosen by the record's operator and by dataType. The
 * result gets a has-data flag and the current query parameters and is saved to the cache.
 * onPostExecute hands it to the getter's receiver only if it is non-null and the task was not
 * cancelled.
 */
package unnamed;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicData;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.CallsSmsRingData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;

public class CallsSmsFillerTask extends FillerTask<GraphicData> {

    final AsyncPieDataGetter getter;
    final GetterGraphicType graphicType;
    final GraphicDataValueType valueType;
    final GraphicDataType dataType;
    final Date from;
    final Date to;

    /**
     * Passed to both the cache lookup and every query, so results are kept apart per subscription.
     */
    final int subscriptionId;

    public CallsSmsFillerTask(AsyncPieDataGetter getter, GetterGraphicType graphicType,
                              GraphicDataValueType valueType, GraphicDataType dataType,
                              Date from, Date to, int subscriptionId) {
        this.getter = getter;
        this.graphicType = graphicType;
        this.valueType = valueType;
        this.dataType = dataType;
        this.from = from;
        this.to = to;
        this.subscriptionId = subscriptionId;
    }

    // Maps an operator id to its position in the list built by buildInfoList()
    private int mapOperatorToIndex(String operatorName) {
        int opId = OperatorsHandler.getInstance(AsyncPieDataGetter.getContext(getter)).getOperatorIdByInnerName(operatorName);

        // Operator ids 3, 2/5, 0 and 1 map to list indices 0, 1, 2 and 4. For example, id 5 shares
        // index 1 with id 2.
        switch (opId) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 2:
            case 5:
                return 1;
            case 3:
                return 0;
        }

        // Any other id, including one the handler does not recognise, falls into index 3.
        return 3;
    }

    /**
     * The order of entries is the contract with mapOperatorToIndex. Reordering them moves values
     * onto the wrong labels and colours.
     */
    private ArrayList<GraphicDataInfo> buildInfoList() {
        final ArrayList<GraphicDataInfo> info = new ArrayList<GraphicDataInfo>(5);
        info.add(new GraphicDataInfo("Tele2", AsyncPieDataGetter.getOperator3Color()));
        info.add(new GraphicDataInfo("МТС", AsyncPieDataGetter.getOperator2Color()));
        info.add(new GraphicDataInfo("Билайн", AsyncPieDataGetter.getOperator0Color()));
        info.add(new GraphicDataInfo("Другое", AsyncPieDataGetter.getPurpleColor()));
        info.add(new GraphicDataInfo("Мегафон", AsyncPieDataGetter.getOperator1Color()));

        return info;
    }

    private GraphicData buildGraphicData(ArrayList<CallsSmsRingData> rings) {
        final GraphicData gd = AsyncPieDataGetter.createGraphicDataFor(getter);
        final List<GraphicDataInfo> infoList = buildInfoList();

        for (CallsSmsRingData ring : rings) {

            final int opIndex = mapOperatorToIndex(ring.operatorName);

            // Only records that pass the dataType filter are counted; type 1 is counted as inbox,
            // and any other type as outbox.
            switch (dataType) {
                case InputOutput:
                    // Example for a record with operator id 3: a type-1 record of 30 and a type-2
                    // record of 20 give entry 0 valueSum 50, inbox 30 and outbox 20. Under Input
                    // the same pair gives only valueSum 30 and inbox 30.
                    infoList.get(opIndex).valueSum += ring.value;
                    if (ring.type == 1) {
                        infoList.get(opIndex).inbox += ring.value;
                    } else {
                        infoList.get(opIndex).outbox += ring.value;
                    }
                    break;
                case Input:
                    if (ring.type == 1) {
                        infoList.get(opIndex).valueSum += ring.value;
                        infoList.get(opIndex).inbox += ring.value;
                    }
                    break;
                case Output:
                    if (ring.type != 1) {
                        infoList.get(opIndex).valueSum += ring.value;
                        infoList.get(opIndex).outbox += ring.value;
                    }
                    break;
                // Any other dataType leaves every slice at zero.
                default: break;
            }
        }

        // All five entries are always present, even those with zero sums.
        gd.info = infoList;

        return gd;
    }

    protected GraphicData loadData(Void... params) {
        // A cache hit returns at once, with no database access and no delay.
        GraphicData gd = AsyncPieDataGetter.loadCachedData(getter, valueType, dataType, from, to, subscriptionId);
        if (gd != null) {
            return gd;
        }

        // The selector is created on first use and stored on the shared getter, so later tasks
        // reuse it.
        if (AsyncPieDataGetter.getDatabaseSelector(getter) == null)
            AsyncPieDataGetter.setDatabaseSelector(getter, DatabaseSelector.getInstance(AsyncPieDataGetter.getContext(getter)));

        try {
            // An interrupt only prints the stack trace; loading continues.
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Checked after the pause so a task cancelled meanwhile skips the query. onPostExecute's
        // own cancel check also drops any later result.
        if (this.isCancelled()) return null;

        switch (graphicType) {
            case GT_Calls:
                ArrayList<CallsSmsRingData> rings = AsyncPieDataGetter.getDatabaseSelector(getter).getCallsDataRing(valueType, from, to, subscriptionId);
                gd = buildGraphicData(rings);
                // True when this range has records, or when hasCallsData reports data for the
                // subscription. This separates an empty range from a subscription with no stored
                // calls.
                gd.haveDataInTable = rings.size() > 0 || DatabaseInterface.getInstance(AsyncPieDataGetter.getContext(getter)).hasCallsData(subscriptionId);
                GraphicData.setQueryParams(gd, AsyncPieDataGetter.getCurrentParams(getter));
                AsyncPieDataGetter.saveData(getter, gd, subscriptionId);
                break;
            case GT_Sms:
                // Unlike the calls query, the SMS query does not take valueType.
                rings = AsyncPieDataGetter.getDatabaseSelector(getter).getSmsDataRing(from, to, subscriptionId);
                gd = buildGraphicData(rings);
                gd.haveDataInTable = rings.size() > 0 || DatabaseInterface.getInstance(AsyncPieDataGetter.getContext(getter)).hasSmsData(subscriptionId);
                GraphicData.setQueryParams(gd, AsyncPieDataGetter.getCurrentParams(getter));
                AsyncPieDataGetter.saveData(getter, gd, subscriptionId);
                break;
            default:
                // Any graphic type other than calls or SMS ends the background work with this
                // exception.
                throw new RuntimeException("Wrong argument");
        }

        return gd;
    }

    protected void publishData(GraphicData result) {
        // Runs on the thread that handles onPostExecute. A null from a cancelled load is never
        // forwarded.
        if (result != null && !this.isCancelled()) {
            AsyncPieDataGetter.notifyReceiver(getter, result);
        }
    }

    @Override
    public GraphicData doInBackground(Void... params) {
        return loadData(params);
    }

    @Override
    public void onPostExecute(GraphicData result) {
        publishData(result);
    }
}
