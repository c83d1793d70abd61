package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.current;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.findText;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.rows;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.texts;
import static ru.velvevo.dr.tariff.fragment.OptimizerJobTest.waitFor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.old.DrTariff_RecommendedOptionsList;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.OptionItem;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The options: the ones connected on the SIM's number, from the operator's account at the
 * backend replacement, the ones the server recommends for the usage turned on by USSD, and paid
 * ones turned off through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobTest {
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
        OpenIabHelper.clearTestPurchases();
    }

    private static Application signIn(String number, String operator, String password) {
        Application app = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, number);
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, operator);
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        preferences.putSimValue(PersonalInfoPreferences.Password, 0, password);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        return app;
    }

    /** The home screen's options card, tapped. */
    private static OptionsTabFragment openOptions(DrTariff_Main_Activity activity, String count) throws Exception {
        waitFor(() -> findText(activity.getWindow().getDecorView(), count));
        View card = activity.findViewById(R.id.item_count);
        while (!card.hasOnClickListeners())
            card = (View) card.getParent();
        card.performClick();
        waitFor(() -> current(activity) instanceof OptionsTabFragment);
        return (OptionsTabFragment) current(activity);
    }

    @Test
    public void connectedOptionsShownUnpaidThenARecommendedOneTurnedOnByUssd() throws Exception {
        Application app = signIn("+79031234567", "beeline", "beeline-pass");
        // 600 minutes in the last 30 days on "Всё за 300", whose package has 300
        OptimizerJobTest.beelineUserWithCalls();
        DrTariff_Main_Activity activity = OptimizerJobTest.startMain();

        OptionsTabFragment options = openOptions(activity, "2 опции");
        assertEquals(View.VISIBLE, options.getTabLayout().getVisibility());
        assertEquals("Платные", options.getTabLayout().getTabAt(0).getText());
        // Unpaid: the paid tab sums the paid options up and offers premium
        waitFor(() -> findText(options.getCurrentSelectedFragment().getView(), "200"));
        View paid = options.getCurrentSelectedFragment().getView();
        assertEquals("[У вас подключена 1 опция на сумму, 200]", texts(paid.findViewById(R.id.summary_content)).toString());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.premium_button).getVisibility());
        // The free tab lists the fee-free one; it can't be removed
        options.getViewPager().setCurrentItem(1);
        OptimizerJobTest.idle();
        List<View> free = rows(options.getCurrentSelectedFragment().getView());
        assertEquals("[Мобильный автоответчик, 0.0 руб/мес]", texts(free.get(0)).toString());
        assertEquals(View.GONE, free.get(0).findViewById(R.id.remove_button).getVisibility());

        // The tariff chosen in the cabinet settings is the one the app keeps for the SIM and sends
        DrTariff_Main_Activity.changeMainFragment(activity, FragmentType.SettingsLK, FragmentChangeType.AddToBackStack);
        OptimizerJobTest.idle();
        // the settings ask the server for the region's tariffs a second after they open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Spinner tariffs = (Spinner) activity.findViewById(R.id.settings_lk_spinner_tariff);
        waitFor(() -> tariffs.getCount() == 4);
        tariffs.setSelection(3);
        assertEquals("Всё за 300", tariffs.getSelectedItem());
        activity.onBackPressed();

        // The server's notification names the recommended options; its dialog's button opens them
        HttpsServer.getServer(app).requestNotification();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] offer = new Notification[1];
        waitFor(() -> (offer[0] = shadowOf(notifications).getAllNotifications().stream()
                .filter(shown -> "Выгодные опции".equals(String.valueOf(shown.tickerText))).findFirst().orElse(null)) != null);
        activity.parseIntent(shadowOf(offer[0].contentIntent).getSavedIntent());
        shadowOf(app).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        activity.parseIntent(opened[0]);
        waitFor(() -> current(activity) instanceof DrTariff_RecommendedOptionsList
                && ((DrTariff_RecommendedOptionsList) current(activity)).getListView().getCount() == 1);
        ListView list = ((DrTariff_RecommendedOptionsList) current(activity)).getListView();
        layout(list);
        assertEquals("[Безлимит внутри сети, 150.0 руб./мес.]", texts(list.getChildAt(0)).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        layout(list);
        assertEquals("[Безлимит внутри сети, 150.0 руб./мес., Действует в домашнем регионе]", texts(list.getChildAt(0)).toString());

        list.getChildAt(0).findViewById(R.id.recommended_option_title_container).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Подключить опцию \"Безлимит внутри сети\"?\n\nСтоимость:\nПодключение: 25.0 руб./мес.\nАбон. плата: 150.0 руб./мес."
                + "\n\nНаберите *110*331# и клавишу вызова", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OptimizerJobTest.idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + Uri.encode("*110*331#")), call.getData());
    }

    /** With premium (the test's own purchase) a paid option is turned off and the server drops it. */
    @Test
    public void withPremiumAPaidOptionIsTurnedOffThroughTheServer() throws Exception {
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":" + System.currentTimeMillis() + "}"));
        Application app = signIn("+79521234567", "tele2", "tele2-pass");
        DrTariff_Main_Activity activity = OptimizerJobTest.startMain();
        waitFor(() -> DefaultPreferences.getInstance(app).isPremiumEnabled());

        OptionsTabFragment options = openOptions(activity, "2 опции");
        waitFor(() -> rows(options.getCurrentSelectedFragment().getView()).size() == 2);
        List<View> paid = rows(options.getCurrentSelectedFragment().getView());
        assertEquals("[Кто звонил, 30.0 руб/мес]", texts(paid.get(0)).toString());
        assertEquals("[Интернет-портфель, 250.0 руб/мес]", texts(paid.get(1)).toString());

        paid.get(0).findViewById(R.id.remove_button).performClick();
        options.getCurrentSelectedFragment().getView().findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Отключить опцию \"Кто звонил\"?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the task drops the option from the shown list on its own thread and tells the list
        // afterwards; the screen is laid out again once it is dropped
        OptionsList list = (OptionsList) options.getCurrentSelectedFragment();
        for (long end = System.currentTimeMillis() + 30000; OptionsList.getItems(list).size() == 2 && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        OptimizerJobTest.idle();

        waitFor(() -> findText(activity.getWindow().getDecorView(), "Все опции успешно отключены.")
                && rows(options.getCurrentSelectedFragment().getView()).size() == 1);
        assertEquals("Интернет-портфель", texts(rows(options.getCurrentSelectedFragment().getView()).get(0)).get(0));
        // Asked again, the operator's account no longer has it
        List<OptionItem> connected = (List<OptionItem>) HttpsServer.getServer(app).requestOptions(0).content;
        assertEquals(1, connected.size());
        assertEquals("Интернет-портфель", connected.get(0).name);
    }

    /**
     * A wrong password keeps the card's placeholders, and the options screen points to the
     * cabinet settings; offline it offers the system settings.
     */
    @Test
    public void wrongPasswordAndOfflineLeadToTheSettings() throws Exception {
        Application app = signIn("+79521234567", "tele2", "wrong");
        DrTariff_Main_Activity activity = OptimizerJobTest.startMain();
        waitFor(() -> PersonalInfoPreferences.getInstance(app).getSimValue(PersonalInfoPreferences.passwordWrong, 0));
        OptimizerJobTest.idle();
        assertTrue(findText(activity.getWindow().getDecorView(), "Опции"));
        assertTrue(findText(activity.getWindow().getDecorView(), "Подробнее"));

        OptionsTabFragment options = openOptions(activity, "Опции");
        waitFor(() -> findText(activity.getWindow().getDecorView(), "Введен неверный пароль"));
        assertEquals(View.GONE, options.getCurrentSelectedFragment().getView().findViewById(R.id.premium_button).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((OptionsWithoutPremium) options.getCurrentSelectedFragment()).onRefresh();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Проверьте наличие интернета", message(dialog));
        assertEquals("Настройки", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(DefaultPreferences.getInstance(app).isPremiumEnabled());
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }
}
