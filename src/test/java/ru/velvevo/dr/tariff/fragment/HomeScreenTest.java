package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * Home screen: once the setup is answered the launcher opens the main screen, whose home
 * shows the stored operator and balance with the cards of that operator; the side-menu tabs and
 * the action bar menu switch the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private HttpServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        RequestsTestSupport.resetSingletons();
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // the setup answered
        PersonalInfoPreferences answers = PersonalInfoPreferences.getInstance(app);
        answers.putPhoneNumber("+79161234567", 0);
        answers.putRegionID(77, 0);
        DefaultPreferences.getInstance(app).putValue(DefaultPreferences.InfoFirstLaunch, false);
        DatabaseInterface.getInstance(app).insertBalanceRecord(123.45f, new java.sql.Date(System.currentTimeMillis()), 0, "ussd");
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(20);
        }
    }

    private static Fragment screen(DrTariff_Main_Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(DrTariff_Main_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsOperatorAndBalanceAndTabsSwitchScreens() throws Exception {
        PersonalInfoPreferences.getInstance(app).putOperator("mts", 0);
        // an outgoing call of 9 min 50 s just made, for the statistics card (counted by started minutes)
        DatabaseInterface.getInstance(app).insertCall(new CallLogData(1, "+79161112233", System.currentTimeMillis() - 1000, 2, 590, null, 0));
        DrTariff_CollectUserInfo_Activity launcher = Robolectric.buildActivity(DrTariff_CollectUserInfo_Activity.class).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DrTariff_Main_Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, main).setup().get();
        idle();
        assertTrue(screen(activity) instanceof HomeFragment);
        // the startup sequence has set the background service to repeat every 15 minutes
        ShadowAlarmManager.ScheduledAlarm repeated = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_FIFTEEN_MINUTES)
                repeated = alarm;
        assertEquals(MainServiceActivity.COMMAND_REPEATED, shadowOf(repeated.operation).getSavedIntent().getIntExtra("command", -1));
        assertEquals("МТС", text(activity, R.id.operator_name));
        assertEquals("123,45 руб.", text(activity, R.id.balance));
        // MTS has options and bonuses
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonuses).getVisibility());
        assertTrue(screen(activity).getChildFragmentManager().findFragmentById(R.id.options) instanceof OptionsCard);
        assertTrue(screen(activity).getChildFragmentManager().findFragmentById(R.id.bonuses) instanceof BonusesCard);

        activity.findViewById(R.id.info_button).performClick();
        idle();
        assertEquals("10 мин", text(activity, R.id.calls_text));
        assertEquals("0 SMS", text(activity, R.id.sms_text));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        tabs.getTabAt(1).select();
        idle();
        assertTrue(screen(activity) instanceof InstrumentsFragment);
        tabs.getTabAt(4).select();
        idle();
        assertTrue(screen(activity) instanceof StatisticsTabFragment);
        tabs.getTabAt(0).select();
        idle();
        assertTrue(screen(activity) instanceof HomeFragment);

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_item_settings, 0);
        idle();
        assertTrue(screen(activity) instanceof SettingsGeneralFragment);
    }

    @Test
    public void aTurnOfThePhoneKeepsTheOpenScreenAndBackLeadsHome() throws Exception {
        PersonalInfoPreferences.getInstance(app).putOperator("mts", 0);
        ActivityController<DrTariff_Main_Activity> controller = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        idle();
        shadowOf(controller.get()).getOptionsMenu().performIdentifierAction(R.id.menu_item_settings, 0);
        idle();
        int steps = controller.get().getSupportFragmentManager().getBackStackEntryCount();

        controller.recreate();
        idle();
        DrTariff_Main_Activity activity = controller.get();
        assertTrue(screen(activity) instanceof SettingsGeneralFragment);
        assertEquals(steps, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    @Test
    public void cardsFollowTheOperator() throws Exception {
        // Tele2: options only, no bonuses
        PersonalInfoPreferences.getInstance(app).putOperator("tele2", 0);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle();
        assertEquals("Tele2", text(activity, R.id.operator_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.options_bonuses_block).getVisibility());
        assertTrue(screen(activity).getChildFragmentManager().findFragmentById(R.id.options) instanceof OptionsCard);
        assertEquals(View.GONE, activity.findViewById(R.id.bonuses).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonuses_options_space).getVisibility());

        // Yota: neither
        PersonalInfoPreferences.getInstance(app).putOperator("yota", 0);
        activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle();
        assertEquals("Yota", text(activity, R.id.operator_name));
        assertEquals(View.GONE, activity.findViewById(R.id.options_bonuses_block).getVisibility());
    }
}
