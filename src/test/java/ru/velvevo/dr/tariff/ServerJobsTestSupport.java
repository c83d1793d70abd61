package ru.velvevo.dr.tariff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerForm;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * What the tests of support, premium, banners and notifications share: the backend
 * replacement, a phone with one SIM of an operator, a fresh process (Robolectric keeps the app's
 * singletons from one test to the next) and the app's service run as the system runs it.
 */
public final class ServerJobsTestSupport {

    private ServerJobsTestSupport() {
    }

    /** Starts the backend replacement and points the app at it. */
    public static HttpServer startBackend() throws Exception {
        HttpServer backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        return backend;
    }

    public static void stopBackend(HttpServer backend) {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    /** A new process whose one SIM is the given operator's number in Moscow (region 77). */
    public static Application newPhone(String number, String operator) throws Exception {
        Field database = DatabaseInterface.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null)
            ((DatabaseInterface) database.get(null)).getDatabase().close();
        RequestsTestSupport.resetSingletons();
        DrTariff_BannerForm.sMapPosition = -1;
        Application app = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, number);
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, operator);
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background tasks finish (at most 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in time");
            idle();
        }
    }

    public static void runService(Intent intent) {
        Robolectric.buildIntentService(MainServiceActivity.class, intent).create().handleIntent();
    }

    /** Runs the app's service for the commands started so far that have the given number. */
    public static void runStartedServices(Application app, int command) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getIntExtra("command", -1) == command)
                runService(intent);
    }
}
