package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.USSDService;

/**
 * Request settings. The SMS balance request is edited, its answer pattern set from a test
 * answer, it is switched on, and the next balance request uses it; switched off, it is not sent.
 * The user's own request and the personal cabinet request are added in their editors.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSettingsTest {

    private HttpServer backend;
    private Application app;
    private DrTariff_Main_Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        app = RequestsTestSupport.prepareDevice();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79161234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "mts");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    @Test
    public void editedSmsRequestAndItsPatternServeTheNextBalanceRequest() throws Exception {
        activity = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.SettingsRequests)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsRequests settings = (SettingsRequests) current();
        Preference smsPreference = settings.getPreferenceScreen().findPreference(SettingsRequests.KEY_USER_BALANCE_SMS + 0);

        // the SMS request opens in the editor with MTS's request and is changed
        rowOf(settings, smsPreference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof SettingsRequestEditor);
        assertEquals("111", ((EditText) activity.findViewById(R.id.request_number)).getText().toString());
        ((EditText) activity.findViewById(R.id.request_number)).setText("5050");
        ((EditText) activity.findViewById(R.id.request_sms_text)).setText("БАЛАНС");
        ((EditText) activity.findViewById(R.id.response_number)).setText("5050");
        activity.findViewById(R.id.request_set_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RequestPatternEditorFragment);

        // a test request brings an answer, whose second number is chosen as the balance
        activity.findViewById(R.id.testSendButton).performClick();
        RequestsTestSupport.runRequestsHandler(app);
        assertSmsSent("5050", "БАЛАНС");
        RequestsTestSupport.receiveSms(app, "5050", "Бонус 20 р. Баланс 150,50 р.", null);
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals("Бонус 20 р. Баланс 150,50 р.", ((TextView) activity.findViewById(R.id.testMessageText)).getText().toString());
        ListView groups = (ListView) activity.findViewById(R.id.groupListView);
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("150.50", groups.getAdapter().getItem(1));
        groups.performItemClick(null, 1, 1);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsRequests) current();

        // switched on, after the warning about paid SMS
        switchOf(rowOf(settings, smsPreference)).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomRequestData.isRequestActive(app, 4, 0));

        // the next balance request (no USSD on this phone) goes by the edited SMS and the answer
        // is read by the chosen group
        assertTrue(RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test"));
        RequestsTestSupport.runRequestsHandler(app);
        assertSmsSent("5050", "БАЛАНС");
        RequestsTestSupport.receiveSms(app, "5050", "Бонус 5 р. Баланс 99,90 р.", null);
        RequestsTestSupport.runRequestsHandler(app);
        assertEquals(99.9f, PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0), 0.001f);

        // switched off, the request is not sent
        switchOf(rowOf(settings, smsPreference)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CustomRequestData.isRequestActive(app, 4, 0));
        assertFalse(RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test"));
        RequestsTestSupport.runRequestsHandler(app);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * The user's own request is added in the request editor (a USSD request), and the personal
     * cabinet request in its own editor, which keeps the account's number and password with it.
     */
    @Test
    public void ownAndCabinetRequestsAreAddedInTheirEditors() throws Exception {
        Robolectric.buildService(USSDService.class).create().get().onBind(new Intent());
        activity = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.SettingsRequests)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsRequests settings = (SettingsRequests) current();
        Preference ownPreference = settings.getPreferenceScreen().findPreference(SettingsRequests.KEY_USER_CUSTOM + 0);
        Preference cabinetPreference = settings.getPreferenceScreen().findPreference(SettingsRequests.KEY_USER_BALANCE_LK + 0);

        rowOf(settings, ownPreference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_request_name)).setText("Минуты");
        ((Spinner) activity.findViewById(R.id.request_scheme_type)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.response_scheme_type)).setSelection(0);
        ((EditText) activity.findViewById(R.id.request_number)).setText("*102#");
        activity.findViewById(R.id.request_set_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof RequestPatternEditorFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        CustomRequestData own = CustomRequestData.restoreFromPreferences(app, 102, 0);
        assertEquals(SmsUssdRequest.RequestType.RT_USSD_TO_USSD, own.requestType);
        assertEquals("*102#", own.requestNumber);
        settings = (SettingsRequests) current();
        assertEquals("Минуты", settings.getPreferenceScreen().findPreference(SettingsRequests.KEY_USER_CUSTOM + 0).getTitle().toString());

        rowOf((SettingsRequests) current(), settings.getPreferenceScreen().findPreference(SettingsRequests.KEY_USER_BALANCE_SMS + 0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Баланс через SMS", activity.getSupportActionBar().getTitle().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        rowOf((SettingsRequests) current(), cabinetPreference).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof SettingsRequestLKEditor);
        assertEquals("Баланс через ЛК", activity.getSupportActionBar().getTitle().toString());
        ((EditText) activity.findViewById(R.id.lk_phone_number)).setText("+79161112233");
        ((EditText) activity.findViewById(R.id.lk_password)).setText("mts-new-pass");
        ((CompoundButton) activity.findViewById(R.id.request_condition_period)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.request_period_choice_spinner)).setSelection(3);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        CustomRequestData cabinet = CustomRequestData.restoreFromPreferences(app, 15, 0);
        assertEquals(SmsUssdRequest.RequestType.RT_PERSONAL_CABINET, cabinet.requestType);
        assertEquals("Баланс через ЛК", cabinet.name);
        assertTrue(cabinet.checkPeriodCondition());
        assertEquals(60 * 60, cabinet.periodData.period);
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        assertEquals("+79161112233", preferences.getSimValue(PersonalInfoPreferences.Number, 0));
        assertEquals("mts-new-pass", preferences.getSimValue(PersonalInfoPreferences.Password, 0));

        // with its account set, the cabinet request can be switched on
        switchOf(rowOf((SettingsRequests) current(), cabinetPreference)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomRequestData.isRequestActive(app, 15, 0));
    }

    private android.support.v4.app.Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void assertSmsSent(String number, String text) {
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number, sms.getDestinationAddress());
        assertEquals(text, sms.getText());
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /** The row of the settings list that shows this preference. */
    private View rowOf(SettingsRequests settings, Preference preference) {
        return find(settings.getView(), preference.getTitle().toString());
    }

    private static View find(View view, String title) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView titleView = (TextView) child.findViewById(android.R.id.title);
                if (child.findViewById(android.R.id.widget_frame) != null && titleView != null
                        && titleView.getText().toString().equals(title) && !(child instanceof ListView))
                    return child;
                View found = find(child, title);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static View switchOf(View row) {
        return ((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0);
    }
}
