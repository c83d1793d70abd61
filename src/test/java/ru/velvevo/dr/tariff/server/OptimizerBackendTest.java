package ru.velvevo.dr.tariff.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.data.ExpensesCallback;
import ru.velvevo.dr.tariff.server.data.NormalExpensesArgument;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;

/**
 * The tariff optimizer as the app runs it (OptimizerTariffGetter, TariffPackLoadTask, HttpsServer)
 * against the backend replacement: the calls in the database are synced, and the tariffs of the
 * region come back priced for that usage, cheapest first.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizerBackendTest {

    private static final long DAY = 24L * 3600 * 1000;

    private HttpServer backend;
    private TariffPackGetter$Answer answer;
    /** Held here: the getter keeps its callback only weakly. */
    private final ExpensesCallback callback = new ExpensesCallback() {
        @Override public void onPostExecute(CharSequence message, TariffPackGetter$Answer result) {
            answer = result;
        }
        @Override public void onProgressUpdate(CharSequence status) {
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @After
    public void stopBackend() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    @Test
    public void tariffsComeBackRankedByTheUsageSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79521234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "tele2");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);

        // 20 outgoing calls of 30 minutes in the last 30 days, not synced yet: 600 minutes a month
        long now = System.currentTimeMillis();
        DatabaseInterface database = DatabaseInterface.getInstance(context);
        for (int i = 0; i < 20; i++) {
            CallLogData call = new CallLogData(i + 1, "+79161112233", now - (i + 1) * DAY, 2, 1800, null, 0);
            call.addedInSync = 1;
            database.insertCall(call);
        }

        OptimizerTariffGetter getter = OptimizerTariffGetter.getOptimizerGetter(context, 0);
        getter.requestOptimizationData(new NormalExpensesArgument(new java.sql.Date(now - 30 * DAY), new java.sql.Date(now), false), callback);
        for (long deadline = System.currentTimeMillis() + 60000; answer == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(TariffPackGetter$Answer.Ok, answer);
        ArrayList<TariffInfo> tariffs = getter.getDownloadedData();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < tariffs.size(); i++) {
            ids.add(tariffs.get(i).mId);
            if (i > 0)
                assertTrue(Double.parseDouble(tariffs.get(i - 1).mCostBlock.mTariffCost) <= Double.parseDouble(tariffs.get(i).mCostBlock.mTariffCost));
        }
        // With no usage the fee-free "Ноль сомнений" (b_zero) would come first; 600 minutes a month
        // make Tele2 "Чёрный" (500 + 0 beyond its 800 minutes) the cheapest and b_zero
        // (600 x 2.30 = 1380) the dearest. The archive tariff is not offered.
        assertEquals("[t_black, m_smart, b_all300, m_red, b_zero]", ids.toString());
        assertEquals("500.00", tariffs.get(0).mCostBlock.mTariffCost);
        assertEquals("1380.00", tariffs.get(4).mCostBlock.mTariffCost);
    }
}
