package ru.velvevo.dr.tariff.ussd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.android.internal.telephony.IExtendedNetworkService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;

/**
 * The balance by USSD request. The home card asks for it, the request goes out on the SIM,
 * the operator's answer is parsed, stored, shown on the card and the widgets are told.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceRequestTest {

    private HttpServer backend;
    private Application app;
    /** The phone app's USSD hook, bound to the app's USSDService as the phone binds it. */
    private IExtendedNetworkService phoneUssd;

    @Before
    public void setUp() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        app = RequestsTestSupport.prepareDevice();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79161234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "mts");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        phoneUssd = (IExtendedNetworkService) Robolectric.buildService(USSDService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    @Test
    public void homeCardAsksTheBalanceByUssdAndShowsTheAnswer() throws Exception {
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        final Intent[] call = new Intent[1];
        RequestsTestSupport.await(app, () -> (call[0] = shadowOf(app).getNextStartedActivity()) != null);

        // MTS's balance request is dialled: #100#
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("#100#", Uri.decode(call[0].getData().getSchemeSpecificPart()));

        // the operator's answer comes to the phone app, which hands it to the app's hook
        assertNull(phoneUssd.getUserMessage("Баланс: 150,50 р. Лимит: 300 р."));
        final TextView balance = (TextView) activity.findViewById(R.id.balance);
        RequestsTestSupport.await(app, () -> balance.getText().toString().startsWith("150"));

        assertEquals(String.format("%.2f руб.", 150.5f), balance.getText().toString());
        assertEquals(150.5f, DatabaseSelector.getInstance(app).getLastBalanceRecord(0), 0.001f);
        boolean widgetsTold = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            widgetsTold |= Widget_Tools.ACTION_WIDGET_UPDATE.equals(broadcast.getAction());
        assertTrue(widgetsTold);
    }

    /**
     * With a personal-cabinet password the cabinet is asked first; MTS's cabinet is not read, so
     * the very first request goes out by USSD.
     */
    @Test
    public void aCabinetThatCannotBeReadLeavesTheRequestToUssd() throws Exception {
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "secret");
        // stored as the setup stores it: the operator's requests are tuned, the cabinet's among them
        PersonalInfoPreferences.getInstance(app).putOperator("mts", 0);
        assertTrue(CustomRequestData.isRequestActive(app, 15, 0));

        RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test");
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals("#100#", Uri.decode(shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart()));
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * An answer that does not read as a balance is not taken; when the wait for the answer ends
     * the balance is recorded as missing (no value) and the listeners are told there is none. Once the answer
     * pattern is tuned, an operator's error answer fits but gives no value and stores nothing.
     */
    @Test
    public void unreadableAnswersStoreNoBalance() throws Exception {
        assertTrue(RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test"));
        RequestsTestSupport.runRequestsHandler(app);
        assertNotNull(shadowOf(app).getNextStartedActivity());

        phoneUssd.getUserMessage("Неизвестный запрос");
        RequestsTestSupport.runRequestsHandler(app);
        assertNull(lastAnswerBroadcast());

        RequestsTestSupport.fireAlarms(app, RequestsHandlerService.COMMAND_HANDLE_REQUEST_NULL_ANSWER);
        RequestsTestSupport.runRequestsHandler(app);
        assertFalse(DatabaseInterface.getInstance(app).hasBalanceData(0));
        Intent answer = lastAnswerBroadcast();
        assertEquals(6, answer.getIntExtra("type", -1));
        assertFalse(answer.hasExtra("answer"));

        // a readable answer tunes the pattern and is stored
        requestAndAnswer("Баланс: 75,20 р.");
        assertEquals(75.2f, DatabaseSelector.getInstance(app).getLastBalanceRecord(0), 0.001f);
        assertEquals("75.20", lastAnswerBroadcast().getStringExtra("answer"));

        // the operator's error answer is taken for this request but gives no balance
        requestAndAnswer("Ошибка: сервис недоступен");
        assertFalse(lastAnswerBroadcast().hasExtra("answer"));
        assertEquals(75.2f, DatabaseSelector.getInstance(app).getLastBalanceRecord(0), 0.001f);
    }

    private void requestAndAnswer(String text) throws Exception {
        shadowOf(app).clearBroadcastIntents();
        RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test");
        RequestsTestSupport.runRequestsHandler(app);
        phoneUssd.getUserMessage(text);
        RequestsTestSupport.runRequestsHandler(app);
    }

    private Intent lastAnswerBroadcast() {
        Intent result = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents())
            if (SmsUssdReceiver.SMS_USSD_ANSWER_ACTION.equals(broadcast.getAction()))
                result = broadcast;
        return result;
    }
}
