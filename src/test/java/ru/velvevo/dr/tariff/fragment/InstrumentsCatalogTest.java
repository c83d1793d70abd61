package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.current;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.find;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.idle;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.open;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.row;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.signIn;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.texts;
import static ru.velvevo.dr.tariff.fragment.BonusesTest.waitFor;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.data.CatalogData;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

/**
 * Instruments and the catalog of operators' numbers. The catalog comes from the app's raw
 * data (Beeline, MegaFon, MTS in English) until the backend replacement's newer one (Beeline, MTS,
 * Tele2 in Russian) is synced.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentsCatalogTest {

    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
    }

    @After
    public void stopBackend() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
    }

    @Test
    public void catalogCommandIsFilledInAndDialled() throws Exception {
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle(500);
        activity.findViewById(R.id.catalog_card).performClick();
        idle(500);
        // the SIM's operator first
        assertEquals("[МТС, Билайн, Мегафон]", texts(current(activity).getView(), R.id.caption_text).toString());
        row(current(activity), "Билайн").performClick();
        idle(500);
        assertEquals("[Баланс, Мобильный перевод]", texts(current(activity).getView(), R.id.tarif_name).toString());
        row(current(activity), "Мобильный перевод").performClick();
        idle(500);

        ArrayList<EditText> fields = fields(current(activity).getView());
        assertEquals(2, fields.size());
        fields.get(0).setText("+79161112233");
        fields.get(1).setText("100");
        current(activity).getView().findViewById(R.id.btnCatalogActivate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), "Отправить команду \"*145*9161112233*100#\"?") != null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(200);
        Intent call = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:*145*9161112233*100#", call.getData().toString().replace("%23", "#"));
    }

    /** Each field is checked in turn, and nothing is offered for dialling while one is wrong. */
    @Test
    public void catalogFieldsAreCheckedBeforeDialling() throws Exception {
        signIn("+79031234567", "beeline", "beeline-pass");
        DrTariff_Main_Activity activity = open(FragmentType.CatalogGeneral);
        idle(500);
        row(current(activity), "Билайн").performClick();
        idle(500);
        row(current(activity), "Мобильный перевод").performClick();
        idle(500);
        View screen = current(activity).getView();
        ArrayList<EditText> fields = fields(screen);

        fields.get(0).setText("123");
        fields.get(1).setText("100");
        screen.findViewById(R.id.btnCatalogActivate).performClick();
        assertEquals(activity.getString(R.string.wrong_phone_number), String.valueOf(fields.get(0).getError()));
        assertNull(ShadowDialog.getLatestDialog());

        fields.get(0).setText("+79161112233");
        fields.get(1).setText("");
        screen.findViewById(R.id.btnCatalogActivate).performClick();
        assertEquals("Некорректно заполнено поле", String.valueOf(fields.get(1).getError()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A sync takes the server's catalog only when it is newer than the one held. */
    @Test
    public void catalogIsReplacedOnlyByANewerOneFromTheServer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79521234567", "tele2", "tele2-pass");
        DefaultPreferences preferences = DefaultPreferences.getInstance(context);
        CatalogData held = CatalogData.getDefault(context);
        held.mSyncDate = new Date(System.currentTimeMillis());
        preferences.putValue(DefaultPreferences.CatalogInfoData, held);
        HttpsServer.getServer(context).syncronize(context);
        assertEquals(3, preferences.getValue(DefaultPreferences.CatalogInfoData).mOperatorItems.size());
        assertEquals("Показывает баланс Вашего счёта.", preferences.getValue(DefaultPreferences.CatalogInfoData).mOperatorItems.get(0).mDataItems.get(0).mHeaderText);

        preferences.putValue(DefaultPreferences.CatalogInfoData, CatalogData.getDefault(context));
        HttpsServer.getServer(context).syncronize(context);
        DrTariff_Main_Activity activity = open(FragmentType.CatalogGeneral);
        idle(500);
        assertEquals("[Tele2, Билайн, МТС]", texts(current(activity).getView(), R.id.caption_text).toString());
        row(current(activity), "Tele2").performClick();
        idle(500);
        assertEquals("[Баланс, Остатки пакетов]", texts(current(activity).getView(), R.id.tarif_name).toString());
    }

    /** The number check asks the server for the operator and region; the recharge card opens the chooser. */
    @Test
    public void instrumentsCheckANumberAndOpenTheRecharge() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle(500);
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(1).select();
        idle(500);
        assertEquals(InstrumentsFragment.class, current(activity).getClass());
        NumberChecker checker = (NumberChecker) current(activity).getView().findViewById(R.id.number_check);

        checker.setText("123");
        current(activity).getView().findViewById(R.id.number_check_find).performClick();
        assertEquals("Слишком короткий номер телефона", String.valueOf(checker.getError()));

        checker.setText("+79031112233");
        current(activity).getView().findViewById(R.id.number_check_find).performClick();
        ArrayList<NumberChecker.NumberCheckerData> results = null;
        for (long deadline = System.currentTimeMillis() + 20000; System.currentTimeMillis() < deadline; idle(100)) {
            results = DefaultPreferences.getInstance(context).getValue(DefaultPreferences.NumberCheckerData);
            if (!results.isEmpty())
                break;
        }
        assertEquals("+79031112233", results.get(0).number);
        assertEquals("beeline", results.get(0).operator);
        assertEquals(77, results.get(0).regionId);

        current(activity).getView().findViewById(R.id.recharge_card).performClick();
        idle(500);
        assertEquals(BalanceRechargeChooserFragment.class, current(activity).getClass());
    }

    static ArrayList<EditText> fields(View view) {
        ArrayList<EditText> fields = new ArrayList<>();
        if (view instanceof EditText)
            fields.add((EditText) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            fields.addAll(fields(((ViewGroup) view).getChildAt(i)));
        return fields;
    }
}
