package ru.velvevo.dr.tariff.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.tests.PhoneFormatterTest;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;

/**
 * An incoming call's number shows its region and operator, found in the number ranges
 * that the app reads from res/raw into its database.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRegionToastJobTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        // no connection: the answer comes from the local data alone
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Rings with the number and waits until the lookup has shown its window or given up. */
    private String ring(String number) throws Exception {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        for (long deadline = System.currentTimeMillis() + 20000; CallRegionToast.currentView == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return CallRegionToast.currentView == null ? null
                : ((TextView) CallRegionToast.currentView.findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void ringingNumberShowsRegionAndOperator() throws Exception {
        ServiceController<CallsDialogService> service = Robolectric.buildService(CallsDialogService.class).create();
        String text = ring("+79161234567");
        assertEquals("МТС, Москва", text);

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CallRegionToast.currentView);
        service.destroy();
    }

    /**
     * The first commit's own cases for phone numbers: formats that stay stable, numbers that are
     * the same or not, and the region of a Russian and a Tajik number (it throws on a mismatch).
     */
    @Test
    public void firstCommitCasesOfPhoneNumbers() {
        new PhoneFormatterTest().testAll(context);
    }
}
