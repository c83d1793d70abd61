/*
 * Gets chart data for the optimizer graphs over one date range, first from the getter's cache and
 * otherwise by querying the database selector. Call records are summed into weekday and weekend
 * series over day-hour and night-half-hour slots, and SMS records into in/out series over twelve
 * month slots. doInBackground calls loadData, which also stores fresh results in the cache, and
 * onPostExecute calls deliverData, which sends the result unless the task was cancelled. All
 * helper methods share one Calendar field, so they must not run at the same time.
 */
package unnamed;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.CallsSmsLinearData;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter$GraphicData;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter$TGraphicType;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.graphic.SmsOptimizerData;
import ru.velvevo.dr.tariff.utils.Tools;

public class GraphicDataFillerTask extends FillerTask
{
    final DrTariff_AsyncOptimizerDataGetter$TGraphicType graphicType;
    final DrTariff_AsyncOptimizerDataGetter optimizerDataGetter;

    final Date startDate;
    final Date endDate;
    /**
     * Each helper sets this Calendar's time before reading from it, so a value read from it holds
     * only until the next helper call.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Pads to two digits, so 9 becomes "09".
     */
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");

    public GraphicDataFillerTask(
            DrTariff_AsyncOptimizerDataGetter optimizerDataGetter,
            DrTariff_AsyncOptimizerDataGetter$TGraphicType graphicType,
            Date startDate,
            Date endDate)
    {
        this.optimizerDataGetter = optimizerDataGetter;
        this.graphicType = graphicType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Returns 1 for Saturday or Sunday and 0 otherwise, and the result is used directly as the
     * series index in yDay and yNight.
     */
    private int isWeekend(java.util.Date date)
    {
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) ? 1 : 0;
    }

