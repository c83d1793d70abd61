/*
 * Builds balance or costs chart data for one SIM and date range in the background and hands it to
 * the data getter's receiver. doInBackground runs loadData. loadData returns the getter's stored
 * result when there is one. Otherwise it reads balance readings through the database selector,
 * shapes them with buildBalanceData or buildCostsData, and saves the result to the getter's cache.
 * onPostExecute passes the result to deliverResult, which drops null or cancelled results. Both
 * day helpers share the calendar field, and each call overwrites its time.
 */
package unnamed;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.CostsLinearData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;

public class BalanceCostsTask extends FillerTask {
    final AsyncLinearDataGetter dataGetter;
    Calendar calendar = Calendar.getInstance();
    final GraphicType graphicType;
    final GetterGraphicType getterType;
    final Date fromDate;
    final Date toDate;
    final int simId;

    public BalanceCostsTask(
            AsyncLinearDataGetter dataGetter,
            GraphicType graphicType,
            GetterGraphicType getterType,
            Date fromDate,
            Date toDate,
            int simId

    ) {
        super();
        this.dataGetter = dataGetter;
        this.graphicType = graphicType;
        this.getterType = getterType;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.simId = simId;
    }

    // Zero-based day of month including the elapsed fraction of that day
    private double dayOfMonthFraction(java.util.Date date) {
        calendar.setTime(date);
        // Example: the 3rd at 12:30:00.000 gives 2 + (12 + 30/60)/24 ≈ 2.52, and the result stays
        // below the next day's whole number.
        return calendar.get(Calendar.DAY_OF_MONTH) - 1 +
                (calendar.get(Calendar.HOUR_OF_DAY) + (calendar.get(Calendar.MINUTE) +
                        (calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000.f) / 60.f) / 60.f) / 24.f;
    }

    /**
     * Puts one point per reading at its fractional day position, in list order; valueSum is the
     * plain sum of the readings.
     */
    private AsyncLinearDataGetter.GraphicData buildBalanceData(ArrayList<CostsLinearData> costsData, double balanceAtDateTo) {
        AsyncLinearDataGetter.GraphicData returnData = AsyncLinearDataGetter.createGraphicData(dataGetter);
        AsyncLinearDataGetter.GraphicDataInfo info = new AsyncLinearDataGetter.GraphicDataInfo("Баланс", AsyncLinearDataGetter.getOperatorColor0(), AsyncLinearDataGetter.getAlphaOperatorColor0());
        info.x = new double[costsData.size()];
        info.y = new double[costsData.size()];
        for (int i = 0; i < costsData.size(); i++) {
            CostsLinearData data = costsData.get(i);
            double x = dayOfMonthFraction(data.date);
            info.x[i] = x;
            info.y[i] = data.value;
            info.valueSum += data.value;
        }
        List<AsyncLinearDataGetter.GraphicDataInfo> infos = new ArrayList<AsyncLinearDataGetter.GraphicDataInfo>(1);
        infos.add(info);
        returnData.info = infos;
        return returnData;
    }

