package ru.velvevo.dr.tariff.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velvevo.dr.tariff.custom_requests.CustomRequestServerData;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.SmsLogData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.service.MainServiceActivity;

/**
 * Personal info, events and usage packs synced with the backend replacement, checked by
 * asking the replacement what it holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private HttpServer backend;
    private Context context;

    @Before
    public void startBackend() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79521234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "tele2");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
    }

    @After
    public void stopBackend() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    /** How many records of the pack the replacement holds for this installation (an empty send answers it). */
    private int held(String pack) throws Exception {
        return new JSONObject(post("sync", new JSONObject().put("pack", pack).put("data", new JSONArray()))).getInt("count");
    }

    private String post(String method, JSONObject body) throws Exception {
        URL url = new URL(System.getProperty("drtariff.server") + "/api/" + method + "?id=" + URLEncoder.encode(HttpsServer.getUniqueID(context), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream output = connection.getOutputStream()) {
            output.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream input = connection.getInputStream()) {
            input.transferTo(text);
        }
        return text.toString("UTF-8");
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long deadline = System.currentTimeMillis() + 30000; !condition.call() && System.currentTimeMillis() < deadline; )
            Thread.sleep(20);
        assertTrue(condition.call());
    }

    @Test
    public void personalInfoEventsAndCallsReachTheBackend() throws Exception {
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        HttpsServer.sendPersonalInfoAsync(context);
        waitFor(() -> preferences.getValue(PersonalInfoPreferences.Sync));
        // the SIM's operator sent with the personal info picks the custom requests the server answers
        waitFor(() -> DefaultPreferences.getInstance(context).getValue(DefaultPreferences.CustomRequestsServerData).mSyncDate.getTime() > 0);
        CustomRequestServerData requests = DefaultPreferences.getInstance(context).getValue(DefaultPreferences.CustomRequestsServerData);
        assertTrue(requests.mRequestsData.contains("*105#"));
        assertFalse(requests.mRequestsData.contains("*102#"));

        // the first sync sets the packs' dates; what happens after it goes with the next one
        HttpsServer.syncronizeWithServerAsync(context);
        waitFor(() -> preferences.getLastSyncTime() > 0);
        long firstSync = preferences.getLastSyncTime();
        Thread.sleep(1100);
        Intent event = MainServiceActivity.getLogEventIntent(context, "app_start", "home");
        Robolectric.buildIntentService(MainServiceActivity.class, event).create().handleIntent();
        DatabaseInterface.getInstance(context).insertCall(new CallLogData(1, "+79161112233", System.currentTimeMillis(), 2, 120, null, 0));

        HttpsServer.syncronizeWithServerAsync(context);
        waitFor(() -> preferences.getLastSyncTime() > firstSync);
        assertEquals(1, held("eventpack"));
        assertEquals(1, held("callpack"));
        assertEquals(0, held("smspack"));
    }
}
