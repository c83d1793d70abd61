package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FirstRunSetupTest;
import ru.velvevo.dr.tariff.database.CallLogData;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DeviceLogs;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.PremiumVariant;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.replacement.BackendReplacement;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The tariff optimizer, through the main activity's side menu against the backend
 * replacement: the usage in the database goes to the server, which prices the region's tariffs
 * for it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizerJobTest {
    private static final long DAY = 24L * 3600 * 1000;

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

    /**
     * A Beeline SIM on "Всё за 300" (its account at the replacement) with 20 outgoing calls of 30
     * minutes in the last 30 days: 600 minutes, 1050 a month on its own tariff.
     */
    static void beelineUserWithCalls() {
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79031234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "beeline");
        preferences.putSimValue(PersonalInfoPreferences.RegionId, 0, 77);
        long now = System.currentTimeMillis();
        DatabaseInterface database = DatabaseInterface.getInstance(context);
        for (int i = 0; i < 20; i++) {
            CallLogData call = new CallLogData(i + 1, "+79161112233", now - (i + 1) * DAY, 2, 1800, null, 0);
            call.addedInSync = 1;
            database.insertCall(call);
        }
    }

    @Test
    public void slidesThenTariffsRankedForTheUsageThenTheCheapestInDetail() throws Exception {
        beelineUserWithCalls();
        DrTariff_Main_Activity activity = startMain();

        selectSideTab(activity, 2);
        // The variant loader asks the server's settings ("Normal"), and with calls in the
        // database the slides come first.
        waitFor(() -> current(activity) instanceof OptimizerSlidesFragment);
        OptimizerSlidesFragment slides = (OptimizerSlidesFragment) current(activity);
        OptimizerSlide1Card calls = (OptimizerSlide1Card) OptimizerSlidesFragment.getSlides(slides)[0];
        waitFor(() -> calls.ready && OptimizerSlide1Card.getAnimation(calls).isAnimationFinished()
                && OptimizerSlidesFragment.getCachedCosts(slides) != null);
        // The first column counts the 20 outgoing calls, the second (incoming) none
        assertEquals(20, OptimizerSlide1Card.getDataset(calls).getSeriesAt(0).getMaxY(), 0);
        assertEquals(0, OptimizerSlide1Card.getDataset(calls).getSeriesAt(1).getMaxY(), 0);

        // The last slide: what the period cost on the user's own tariff
        assertEquals("1050", lastSlideCosts(activity));
        activity.findViewById(R.id.slide7_ok_button).performClick();

        waitFor(() -> current(activity) instanceof TariffOptimizerFragment && rows(activity).size() == 4);
        TariffOptimizerFragment optimizer = (TariffOptimizerFragment) current(activity);
        assertEquals("Расчёт на месяц по 600 мин., 0 SMS и 0 МБ", text(optimizer.getView(), R.id.textBox));
        assertEquals("Ваши расходы: 1050 в месяц", text(optimizer.getView(), R.id.costLabel));
        // The cheapest of each operator, cheapest first, with the saving against 1050; then "show all"
        List<View> rows = rows(activity);
        assertEquals("[Чёрный, 52% экономии, траты 500.00 Р./мес]", texts(rows.get(0)).toString());
        assertEquals("[Smart, 50% экономии, траты 525.00 Р./мес]", texts(rows.get(1)).toString());
        assertEquals("[Всё за 300, Траты 1050.00 Р./мес]", texts(rows.get(2)).toString());

        rows.get(0).performClick();
        waitFor(() -> current(activity) instanceof TariffDetailedFragment);
        View detailed = current(activity).getView();
        assertEquals("Чёрный", activity.getSupportActionBar().getTitle());
        assertEquals("500.00 в месяц", text(detailed, R.id.month_cost));
        assertEquals("На 52% дешевле, чем сейчас", text(detailed, R.id.costs_diff));
        assertEquals("[В абонентской плате, 800 мин., Сверх пакета, 1.50 руб./мин.]", texts(detailed.findViewById(R.id.calls_tariff)).toString());
        // A Tele2 tariff for a Beeline SIM: switched on the operator's site, not by USSD
        assertEquals("Перейти на сайте", text(detailed, R.id.tariff_connect_bn));
    }

    /**
     * Costs that an earlier visit stored stay when the server gives none this time (it has no tariff
     * for the number): the slides still end on them.
     */
    @Test
    public void storedCostsStayWhenTheServerGivesNone() throws Exception {
        beelineUserWithCalls();
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences.getInstance(context).putSimValue(PersonalInfoPreferences.Number, 0, "+79030000000");
        CachePreferences.getInstance(context).putSerializableObject(
                "user_costs" + TelephonyWrapper.getInstance(context).getSimSerialNumber(0), 1050.0);
        DrTariff_Main_Activity activity = startMain();

        selectSideTab(activity, 2);
        waitFor(() -> current(activity) instanceof OptimizerSlidesFragment
                && OptimizerSlidesFragment.getCachedCosts((OptimizerSlidesFragment) current(activity)) != null);
        assertEquals("1050", lastSlideCosts(activity));
    }

    /**
     * The period is kept in preferences: an old one is moved to end now with its length; "show all"
     * opens the whole list; a preset picked in the period dialog is priced anew (all the time since 2010 spreads the 600
     * minutes so thin that the fee-free tariff wins).
     */
    @Test
    public void periodMovesToNowAndAPickedPresetIsPricedAnew() throws Exception {
        beelineUserWithCalls();
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.isSlidesShown, true);
        DefaultPreferences preferences = DefaultPreferences.getInstance(context);
        preferences.putValue(DefaultPreferences.premiumVariant, PremiumVariant.Normal);
        long oldEnd = System.currentTimeMillis() - 40 * DAY;
        preferences.putValue(DefaultPreferences.OptimizerFrom, oldEnd - 30 * DAY);
        preferences.putValue(DefaultPreferences.OptimizerTo, oldEnd);
        DrTariff_Main_Activity activity = startMain();

        selectSideTab(activity, 2);
        waitFor(() -> current(activity) instanceof TariffOptimizerFragment && rows(activity).size() == 4);
        long from = preferences.getValue(DefaultPreferences.OptimizerFrom), to = preferences.getValue(DefaultPreferences.OptimizerTo);
        assertEquals(30 * DAY, to - from);
        assertTrue(to > System.currentTimeMillis() - DAY / 2 && to <= System.currentTimeMillis() + DAY / 2);
        // The short list has each operator's cheapest; "show all" lists every tariff
        rows(activity).get(3).findViewById(R.id.showButton).performClick();
        waitFor(() -> rows(activity).size() == 5);
        ArrayList<String> names = new ArrayList<String>();
        for (View row : rows(activity))
            names.add(texts(row).get(0));
        assertEquals("[Чёрный, Smart, Всё за 300, Red Energy, Ноль сомнений]", names.toString());

        activity.findViewById(R.id.periodButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.periodSpinner);
        assertEquals("Месяц", spinner.getSelectedItem());
        spinner.setSelection(3);
        idle();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> rows(activity).size() == 5 && "Ноль сомнений".equals(texts(rows(activity).get(0)).get(0)));
        assertTrue(preferences.getValue(DefaultPreferences.OptimizerFrom) < System.currentTimeMillis() - 365 * DAY);
        assertTrue(text(current(activity).getView(), R.id.textBox).matches("Расчёт на месяц по \\d мин\\., 0 SMS и 0 МБ"));
    }

    /**
     * The unpaid user with a tariff variant stored gets the promotion with the yearly saving the
     * server computes for the usage, and its button leads to the premium offer, not to the
     * optimizer.
     */
    @Test
    public void tariffVariantUnpaidGetsThePromotionAndTheOffer() throws Exception {
        beelineUserWithCalls();
        Context context = RuntimeEnvironment.getApplication();
        DefaultPreferences.getInstance(context).putValue(DefaultPreferences.premiumVariant, PremiumVariant.Tariff);
        // Sent before, so the server knows the SIM's tariff and its usage
        HttpsServer server = HttpsServer.getServer(context);
        server.syncronizeOptimizerData(context);
        server.sendPersonalInfo(context);
        DrTariff_Main_Activity activity = startMain();

        selectSideTab(activity, 2);
        waitFor(() -> current(activity) instanceof PremiumTariffPromoteFragment
                && activity.findViewById(R.id.tariffPromoTextView).getVisibility() == View.VISIBLE);
        // 1050 a month now, 500 on Tele2 "Чёрный": 550 x 12
        assertEquals("Экономия до 6600 руб. в год", text(current(activity).getView(), R.id.tariffPromoTextView));

        activity.findViewById(R.id.premiumButton).performClick();
        waitFor(() -> current(activity) instanceof PremiumOptimizerFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyOneYearButton).getVisibility());
        assertFalse(DefaultPreferences.getInstance(context).isPremiumEnabled());
    }

    /**
     * With the server out of reach the variant loader shows its error and closes to Home; offline
     * the side menu opens the no-internet screen, which goes on to the loader once a connection is
     * back; an optimizer refresh without a connection ends in the error message.
     */
    @Test
    public void serverOutOfReachAndOfflinePaths() throws Exception {
        beelineUserWithCalls();
        Context context = RuntimeEnvironment.getApplication();
        PersonalInfoPreferences.getInstance(context).putValue(PersonalInfoPreferences.isSlidesShown, true);
        String address = System.getProperty("drtariff.server");
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("drtariff.server", "http://127.0.0.1:" + closed.getLocalPort());
        ActivityController<DrTariff_Main_Activity> controller = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        DrTariff_Main_Activity activity = controller.get();

        selectSideTab(activity, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.add_card_to_server_error_content),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> current(activity) instanceof HomeFragment);
        assertFalse(DefaultPreferences.getInstance(context).containsValue(DefaultPreferences.premiumVariant));

        System.setProperty("drtariff.server", address);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        selectSideTab(activity, 2);
        waitFor(() -> current(activity) instanceof ErrorNoInternetFragment);
        assertEquals(FragmentType.PremiumVariantLoader, current(activity).getArguments().getSerializable("nextFragment"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        controller.pause().resume();
        waitFor(() -> current(activity) instanceof TariffOptimizerFragment && rows(activity).size() == 4);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((TariffOptimizerFragment) current(activity)).onRefresh();
        waitFor(() -> ((TariffOptimizerFragment) current(activity)).getRecyclerView().getAdapter().getItemCount() == 0
                && findText(activity.getWindow().getDecorView(), "Проверьте наличие интернета"));
    }

    /**
     * Calls and SMS in the phone's logs before the setup, run from the launcher, and one more call
     * after it reach the backend: the optimizer prices them (light usage ranks the tariffs unlike
     * the 600 minutes above), and the cabinet's costs list what the backend gives back for them.
     */
    @Test
    public void usageBeforeAndAfterTheSetupFromTheLauncherIsPricedAndInTheCabinet() throws Exception {
        Application app = RequestsTestSupport.prepareDevice();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DefaultPreferences.getInstance(app).putValue(DefaultPreferences.TutorialIsFirstLaunch, true);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("MTS RUS");
        DeviceLogs.install();
        long now = System.currentTimeMillis();
        for (int day = 1; day <= 3; day++)
            DeviceLogs.addCall(app, "+79031234567", now - day * DAY, 2, 600);
        DeviceLogs.addSms(app, "+79031234567", "one", now - DAY, 2);
        DeviceLogs.addSms(app, "+79031234567", "two", now - 2 * DAY, 2);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        DrTariff_CollectUserInfo_Activity setup = (DrTariff_CollectUserInfo_Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
        FirstRunSetupTest.idle();
        for (int page = 0; page < 4; page++)
            click(setup, R.id.next_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FirstRunSetupTest.idle();
        ((EditText) setup.findViewById(R.id.editTextNumber)).setText("+79161234567");
        click(setup, R.id.buttonNext);
        ((EditText) setup.findViewById(R.id.editTextPassword)).setText("mts-pass");
        click(setup, R.id.buttonNext);
        click(setup, R.id.button_next);
        waitFor(() -> PersonalInfoPreferences.getInstance(app).getLastSyncTime() > 0);
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(DrTariff_Main_Activity.class.getName(), main.getComponent().getClassName());

        // a call after the setup, as the call log's observer hands it to the service
        DeviceLogs.addCall(app, "+79031234567", System.currentTimeMillis(), 2, 300);
        Robolectric.buildIntentService(MainServiceActivity.class, MainServiceActivity.getUpdateCallsIntent(app)).create().handleIntent();
        PersonalInfoPreferences.getInstance(app).putValue(PersonalInfoPreferences.isSlidesShown, true);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, main).setup().get();
        selectSideTab(activity, 2);
        waitFor(() -> current(activity) instanceof TariffOptimizerFragment && rows(activity).size() == 4);
        assertEquals("Расчёт на месяц по 30 мин., 2 SMS и 0 МБ", text(current(activity).getView(), R.id.textBox));
        assertEquals("Ноль сомнений", texts(rows(activity).get(0)).get(0));

        // the costs, switched to the cabinet's in their settings
        selectSideTab(activity, 3);
        waitFor(() -> CostsTest.page(activity, StatisticsCostsFragment.class) != null);
        View costs = CostsTest.page(activity, StatisticsCostsFragment.class).getView();
        costs.findViewById(R.id.fabAdd).performClick();
        idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) settings.findViewById(R.id.spCostsData)).setSelection(0);
        ((android.widget.CompoundButton) settings.findViewById(R.id.cbShowZeroCosts)).setChecked(true);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = (RecyclerView) costs.findViewById(R.id.recycler);
        // the four calls and two SMS, the call after the setup first, then the fee of each month
        waitFor(() -> !rows(costs).isEmpty() && CostsTest.rows(list).size() >= 7);
        List<String> cabinet = CostsTest.rows(list);
        assertTrue(cabinet.get(0), cabinet.get(0).startsWith("[+7 903 123-45-67, Билайн, ") && cabinet.get(0).endsWith("↑5 мин]"));
        assertEquals(6, cabinet.stream().filter(row -> row.startsWith("[+7 903 123-45-67, ")).count());
        assertTrue(cabinet.get(cabinet.size() - 1), cabinet.get(cabinet.size() - 1).endsWith("Абонентская плата]"));
    }

    // ------------------------------------------------------------------ helpers for the job tests

    static DrTariff_Main_Activity startMain() throws Exception {
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup().get();
        idle();
        return activity;
    }

    static void selectSideTab(DrTariff_Main_Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
    }

    /** Pages through the optimizer's slides to the last and gives the costs it shows. */
    static String lastSlideCosts(DrTariff_Main_Activity activity) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.optimizer_slides_viewPager);
        for (int page = 1; page < 7; page++) {
            pager.setCurrentItem(page);
            idle();
        }
        return ((TextView) activity.findViewById(R.id.optimizer_slide_7_costs)).getText().toString();
    }

    static Fragment current(DrTariff_Main_Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void click(android.app.Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        FirstRunSetupTest.idle();
    }

    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds; real threads talk to the server meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long deadline = System.currentTimeMillis() + 30000; System.currentTimeMillis() < deadline; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("condition not reached");
    }

    /** The rows of the screen's recycler, laid out tall enough for all of them. */
    static List<View> rows(DrTariff_Main_Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    static List<View> rows(View root) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler);
        ArrayList<View> rows = new ArrayList<View>();
        if (list == null)
            return rows;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    static boolean findText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