    /**
     * Zero-based, so day 1 fills slot 0 of the 31-slot y arrays, which is drawn at x = 1.
     */
    private int dayOfMonthIndex(java.util.Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * Turns balance readings into daily costs over 31 buckets. It overwrites each reading's value
     * in costsData with its difference from the previous reading, and the first reading's with its
     * difference from balanceAtDateTo, so the list no longer holds balances afterwards. Only drops
     * are counted and rises are ignored.
     */
    private AsyncLinearDataGetter.GraphicData buildCostsData(ArrayList<CostsLinearData> costsData, double balanceAtDateTo) {
        AsyncLinearDataGetter.GraphicData returnData = AsyncLinearDataGetter.createGraphicData(dataGetter);
        List<AsyncLinearDataGetter.GraphicDataInfo> infos = new ArrayList<AsyncLinearDataGetter.GraphicDataInfo>(1);
        infos.add(new AsyncLinearDataGetter.GraphicDataInfo("Расходы", AsyncLinearDataGetter.getOperatorColor0(), AsyncLinearDataGetter.getAlphaOperatorColor0()));

        // Days that a shorter month lacks leave their buckets at zero.
        double[] xAxis = new double[31];
        for (int i = 0; i < xAxis.length; ++i) {
            xAxis[i] = i + 1;
        }
        for (AsyncLinearDataGetter.GraphicDataInfo info : infos) {
            info.x = xAxis;
            info.y = new double[31];
        }
        // Turn consecutive balance readings into differences; every drop counts as a cost
        for (int i = costsData.size() - 1; i > 0; --i) {
            costsData.get(i).value -= costsData.get(i - 1).value;
        }
        if (costsData.size() > 0) {
            // With a baseline of 120 the first becomes -20, so costs total 20 + 20 = 40 and the
            // rise of 10 is dropped. The size check keeps an empty list from reaching get(0).
            costsData.get(0).value -= balanceAtDateTo;
        }
        for (CostsLinearData costs : costsData) {
            if (costs.value < 0) {
                int dayOfMonth = dayOfMonthIndex(costs.date);
                infos.get(0).y[dayOfMonth] -= costs.value;
                infos.get(0).valueSum -= costs.value;
            }
        }

        returnData.info = infos;
        return returnData;
    }

    /**
     * Returns null when the task is cancelled during the wait. Throws RuntimeException for any
     * getter type other than GT_Balance and for any graphic type other than Balance and Costs.
     */
    protected AsyncLinearDataGetter.GraphicData loadData(Void... params) {
        AsyncLinearDataGetter.GraphicData returnData = AsyncLinearDataGetter.getGraphicData(dataGetter, graphicType, GraphicDataType.InputOutput, GraphicDataValueType.Value, fromDate, toDate, simId);
        if (returnData == null) {
            if (AsyncLinearDataGetter.getDatabaseSelector(dataGetter) == null) {
                AsyncLinearDataGetter.setDatabaseSelector(dataGetter, DatabaseSelector.getInstance(AsyncLinearDataGetter.getContext(dataGetter)));
            }
            try {
                // An interruption is only printed; loading then continues to the cancellation
                // check.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (isCancelled()) {
                return null;
            } else {
                ArrayList<CostsLinearData> balanceData;
                boolean haveData = false;
                switch (getterType) {
                    case GT_Balance:
                        balanceData = AsyncLinearDataGetter.getDatabaseSelector(dataGetter).getCostsData(fromDate, toDate, simId);
                        // Last known balance for fromDate and this SIM; it is the baseline that
                        // the first reading in range is compared with.
                        double balanceAtDateTo = DatabaseInterface.getInstance(AsyncLinearDataGetter.getContext(dataGetter)).getLastBalance(fromDate, simId);
                        switch (graphicType) {
                            case Balance:
                                returnData = buildBalanceData(balanceData, balanceAtDateTo);
                                // True when the range has readings or the SIM has any balance data
                                // at all.
                                haveData = balanceData.size() > 0 || DatabaseInterface.getInstance(AsyncLinearDataGetter.getContext(dataGetter)).hasBalanceData(simId);
                                break;
                            case Costs:
                                returnData = buildCostsData(balanceData, balanceAtDateTo);
                                double sum = 0;
                                for (AsyncLinearDataGetter.GraphicDataInfo info : returnData.info) {
                                    sum += info.valueSum;
                                }
                                // A zero total in range is not enough to clear the flag. The SIM's
                                // whole history, from the epoch to now with a zero baseline, is
                                // turned into costs, and haveData stays false only if that total
                                // is zero too.
                                if (sum != 0) {
                                    haveData = true;
                                } else {
                                    ArrayList<CostsLinearData> queuedGraphicData = AsyncLinearDataGetter.getDatabaseSelector(dataGetter).getCostsData(new Date(0), new Date(System.currentTimeMillis()), simId);
                                    List<AsyncLinearDataGetter.GraphicDataInfo> queuedInfo = buildCostsData(queuedGraphicData, 0).info;
                                    for (AsyncLinearDataGetter.GraphicDataInfo info : queuedInfo) {
                                        sum += info.valueSum;
                                    }
                                    haveData = (sum != 0);
                                }
                                break;
                            default:
                                throw new RuntimeException("wrong data type");
                        }
                        returnData.haveDataInTable = haveData;
                        // Set before saveToCache so the cached copy carries the flag and the
                        // request.
                        AsyncLinearDataGetter.GraphicData.setRequest(returnData, AsyncLinearDataGetter.getLastRequest(dataGetter));
                        AsyncLinearDataGetter.saveToCache(dataGetter, returnData, simId);
                        break;
                    default:
                        throw new RuntimeException("Wrong argument");
                }

            }
        }
        return returnData;
    }

    protected void deliverResult(AsyncLinearDataGetter.GraphicData data) {
        // Cancellation is rechecked because it can happen after loadData returns.
        if (data != null && !isCancelled()) {
            AsyncLinearDataGetter.notifyReceiver(dataGetter, data);
        }
    }

    @Override
    public Object doInBackground(Void[] params) {
        return loadData(params);
    }

    @Override
    public void onPostExecute(Object o) {
        deliverResult((AsyncLinearDataGetter.GraphicData) o);
    }
}
