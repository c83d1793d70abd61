package ru.velvevo.dr.tariff.ussd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

/**
 * The device the balance requests run on in their tests: Robolectric's telephony, the
 * operator's answers (an SMS_RECEIVED broadcast with a PDU, the phone app's USSD hook), the
 * IntentService run as the system would run it, and the app's process-wide singletons cleared
 * between tests (Robolectric keeps static fields from one test to the next).
 */
public final class RequestsTestSupport {

    /** The app's singletons and per-slot caches that hold a context or cached state. */
    private static final String[] SINGLETONS = {
            "ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper",
            "ru.velvevo.dr.tariff.ussd.UssdRequestManager",
            "ru.velvevo.dr.tariff.ussd.RequestManager",
            "ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager",
            "ru.velvevo.dr.tariff.ussd.SmsUssdRequest",
            "ru.velvevo.dr.tariff.ussd.USSDService",
            "ru.velvevo.dr.tariff.ussd.USSDAccessibilityService",
            "ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences",
            "ru.velvevo.dr.tariff.preferences.DefaultPreferences",
            "ru.velvevo.dr.tariff.preferences.CachePreferences",
            "ru.velvevo.dr.tariff.preferences.WidgetContentPreferences",
            "ru.velvevo.dr.tariff.preferences.GraphicStatePreferences",
            "ru.velvevo.dr.tariff.preferences.ForegroundAppsPreferences",
            "ru.velvevo.dr.tariff.database.DatabaseInterface",
            "ru.velvevo.dr.tariff.database.DatabaseSelector",
            "ru.velvevo.dr.tariff.database.DatabaseUpdater",
            "ru.velvevo.dr.tariff.OperatorsHandler",
            "ru.velvevo.dr.tariff.RegionsHandler",
            "ru.velvevo.dr.tariff.NotificationUtils",
            "ru.velvevo.dr.tariff.server.HttpsServer",
            "ru.velvevo.dr.tariff.server.BonusesGetter",
            "ru.velvevo.dr.tariff.server.ActiveBonusesGetter",
            "ru.velvevo.dr.tariff.server.OptionsGetter",
            "ru.velvevo.dr.tariff.server.RecommendedOptionsGetter",
            "ru.velvevo.dr.tariff.server.UserCostsGetter",
            "ru.velvevo.dr.tariff.server.OptimizerTariffGetter",
            "ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter",
            "ru.velvevo.dr.tariff.fragment.banners.BannerData",
    };

    private RequestsTestSupport() {
    }

    /**
     * A phone with telephony, a 4G network and the permissions the requests need, where the app
     * has been set up, and nothing left from an earlier test.
     */
    public static Application prepareDevice() throws Exception {
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The app has been set up (the first-run screen ends the tutorial, until then SMS answers
        // are not looked at), and its database is made, as on a phone where the app has run
        // before: making it takes seconds here, longer than a USSD request waits for its answer.
        DefaultPreferences.getInstance(app).putValue(DefaultPreferences.TutorialIsFirstLaunch, false);
        DatabaseInterface.getInstance(app);
        return app;
    }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                if (SparseArray.class.isAssignableFrom(field.getType()) && field.get(null) != null)
                    ((SparseArray<?>) field.get(null)).clear();
                else if (!Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()
                        && (field.getType() == cls || field.getType() == Boolean.class
                        || field.getType() == Integer.class || field.getName().equals("sKeyguardLock")
                        || field.getName().equals("appContext")))
                    field.set(null, null);
                else if (!Modifier.isFinal(field.getModifiers()) && field.getType() == boolean.class)
                    field.setBoolean(null, false);
                else if (!Modifier.isFinal(field.getModifiers()) && (field.getType() == int.class || field.getType() == long.class))
                    field.set(null, field.getType() == int.class ? (Object) 0 : (Object) 0L);
            }
        }
        Field queue = SmsUssdRequestExecutor.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((java.util.List<?>) queue.get(SmsUssdRequestExecutor.getInstance())).clear();
    }

    /**
     * Runs the main looper and every service start waiting for RequestsHandlerService, as the
     * system runs an IntentService: onCreate, then onHandleIntent for the intent. Other services
     * (event logging, activity tracking) are left unstarted.
     */
    public static void runRequestsHandler(Application app) throws Exception {
        Method onHandleIntent = RequestsHandlerService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null)
                return;
            if (RequestsHandlerService.class.getName().equals(next.getComponent().getClassName()))
                onHandleIntent.invoke(Robolectric.buildService(RequestsHandlerService.class, next).create().get(), next);
        }
    }

    /** Runs the main looper and the requests handler until the condition holds (at most 20 s). */
    public static void await(Application app, Callable<Boolean> condition) throws Exception {
        for (long deadline = System.currentTimeMillis() + 20000; System.currentTimeMillis() < deadline; ) {
            runRequestsHandler(app);
            if (condition.call())
                return;
            Thread.sleep(20);
        }
    }

    /** Fires the alarms of the alarm manager that start RequestsHandlerService with this command. */
    public static void fireAlarms(Application app, int command) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getIntExtra("command", -1) == command)
                alarms.fireAlarm(alarm);
        }
    }

    /**
     * The operator's SMS as the radio delivers it: an SMS_RECEIVED ordered broadcast whose "pdus"
     * hold one GSM SMS-DELIVER PDU (numeric sender, UCS-2 text) and, when slot is not null, the
     * slot extra that dual-SIM phones add.
     */
    public static void receiveSms(Context context, String sender, String text, Integer slot) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                        // no SMSC
        pdu.write(0x04);                        // SMS-DELIVER
        pdu.write(sender.length());             // sender digits
        pdu.write(0x81);                        // unknown type, ISDN plan
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        pdu.write(0x00);                        // protocol
        pdu.write(0x08);                        // UCS-2
        pdu.write(new byte[]{0x51, 0x50, 0x41, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(SmsUssdReceiver.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        if (slot != null)
            intent.putExtra("slot", slot.intValue());
        context.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
