package ru.velvevo.dr.tariff;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourceIsReadByTheIdOfTheFirstCommit() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f080044, R.string.application_name);
        assertEquals("Dr. Tariff", context.getString(0x7f080044));
    }
}
