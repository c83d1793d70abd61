package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.DeviceLogs;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.preferences.GraphicStatePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.server.replacement.CabinetReplacement;
import ru.velvevo.dr.tariff.ussd.PersonalCabinetRequestManager;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

/**
 * The balance from the operator's web account. The password is typed in the personal
 * cabinet settings; with the right one the balance is read from the account, with a wrong one the
 * user is told so. The cabinet's statistics are ordered from the costs screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCabinetTest {

    private HttpServer backend;
    private HttpServer cabinet;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        cabinet = CabinetReplacement.start(0);
        System.setProperty("drtariff.lk", "http://127.0.0.1:" + cabinet.getAddress().getPort());
        app = RequestsTestSupport.prepareDevice();
    }

    @After
    public void tearDown() {
        System.clearProperty("drtariff.server");
        System.clearProperty("drtariff.lk");
        backend.stop(0);
        cabinet.stop(0);
        OpenIabHelper.clearTestPurchases();
    }

    private void setSim(String number, String operator) {
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, number);
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, operator);
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
    }

    /** Types the password on the cabinet settings page of the SIM and leaves the page. */
    private void enterPassword(String password) {
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.SettingsLK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.settings_lk_password_edit_text)).setText(password);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void requestBalance() throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        final long requested = preferences.getSimValue(PersonalInfoPreferences.lastLKRequestTime, 0);
        RequestManager.getInstance(0).requestBalance(app, SmsUssdRequest.Priority.P_USER,
                SmsUssdRequest.RequestCondition.RC_NONE, "test");
        RequestsTestSupport.await(app, () -> preferences.getSimValue(PersonalInfoPreferences.lastLKRequestTime, 0) != requested
                && (ShadowToast.shownToastCount() > toasts || preferences.getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0) != null));
        RequestsTestSupport.runRequestsHandler(app);
    }

    @Test
    public void theRightPasswordGivesTheBalanceAWrongOneTheError() throws Exception {
        setSim("+79521234567", "tele2");

        enterPassword("tele2-wrong");
        requestBalance();
        assertEquals("Введен неверный пароль", ShadowToast.getTextOfLatestToast());
        assertNull(PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0));

        enterPassword("tele2-pass");
        requestBalance();
        assertEquals(1034.5f, PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.MainInfoCardBalance, 0), 0.001f);
    }

    /**
     * The costs screen's refresh orders the cabinet's statistics: a wrong password is reported, the
     * right one asks to confirm and then orders it, and a second order within five minutes is
     * refused.
     */
    @Test
    public void cabinetStatisticsAreOrderedFromTheCostsScreen() throws Exception {
        setSim("+79521234567", "tele2");
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Password, 0, "tele2-wrong");
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.CostsLk)).setup().get();
        RequestsTestSupport.await(app, () -> activity.findViewById(R.id.fabRefresh) != null);
        final View refresh = activity.findViewById(R.id.fabRefresh);

        refresh.performClick();
        RequestsTestSupport.await(app, () -> preferences.getSimValue(PersonalInfoPreferences.passwordWrong, 0)
                && shows(activity.getWindow().getDecorView(), "Введен неверный пароль"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Введен неверный пароль"));

        preferences.putSimValue(PersonalInfoPreferences.Password, 0, "tele2-pass");
        refresh.performClick();
        AlertDialog confirm = awaitDialog("Будет заказана детализация за последний месяц. Продолжить?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("Детализация заказана и придёт в течение суток");
        assertTrue(preferences.getSimValue(PersonalInfoPreferences.updateLkStatisticsTime, 0) > 0);

        refresh.performClick();
        awaitDialog("Запросы обновления детализации можно совершать не чаще 1 раза в 5 минут");
    }

    /**
     * With premium the suspicious tab syncs the cabinet's statistics and, on the next visit, lists
     * its suspicious charges; the list of all entries, set to the cabinet's, lists what the sync
     * brought after the screen was first opened.
     */
    @Test
    public void withPremiumTheCabinetsSuspiciousChargesAreListedAfterTheirSync() throws Exception {
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":" + System.currentTimeMillis() + "}"));
        setSim("+79521234567", "tele2");
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Password, 0, "tele2-pass");
        GraphicStatePreferences.getInstance(app).putValue(GraphicStatePreferences.CostsSettings, new CostsSettingsData(true, true, true));
        // calls of last month and of today reach the backend, which prices the account's months from them
        DeviceLogs.install();
        DeviceLogs.addCall(app, "+79031234567", System.currentTimeMillis() - 40L * 24 * 3600 * 1000, 2, 125);
        DeviceLogs.addCall(app, "+79031234567", System.currentTimeMillis() - 3600 * 1000, 2, 60);
        CostsTest.firstFill(app);
        HttpsServer.syncronizeWithServerAsync(app);
        RequestsTestSupport.await(app, () -> preferences.getLastSyncTime() > 0);

        Intent costs = new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.CostsLk);
        Robolectric.buildActivity(DrTariff_Main_Activity.class, costs).setup();
        RequestsTestSupport.await(app, () -> preferences.getPhoneValue(PersonalInfoPreferences.HaveDetailsInApplication, "+79521234567"));

        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, costs).setup().get();
        RequestsTestSupport.await(app, () -> !costsRows(activity, true).isEmpty() && !costsRows(activity, false).isEmpty());
        List<String> suspicious = costsRows(activity, true), all = costsRows(activity, false);
        assertTrue(suspicious.toString(), !suspicious.isEmpty() && suspicious.get(0).contains("₽↓\n49,00, Мобильный контент 4242"));
        assertTrue(all.toString(), all.toString().contains("Абонентская плата") && all.toString().contains("+7 903 123-45-67"));
    }

    /** The rows of the costs screen's suspicious page, or of its page of all entries. */
    private static List<String> costsRows(DrTariff_Main_Activity activity, boolean suspicious) {
        List<String> rows = new ArrayList<>();
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getChildFragmentManager().getFragments())
            if (page instanceof StatisticsCostsFragment && page.getView() != null
                    && (page.getArguments() != null && page.getArguments().getBoolean("isSuspicious")) == suspicious)
                rows.addAll(CostsTest.rows((RecyclerView) page.getView().findViewById(R.id.recycler)));
        return rows;
    }

    private AlertDialog awaitDialog(final String message) throws Exception {
        RequestsTestSupport.await(app, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), message));
        return dialog;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** What each operator's cabinet answers, as the request manager's callback gets it. */
    @Test
    public void eachOperatorsCabinetIsReadByItsOwnRules() throws Exception {
        setSim("+79031234567", "beeline");
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "beeline-pass");
        assertEquals("ok 254.70", cabinetAnswer());
        // the account's pay type is remembered
        assertEquals("PREPAID", PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.beelinePayType, 0));
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "wrong");
        assertEquals("failed Ошибка авторизации", cabinetAnswer());

        // MTS's cabinet is not read
        setSim("+79161234567", "mts");
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "mts-pass");
        assertEquals("failed Личный кабинет этого оператора не поддерживается", cabinetAnswer());

        // a cabinet that cannot be reached
        setSim("+79521234567", "tele2");
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Password, 0, "tele2-pass");
        cabinet.stop(0);
        assertEquals("failed Ошибка подключения к личному кабинету", cabinetAnswer());
        cabinet = CabinetReplacement.start(0);
    }

    private String cabinetAnswer() throws Exception {
        final List<String> answer = new ArrayList<>();
        ru.velvevo.dr.tariff.OperatorsHandler.getInstance(app).clearCurrentOperatorIdCache(0);
        PersonalCabinetRequestManager.getInstance(0).requestBalance(app, new PersonalCabinetRequestManager.Callback() {
            @Override
            public void onRequestComplete(String result) {
                answer.add("ok " + result);
            }

            @Override
            public void onRequestFailed(String errorMessage) {
                answer.add("failed " + errorMessage);
            }
        });
        RequestsTestSupport.await(app, () -> !answer.isEmpty());
        return answer.get(0);
    }
}
