package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;

/**
 * Bonuses against the backend replacement: the MTS account there has its bonus program
 * on, 420 points, "50 SMS" taken and "100 минут" (200) and "1 ГБ интернета" (300) on offer.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusesTest {

    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendReplacement.start(0);
        System.setProperty("drtariff.server", "http://127.0.0.1:" + backend.getAddress().getPort());
    }

    @After
    public void stopBackend() {
        System.clearProperty("drtariff.server");
        backend.stop(0);
        OpenIabHelper.clearTestPurchases();
    }

    @Test
    public void bonusesAreListedAndTakenForPoints() throws Exception {
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":" + System.currentTimeMillis() + "}"));
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();

        // the home card asks for the points, and a tap opens the bonuses
        View card = waitFor(activity, "420 баллов");
        while (!card.hasOnClickListeners())
            card = (View) card.getParent();
        card.performClick();
        waitFor(activity, "1 ГБ интернета");
        waitFor(activity, "50 SMS");
        BonusesTabFragment tabs = (BonusesTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(2, tabs.getAdapter().getCount());
        BonusesList list = (BonusesList) tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        assertEquals("[100 минут, 1 ГБ интернета]", texts(list.getView(), R.id.name).toString());
        assertTrue(String.valueOf(list.getTitle()).endsWith("(420 баллов)"));

        // "100 минут" picked in edit mode and confirmed
        row(list, "100 минут").performLongClick();
        list.getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long deadline = System.currentTimeMillis() + 20000; !texts(list.getView(), R.id.name).toString().equals("[1 ГБ интернета]")
                && System.currentTimeMillis() < deadline; )
            idle(100);
        assertEquals("[1 ГБ интернета]", texts(list.getView(), R.id.name).toString());
        assertTrue(String.valueOf(list.getTitle()).endsWith("(220 баллов)"));
    }

    /** The points are checked before asking, and without premium nothing is sent but the premium screen opens. */
    @Test
    public void bonusesAreTakenOnlyWithinThePointsAndWithPremium() throws Exception {
        signIn("+79161234567", "mts", "mts-pass");
        DrTariff_Main_Activity activity = open(FragmentType.BonusesList);
        waitFor(activity, "1 ГБ интернета");
        BonusesList list = (BonusesList) ((BonusesTabFragment) current(activity)).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");

        // both offers cost 500 of the 420 points: only the shortage is told
        row(list, "100 минут").performLongClick();
        row(list, "1 ГБ интернета").performClick();
        list.getView().findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), "Мало бонусных баллов") != null);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // one offer is within the points, but confirming without premium opens the premium screen
        row(list, "100 минут").performClick();
        list.getView().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(FragmentType.PremiumInApp.getFragment().getClass(), current(activity).getClass());
        assertEquals(Integer.valueOf(420), points());
    }

    /**
     * Where the program is off, the card leads Beeline to its request screen; the request is sent once
     * and marked only when the server took it (a Tele2 account, whose operator has no program there,
     * keeps the button for another try).
     */
    @Test
    public void theProgramIsAskedForAndMarkedOnlyWhenTaken() throws Exception {
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":" + System.currentTimeMillis() + "}"));
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        signIn("+79031234567", "beeline", "beeline-pass");
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        View card = waitFor(activity, "750 баллов");
        while (!card.hasOnClickListeners())
            card = (View) card.getParent();
        card.performClick();
        idle(500);
        assertEquals(BonusesBeeline.class, current(activity).getClass());
        View button = current(activity).getView().findViewById(R.id.request_button);
        assertTrue(button.isShown());
        button.performClick();
        waitFor(activity, "Запрос отправлен. Дождитесь оповещения оператора и возвращайтесь в приложение.");
        assertFalse(button.isShown());
        for (long deadline = System.currentTimeMillis() + 20000; !preferences.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, 0)
                && System.currentTimeMillis() < deadline; )
            idle(100);
        assertTrue(preferences.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, 0));
        assertTrue(((BonusesGetter.Bonuses) HttpsServer.getServer(context).requestBonuses(0).content).isActive);

        preferences.putSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, 0, false);
        signIn("+79521234567", "tele2", "tele2-pass");
        activity = open(FragmentType.BonusesNotEnabled);
        button = waitFor(activity, "Включить бонусы!");
        button.performClick();
        assertFalse(button.isEnabled());
        for (long deadline = System.currentTimeMillis() + 20000; !button.isEnabled() && System.currentTimeMillis() < deadline; )
            idle(100);
        assertTrue(button.isEnabled() && button.isShown());
        assertTrue(find(current(activity).getView(), "Бонусная программа не активна") != null);
        assertFalse(preferences.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSentOnServer, 0));
    }

    /**
     * Answers that say no: an operator without the program taken shows only the offers tab, a wrong
     * password is told and marked, and with the server gone the screen stays with its error.
     */
    @Test
    public void refusalsAndErrorsAreShownWhereTheyHappen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        signIn("+79031234567", "beeline", "beeline-pass");
        DrTariff_Main_Activity activity = open(FragmentType.BonusesList);
        waitFor(activity, "500 МБ");
        idle(500);
        assertEquals(1, ((BonusesTabFragment) current(activity)).getAdapter().getCount());

        signIn("+79161234567", "mts", "wrong");
        activity = open(FragmentType.BonusesUnknown);
        waitFor(activity, "Введен неверный пароль");
        assertEquals(BonusesUnknown.class, current(activity).getClass());
        assertTrue(PersonalInfoPreferences.getInstance(context).getSimValue(PersonalInfoPreferences.passwordWrong, 0));

        backend.stop(0);
        ((BonusesUnknown) current(activity)).onRefresh();
        waitFor(activity, "Ошибка соединения с сервером. Попробуйте еще раз позднее");
        assertEquals(BonusesUnknown.class, current(activity).getClass());
    }

    /** The main activity opened on a screen, as a notification opens it. */
    static DrTariff_Main_Activity open(FragmentType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrTariff_Main_Activity.class).putExtra("fragment", type);
        return Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup().get();
    }

    static Fragment current(DrTariff_Main_Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The list row showing this text. */
    static View row(Fragment list, String text) {
        View row = find(list.getView(), text);
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        return row;
    }

    /** The points the server holds for the SIM's account. */
    static Integer points() {
        return ((BonusesGetter.Bonuses) HttpsServer.getServer(RuntimeEnvironment.getApplication()).requestBonuses(0).content).bonuses;
    }

    /** The SIM's number and cabinet as the settings store them (a new number drops the cached bonuses). */
    static void signIn(String number, String operator, String password) {
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        ActiveBonusesGetter.getInstance(context, 0).clearCache();
        BonusesGetter.getInstance(context, 0).clearCache();
        preferences.putPhoneNumber(number, 0);
        preferences.putOperator(operator, 0);
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        preferences.putSimValue(PersonalInfoPreferences.Password, 0, password);
    }

    static void idle(long ms) throws Exception {
        for (long deadline = System.currentTimeMillis() + ms; System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits (bounded) for a view showing this text on the activity's screen. */
    static View waitFor(DrTariff_Main_Activity activity, String text) throws Exception {
        for (long deadline = System.currentTimeMillis() + 20000; System.currentTimeMillis() < deadline; idle(100)) {
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null)
                return view;
        }
        throw new AssertionError("not on screen: " + text);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The texts of the views with this id, in layout order. */
    static ArrayList<String> texts(View view, int id) {
        ArrayList<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        return texts;
    }
}