    /**
     * Returns the 0-based month of date moved by shift months, and Calendar rolls the year over.
     * For example, November (10) moved by 1 gives 0 (January).
     */
    private int shiftMonth(java.util.Date date, int shift)
    {
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, shift);
        return calendar.get(Calendar.MONTH);
    }

    private DrTariff_AsyncOptimizerDataGetter$GraphicData buildCallsData(ArrayList<CallsSmsLinearData> callsData)
    {
        DrTariff_AsyncOptimizerDataGetter$GraphicData data = new DrTariff_AsyncOptimizerDataGetter$GraphicData();

        // One y array is made for each name in this string array, so the names must number at
        // least two for both weekType indexes.
        data.names = DrTariff_AsyncOptimizerDataGetter.getContext(optimizerDataGetter).getResources().getStringArray(2131623946);
        // часы с 9:00 до 23:00 и 0:00
        data.xDay = new double[16];
        data.xDayLabels = new String[16];
        for (int i = 0; i < data.xDay.length; i++) {
            data.xDay[i] = i;
            data.xDayLabels[i] = twoDigitFormat.format(9 + i) + ":00";
        }
        // получасовые интервалы с 0:00 до 9:30
        data.xNight = new double[19];
        data.xNightLabels = new String[19];
        for (int i = 0; i < data.xNight.length; i++) {
            data.xNight[i] = i;
            data.xNightLabels[i] = twoDigitFormat.format(i / 2) + ":" + (i % 2 == 0 ? "0" : "3") + "0";
        }

        data.yDay = new ArrayList<>();
        for (@SuppressWarnings("UnusedParameters") String name : data.names)
            data.yDay.add(new double[data.xDay.length]);

        data.yNight = new ArrayList<>();
        for (@SuppressWarnings("UnusedParameters") String name : data.names)
            data.yNight.add(new double[data.xNight.length]);

        // A record can count in both series: at 00:15 it gets day index 15 and night index 0, and
        // at 09:10 it gets day index 0 and night index 18.
        for (CallsSmsLinearData item : callsData) {
            int weekType = isWeekend(item.date);
            int hour = getDayHourIndex(item.date);
            if (hour != -1)
                data.yDay.get(weekType)[hour] += item.value;

            int halfHour = getNightHalfHourIndex(item.date);
            if (halfHour != -1)
                data.yNight.get(weekType)[halfHour] += item.value;

        }
        return data;
    }

    /**
     * Maps hours 9 to 23 onto 0 to 14 and hour 0 onto 15. Hours 1 to 8 return -1, so they are kept
     * out of the day series; for example, 14:xx gives 5.
     */
    @SuppressWarnings({"ConstantConditions", "PointlessArithmeticExpression"})
    private int getDayHourIndex(java.util.Date date)
    {
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 9)
            hour -= 9;
        else if (hour == 0)
            hour = 15;
        else
            hour = -1;
        return hour;
    }

    private DrTariff_AsyncOptimizerDataGetter$GraphicData buildSmsData(ArrayList<SmsOptimizerData> smsData)
    {
        DrTariff_AsyncOptimizerDataGetter$GraphicData data = new DrTariff_AsyncOptimizerDataGetter$GraphicData();

        data.names = DrTariff_AsyncOptimizerDataGetter.getContext(optimizerDataGetter).getResources().getStringArray(2131623947);
        data.xDay = new double[12];
        // month is the 0-based number of next month, counted from the current time, and the twelve
        // labels are built from it.
        int month = shiftMonth(new Date(System.currentTimeMillis()), 1);
        data.xDayLabels = Tools.getMonthNames(month);
        for (int i = 0; i < data.xDay.length; i++)
            data.xDay[i] = i;

        data.yDay = new ArrayList<>();
        for (@SuppressWarnings("UnusedParameters") String name : data.names)
            data.yDay.add(new double[data.xDay.length]);

        for (SmsOptimizerData item : smsData) {
            // Type 1 goes into series 1 and every other type into series 0.
            int inout = item.type == 1 ? 1 : 0;
            // Moving the item's date back by month gives its slot. If month is 3 (April), a May
            // item (4) lands in slot 1 and a January item (0) lands in slot 9.
            int monthOfYear = shiftMonth(item.date, -month);
            if (monthOfYear != -1)
                data.yDay.get(inout)[monthOfYear] += item.value;
        }

        return data;
    }

    /**
     * Hours before 9 map to hour*2 plus the half, and 09:00 to 09:29 maps to 18; for example,
     * 03:45 gives 7. Every later time returns -1.
     */
    @SuppressWarnings({"ConstantConditions"})
    private int getNightHalfHourIndex(java.util.Date date)
    {
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int half = calendar.get(Calendar.MINUTE) >= 30 ? 1 : 0;
        if (hour < 9 || (hour == 9 && half == 0))
            half += hour * 2;
        else if (hour != 24)
            half = -1;
        return half;
    }

    protected DrTariff_AsyncOptimizerDataGetter$GraphicData loadData(Void... voids)
    {
        // A cache hit for the same start and end dates is returned as it is, which skips the
        // database and storeData.
        DrTariff_AsyncOptimizerDataGetter$GraphicData data = DrTariff_AsyncOptimizerDataGetter.loadData(optimizerDataGetter, startDate, endDate);
        // из кэша
        if (data != null)
            return data;

        // из БД
        if (DrTariff_AsyncOptimizerDataGetter.getDatabaseSelector(optimizerDataGetter) == null)
            DrTariff_AsyncOptimizerDataGetter.setDatabaseSelector(optimizerDataGetter, DatabaseSelector.getInstance(DrTariff_AsyncOptimizerDataGetter.getContext(optimizerDataGetter)));
        try {
            // If the task is cancelled during this short pause, the check below returns null
            // before any query, and deliverData drops that null.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (isCancelled())
            return null;
        // Each branch tags the result with the range it covers and stores it, so later loadData
        // calls for that range hit the cache. A type other than calls or SMS throws on the
        // background thread.
        switch (this.graphicType) {
        case GT_Calls:
            data = buildCallsData(DrTariff_AsyncOptimizerDataGetter.getDatabaseSelector(optimizerDataGetter).getCallsDataOptimizer(startDate, endDate));
            data.cache = new DateRange(startDate, endDate);
            DrTariff_AsyncOptimizerDataGetter.storeData(optimizerDataGetter, data);
            return data;
        case GT_Sms:
            data = buildSmsData(DrTariff_AsyncOptimizerDataGetter.getDatabaseSelector(optimizerDataGetter).getSmsDataOptimizer(startDate, endDate));
            data.cache = new DateRange(startDate, endDate);
            DrTariff_AsyncOptimizerDataGetter.storeData(optimizerDataGetter, data);
            return data;
        default:
            throw new RuntimeException("Wrong argument");
        }
    }

    protected void deliverData(DrTariff_AsyncOptimizerDataGetter$GraphicData data)
    {
        // Drops null from a cancelled load, and also any result whose task was cancelled after
        // loading finished.
        if (data != null && !isCancelled())
            DrTariff_AsyncOptimizerDataGetter.sendData(optimizerDataGetter, data);
    }

    // Callbacks
    @Override
    public Object doInBackground(Void[] params)
    {
        return GraphicDataFillerTask.this.loadData(params);
    }

    @Override
    public void onPostExecute(Object data)
    {
        GraphicDataFillerTask.this.deliverData((DrTariff_AsyncOptimizerDataGetter$GraphicData)data);
    }
}
