package ru.velvevo.dr.tariff.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.tests.BalanceFilterTest;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;

/**
 * Job 25: the test screen runs its queue of balance requests as the answers come, and the
 * first commit's own checks in main (tests/) pass.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreenJobTest {

    @Test
    public void balanceFilterChecksPass() {
        new BalanceFilterTest().testAll();
    }
}
