package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.DeviceLogs;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicFormType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The statistics screen lists the calls, SMS and traffic of the database by number and
 * charts them by operator over the chosen period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class StatisticsTest {

    private static final long HOUR = 3600 * 1000L;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RequestsTestSupport.prepareDevice();
        DeviceLogs.install();
    }

    /** The first fill of the tables, as the setup screen's DatabaseUpdateTask does it. */
    private void firstFill() {
        DatabaseUpdater updater = DatabaseUpdater.getInstance(app);
        updater.updateCallsDatabaseWithoutProcessing(null);
        updater.updateSMSDatabaseWithoutProcessing(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isCallsDatabaseUpdated", true)
                .putBoolean("isSmsDatabaseUpdated", true).commit();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private DrTariff_Main_Activity open(FragmentType type) throws InterruptedException {
        Intent intent = new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", type);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
    }

    @Test
    public void theCallsPageChartsAndListsTheCallsOfThePeriod() throws Exception {
        long now = System.currentTimeMillis();
        // Beeline, Megafon and MTS numbers, incoming and outgoing
        DeviceLogs.addCall(app, "+79031234567", now - 3 * HOUR, 2, 125);
        DeviceLogs.addCall(app, "+79031234567", now - 2 * HOUR, 1, 59);
        DeviceLogs.addCall(app, "+79261234567", now - 2 * HOUR, 2, 600);
        DeviceLogs.addCall(app, "+79161112233", now - HOUR, 2, 30);
        firstFill();

        DrTariff_Main_Activity activity = open(FragmentType.Statistics);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pager).findViewById(R.id.recycler);
        // the chart row: the pie of the operators and the total of the outgoing minutes
        View chart = list.getChildAt(0);
        GraphicalView pie = (GraphicalView) ((ViewGroup) chart.findViewById(R.id.pie_chart_panel)).getChildAt(0);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals("Звонки: ↑15 мин", ((TextView) chart.findViewById(R.id.pie_summary_text)).getText().toString());
        // a row per number, most minutes first, with the started minutes out and in
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i < list.getChildCount(); i++)
            texts(list.getChildAt(i), rows);
        assertEquals("[+7 926 123-45-67, ↑11 мин ↓0 мин, +7 903 123-45-67, ↑3 мин ↓1 мин, +7 916 111-22-33, ↑1 мин ↓0 мин]", rows.subList(0, Math.min(6, rows.size())).toString());
    }

    /** Picks a day in the date picker the settings dialog opens and confirms it. */
    private static void pickDay(android.app.Dialog settings, int view, long time) throws InterruptedException {
        settings.findViewById(view).performClick();
        idle();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void thePeriodChosenInTheSettingsDialogBoundsTheChartAndTheList() throws Exception {
        long now = System.currentTimeMillis();
        long day = 24 * HOUR;
        DeviceLogs.addCall(app, "+79031234567", now - 3 * day - 6 * HOUR, 2, 125);
        DeviceLogs.addCall(app, "+79261234567", now - HOUR, 2, 600);
        firstFill();

        DrTariff_Main_Activity activity = open(FragmentType.Statistics);
        // the period button of the chart opens the settings: from four days ago to two days ago
        activity.findViewById(R.id.pager).findViewById(R.id.pie_date_button).performClick();
        idle();
        android.app.Dialog settings = ShadowDialog.getLatestDialog();
        pickDay(settings, R.id.start_date_template, now - 4 * day);
        pickDay(settings, R.id.end_date_template, now - 2 * day);
        ((android.support.v7.app.AlertDialog) settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.pager).findViewById(R.id.recycler);
        View chart = list.getChildAt(0);
        assertEquals("Звонки: ↑3 мин", ((TextView) chart.findViewById(R.id.pie_summary_text)).getText().toString());
        List<String> rows = new ArrayList<String>();
        for (int i = 1; i < list.getChildCount(); i++)
            texts(list.getChildAt(i), rows);
        assertEquals("[+7 903 123-45-67, ↑3 мин ↓0 мин]", rows.toString());
        // the chosen period is kept for the page
        GraphicSettingsData kept = GraphicStatePreferences.getInstance(app).getValue(GraphicStatePreferences.CallsSettings);
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentById(R.id.main_container)).commitNow();
        kept = GraphicStatePreferences.getInstance(app).getValue(GraphicStatePreferences.CallsSettings);
        assertTrue(kept.getFromDate().getTime() <= now - 4 * day + 12 * HOUR && kept.getFromDate().getTime() > now - 5 * day);
        assertTrue(kept.getToDate().getTime() >= now - 3 * day && kept.getToDate().getTime() < now - 2 * day + 12 * HOUR);
    }

    /** Runs the app's pie getter inline for these settings and SIM slot. */
    private static AsyncPieDataGetter.GraphicData pie(Application app, GraphicDataType dataType, GraphicDataValueType valueType, long from, long to, int slot) {
        final AsyncPieDataGetter.GraphicData[] result = new AsyncPieDataGetter.GraphicData[1];
        AsyncPieDataGetter getter = new AsyncPieDataGetter(app, GetterGraphicType.GT_Calls, new AsyncPieDataGetter.OnDataReceiver() {
            @Override public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
                result[0] = data;
            }
        });
        getter.getFillerTask(new GraphicSettingsData(GraphicFormType.Pie, valueType, dataType, GraphicType.Operator,
                new java.sql.Date(from), new java.sql.Date(to)), slot).execute1();
        return result[0];
    }

    private static String slices(AsyncPieDataGetter.GraphicData data) {
        StringBuilder text = new StringBuilder();
        for (AsyncPieDataGetter.GraphicDataInfo info : data.info)
            text.append(info.name).append('=').append((long) info.valueSum).append(' ');
        return text.toString().trim();
    }

    @Test
    public void theChartSumsTheCallsOfThePeriodByOperatorForTheChosenSim() throws Exception {
        long now = System.currentTimeMillis();
        long day = 24 * HOUR;
        DeviceLogs.addCall(app, "+79031234567", now - 3 * HOUR, 2, 125);   // Beeline, 3 started minutes
        DeviceLogs.addCall(app, "+79031234567", now - 3 * HOUR, 1, 59);    // Beeline, incoming, 1
        DeviceLogs.addCall(app, "+79161112233", now - 2 * HOUR, 2, 600);   // MTS, 11
        DeviceLogs.addCall(app, "+79261234567", now - 2 * HOUR, 2, 2);     // too short to count
        DeviceLogs.addCall(app, "+79261234567", now - 2 * day, 2, 300);    // before the period
        firstFill();
        // a call made with another SIM card, as the log update stores it
        CallLogData other = new CallLogData(100, "+79261234567", now - HOUR, 2, 60, null, 1);
        other.simId = DatabaseInterface.getInstance(app).getSimIdBySimSlot(0) + 1;
        DatabaseInterface.getInstance(app).insertCall(other);

        long from = now - day;
        assertEquals("Tele2=0 МТС=11 Билайн=3 Другое=0 Мегафон=0",
                slices(pie(app, GraphicDataType.Output, GraphicDataValueType.Value, from, now, 0)));
        assertEquals("Tele2=0 МТС=0 Билайн=1 Другое=0 Мегафон=0",
                slices(pie(app, GraphicDataType.Input, GraphicDataValueType.Value, from, now, 0)));
        assertEquals("Tele2=0 МТС=1 Билайн=2 Другое=0 Мегафон=0",
                slices(pie(app, GraphicDataType.InputOutput, GraphicDataValueType.Count, from, now, 0)));
        // all SIMs (-1) take in the other card's call
        assertEquals("Tele2=0 МТС=1 Билайн=2 Другое=0 Мегафон=1",
                slices(pie(app, GraphicDataType.InputOutput, GraphicDataValueType.Count, from, now, -1)));

        // a new call clears the cached chart: the next request counts it
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isCallsDatabaseUpdated", true).commit();
        DeviceLogs.addCall(app, "+79161112233", now - 1000, 2, 60);
        DatabaseUpdater.getInstance(app).updateCallsDatabase(new java.sql.Date(now - HOUR));
        assertEquals("Tele2=0 МТС=13 Билайн=3 Другое=0 Мегафон=0",
                slices(pie(app, GraphicDataType.Output, GraphicDataValueType.Value, from, now, 0)));
    }

    @Test
    public void theInternetPageCountsTheTrafficInMegabytes() throws Exception {
        firstFill();
        // the counters since the boot (the mobile part is not counted), then 4 + 2 MB mobile and 2 + 1 MB over Wi-Fi
        int[][] counters = {{1, 3}, {5, 9}, {7, 12}};
        for (int[] megabytes : counters) {
            ShadowTrafficStats.setMobileRxBytes(megabytes[0] << 20);
            ShadowTrafficStats.setTotalRxBytes(megabytes[1] << 20);
            new TrafficLogger(app, 0).updateTraffic();
        }
        ShadowTrafficStats.restoreDefaults();

        DrTariff_Main_Activity activity = open(FragmentType.Statistics);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        StatisticsInternetFragment internet = null;
        for (Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments())
            if (page instanceof StatisticsInternetFragment)
                internet = (StatisticsInternetFragment) page;
        assertEquals("Трафик: ↑0 Мб ↓11 Мб", ((TextView) internet.getView().findViewById(R.id.pie_summary_text)).getText().toString());
        // the chart's row drawn again shows the same
        ((RecyclerView) internet.getView().findViewById(R.id.recycler)).getAdapter().notifyItemChanged(0);
        idle();
        assertEquals("Трафик: ↑0 Мб ↓11 Мб", ((TextView) internet.getView().findViewById(R.id.pie_summary_text)).getText().toString());
    }
}
