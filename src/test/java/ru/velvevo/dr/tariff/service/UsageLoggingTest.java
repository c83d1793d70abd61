package ru.velvevo.dr.tariff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.sql.Date;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.DeviceLogs;
import ru.velvevo.dr.tariff.database.UpdateResult;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.CallsData;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.graphic.InternetRingData;
import ru.velvevo.dr.tariff.graphic.SmsData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.TrafficLogger;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * Calls, SMS and internet traffic of the phone land in the app's database, where the costs
 * list puts each under the balance drop it caused.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageLoggingTest {

    private static final long MINUTE = 60 * 1000L;

    private Application app;
    private HttpServer backend;

    @Before
    public void setUp() throws Exception {
        app = RequestsTestSupport.prepareDevice();
        DeviceLogs.install();
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
        ShadowTrafficStats.restoreDefaults();
    }

    /** The first fill of the tables, as the setup screen's DatabaseUpdateTask does it. */
    private void firstFill() {
        DatabaseUpdater updater = DatabaseUpdater.getInstance(app);
        updater.updateCallsDatabaseWithoutProcessing(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isCallsDatabaseUpdated", true).commit();
        updater.updateSMSDatabaseWithoutProcessing(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isSmsDatabaseUpdated", true).commit();
    }

    /** Runs the started MainServiceActivity commands as the system runs an IntentService; returns how many ran. */
    private int runMainService() {
        int ran = 0;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (MainServiceActivity.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildIntentService(MainServiceActivity.class, next).create().handleIntent();
                ran++;
            }
        }
        return ran;
    }

    @Test
    public void callsSmsAndTrafficOfThePhoneLandInTheDatabaseWithTheirCosts() throws Exception {
        long now = System.currentTimeMillis();
        DeviceLogs.addCall(app, "+79161112233", now - 60 * MINUTE, 1, 300);
        firstFill();
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(100f, new Date(now - 30 * MINUTE), 0, "ussd");

        // the background services start once the tables are filled; the tracker watches the logs
        DrTariff.initializeBackgroundActivity(app);
        Intent tracker = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; )
            if (ActivityTrackerService.class.getName().equals(next.getComponent().getClassName()))
                tracker = next;
        Robolectric.buildService(ActivityTrackerService.class, tracker).create().startCommand(0, 1);
        shadowOf(app).clearStartedServices();

        // a 2 min 5 s call and a 200-letter SMS (two parts) to a Megafon number
        DeviceLogs.addCall(app, "+79261234567", now - 20 * MINUTE, 2, 125);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++)
            text.append('a');
        DeviceLogs.addSms(app, "+79261234567", text.toString(), now - 15 * MINUTE, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runMainService());

        // the balance asked after the call: 100 - 3 (call) - 2 x 1.50 (SMS) = 94
        database.insertBalanceRecord(94f, new Date(now - 10 * MINUTE), 0, "ussd");

        // internet: 4 MB over the mobile network and 3 MB over Wi-Fi since the boot, then 1 MB more
        ShadowTrafficStats.setMobileRxBytes(3 << 20);
        ShadowTrafficStats.setMobileTxBytes(1 << 20);
        ShadowTrafficStats.setTotalRxBytes(5 << 20);
        ShadowTrafficStats.setTotalTxBytes(2 << 20);
        app.startService(MainServiceActivity.getUpdateCallsIntent(app).putExtra("command", MainServiceActivity.COMMAND_REPEATED));
        runMainService();
        ShadowTrafficStats.setMobileRxBytes(4 << 20);
        ShadowTrafficStats.setTotalRxBytes(6 << 20);
        app.startService(MainServiceActivity.getUpdateCallsIntent(app).putExtra("command", MainServiceActivity.COMMAND_REPEATED));
        runMainService();

        DatabaseSelector selector = DatabaseSelector.getInstance(app);
        Date from = new Date(now - 2 * 60 * MINUTE);
        Date to = new Date(now);
        ArrayList<CallsData> calls = selector.getCallsListData(from, to, 0);
        assertEquals(2, calls.size());
        assertEquals("+79161112233", calls.get(0).number);
        assertEquals(6, calls.get(0).incomingDuration);   // started minutes
        assertEquals("+79261234567", calls.get(1).number);
        assertEquals(1, calls.get(1).outgoing);
        assertEquals(3, calls.get(1).outgoingDuration);
        ArrayList<SmsData> sms = selector.getSmsListData(from, to, 0);
        assertEquals(1, sms.size());
        assertEquals(2, sms.get(0).outgoing);
        // the first record holds the counters since the boot and is not counted
        assertEquals(1 << 20, selector.getInternetTrafficTotal(from, new Date(System.currentTimeMillis() + 1000), 0));

        // the costs list: the 6 roubles drop over the call and the SMS sent before it
        // (under a day header, two when the minutes before now cross midnight)
        ArrayList<Activity> costs = selector.getCostsListData(new CostsSettingsData(false, false, false), new Date(now), 0, 0);
        assertEquals(ActivityType.Date, costs.get(0).type);
        for (int i = costs.size() - 1; i > 0; i--)
            if (costs.get(i).type == ActivityType.Date)
                costs.remove(i);
        assertEquals(ActivityType.Balance, costs.get(1).type);
        assertEquals(94.0, costs.get(1).valueIn, 0.001);
        assertEquals(-6.0, costs.get(1).balanceChange, 0.001);
        assertEquals(ActivityType.Sms, costs.get(2).type);
        assertEquals(2.0, costs.get(2).valueOut, 0.001);
        assertEquals(ActivityType.Call, costs.get(3).type);
        assertEquals(125.0, costs.get(3).valueOut, 0.001);
        assertEquals(-6.0, costs.get(3).balanceChange, 0.001);
        // the first balance has no drop before it to show
        assertEquals(4, costs.size());
    }

    @Test
    public void theLogsAreReadAtMostOnceInTenSecondsAndOnlyAfterTheFirstFill() throws Exception {
        long now = System.currentTimeMillis();
        DatabaseUpdater updater = DatabaseUpdater.getInstance(app);
        DatabaseSelector selector = DatabaseSelector.getInstance(app);
        Date from = new Date(now - 60 * MINUTE);

        // before the first fill an update reads nothing
        DeviceLogs.addCall(app, "+79161112233", now - 50 * MINUTE, 2, 65);
        assertEquals(0, updater.updateCallsDatabase(new Date(0)).recordsUpdated);
        assertEquals(0, selector.getCallsCountTotal(from, new Date(now), -1));
        firstFill();
        assertEquals(1, selector.getCallsCountTotal(from, new Date(now), -1));

        // the tracker: two changes of the call log within 10 s start one calls update, the SMS store its own
        Robolectric.buildService(ActivityTrackerService.class).create();
        shadowOf(app).clearStartedServices();
        DeviceLogs.addCall(app, "+79161112233", now - 40 * MINUTE, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceLogs.addCall(app, "+79161112233", now - 30 * MINUTE, 2, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        DeviceLogs.addSms(app, "3339", "Баланс 50 р", now - 20 * MINUTE, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, runMainService());

        // the update of the calls read the last 10 s again: no call is stored twice; a call over a
        // day is stored as 0 s and, like the 2 s one, left out of the counted calls
        long next = PersonalInfoPreferences.getInstance(app).getValue(PersonalInfoPreferences.LastCallsUpdateTime);
        assertTrue(next <= now - 30 * MINUTE);
        UpdateResult again = updater.updateCallsDatabase(new Date(next));
        assertEquals(1, again.recordsUpdated);
        assertTrue(!again.haveNewData);
        assertEquals(1, selector.getCallsCountTotal(from, new Date(now), -1));
        assertEquals(0, selector.getCallsDurationTotal(new Date(now - 35 * MINUTE), new Date(now), -1));

        // a short call is not an outgoing one: no balance request after it
        DeviceLogs.addCall(app, "+79161112233", now - 5 * MINUTE, 2, 3);
        UpdateResult small = updater.updateCallsDatabase(new Date(next));
        assertTrue(small.haveNewData && small.haveSmallCall && !small.haveOutgoing);
    }

    @Test
    public void trafficIsTheGrowthOfTheCountersWithWifiTheRestOfTheTotal() {
        TrafficLogger logger = new TrafficLogger(app, 0);
        ShadowTrafficStats.setMobileRxBytes(1 << 20);
        ShadowTrafficStats.setMobileTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(3 << 20);
        ShadowTrafficStats.setTotalTxBytes(0);
        logger.updateTraffic();
        assertTrue(logger.isTrafficUpdated());

        ShadowTrafficStats.setMobileRxBytes(3 << 19);
        ShadowTrafficStats.setTotalRxBytes(4 << 20);
        logger = new TrafficLogger(app, 0);
        logger.updateTraffic();
        DatabaseSelector selector = DatabaseSelector.getInstance(app);
        Date from = new Date(0);
        Date to = new Date(System.currentTimeMillis() + 1000);
        assertEquals(1 << 19, selector.getInternetTrafficTotal(from, to, 0));
        // in kilobytes by network: the mobile growth, and Wi-Fi (total less mobile) since the boot and its growth
        double mobile = 0, wifi = 0;
        for (InternetRingData record : selector.getInternetTrafficRingLinear(from, to, 0)) {
            if (record.type == DatabaseInterface.TYPE_INTERNET_MOBILE)
                mobile += record.input;
            else
                wifi += record.input;
        }
        assertEquals(512, mobile, 1e-9);
        assertEquals(2560, wifi, 1e-9);

        // after a reboot the counters start again from 0: nothing is logged, nothing negative
        ShadowTrafficStats.setMobileRxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2000);
        logger = new TrafficLogger(app, 0);
        logger.updateTraffic();
        assertTrue(!logger.isTrafficUpdated());
        assertEquals(1 << 19, selector.getInternetTrafficTotal(from, to, 0));
    }
}
