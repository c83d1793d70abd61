package ru.velvevo.dr.tariff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.sql.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import ru.velvevo.dr.tariff.activity.Activity_1x2WidgetInstaller;
import ru.velvevo.dr.tariff.activity.Activity_1x2WidgetPackInstaller;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;
import ru.velvevo.dr.tariff.fragment.widget.DrTariff_Settings_Widget_1x2_Configurator_Extended_2_Blocks;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

/**
 * The home-screen widgets as a launcher runs them: placed through Robolectric's AppWidgetManager,
 * set up by their installers, fed by the content service and redrawn on the app's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void newPhone() throws Exception {
        app = ServerJobsTestSupport.newPhone("+79161234567", "mts");
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void aPlacedWidgetShowsTheBalanceAndUsageItWasSetUpForAndFollowsABalanceAnswer() {
        long now = System.currentTimeMillis();
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(120.5f, new Date(now - 1000), 0, "ussd");
        // a 5-minute call just now: 6 started minutes
        CallLogData call = new CallLogData(1, "+79161112233", now - 1000, 2, 300, null, 0);
        call.simId = database.getSimIdBySimSlot(0);
        database.insertCall(call);

        int id = widgets.createWidget(Widget_1x2.class, R.layout.widget_extended_standard);
        // the launcher opens the widget's configure activity; the user takes the extended settings
        ActivityController<Activity_1x2WidgetInstaller> installer = Robolectric.buildActivity(Activity_1x2WidgetInstaller.class,
                new Intent(app, Activity_1x2WidgetInstaller.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        idle();
        installer.get().findViewById(R.id.textWidgetSettingsSave).performClick();
        idle();
        PreferenceFragment settings = (PreferenceFragment) installer.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
        ((ListPreference) settings.getPreferenceScreen().findPreference("1x2_first_block_type")).setValue("Call");
        ((ListPreference) settings.getPreferenceScreen().findPreference("1x2_first_block")).setValue("0"); // all calls today
        installer.get().findViewById(R.id.widget_push_button).performClick();
        installer.pause().stop().destroy();
        runContentService();

        View widget = widgets.getViewFor(id);
        assertEquals("120,5", text(widget, R.id.widget_balance_text));
        assertEquals("6", text(widget, R.id.widget_balance_cell1));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_balance_cell2).getVisibility());

        // the answer to a balance request
        Robolectric.buildIntentService(RequestsHandlerService.class,
                RequestsHandlerService.getHandleRequestAnswerIntent(app, 1, 2, "98.3", 0)).create().handleIntent();
        idle();
        assertEquals("98,3", text(widgets.getViewFor(id), R.id.widget_balance_text));

        // the answer to a sent custom request (types from 100) is in its widget cell at once
        database.insertSmsUssdRequestRecord(null, new Date(System.currentTimeMillis()), WidgetContentPreferences.CUSTOM_REQUEST_CELL, 2, 0);
        Robolectric.buildIntentService(RequestsHandlerService.class, RequestsHandlerService.getHandleRequestAnswerIntent(app,
                WidgetContentPreferences.CUSTOM_REQUEST_CELL, 2, "55.5", 0)).create().handleIntent();
        assertEquals("55,5", WidgetContentPreferences.getInstance(app).getContent(WidgetContentPreferences.CUSTOM_REQUEST_CELL, 0));
    }

    @Test
    public void aWidgetDrawsTheBlocksItsStateAsksFor() {
        long now = System.currentTimeMillis();
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(310f, new Date(now - 2000), 0, "ussd");
        database.insertBalanceRecord(275.25f, new Date(now - 1000), 0, "ussd");
        // 12345.25 MB of mobile internet this month (the first two records of the table never count)
        int simId = database.getSimIdBySimSlot(0);
        database.insertInternetRecord(0, 0, new Date(now - 90000), new Date(now - 80000), 1, 0, simId, 0, "");
        database.insertInternetRecord(0, 0, new Date(now - 70000), new Date(now - 60000), 1, 0, simId, 0, "");
        database.insertInternetRecord(12944932864L, 0, new Date(now - 50000), new Date(now - 40000), 1, 0, simId, 0, "");

        WidgetStatePreferences state1x1 = new WidgetStatePreferences(WidgetType.WT_1x1);
        SharedPreferences.Editor editor = state1x1.getPreferences(app).edit()
                .putString(state1x1.getKeyBlockCount(0), "Two")
                .putString(state1x1.getKeyFirstBlockType(0), "Costs").putString(state1x1.getKeyFirstBlockPeriod(0), "Last")
                .putString(state1x1.getKeySecondBlockType(0), "Internet").putString(state1x1.getKeySecondBlockPeriod(0), "Month")
                .putInt(state1x1.getKeySecondBlockTextSize(0), 14).putString(state1x1.getKeySecondBlockTextColor(0), "#00ff00");
        editor.commit();
        int small = widgets.createWidget(Widget_1x1.class, R.layout.widget_1x1_struct0);
        int big = widgets.createWidget(Widget_1x4.class, R.layout.widget_big);
        runContentService();

        View widget = widgets.getViewFor(small);
        assertEquals("275,25", text(widget, R.id.CellBalance));
        assertEquals("Посл.:", text(widget, R.id.CellStat));
        assertEquals("-34,75", text(widget, R.id.CellName));
        assertEquals("М.Трафик:", text(widget, R.id.CellStat2));
        // values over 7 characters lose their fraction
        TextView internet = (TextView) widget.findViewById(R.id.CellName2);
        assertEquals("12345", internet.getText().toString());
        assertEquals(14f, internet.getTextSize(), 0.01);
        assertEquals(0xff00ff00, internet.getCurrentTextColor());

        widget = widgets.getViewFor(big);
        assertEquals("12345", text(widget, R.id.txtWgtBig_BlockInternetContent));
        assertEquals("Послед.:", text(widget, R.id.txtWgtBig_WrittenOff));
        assertEquals("-34,75", text(widget, R.id.txtWgtBig_LastWritten));

        // no blocks: the balance alone, in the layout without cells; the 1x4 without its costs line
        state1x1.getPreferences(app).edit().putString(state1x1.getKeyBlockCount(0), "Zero").commit();
        WidgetStatePreferences state1x4 = new WidgetStatePreferences(WidgetType.WT_1x4);
        state1x4.getPreferences(app).edit().putString(state1x4.getKeyShowCostsBlock(0), "None").commit();
        Widget_Tools.updateWidgetsView(app);
        idle();
        assertNull(widgets.getViewFor(small).findViewById(R.id.CellName));
        assertEquals("275,25", text(widgets.getViewFor(small), R.id.CellBalance));
        assertEquals(View.GONE, widgets.getViewFor(big).findViewById(R.id.layWgtBig_BalanceTitles).getVisibility());
    }

    @Test
    public void aTapOpensTheAppOrAsksTheBalanceAndAnUnansweredAskKeepsTheOldOne() {
        DatabaseInterface.getInstance(app).insertBalanceRecord(57.5f, new Date(System.currentTimeMillis() - 1000), 0, "ussd");
        WidgetStatePreferences state = new WidgetStatePreferences(WidgetType.WT_1x1);
        state.getPreferences(app).edit().putBoolean(state.getKeyShowDate(0), true).commit();
        int id = widgets.createWidget(Widget_1x1.class, R.layout.widget_1x1_struct0);
        runContentService();

        // tap-to-check off: the app opens
        widgets.getViewFor(id).findViewById(R.id.Current_Balance_Container).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DrTariff_CollectUserInfo_Activity.class.getName(), started.getComponent().getClassName());

        // tap-to-check on: the balance is being asked, and the finish of the wait is scheduled
        state.getPreferences(app).edit().putBoolean(state.getTapBalanceCheckKey(0), true).commit();
        shadowOf(app).clearStartedServices();
        widgets.getViewFor(id).findViewById(R.id.Current_Balance_Container).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Обновление...", text(widgets.getViewFor(id), R.id.lastUpdate));
        assertEquals("", text(widgets.getViewFor(id), R.id.CellBalance));
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        Intent finish = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainServiceActivity.COMMAND_FINISH_WIDGET_UPDATE, finish.getIntExtra("command", -1));

        // no answer came: the finish puts the last balance back
        Robolectric.buildIntentService(MainServiceActivity.class, finish).create().handleIntent();
        idle();
        assertEquals("57,5", text(widgets.getViewFor(id), R.id.CellBalance));
    }

    @Test
    public void aPacketWidgetShowsWhatIsLeftOfThePacketsChosenInItsInstaller() throws Exception {
        HttpServer backend = ServerJobsTestSupport.startBackend();
        try {
            PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "mts-pass");
            int id = widgets.createWidget(Widget_Packets_1x2.class, R.layout.widget_packs_1x2);
            idle();
            assertEquals("ошибка", text(widgets.getViewFor(id), R.id.mValue1));

            // a tap asks the operator's account for the packets
            widgets.getViewFor(id).findViewById(R.id.mWidget_Background).performClick();
            idle();
            assertEquals("Обновление...", text(widgets.getViewFor(id), R.id.mLastUpdate));
            runStartedServices(MainServiceActivity.COMMAND_REQUEST_PACKETS);

            // the installer lists them; the minutes go to the first block, the SMS to the second
            ActivityController<Activity_1x2WidgetPackInstaller> installer = Robolectric.buildActivity(Activity_1x2WidgetPackInstaller.class,
                    new Intent(app, Activity_1x2WidgetPackInstaller.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
            ListPreference first = (ListPreference) installer.get().getPreferenceScreen().findPreference("1x2_pack_first_block_type");
            ListPreference second = (ListPreference) installer.get().getPreferenceScreen().findPreference("1x2_pack_second_block_type");
            assertEquals(3, first.getEntryValues().length);
            first.setValue("m_smart_calls");
            second.setValue("m_smart_sms");
            installer.get().findViewById(R.id.actionButton).performClick();
            installer.pause().stop().destroy();
            runStartedServices(MainServiceActivity.COMMAND_REQUEST_PACKETS);

            View widget = widgets.getViewFor(id);
            assertEquals("+7 916 123-45-67", text(widget, R.id.mNumber));
            assertEquals("550 мин.", text(widget, R.id.mValue1));
            assertEquals("550 SMS", text(widget, R.id.mValue2));
            assertEquals(View.VISIBLE, widget.findViewById(R.id.mIcon1).getVisibility());
            // nothing used yet: all of it is left
            assertEquals(View.VISIBLE, widget.findViewById(R.id.mHighIndicator1).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.mLowIndicator1).getVisibility());
            assertEquals(View.VISIBLE, widget.findViewById(R.id.mHighIndicator2).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.mLowIndicator2).getVisibility());
        } finally {
            ServerJobsTestSupport.stopBackend(backend);
        }
    }

    @Test
    public void theConfiguratorOfTheSettingsLoadsAndChangesTheStateOfThePlacedWidget() {
        WidgetStatePreferences state = new WidgetStatePreferences(WidgetType.WT_1x2);
        state.getPreferences(app).edit().putString(state.getKeySettings(0), "2").putString(state.getKeyBlockCount(0), "Two")
                .putString(state.getKeyFirstBlockType(0), "Sms").putString(state.getKeyFirstBlockPeriod(0), "Month")
                .putString(state.getKeyFirstBlockIndicatorType(0), "Text").commit();
        int id = widgets.createWidget(Widget_1x2.class, R.layout.widget_extended_standard);
        assertEquals("М.SMS:", text(widgets.getViewFor(id), R.id.widget_text_cell1));

        // Settings, Widgets, the 1x2 preview: the extended screen of this SIM's widget, with its values
        ActivityController<DrTariff_Main_Activity> main = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.SettingsWidgets)).setup();
        idle();
        main.get().findViewById(R.id.button_preview_1x2).performClick();
        idle();
        PreferenceFragment configurator = (PreferenceFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(DrTariff_Settings_Widget_1x2_Configurator_Extended_2_Blocks.class, configurator.getClass());
        ListPreference type = (ListPreference) configurator.getPreferenceScreen().findPreference("1x2_first_block_type");
        ListPreference period = (ListPreference) configurator.getPreferenceScreen().findPreference("1x2_first_block");
        assertEquals("Sms", type.getValue());
        assertEquals("1", period.getValue());

        type.setValue("Internet");
        period.setValue("0");
        main.pause();
        idle();
        assertEquals("Internet", state.getPreferences(app).getString(state.getKeyFirstBlockType(0), ""));
        assertEquals("Д.Трафик", text(widgets.getViewFor(id), R.id.widget_text_cell1));
    }

    @Test
    public void widgetStateOfAnOlderVersionIsDropped() {
        app.getSharedPreferences(WidgetStatePreferences.PREFERENCE_NAME_1x1, 0).edit()
                .putInt("preference_version", 1).putString("1x1_content_extended0", "Two").commit();
        int id = widgets.createWidget(Widget_1x1.class, R.layout.widget_1x1_struct0);
        assertNull(widgets.getViewFor(id).findViewById(R.id.CellName));
        assertFalse(app.getSharedPreferences(WidgetStatePreferences.PREFERENCE_NAME_1x1, 0).contains("1x1_content_extended0"));
    }

    private void runContentService() {
        runStartedServices(MainServiceActivity.COMMAND_UPDATE_WIDGET_CONTENT);
    }

    /** Runs the content service for the commands the app started, as Android would. */
    private void runStartedServices(int command) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            if (MainServiceActivity.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("command", -1) == command)
                Robolectric.buildIntentService(MainServiceActivity.class, started).create().handleIntent();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
