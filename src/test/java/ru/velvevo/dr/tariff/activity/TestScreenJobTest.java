package ru.velvevo.dr.tariff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.internal.telephony.IExtendedNetworkService;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestServerData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.CabinetReplacement;
import ru.velvevo.dr.tariff.tests.BalanceFilterTest;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.USSDService;

/**
 * The test screen runs its queue of balance requests as the answers come, and the
 * first commit's own checks in main (tests/) pass.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreenJobTest {

    @Test
    public void balanceFilterChecksPass() {
        new BalanceFilterTest().testAll();
    }

    /**
     * The screen's three balance requests go out one after another: by USSD, answered with the
     * screen's canned USSD answer; from Beeline's personal cabinet, whose replacement answers the
     * account's balance; and with every way off, which is refused and handled as unanswered. The
     * count then reaches 0 with no error line.
     */
    @Test
    public void testScreenRunsItsRequestQueue() throws Exception {
        HttpServer cabinet = CabinetReplacement.start(0);
        System.setProperty("drtariff.lk", "http://127.0.0.1:" + cabinet.getAddress().getPort());
        try {
            Application app = RequestsTestSupport.prepareDevice();
            PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
            preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79031234567");
            preferences.putSimValue(PersonalInfoPreferences.Password, 0, "beeline-pass");
            preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "beeline");
            preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
            // the screen also sets the SMS request (4), which Beeline has when the server sends it
            DefaultPreferences.getInstance(app).putValue(DefaultPreferences.CustomRequestsServerData, CustomRequestServerData.parseJson(new JSONObject(
                    "{last_date: '2030-01-01T00:00:00', requests: [{operator: 'beeline', regions: [77], id: 4, requestType: 'RT_SMS_TO_SMS', requestCondition: '00000',"
                    + " name: 'SMS', requestNumber: '000100', requestText: 'B', responseNumber: '000100', isActive: true,"
                    + " requestPattern: {pattern: '(-?\\\\d+[.,]\\\\d+)', matcher_group: 1, adv_start: -1}}]}")));
            // the phone app's USSD hook is bound; without it no USSD request goes out
            IExtendedNetworkService phoneUssd = (IExtendedNetworkService) Robolectric.buildService(USSDService.class).create().get().onBind(new Intent());

            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            final TextView output = (TextView) activity.findViewById(R.id.output);
            RequestsTestSupport.runRequestsHandler(app);
            phoneUssd.getUserMessage(String.format(SmsUssdRequest.sTestCases.get(SmsUssdRequest.RequestType.RT_USSD_TO_USSD)));
            RequestsTestSupport.await(app, () -> output.getText().toString().endsWith("\n0\n"));

            assertEquals("3\nANSWER = 102.19\n2\nANSWER = 254.70\n1\nANSWER = null\n0\n", output.getText().toString());
            assertTrue(ShadowToast.showedToast("RequestsComplete!"));
        } finally {
            System.clearProperty("drtariff.lk");
            cabinet.stop(0);
        }
    }
}
