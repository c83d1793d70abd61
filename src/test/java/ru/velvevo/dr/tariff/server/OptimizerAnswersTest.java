package ru.velvevo.dr.tariff.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * How the optimizer reads the expenses answer (TariffPackGetter): costs join the region's tariff
 * headers by id, and the answer's kind decides what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizerAnswersTest {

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

    /** A getter holding the headers of the Moscow tariffs, as the load task asks them first. */
    private static TariffPackGetter headers() {
        Context context = RuntimeEnvironment.getApplication();
        TariffPackGetter getter = new TariffPackGetter(context);
        assertTrue(getter.requestTariffs(77));
        return getter;
    }

    private static String expense(String id, String cost) {
        return "{\"id\": \"" + id + "\", \"cost\": \"" + cost + "\", \"fee\": \"500.00\", \"calls\": \"0.00\", \"sms\": \"0.00\", \"gprs\": \"0.00\","
                + " \"text\": \"Абонентская плата 500.00 руб./мес.\", \"economy\": \"550.00\","
                + " \"info\": {\"calls\": [[\"В абонентской плате\", \"800 мин.\"]], \"sms\": [], \"gprs\": [], \"link\": \"https://msk.tele2.ru/tariffs\"}}";
    }

    @Test
    public void costsJoinTheHeadersAndTheAnswerKindIsRead() throws Exception {
        TariffPackGetter getter = headers();
        // An unknown id is dropped; a "---" one is kept only until the download is finished
        TariffPackGetter$Answer answer = getter.parseExpenses(new JSONObject("{\"expenses\": ["
                + expense("t_black", "500.00") + ", " + expense("x_unknown", "1.00") + ", "
                + expense("b_zero", "---") + "], \"dialog\": \"Расчёт на месяц\", \"premium_test\": 0, \"status\": \"ok\", \"bills\": 1050}"));
        assertEquals(TariffPackGetter$Answer.Ok, answer);
        assertEquals(1, getter.getNotEmptyDataCount());
        getter.finishDownload();
        ArrayList<TariffInfo> tariffs = getter.getData();
        assertEquals(1, tariffs.size());
        TariffInfo black = tariffs.get(0);
        assertEquals("Чёрный", black.mTariffName);
        assertEquals("*630*1#", black.mTariffUssdCode);
        assertEquals("tele2", black.mOperator);
        assertEquals("550.00", black.mCostBlock.mTariffCostsDiff);
        assertEquals("[[В абонентской плате, 800 мин.]]", black.mDetailedBlock.mCallsTable.toString());
        assertEquals("https://msk.tele2.ru/tariffs", black.mDetailedBlock.mHotlink);
        assertEquals("", black.mDetailedBlock.mDrTariffHotlink);
        assertNull(black.mDetailedBlock.mBannerId);
        assertEquals(1050f, getter.getCosts(), 0);
        assertEquals("Расчёт на месяц", getter.getOptimizerMessage());

        // The paid optimizer's mark goes before "no data"; without bills the costs are unknown
        getter = headers();
        assertEquals(TariffPackGetter$Answer.PaidOptimizer, getter.parseExpenses(new JSONObject(
                "{\"expenses\": [], \"dialog\": \"\", \"premium_test\": 1, \"status\": \"no_data\"}")));
        assertNull(getter.getCosts());
        assertEquals(TariffPackGetter$Answer.NoData, headers().parseExpenses(new JSONObject(
                "{\"expenses\": [], \"dialog\": \"\", \"premium_test\": 0, \"status\": \"no_data\"}")));
        // No answer, no expenses or no dialog: an error
        assertEquals(TariffPackGetter$Answer.Error, headers().parseExpenses(null));
        assertEquals(TariffPackGetter$Answer.Error, headers().parseExpenses(new JSONObject("{\"dialog\": \"\", \"premium_test\": 0, \"status\": \"ok\"}")));
        assertEquals(TariffPackGetter$Answer.Error, headers().parseExpenses(new JSONObject(
                "{\"expenses\": [" + expense("t_black", "500.00") + "], \"premium_test\": 0, \"status\": \"ok\"}")));
    }
}
