package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.database.DatabaseUpdater;
import ru.velvevo.dr.tariff.database.DeviceLogs;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;

/**
 * The costs screen puts each drop of the balance over the calls and SMS made before it,
 * lets a premium user delete entries, and shows the personal cabinet's suspicious charges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w360dp-h1000dp")
public class CostsTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RequestsTestSupport.prepareDevice();
        DeviceLogs.install();
    }

    @After
    public void tearDown() {
        OpenIabHelper.clearTestPurchases();
    }

    /** The first fill of the tables, as the setup screen's DatabaseUpdateTask does it. */
    static void firstFill(Application app) {
        DatabaseUpdater updater = DatabaseUpdater.getInstance(app);
        updater.updateCallsDatabaseWithoutProcessing(null);
        updater.updateSMSDatabaseWithoutProcessing(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isCallsDatabaseUpdated", true)
                .putBoolean("isSmsDatabaseUpdated", true).commit();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private DrTariff_Main_Activity openCosts() throws InterruptedException {
        Intent intent = new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", FragmentType.CostsLk);
        DrTariff_Main_Activity activity = Robolectric.buildActivity(DrTariff_Main_Activity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The page of the costs tabs holding a fragment of this class. */
    static <T extends Fragment> T page(DrTariff_Main_Activity activity, Class<T> type) {
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment page : tabs.getChildFragmentManager().getFragments())
            if (type.isInstance(page))
                return type.cast(page);
        return null;
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
    }

    /** The texts of the list's rows other than the day headers, one string per row. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = ((ru.velvevo.dr.tariff.fragment.graphic.CostsRecyclerAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            if (item instanceof Activity && ((Activity) item).type == ActivityType.Date
                    || item instanceof ActivityLk && ((ActivityLk) item).type == ActivityType.Date)
                continue;
            List<String> row = new ArrayList<String>();
            texts(list.getChildAt(i), row);
            if (!row.isEmpty())
                rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void eachBalanceDropIsShownOverTheCallsAndSmsMadeBeforeIt() throws Exception {
        long now = System.currentTimeMillis();
        DeviceLogs.addCall(app, "+79261234567", now - 6 * MINUTE, 2, 125);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++)
            text.append('a');
        DeviceLogs.addSms(app, "+79161112233", text.toString(), now - 5 * MINUTE, 2);
        firstFill(app);
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(100f, new Date(now - 8 * MINUTE), 0, "ussd");
        database.insertBalanceRecord(94f, new Date(now - 4 * MINUTE), 0, "ussd");

        DrTariff_Main_Activity activity = openCosts();
        StatisticsCostsFragment all = page(activity, StatisticsCostsFragment.class);
        RecyclerView list = (RecyclerView) all.getView().findViewById(R.id.recycler);
        String time = StatisticsCostsFragment.sDateFormat.format(new java.util.Date(now - 4 * MINUTE));
        List<String> rows = rows(list);
        assertEquals("[" + time + ", ₽↓\n6,00, Баланс: 94,00₽]", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).endsWith("↑2 шт.]"));
        assertTrue(rows.get(1), rows.get(1).startsWith("[+7 916 111-22-33, МТС, "));
        assertTrue(rows.get(2), rows.get(2).endsWith("↑2 мин 5 сек]"));
        assertTrue(rows.get(2), rows.get(2).startsWith("[+7 926 123-45-67, "));
        // the first balance known has no drop before it
        assertTrue(rows.get(3), rows.get(3).endsWith("₽↑↓\n0,00, Баланс: 100,00₽]"));
        assertEquals(4, rows.size());
    }

    /** The entries other than the day headers, as type, amount and interval cost. */
    private static String entries(ArrayList<Activity> list) {
        StringBuilder text = new StringBuilder();
        for (Activity a : list) {
            if (a.type == ActivityType.Date)
                continue;
            text.append(a.type).append(' ');
            text.append(a.type == ActivityType.Balance ? a.valueIn : a.valueOut).append(' ');
            text.append(a.balanceChange).append(", ");
        }
        return text.toString();
    }

    @Test
    public void theCostOfAnIntervalIsItsBalanceDropLessCostModificationsAndFreeIntervalsCanBeHidden() throws Exception {
        long now = System.currentTimeMillis();
        DeviceLogs.addCall(app, "+79031234567", now - 9 * HOUR, 2, 60);
        DeviceLogs.addCall(app, "+79161112233", now - 7 * HOUR - 30 * MINUTE, 2, 30);
        // two SMS to one number within a minute count as one entry
        DeviceLogs.addSms(app, "+79261234567", "one", now - 6 * HOUR - 30 * MINUTE, 2);
        DeviceLogs.addSms(app, "+79261234567", "two", now - 6 * HOUR - 29 * MINUTE - 30 * 1000, 2);
        DeviceLogs.addSms(app, "+79161112233", "three", now - 6 * HOUR - 29 * MINUTE, 2);
        firstFill(app);
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(100f, new Date(now - 10 * HOUR), 0, "ussd");
        database.insertBalanceRecord(90f, new Date(now - 8 * HOUR), 0, "ussd");
        database.insertBalanceRecord(90f, new Date(now - 7 * HOUR), 0, "ussd");
        database.insertBalanceRecord(84f, new Date(now - 6 * HOUR), 0, "ussd");
        // a promised payment of 5 paid back: the drop to 79 is no cost
        database.insertCostModification(new DatabaseInterface.CostModification(5f, new java.util.Date(now - 5 * HOUR - 30 * MINUTE)),
                database.getSimIdBySimSlot(0));
        database.insertBalanceRecord(79f, new Date(now - 5 * HOUR), 0, "ussd");

        DatabaseSelector selector = DatabaseSelector.getInstance(app);
        // newest first; the free interval 90 -> 90 with its call and the first balance are left out
        assertEquals("Balance 84.0 -6.0, Sms 1.0 -6.0, Sms 2.0 -6.0, Balance 90.0 -10.0, Call 60.0 -10.0, ",
                entries(selector.getCostsListData(new CostsSettingsData(false, false, false), new Date(now), 0, 0)));
        assertEquals("Balance 84.0 -6.0, Sms 1.0 -6.0, Sms 2.0 -6.0, Balance 90.0 0.0, Call 30.0 0.0, "
                        + "Balance 90.0 -10.0, Call 60.0 -10.0, Balance 100.0 null, ",
                entries(selector.getCostsListData(new CostsSettingsData(false, true, false), new Date(now), 0, 0)));
    }

    @Test
    public void aPremiumUserDeletesAnEntryAndTheBalanceDropStays() throws Exception {
        OpenIabHelper.addTestPurchase(new Purchase("ru.velvevo.dr.tariff.premium_unlimited",
                "{\"productId\":\"ru.velvevo.dr.tariff.premium_unlimited\",\"purchaseTime\":" + System.currentTimeMillis() + "}"));
        long now = System.currentTimeMillis();
        DeviceLogs.addCall(app, "+79261234567", now - 6 * MINUTE, 2, 125);
        DeviceLogs.addSms(app, "+79161112233", "hello", now - 5 * MINUTE, 2);
        firstFill(app);
        DatabaseInterface database = DatabaseInterface.getInstance(app);
        database.insertBalanceRecord(100f, new Date(now - 8 * MINUTE), 0, "ussd");
        database.insertBalanceRecord(94f, new Date(now - 4 * MINUTE), 0, "ussd");

        DrTariff_Main_Activity activity = openCosts();
        assertTrue(DefaultPreferences.getInstance(app).isPremiumEnabled());
        StatisticsCostsFragment all = page(activity, StatisticsCostsFragment.class);
        RecyclerView list = (RecyclerView) all.getView().findViewById(R.id.recycler);
        // a long press selects the call, Delete asks, "only the selected one" deletes it
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = ((ru.velvevo.dr.tariff.fragment.graphic.CostsRecyclerAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(list.getChildAt(i)));
            if (item instanceof Activity && ((Activity) item).type == ActivityType.Call)
                list.getChildAt(i).performLongClick();
        }
        idle();
        all.getView().findViewById(R.id.delete).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Удалить выбранную", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Balance 94.0 -6.0, Sms 1.0 -6.0, Balance 100.0 null, ",
                entries(new ArrayList<Activity>(((ru.velvevo.dr.tariff.fragment.graphic.CostsRecyclerAdapter) list.getAdapter()).getListData())));
        assertEquals("Balance 94.0 -6.0, Sms 1.0 -6.0, Balance 100.0 null, ",
                entries(DatabaseSelector.getInstance(app).getCostsListData(new CostsSettingsData(false, true, false), new Date(now), 0, 0)));
    }

    private static JSONObject charge(String name, long time, double cost, int suspicious) throws Exception {
        return new JSONObject().put("name", name).put("hash_id", name)
                .put("datetime", HttpsServer.sUtcDateFormat.formatIOS(new java.util.Date(time)))
                .put("cost", cost).put("roaming", 0).put("hidden", 0).put("deleted", 0).put("suspicious", suspicious);
    }

    @Test
    public void theCabinetsTimesInUtcAreStoredAtTheirMomentInTheUsersZone() throws Exception {
        PersonalInfoPreferences.getInstance(app).putSimValue(PersonalInfoPreferences.Number, 0, "+79521234567");
        // the monthly fee at midnight of 1 December in Moscow
        long fee = HttpsServer.sUtcDateFormat.parseIOS("2026-11-30T21:00:00").getTime();
        TimeZone zone = TimeZone.getDefault();
        TimeZone moscow = TimeZone.getTimeZone("Europe/Moscow");
        TimeZone.setDefault(moscow);
        HttpsServer.sDateFormat.setTimeZone(moscow);
        try {
            DatabaseUpdater.getInstance(app).updateOtherCostsLk("9521234567", new JSONArray().put(charge("Абонентская плата", fee, 300, 0)));
        } finally {
            TimeZone.setDefault(zone);
            HttpsServer.sDateFormat.setTimeZone(zone);
        }

        List<ActivityLk> listed = new ArrayList<ActivityLk>();
        for (ActivityLk a : DatabaseSelector.getInstance(app).getCostsLkListData(new CostsSettingsData(true, true, true), new Date(fee + 24 * HOUR), 0, 0, false))
            if (a.type != ActivityType.Date)
                listed.add(a);
        assertEquals(1, listed.size());
        assertEquals(fee, listed.get(0).date.getTime());
    }

    @Test
    public void theCabinetsCostsAreListedWhenChosenAndItsSuspiciousChargesSummedApart() throws Exception {
        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(app);
        preferences.putSimValue(PersonalInfoPreferences.Number, 0, "+79521234567");
        preferences.putSimValue(PersonalInfoPreferences.Operator, 0, "tele2");
        long now = System.currentTimeMillis();
        DeviceLogs.addCall(app, "+79031234567", now - 4 * HOUR, 2, 125);
        firstFill(app);
        // the cabinet's statistics as the sync stores them, under the number without +7
        JSONArray other = new JSONArray()
                .put(charge("Подписка «Гороскоп дня»", now - 3 * HOUR, 30, 1))
                .put(charge("Мобильный контент 4242", now - 2 * HOUR, 49, 1))
                .put(charge("Абонентская плата", now - HOUR, 300, 0));
        JSONArray calls = new JSONArray().put(new JSONObject().put("phone", "+79031234567").put("operator", "beeline").put("isOut", true)
                .put("duration", 125).put("hash_id", "call1").put("cost", 3.5).put("roaming", 0).put("hidden", 0)
                .put("deleted", 0).put("suspicious", 0)
                .put("datetime", HttpsServer.sUtcDateFormat.formatIOS(new java.util.Date(now - 4 * HOUR))));
        DatabaseUpdater updater = DatabaseUpdater.getInstance(app);
        updater.updateOtherCostsLk("9521234567", other);
        updater.updateCallsLk("9521234567", calls);

        // without premium the first page sums them and offers premium
        DrTariff_Main_Activity activity = openCosts();
        StatisticsCostsSuspiciousWithoutPremium suspicious = page(activity, StatisticsCostsSuspiciousWithoutPremium.class);
        assertEquals("Обнаружены подозрительные списания на сумму 79,00 рублей.",
                ((TextView) suspicious.getView().findViewById(R.id.stats_list_info_message)).getText().toString());

        // the costs settings switch the list of all entries to the cabinet's
        StatisticsCostsFragment all = page(activity, StatisticsCostsFragment.class);
        all.getView().findViewById(R.id.fabAdd).performClick();
        idle();
        AlertDialog settingsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) settingsDialog.findViewById(R.id.spCostsData)).setSelection(0);
        settingsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<String> rows = rows((RecyclerView) all.getView().findViewById(R.id.recycler));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("₽↓\n300,00, Абонентская плата"));
        assertTrue(rows.get(1), rows.get(1).startsWith("[+7 903 123-45-67, ") && rows.get(1).endsWith("₽↓\n3,50, ↑2 мин 5 сек]"));

        // the suspicious ones and the others are listed apart
        DatabaseSelector selector = DatabaseSelector.getInstance(app);
        CostsSettingsData settings = new CostsSettingsData(true, true, true);
        StringBuilder listed = new StringBuilder();
        for (ActivityLk a : selector.getCostsLkListData(settings, new Date(now), 0, 0, true))
            if (a.type != ActivityType.Date)
                listed.append(a.name).append(' ').append(a.cost).append(", ");
        listed.append("| ");
        for (ActivityLk a : selector.getCostsLkListData(settings, new Date(now), 0, 0, false))
            if (a.type != ActivityType.Date)
                listed.append(a.type).append(' ').append(a.cost).append(", ");
        assertEquals("Мобильный контент 4242 -49.0, Подписка «Гороскоп дня» -30.0, | Other -300.0, Call -3.5, ", listed.toString());
    }
}
