/*
 * Builds pie-chart data for internet traffic over a date range and subscription. The cache is
 * checked first under fixed value and data types. On a miss the task makes sure the getter has a
 * database selector, pauses, stops if cancelled, then reads traffic records and splits each into
 * four slices by record type and direction. The result gets a has-data flag and the current query
 * parameters, is saved to the cache, and is delivered to the getter's receiver unless it is null
 * or the task was cancelled.
 */
package unnamed;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicData;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter.GraphicDataInfo;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.InternetRingData;

public class InternetPieFillerTask extends FillerTask<GraphicData> {

    final AsyncPieDataGetter getter;
    final GetterGraphicType graphicType;
    final Date from;
    final Date to;

    final int subscriptionId;

    public InternetPieFillerTask(AsyncPieDataGetter getter, GetterGraphicType graphicType,
                                 Date from, Date to, int subscriptionId) {
        this.getter = getter;
        this.graphicType = graphicType;
        this.from = from;
        this.to = to;
        this.subscriptionId = subscriptionId;
    }

    /**
     * Four entries in a fixed order. buildGraphicData addresses them by index 0 to 3, so changing
     * the order moves traffic onto other labels and colours.
     */
    private ArrayList<GraphicDataInfo> buildInfoList() {
        final ArrayList<GraphicDataInfo> info = new ArrayList<GraphicDataInfo>(4);
        info.add(new GraphicDataInfo("Моб. вх.", AsyncPieDataGetter.getOperator3Color()));
        info.add(new GraphicDataInfo("Моб. исх.", AsyncPieDataGetter.getOperator2Color()));
        info.add(new GraphicDataInfo("Wi-Fi вх.", AsyncPieDataGetter.getOperator0Color()));
        info.add(new GraphicDataInfo("Wi-Fi исх.", AsyncPieDataGetter.getOperator1Color()));
        return info;
    }


    private GraphicData buildGraphicData(ArrayList<InternetRingData> rings) {

        final GraphicData gd = AsyncPieDataGetter.createGraphicDataFor(getter);

        final List<GraphicDataInfo> infoList = buildInfoList();

        for (InternetRingData ring : rings) {

            // Type-1 records feed entries 0 and 1; every other type feeds entries 2 and 3. Input
            // always goes to an even entry's inbox and output to the following odd entry's outbox.
            if (ring.type == 1) {
                // Example: a type-1 record with input 100 and output 40 adds 100 to entry 0's
                // inbox and valueSum, and 40 to entry 1's outbox and valueSum.
                infoList.get(0).inbox += ring.input;
                infoList.get(0).valueSum += ring.input;

                infoList.get(1).outbox += ring.output;
                infoList.get(1).valueSum += ring.output;
            } else {
                infoList.get(2).inbox += ring.input;
                infoList.get(2).valueSum += ring.input;

                infoList.get(3).outbox += ring.output;
                infoList.get(3).valueSum += ring.output;
            }
        }

        // All four entries are kept even when their sums are zero, so the pie always has the same
        // slots.
        gd.info = infoList;

        return gd;
    }

    protected GraphicData loadData(Void... params) {

        // internet data is cached under a fixed value type and data type
        GraphicData gd = AsyncPieDataGetter.loadCachedData(getter, GraphicDataValueType.Value, GraphicDataType.InputOutput,
                                                        from, to, subscriptionId);
        if (gd != null) {
            return gd;
        }

        // The selector is created lazily and stored on the shared getter for reuse by later tasks.
        if (AsyncPieDataGetter.getDatabaseSelector(getter) == null)
            AsyncPieDataGetter.setDatabaseSelector(getter, DatabaseSelector
                .getInstance(AsyncPieDataGetter.getContext(getter)));

        try {
            // An interrupt only prints the stack trace; loading continues.
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // A cancel that arrives during the pause skips the database query.
        if (this.isCancelled()) return null;

        switch (graphicType) {
            case GT_Internet:
                ArrayList<InternetRingData> rings = AsyncPieDataGetter.getDatabaseSelector(getter)
                                                        .getInternetTrafficRingLinear(from, to, subscriptionId);
                gd = buildGraphicData(rings);
                // True when the range has records, or when hasInternetData reports data for the
                // subscription.
                gd.haveDataInTable = rings.size() > 0 || DatabaseInterface
                                                            .getInstance(AsyncPieDataGetter.getContext(getter))
                                                            .hasInternetData(subscriptionId);
                GraphicData.setQueryParams(gd, AsyncPieDataGetter.getCurrentParams(getter));
                AsyncPieDataGetter.saveData(getter, gd, subscriptionId);
                break;
            default:
                // Only GT_Internet is handled; any other graphic type ends the background work
                // with this exception.
                throw new RuntimeException("Wrong argument");
        }

        return gd;
    }

    protected void publishData(GraphicData result) {
        // A null result or a cancelled task means the receiver is not notified.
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
