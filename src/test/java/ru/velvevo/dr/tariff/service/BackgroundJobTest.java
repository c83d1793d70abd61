package ru.velvevo.dr.tariff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.OldProtocolSyncContent;
import ru.velvevo.dr.tariff.ussd.USSDService;

/**
 * The background receivers (boot, screen on and off, device admin) doing their work when
 * their broadcast comes.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private ArrayList<String> startedServices() {
        ArrayList<String> names = new ArrayList<String>();
        for (Intent intent; (intent = shadowOf(context).getNextStartedService()) != null; )
            names.add(intent.getComponent().getShortClassName() + (intent.hasExtra("command") ? "#" + intent.getIntExtra("command", -1) : ""));
        return names;
    }

    @Test
    public void bootStartsTheServicesAndTheWidgetUpdate() {
        PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.IsUssdReaderEnabled, true);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<String> started = startedServices();
        assertTrue(started.toString(), started.contains(".ussd.USSDService"));
        assertTrue(started.toString(), started.contains(".service.ActivityTrackerService"));
        assertTrue(started.toString(), started.contains(".service.MainServiceActivity#" + MainServiceActivity.COMMAND_UPDATE_WIDGET_CONTENT));
        // the USSD reader is on in the settings but its accessibility service is not: a notification asks for it
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }
}
