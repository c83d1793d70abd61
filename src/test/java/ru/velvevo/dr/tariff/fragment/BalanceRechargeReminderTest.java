package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.current;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.idle;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.open;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.signIn;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The balance recharge reminder: the recharge screen stores the recharge request (SMS to the
 * payment service, id 10 for the first choice) and schedules it every 7, 14 or 30 days from the chosen
 * date, or has it sent when the balance falls below a threshold.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceRechargeReminderTest {

    private static final long DAY = 24L * 3600 * 1000;

    /** A phone: the recharge goes by SMS. */
    @Before
    public void telephony() throws Exception {
        RequestsTestSupport.resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    @Test
    public void weeklyRechargeIsScheduledFromTheChosenDate() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = fillIn(100, 0, null);
        // the first recharge the day after tomorrow
        Calendar chosen = Calendar.getInstance();
        chosen.add(Calendar.DAY_OF_MONTH, 2);
        current(activity).getView().findViewById(R.id.text_date).performClick();
        idle(300);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        activity.getSupportFragmentManager().popBackStack();
        idle(300);

        // the recharge SMS to the payment service, every 7 days from that day
        CustomRequestData request = CustomRequestData.restoreFromPreferences(context, 10, 0);
        assertTrue(request.isActive);
        assertEquals("7494", request.requestNumber);
        assertEquals("100", request.requestText);
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(context);
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(7 * DAY, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(chosen.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RequestsHandlerService.COMMAND_SEND_PERIODICAL_REQUEST, fired.getIntExtra("command", -1));
        assertEquals(10, fired.getIntExtra("requestId", -1));
    }

    /**
     * Threshold mode sets no alarm; the recharge goes out (with its notification) only once the last
     * three balances are all below the threshold.
     */
    @Test
    public void lowBalanceRechargesOnlyWhenTheRecentBalancesAreAllBelow() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = fillIn(200, 3, "50");
        activity.getSupportFragmentManager().popBackStack();
        idle(300);
        assertTrue(requestAlarms(context).isEmpty());
        sentRequest(context);

        for (String balance : new String[]{"80", "30", "40"}) {
            balanceAnswer(balance);
            assertNull(balance, sentRequest(context));
        }
        assertTrue(rechargeNotifications(context).isEmpty());
        balanceAnswer("20");
        Intent sms = sentRequest(context);
        assertEquals("7494", sms.getStringExtra("smsNumber"));
        assertEquals("200", sms.getStringExtra("smsText"));
        assertEquals(1, rechargeNotifications(context).size());
    }

    /**
     * "Top up" sends the recharge at once, but nothing for a wrong number; the form is kept; with the
     * auto payment turned off the request is off, and its alarm, when it comes, sends nothing and goes.
     */
    @Test
    public void rechargeIsSentOnlyFromAValidFormAndTheReminderStopsWhenOff() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = fillIn(150, 1, null);
        View screen = current(activity).getView();
        EditText number = (EditText) screen.findViewById(R.id.input_otherNumber);
        number.setText("+7123");
        screen.findViewById(R.id.button_rechargeBalance).performClick();
        assertEquals(activity.getString(R.string.invalid_phone_number), String.valueOf(number.getError()));
        idle(300);
        assertNull(sentRequest(context));

        number.setText("+79161112233");
        screen.findViewById(R.id.button_rechargeBalance).performClick();
        idle(300);
        Intent sms = sentRequest(context);
        assertEquals("7494", sms.getStringExtra("smsNumber"));
        assertEquals("+79161112233 150", sms.getStringExtra("smsText"));

        activity.getSupportFragmentManager().popBackStack();
        idle(300);
        assertEquals(14 * DAY, alarm(context).getIntervalMs());

        // back on the screen the form is as it was left; the auto payment turned off
        current(activity).getView().findViewById(R.id.button_yandex).performClick();
        idle(300);
        screen = current(activity).getView();
        assertEquals("150", ((EditText) screen.findViewById(R.id.input_rechargeSum)).getText().toString());
        CompoundButton autoPayment = (CompoundButton) screen.findViewById(R.id.checkBox_autoPayment);
        assertTrue(autoPayment.isChecked());
        autoPayment.setChecked(false);
        activity.getSupportFragmentManager().popBackStack();
        idle(300);
        assertFalse(CustomRequestData.restoreFromPreferences(context, 10, 0).isActive);
        // its alarm, when it comes, sends nothing and is taken away
        Robolectric.buildIntentService(RequestsHandlerService.class, shadowOf(alarm(context).operation).getSavedIntent()).create().handleIntent();
        assertNull(sentRequest(context));
        assertTrue(requestAlarms(context).isEmpty());
    }

    /**
     * A balance read from an operator's answer, as the answer handling hands it to the request
     * service; a second apart, as the balances are stored by the second.
     */
    static void balanceAnswer(String balance) throws InterruptedException {
        Thread.sleep(1100);
        Intent answer = RequestsHandlerService.getHandleRequestAnswerIntent(RuntimeEnvironment.getApplication(), 4, 0, balance, 0);
        Robolectric.buildIntentService(RequestsHandlerService.class, answer).create().handleIntent();
        idle(100);
    }

    static ArrayList<Notification> rechargeNotifications(Context context) {
        ArrayList<Notification> found = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("пополнил баланс на 200 руб.")
                    || String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("пополнил баланс на 200 руб."))
                found.add(notification);
        return found;
    }

    /** The activity opened on the recharge screen of the first choice, filled in for the SIM's own number and left open. */
    static DrTariff_Main_Activity fillIn(int sum, int autoPaymentType, String threshold) {
        DrTariff_Main_Activity activity = open(FragmentType.BalanceRechargeChooser);
        idle(300);
        current(activity).getView().findViewById(R.id.button_yandex).performClick();
        idle(300);
        View screen = current(activity).getView();
        ((EditText) screen.findViewById(R.id.input_otherNumber)).setText("+79161234567");
        ((EditText) screen.findViewById(R.id.input_rechargeSum)).setText(String.valueOf(sum));
        ((CompoundButton) screen.findViewById(R.id.checkBox_autoPayment)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.spinner_autoPaymentType)).setSelection(autoPaymentType);
        if (threshold != null)
            ((EditText) screen.findViewById(R.id.input_threshold)).setText(threshold);
        idle(300);
        return activity;
    }

    static void idle(long ms) {
        try {
            BonusesTest.idle(ms);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The alarms set for the request service (the app's own repeated service aside). */
    static List<ShadowAlarmManager.ScheduledAlarm> requestAlarms(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (RequestsHandlerService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                found.add(alarm);
        return found;
    }

    /** The one alarm set for the request. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Context context) {
        assertEquals(1, requestAlarms(context).size());
        return requestAlarms(context).get(0);
    }

    /** The last request the app handed to its request service to send, or null. */
    static Intent sentRequest(Application context) {
        Intent last = null;
        for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; )
            if (started.getIntExtra("command", -1) == RequestsHandlerService.COMMAND_SEND_REQUEST
                    && RequestsHandlerService.class.getName().equals(started.getComponent().getClassName()))
                last = started;
        return last;
    }
}
