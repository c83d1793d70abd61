package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.current;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.findText;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.rows;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.texts;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The roaming optimizer: a country picked on the instruments screen and a trip described
 * on the chooser are priced by the backend replacement for each operator, and an option of the
 * SIM's operator is turned on by its USSD code or SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class RoamingJobTest {
    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        RequestsTestSupport.resetSingletons();
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @After
    public void stopBackend() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    private static Application sim(String number, String operator) {
        Application app = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, number);
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, operator);
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        return app;
    }

    /** The instruments tab's roaming card with a country typed, then the chooser it opens. */
    private static DrTariff_Main_Activity chooser(String country) throws Exception {
        DrTariff_Main_Activity activity = OptimizerJobTest.startMain();
        OptimizerJobTest.selectSideTab(activity, 1);
        waitFor(() -> activity.findViewById(R.id.select_country_button) != null);
        ((AutoCompleteTextView) activity.findViewById(R.id.country_select)).setText(country);
        activity.findViewById(R.id.select_country_button).performClick();
        waitFor(() -> current(activity) instanceof RoamingSettingsFragment);
        return activity;
    }

    @Test
    public void aWeekInTurkeyPricedPerOperatorAndTheSimsOptionTurnsOnByUssd() throws Exception {
        Application app = sim("+79521234567", "tele2");
        DrTariff_Main_Activity activity = chooser("Турция");
        assertEquals("Турция", ((TextView) activity.findViewById(R.id.country_select)).getText().toString());
        // 7 days; per day 5 incoming calls, 5 home and 5 local outgoing ones of 5 minutes, 5 SMS, 30 MB
        ((SeekBar) activity.findViewById(R.id.mean_day_count_seekBar)).setProgress(6);
        assertEquals("Кол-во дней пребывания: 7", ((TextView) activity.findViewById(R.id.mean_day_count_value)).getText().toString());
        activity.findViewById(R.id.forward_button).performClick();

        waitFor(() -> current(activity) instanceof RoamingOptimizerFragment && rows(activity).size() == 3
                && texts(rows(activity).get(2)).size() > 0);
        assertEquals("Турция", activity.getSupportActionBar().getTitle());
        // Cheapest first; the SIM's own operator (Tele2) is opened with its internet package taken
        assertEquals("Путешествия", texts(rows(activity).get(0)).get(0));
        assertEquals("19250.00", texts(rows(activity).get(0)).get(1));
        assertTrue(texts(rows(activity).get(0)).contains("Пакет интернета в роуминге"));
        assertEquals("[Планета Билайн, 19950.00]", texts(rows(activity).get(1)).subList(0, 2).toString());
        assertEquals("[Забугорище, 24290.00]", texts(rows(activity).get(2)).subList(0, 2).toString());

        activity.findViewById(R.id.option_1_connect_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OptimizerJobTest.idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + Uri.encode("*155*471#")), call.getData());
    }

    /**
     * Only a country of the list goes on; the trip is kept for the next visit; an MTS SIM's option
     * is turned on by SMS; offline the trip is not priced and the message says why.
     */
    @Test
    public void unknownCountryStaysTripIsKeptSmsOptionAndOffline() throws Exception {
        sim("+79161234567", "mts");
        DrTariff_Main_Activity activity = chooser("Atlantis");
        activity.findViewById(R.id.forward_button).performClick();
        OptimizerJobTest.idle();
        assertTrue(current(activity) instanceof RoamingSettingsFragment);
        assertNotNull(((TextView) activity.findViewById(R.id.country_select)).getError());

        ((AutoCompleteTextView) activity.findViewById(R.id.country_select)).setText("Турция");
        ((SeekBar) activity.findViewById(R.id.traffic_seekBar)).setProgress(100);
        activity.findViewById(R.id.forward_button).performClick();
        waitFor(() -> current(activity) instanceof RoamingOptimizerFragment && rows(activity).size() == 3
                && texts(rows(activity).get(2)).contains("Интернет за границей"));
        // MTS is the SIM's operator: opened although the dearest for this trip
        assertEquals("Забугорище", texts(rows(activity).get(2)).get(0));
        activity.findViewById(R.id.option_1_connect_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OptimizerJobTest.idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5340", sms.getDestinationAddress());
        assertEquals("INT", sms.getText());

        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof RoamingSettingsFragment);
        assertEquals("Объем трафика: 100", ((TextView) activity.findViewById(R.id.traffic_value)).getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.forward_button).performClick();
        waitFor(() -> current(activity) instanceof RoamingOptimizerFragment
                && findText(activity.getWindow().getDecorView(), "Проверьте наличие интернета"));
    }
}
