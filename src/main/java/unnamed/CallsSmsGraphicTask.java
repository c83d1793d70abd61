/*
 * Builds per-day chart series for the SMS or call data of one SIM and date range in the background
 * and hands them to the data getter's receiver. loadData returns the getter's stored result when
 * there is one. Otherwise it reads rows for the getter type and shapes them by graphic type,
 * either into five fixed operator series or into series for the names with the largest totals,
 * then saves the result to the getter's cache. The series of one result share one 1..31 x array
 * and fill zero-based day buckets from dayOfMonthIndex, which reuses the one calendar field.
 * deliverResult passes on only non-null results of a task that is not cancelled.
 */
package unnamed;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.CallsSmsLinearData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.utils.ContactListHandler;

public class CallsSmsGraphicTask extends FillerTask {
    final AsyncLinearDataGetter dataGetter;
    Calendar calendar = Calendar.getInstance();
    final GraphicType graphicType;
    final GetterGraphicType getterType;
    final GraphicDataValueType valueType;
    final GraphicDataType dataType;
    final Date fromDate;
    final Date toDate;
    final int simId;


    public CallsSmsGraphicTask(
            AsyncLinearDataGetter dataGetter,
            GraphicType graphicType,
            GraphicDataType dataType,
            GetterGraphicType getterType,
            GraphicDataValueType valueType,
            Date fromDate,
            Date toDate,
            int simId
    ) {
        super();
        this.dataGetter = dataGetter;
        this.graphicType = graphicType;
        this.getterType = getterType;
        this.valueType = valueType;
        this.dataType = dataType;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.simId =simId;
    }

    // Maps an operator id to its slot in defaultOperatorInfos()
    private int operatorIndex(String operatorName) {
        // Example of the mapping: id 3 goes to slot 0 ("Tele2") and ids 2 and 5 share slot 1. Id 0
        // goes to slot 2 and id 1 to slot 4. Every other id goes to slot 3 ("Другое").
        int operatorId = OperatorsHandler.getInstance(AsyncLinearDataGetter.getContext(dataGetter)).getOperatorIdByInnerName(operatorName);
        int result;
        switch(operatorId) {
            case 0:
                result = 2;
                break;
            case 1:
                result = 4;
                break;
            case 2:
            case 5:
                result = 1;
                break;
            case 3:
                result = 0;
                break;
            default:
                result = 3;
                break;
        }
        return result;
    }

