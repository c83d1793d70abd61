package ru.velvevo.dr.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.idle;
import static ru.velvevo.dr.tariff.ServerJobsTestSupport.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerForm;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;

import unnamed.PersonalInfoSyncRunnable;
import unnamed.RegisterGcmTask;

/**
 * Notifications: the server's notifications in the status bar, the dialog each opens in the
 * main activity and the screen its button leads to; cloud-messaging registration.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

    private HttpServer backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = ServerJobsTestSupport.startBackend();
        app = ServerJobsTestSupport.newPhone("+79521234567", "tele2");
    }

    @After
    public void stopBackend() {
        ServerJobsTestSupport.stopBackend(backend);
    }

    @Test
    public void aServerNotificationOpensItsDialogAndScreen() throws Exception {
        HttpsServer.getServer(app).requestNotification();
        List<Notification> shown = notifications();
        assertEquals(3, shown.size());
        assertEquals("Новые тарифы", shown.get(0).tickerText.toString());
        assertEquals("Dr. Tariff", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // the server hands each notification out once
        HttpsServer.getServer(app).requestNotification();
        assertEquals(3, notifications().size());

        AlertDialog dialog = tap(shown.get(0));
        assertEquals("Оптимизатор знает новые тарифы Tele2 и МТС. Проверьте, сколько можно сэкономить.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Проверить", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Intent next = press(dialog);
        assertEquals(DrTariff_Main_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(FragmentType.Optimizer, next.getSerializableExtra("fragment"));
    }

    @Test
    public void aBannerNotificationOpensTheBannersForm() throws Exception {
        new PersonalInfoSyncRunnable(app).run();
        HttpsServer.getServer(app).requestNotification();

        Intent next = press(tap(notifications().get(2)));
        assertEquals(FragmentType.BannerForm, next.getSerializableExtra("fragment"));
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, next).setup().get();
        idle();
        assertEquals(21, ((DrTariff_BannerForm) activity.getSupportFragmentManager().findFragmentById(R.id.main_container)).mData.formId);
    }

    @Test
    public void theNotificationTravelsWholeWithoutArguments() {
        NotificationInfo info = new NotificationInfo();
        info.mId = "7";
        info.mDialogTitle = "title";
        info.mDialogMessage = "message";
        info.mLink = "https://example.com/";
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NotificationInfo read = NotificationInfo.CREATOR.createFromParcel(parcel);

        assertEquals("7", read.mId);
        assertEquals("https://example.com/", read.mLink);
        assertNull(read.mScreen);
        assertNull(read.mArguments);
    }

    @Test
    public void cloudMessagingRegistrationIsKeptWithTheAppVersion() throws Exception {
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        // Robolectric has no Google Play services: the start does not register
        assertEquals("", preferences.getValue(PersonalInfoPreferences.cloudMessagingRegId));

        new RegisterGcmTask(activity, GoogleCloudMessaging.getInstance(app), app).executeParallel();
        waitFor(() -> preferences.getValue(PersonalInfoPreferences.cloudMessagingRegId).length() > 0);
        assertEquals(DrTariff_Main_Activity.getAppVersionCode(app), (int) preferences.getValue(PersonalInfoPreferences.cloudMessagingAppVersion));
    }

    // ---------------------------------------------------------------- helpers

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Starts what the notification opens: the main activity, which shows the server's dialog. */
    private AlertDialog tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup();
        idle();
        shadowOf(app).clearNextStartedActivities();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's button and gives what it starts once its screen is worked out. */
    private Intent press(AlertDialog dialog) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
