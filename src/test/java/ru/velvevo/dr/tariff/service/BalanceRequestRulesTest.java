package ru.velvevo.dr.tariff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.Priority;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest.RequestCondition;
import ru.velvevo.dr.tariff.ussd.USSDService;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager.TCustomRequestStatus;

/**
 * The rules a balance request rests on: when it may go out and when it waits, its schedule, and
 * what the handler makes of the answer (the request's correction, a pending recharge).
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceRequestRulesTest {

    private Application app;
    private UssdRequestManager manager;

    @Before
    public void setUp() throws Exception {
        app = RequestsTestSupport.prepareDevice();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79161234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "mts");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        manager = UssdRequestManager.getInstance(0);
        manager.createRequestDataFromPreferences(app);
    }

    private void bindUssdService() {
        Robolectric.buildService(USSDService.class).create().get().onBind(new Intent());
    }

    /** The request's own wait alarm (the alarm that starts the request again), or null. */
    private ShadowAlarmManager.ScheduledAlarm requestAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("command", -1) == RequestsHandlerService.COMMAND_SEND_REQUEST)
                return alarm;
        return null;
    }

    private void assertWaits(long delay, Priority priority) {
        ShadowAlarmManager.ScheduledAlarm alarm = requestAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + delay, alarm.triggerAtTime);
        assertEquals(priority, shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("priority"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Which requests may go out: the request's conditions, roaming for SMS, the USSD service, and
     * the SMS balance request that the tuner leaves off since Android 4.4.
     */
    @Test
    public void requestsGoOutOnlyUnderTheirConditions() {
        assertEquals(TCustomRequestStatus.CRS_Unavailable, manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_NONE, "t"));
        bindUssdService();
        // MTS's USSD balance request is tuned to follow calls, SMS and the internet, not a schedule
        assertEquals(TCustomRequestStatus.CRS_Succeeded, manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_AFTER_INTERNET, "t"));
        assertEquals(TCustomRequestStatus.CRS_Inactive, manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_PERIODICAL, "t"));
        assertEquals(TCustomRequestStatus.CRS_Inactive, manager.requestBalanceSms(app, Priority.P_USER, RequestCondition.RC_NONE, "t"));

        CustomRequestData sms = CustomRequestData.restoreFromPreferences(app, 4, 0);
        sms.isActive = true;
        sms.saveToPreferences();
        assertEquals(TCustomRequestStatus.CRS_Succeeded, manager.requestBalanceSms(app, Priority.P_USER, RequestCondition.RC_NONE, "t"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        assertEquals(TCustomRequestStatus.CRS_Blocked, manager.requestBalanceSms(app, Priority.P_USER, RequestCondition.RC_NONE, "t"));
        assertEquals(TCustomRequestStatus.CRS_Succeeded, manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_NONE, "t"));
    }

    /**
     * When a request that has gone out waits: right after another request, during a call, after
     * a call or SMS, without a network, and only with the screen off when so set. The user's own
     * request does not wait.
     */
    @Test
    public void requestsWaitForTheirTime() throws Exception {
        bindUssdService();
        DefaultPreferences defaults = DefaultPreferences.getInstance(app);
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        defaults.putValue(DefaultPreferences.LastRequestTime, System.currentTimeMillis());
        manager.requestBalanceUssd(app, Priority.P_FOREGROUND, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertWaits(1000, Priority.P_FOREGROUND);

        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        manager.requestBalanceUssd(app, Priority.P_BACKGROUND, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertWaits(15000, Priority.P_BACKGROUND);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);

        manager.requestBalanceUssd(app, Priority.P_BACKGROUND_DELAYED, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertWaits(15000, Priority.P_BACKGROUND);

        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertWaits(60 * 60 * 1000, Priority.P_USER);
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        // off-screen only: with the screen on the request is kept, and goes once the screen is off
        defaults.putValue(DefaultPreferences.LastRequestTime, 0L);
        defaults.putSimValue(DefaultPreferences.IsRequestSendOnlyOffScreen, 0, true);
        manager.requestBalanceUssd(app, Priority.P_BACKGROUND, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        RequestsHandlerService.restoreScreenOffRequests(app);
        Intent kept = shadowOf(app).peekNextStartedService();
        assertEquals(Priority.P_BACKGROUND, kept.getSerializableExtra("priority"));
        assertEquals(1, kept.getIntExtra("dbRequestType", -1));
        RequestsHandlerService.restoreScreenOffRequests(app);
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).peekNextStartedService());

        defaults.putValue(DefaultPreferences.LastRequestTime, System.currentTimeMillis());
        manager.requestBalanceUssd(app, Priority.P_USER, RequestCondition.RC_NONE, "t");
        RequestsTestSupport.runRequestsHandler(app);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A periodical request goes out once its period has passed since the last time, which moves
     * on by exactly one period; the repeating alarm is set for the next time.
     */
    @Test
    public void periodicalRequestGoesOutOncePerPeriod() throws Exception {
        bindUssdService();
        long now = System.currentTimeMillis();
        CustomRequestData request = CustomRequestData.restoreFromPreferences(app, 1, 0);
        request.setRequestCondition(CustomRequestData.PERIODICAL);
        request.setPeriod(60);
        request.periodData.lastTimeInMillis = now - 61 * 60 * 1000;
        request.saveToPreferences();

        Intent periodical = RequestsHandlerService.getPeriodicalRequestIntent(app, 1, 0, Priority.P_BACKGROUND, "t");
        app.startService(periodical);
        RequestsTestSupport.runRequestsHandler(app);
        long last = CustomRequestData.restoreFromPreferences(app, 1, 0).periodData.lastTimeInMillis;
        assertEquals(now - 60 * 1000, last);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(scheduled.operation).getSavedIntent().getIntExtra("command", -1) == RequestsHandlerService.COMMAND_SEND_PERIODICAL_REQUEST)
                alarm = scheduled;
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(last + 60 * 60 * 1000, alarm.triggerAtTime);
        assertEquals(60 * 60 * 1000, alarm.interval);

        // within the period nothing goes out
        app.startService(periodical);
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(last, CustomRequestData.restoreFromPreferences(app, 1, 0).periodData.lastTimeInMillis);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A balance answer is corrected by the request's modification value; a recharge the app is
     * waiting for, seen in a rise between half and all of it, is split off as a balance one second
     * before.
     */
    @Test
    public void balanceAnswersAreCorrectedAndRechargesSplitOff() throws Exception {
        DatabaseInterface.getInstance(app).insertBalanceRecord(50.5f, new java.sql.Date(System.currentTimeMillis() - 60 * 60 * 1000), 0, "");
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.lastBalanceRecharge, 0, 100f);
        app.startService(RequestsHandlerService.getHandleRequestAnswerIntent(app, 1, 2, "130.5", 0));
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(Arrays.asList(130.5f, 30.5f, 50.5f), DatabaseSelector.getInstance(app).getLastBalanceRecords(0, 3));
        assertEquals(0f, PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.lastBalanceRecharge, 0), 0f);

        CustomRequestData request = CustomRequestData.restoreFromPreferences(app, 1, 0);
        request.modificationValue = 5;
        request.saveToPreferences();
        app.startService(RequestsHandlerService.getHandleRequestAnswerIntent(app, 1, 2, "120", 0));
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(125f, cardBalance(), 0.001f);
        app.startService(RequestsHandlerService.getHandleRequestAnswerIntent(app, 1, 2, "45.5", 0));
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(50.5f, cardBalance(), 0.001f);
        // an answer that is not a number stores nothing
        app.startService(RequestsHandlerService.getHandleRequestAnswerIntent(app, 1, 2, "сто", 0));
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(50.5f, cardBalance(), 0.001f);
        assertEquals(5, DatabaseSelector.getInstance(app).getLastBalanceRecords(0, 10).size());
    }

    /** The balance the home card shows, stored with each balance answer. */
    private float cardBalance() {
        return PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0);
    }
}
