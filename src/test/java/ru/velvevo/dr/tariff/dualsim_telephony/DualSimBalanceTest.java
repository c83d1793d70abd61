package ru.velvevo.dr.tariff.dualsim_telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.IExtendedNetworkService;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.USSDService;

/**
 * Dual-SIM choice: the balance of the SIM asked for is requested on that SIM and stored for it, a
 * SIM that is not in its slot is not asked, and the slot of an incoming answer is read from the
 * extras the phone puts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DualSimBalanceTest {

    private Application app;
    private TelephonyManager telephonyManager;

    /**
     * A two-SIM phone as a vendor's dual-SIM API shows it to the app (the platform's own per-SIM
     * calls are hidden and Robolectric does not serve them): each slot's state, serial and SMS
     * sending come from Robolectric's telephony for that slot's subscription.
     */
    private class TwoSimPhone implements ITelephonySmsManager {
        public boolean fillSimInfo(SQLiteDatabase db) { return false; }
        public int getSimIdBySimSlot(int simSlot) { return 11 + simSlot; }
        public int getCallState(int simSlot) { return telephonyManager.getCallState(); }
        public String getDeviceId(int simSlot) { return "35000000000000" + simSlot; }
        public TelephonyWrapper.DualSimType getDualSimType() { return TelephonyWrapper.DualSimType.DualSim; }
        public String getNetworkOperator(int simSlot) { return telephonyManager.getNetworkOperator(); }
        public int getNetworkType(int simSlot) { return telephonyManager.getNetworkType(); }
        public String getSimOperatorName(int simSlot) { return telephonyManager.getSimOperatorName(); }
        public String getSimSerialBySimId(int simId) { return getSimSerialNumber(simId - 11); }
        public String getSimSerialNumber(int simSlot) {
            return ((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                    .getActiveSubscriptionInfoForSimSlotIndex(simSlot).getIccId();
        }
        public int getSimSlotBySimSerial(String simSerial, int[] slots) {
            for (int slot : slots)
                if (getSimSerialNumber(slot).equals(simSerial))
                    return slot;
            return -1;
        }
        public int getSimSlotOfInternetConnection(NetworkInfo info) { return 0; }
        public int getSimState(int simSlot) { return telephonyManager.getSimState(simSlot); }
        public String getSubscriberId(int simSlot) { return "25001000000000" + simSlot; }
        public boolean isNetworkRoaming(int simSlot) { return false; }
        public boolean makeUssdIntent(Intent intent, int simSlot) { return false; }
        public boolean sendSms(String number, String text, PendingIntent sent, int simSlot) {
            SmsManager.getSmsManagerForSubscriptionId(11 + simSlot).sendTextMessage(number, null, text, sent, null);
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RequestsTestSupport.prepareDevice();
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephonyManager).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).setIccId("8970101000000000001").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).setIccId("8970102000000000002").buildSubscriptionInfo());
        TelephonyWrapper wrapper = TelephonyWrapper.getInstance(app);
        for (String name : new String[]{"telephonySmsManager", "dualSimType"}) {
            Field field = TelephonyWrapper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(wrapper, name.equals("dualSimType") ? TelephonyWrapper.DualSimType.DualSim : new TwoSimPhone());
        }

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79161234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "mts");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        preferences.putSimValue(PersonalInfoPreferences.Number, 1, "+79261234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 1, "megafon");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 1, 2);
    }

    @Test
    public void theChosenSimIsAskedAndItsBalanceStoredForIt() throws Exception {
        IExtendedNetworkService phoneUssd = (IExtendedNetworkService)
                Robolectric.buildService(USSDService.class).create().get().onBind(new Intent());

        assertTrue(RequestManager.getInstance(1).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test"));
        RequestsTestSupport.runRequestsHandler(app);
        Intent call = shadowOf(app).getNextStartedActivity();
        // Megafon's request, dialled on the second SIM
        assertEquals("*100#", Uri.decode(call.getData().getSchemeSpecificPart()));
        assertEquals(1, call.getIntExtra("simSlot", -1));
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        assertEquals(1, TelephonyWrapper.getInstance(app).getSimSlotFromIntent(call));

        phoneUssd.getUserMessage("Баланс 312,40 р.");
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(312.4f, DatabaseSelector.getInstance(app).getLastBalanceRecord(1), 0.001f);
        assertFalse(DatabaseInterface.getInstance(app).hasBalanceData(0));
        assertEquals(312.4f, PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 1), 0.001f);
        assertNull(PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0));

        // with the first SIM taken out, only the second slot is active and the first is not asked:
        // the missing answer is handled at once
        shadowOf(telephonyManager).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(1, TelephonyWrapper.getInstance(app).getActiveSimSlots().length);
        assertFalse(TelephonyWrapper.getInstance(app).isSimSlotActive(0));
        RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test");
        RequestsTestSupport.runRequestsHandler(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowAlarmManager.ScheduledAlarm nullAnswer = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(RequestsHandlerService.COMMAND_HANDLE_REQUEST_NULL_ANSWER, shadowOf(nullAnswer.operation).getSavedIntent().getIntExtra("command", -1));
        assertEquals(0, shadowOf(nullAnswer.operation).getSavedIntent().getIntExtra("sim_slot", -1));
        assertTrue(nullAnswer.triggerAtTime <= SystemClock.elapsedRealtime());
    }

    /** The first extra found names the slot; "phone_type" counts from one; none means slot 0. */
    @Test
    public void theSlotOfAnAnswerIsReadFromItsExtras() {
        TelephonyWrapper wrapper = TelephonyWrapper.getInstance(app);
        assertEquals(1, wrapper.getSimSlotFromIntent(new Intent().putExtra("simId", 1).putExtra("slot", 0)));
        assertEquals(1, wrapper.getSimSlotFromIntent(new Intent().putExtra("slot", 1).putExtra("subscription", 0)));
        assertEquals(1, wrapper.getSimSlotFromIntent(new Intent().putExtra("phone_type", 2)));
        assertEquals(1, wrapper.getSimSlotFromIntent(new Intent().putExtra("subscription", 1)));
        assertEquals(0, wrapper.getSimSlotFromIntent(new Intent()));
        // a slot the phone does not have is taken as the first
        assertEquals("8970101000000000001", wrapper.getSimSerialNumber(5));
    }
}