    private int dayOfMonthIndex(java.util.Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /**
     * The order here fixes the slots that operatorIndex returns, so a change to these five entries
     * must be matched in that switch.
     */
    private ArrayList<AsyncLinearDataGetter.GraphicDataInfo> defaultOperatorInfos() {
        ArrayList<AsyncLinearDataGetter.GraphicDataInfo> result = new ArrayList<AsyncLinearDataGetter.GraphicDataInfo>(5);
        result.add(new AsyncLinearDataGetter.GraphicDataInfo("Tele2", AsyncLinearDataGetter.getOperatorColor3(), AsyncLinearDataGetter.getAlphaOperatorColor3()));
        result.add(new AsyncLinearDataGetter.GraphicDataInfo("МТС", AsyncLinearDataGetter.getOperatorColor2(), AsyncLinearDataGetter.getAlphaOperatorColor2()));
        result.add(new AsyncLinearDataGetter.GraphicDataInfo("Билайн", AsyncLinearDataGetter.getOperatorColor0(), AsyncLinearDataGetter.getAlphaOperatorColor0()));
        result.add(new AsyncLinearDataGetter.GraphicDataInfo("Другое", AsyncLinearDataGetter.getAccentColor(), AsyncLinearDataGetter.getAlphaAccentColor()));
        result.add(new AsyncLinearDataGetter.GraphicDataInfo("Мегафон", AsyncLinearDataGetter.getOperatorColor1(), AsyncLinearDataGetter.getAlphaOperatorColor1()));
        return  result;
    }

    /**
     * Takes up to the first five entries of the list, which the caller has sorted by total in
     * descending order. Each entry gets its own series and color, and its series index is recorded
     * in operatorIndices by name. With fewer than five entries the list is shorter, and every name
     * is indexed.
     */
    private List<AsyncLinearDataGetter.GraphicDataInfo> buildTopFiveInfos(Map<String, Integer> operatorIndices, List<NamedValueTotal> operators) {
        List<AsyncLinearDataGetter.GraphicDataInfo> infos = new ArrayList<AsyncLinearDataGetter.GraphicDataInfo>(5);
        int[] colors = {
                AsyncLinearDataGetter.getOperatorColor3(),
                AsyncLinearDataGetter.getOperatorColor2(),
                AsyncLinearDataGetter.getOperatorColor0(),
                AsyncLinearDataGetter.getOperatorColor1(),
                AsyncLinearDataGetter.getAccentColor()
        };
        int [] alphaColors = {
                AsyncLinearDataGetter.getAlphaOperatorColor3(),
                AsyncLinearDataGetter.getAlphaOperatorColor2(),
                AsyncLinearDataGetter.getAlphaOperatorColor0(),
                AsyncLinearDataGetter.getAlphaOperatorColor1(),
                AsyncLinearDataGetter.getAlphaAccentColor()
        };
        for (int i = 0; i < operators.size() && i < 5; ++i) {
            operatorIndices.put(operators.get(i).name, i);
            infos.add(new AsyncLinearDataGetter.GraphicDataInfo(operators.get(i).name, colors[i], alphaColors[i]));
        }
        return infos;
    }

    /**
     * Adds each row's value to the day bucket of its operator's fixed slot. All five series
     * therefore always exist, and empty ones stay at zero; no ranking is done here, unlike the
     * contact and region path.
     */
    private AsyncLinearDataGetter.GraphicData buildOperatorData(ArrayList<CallsSmsLinearData> callsData) {

        AsyncLinearDataGetter.GraphicData smsData = AsyncLinearDataGetter.createGraphicData(dataGetter);
        List<AsyncLinearDataGetter.GraphicDataInfo> infos = defaultOperatorInfos();

        double[] xAxis = new double[31];
        for (int i = 0; i < xAxis.length; ++i) {
            xAxis[i] = i + 1;
        }
        for (AsyncLinearDataGetter.GraphicDataInfo info : infos) {
            info.x = xAxis;
            info.y = new double[31];
        }

        for (CallsSmsLinearData call : callsData) {
            int operatorIndex = operatorIndex(call.operatorName);
            int dayIndex = dayOfMonthIndex(call.date);
            infos.get(operatorIndex).y[dayIndex] += call.value;
            infos.get(operatorIndex).valueSum += call.value;
        }

        smsData.info = infos;
        return smsData;
    }

    /**
     * Running total of values for one name, used for ranking.
     */
    private static class NamedValueTotal {
        String name;
        double value;

        NamedValueTotal(String name, double value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Orders totals from largest to smallest; Collections.sort is stable, so equal totals keep
     * their first-seen order.
     */
    private static class ValueDescComparator implements Comparator {

        public int compareByValueDesc(NamedValueTotal x, NamedValueTotal y) {
            return Double.compare(y.value, x.value);
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareByValueDesc((NamedValueTotal)o, (NamedValueTotal) o1);
        }
    }

    /**
     * Ranks the distinct operatorName values by total, gives the leading ones their own daily
     * series and pools the rest into the fifth series. When contacts is true there are five named
     * series; otherwise there are four named series plus a fixed "Другой" series.
     */
    private AsyncLinearDataGetter.GraphicData buildContactOrRegionData(ArrayList<CallsSmsLinearData> callsData, boolean contacts) {

        Map<String, Integer> operatorIndices = new HashMap<String, Integer>();
        List<NamedValueTotal> operators = new ArrayList<NamedValueTotal>();

        // First pass: one NamedValueTotal is made per distinct name in first-seen order, and the
        // map points each name at its list position.
        for (CallsSmsLinearData call : callsData) {
            int operatorIndex;
            if (operatorIndices.containsKey(call.operatorName)) {
                operatorIndex = operatorIndices.get(call.operatorName);
            } else {
                operatorIndex = operators.size();
                operatorIndices.put(call.operatorName, operators.size());
                operators.add(new NamedValueTotal(call.operatorName, 0.0));
            }
            operators.get(operatorIndex).value += call.value;
        }
        Collections.sort(operators, new ValueDescComparator());

        // The map held positions in the unsorted list, so it is cleared for the builders to refill
        // with series indices.
        operatorIndices.clear();

        List<AsyncLinearDataGetter.GraphicDataInfo> infos = contacts ? buildTopFiveInfos(operatorIndices, operators) : buildTopFourPlusOtherInfos(operatorIndices, operators);

        AsyncLinearDataGetter.GraphicData smsData = AsyncLinearDataGetter.createGraphicData(dataGetter);

        double[] xAxis = new double[31];
        for (int i = 0; i < xAxis.length; ++i) {
            xAxis[i] = i + 1;
        }
        for (AsyncLinearDataGetter.GraphicDataInfo info : infos) {
            info.x = xAxis;
            info.y = new double[31];
        }

        for (CallsSmsLinearData call : callsData) {
            Integer operatorIndex = operatorIndices.get(call.operatorName);
            // Entries outside the listed ones go to the last slot
            if (operatorIndex == null) {
                // Slot 4 always exists when this is reached: a name is unmapped only when there
                // are more names than series, which means there are five series. Example with
                // totals A 50, B 30, C 20, D 10, E 5, F 2: contacts gives series A to E, with F
                // added into E's series; regions gives A to D plus "Другой" holding E and F.
                operatorIndex = 4;
            }
            int dayIndex = dayOfMonthIndex(call.date);
            infos.get(operatorIndex).y[dayIndex] += call.value;
            infos.get(operatorIndex).valueSum += call.value;
        }

        ContactListHandler contactListHandler = ContactListHandler.getInstance();
        contactListHandler.initializeIfNeed(AsyncLinearDataGetter.getContext(dataGetter));
        // Each series name, including the fixed last one, is looked up as a contact key. It is
        // replaced by the contact's name when found and keeps the raw name otherwise.
        for (AsyncLinearDataGetter.GraphicDataInfo info : infos) {
            ContactListHandler.ContactInfo contactInfo = contactListHandler.getContactData(info.name);
            if (contactInfo != null) {
                info.name = contactInfo.name;
            }
        }

        smsData.info = infos;
        return smsData;
    }

    /**
     * Stops at four named series and always appends "Другой" in the accent color. With fewer than
     * four names that series sits at index size() rather than 4. The fallback never reaches it in
     * that case, since every name is then indexed.
     */
    private List<AsyncLinearDataGetter.GraphicDataInfo> buildTopFourPlusOtherInfos(Map<String, Integer> operatorIndices, List<NamedValueTotal> operators) {
        List<AsyncLinearDataGetter.GraphicDataInfo> infos = new ArrayList<AsyncLinearDataGetter.GraphicDataInfo>(5);
        int[] colors = {
                AsyncLinearDataGetter.getOperatorColor3(),
                AsyncLinearDataGetter.getOperatorColor2(),
                AsyncLinearDataGetter.getOperatorColor0(),
                AsyncLinearDataGetter.getOperatorColor1(),
                AsyncLinearDataGetter.getAccentColor()
        };
        int [] alphaColors = {
                AsyncLinearDataGetter.getAlphaOperatorColor3(),
                AsyncLinearDataGetter.getAlphaOperatorColor2(),
                AsyncLinearDataGetter.getAlphaOperatorColor0(),
                AsyncLinearDataGetter.getAlphaOperatorColor1(),
                AsyncLinearDataGetter.getAlphaAccentColor()
        };
        for (int i = 0; i < operators.size() && i < 4; ++i) {
            operatorIndices.put(operators.get(i).name, i);
            infos.add(new AsyncLinearDataGetter.GraphicDataInfo(operators.get(i).name, colors[i], alphaColors[i]));
        }
        infos.add(new AsyncLinearDataGetter.GraphicDataInfo("Другой", AsyncLinearDataGetter.getAccentColor(), AsyncLinearDataGetter.getAlphaAccentColor()));
        return infos;
    }

    /**
     * Returns the getter's stored result when it has one for all six request parameters. Otherwise
     * it reads rows for the SMS or calls getter type and shapes them by graphic type, and throws
     * RuntimeException for any other value of either. Returns null when the task is cancelled
     * during the 100 ms wait.
     */
    protected AsyncLinearDataGetter.GraphicData loadData(Void... params) {
        AsyncLinearDataGetter.GraphicData returnData = AsyncLinearDataGetter.getGraphicData(dataGetter, graphicType, dataType, valueType, fromDate, toDate, simId);
        if (returnData == null) {
            if (AsyncLinearDataGetter.getDatabaseSelector(dataGetter) == null) {
                AsyncLinearDataGetter.setDatabaseSelector(dataGetter, DatabaseSelector.getInstance(AsyncLinearDataGetter.getContext(dataGetter)));
            }
            try {
                // An interruption is only printed; the cancellation check below still runs.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isCancelled()) {
                ArrayList<CallsSmsLinearData> inputData;
                boolean haveData;
                switch (getterType) {
                    case GT_Sms:
                        inputData = AsyncLinearDataGetter.getDatabaseSelector(dataGetter).getSmsDataLinear(graphicType, dataType, fromDate, toDate, simId);
                        // Computed before the rows are shaped: true when the range has rows or the
                        // SIM has any SMS data at all.
                        haveData = inputData.size() > 0 || DatabaseInterface.getInstance(AsyncLinearDataGetter.getContext(dataGetter)).hasSmsData(simId);
                        break;
                    case GT_Calls:
                        inputData = AsyncLinearDataGetter.getDatabaseSelector(dataGetter).getCallsDataLinear(graphicType, dataType, valueType, fromDate, toDate, simId);
                        // Same rule for calls; only the calls query also takes valueType.
                        haveData = inputData.size() > 0 || DatabaseInterface.getInstance(AsyncLinearDataGetter.getContext(dataGetter)).hasCallsData(simId);
                        break;
                    default:
                        throw new RuntimeException("Wrong argument");
                }
                switch (graphicType) {
                    case Operator:
                        returnData = buildOperatorData(inputData);
                        break;
                    case Contact:
                        returnData = buildContactOrRegionData(inputData, true);
                        break;
                    case Region:
                        returnData = buildContactOrRegionData(inputData, false);
                        break;
                    default:
                        throw new RuntimeException("wrong graphic type");
                }
                // The request and the flag are set before saving so the cached copy carries them.
                AsyncLinearDataGetter.GraphicData.setRequest(returnData, AsyncLinearDataGetter.getLastRequest(dataGetter));
                returnData.haveDataInTable = haveData;
                AsyncLinearDataGetter.saveToCache(dataGetter, returnData, simId);
            } else {
                return null;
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
