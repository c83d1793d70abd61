package ru.velvevo.dr.tariff.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import java.sql.Date;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.ServerJobsTestSupport;
import ru.velvevo.dr.tariff.activity.DrTariffDeviceAdminReceiver;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.GraphicSettingsFragment;
import ru.velvevo.dr.tariff.graphic.GetterGraphicType;
import ru.velvevo.dr.tariff.graphic.GraphicDataType;
import ru.velvevo.dr.tariff.graphic.GraphicDataValueType;
import ru.velvevo.dr.tariff.graphic.GraphicFormType;
import ru.velvevo.dr.tariff.graphic.GraphicSettingsData;
import ru.velvevo.dr.tariff.graphic.GraphicType;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.RequestsHandlerService;
import ru.velvevo.dr.tariff.ui_elements.preferences.ClickSwitchPreference;
import ru.velvevo.dr.tariff.ui_elements.preferences.DrTariffSwitchPreference;
import ru.velvevo.dr.tariff.ui_elements.preferences.TimePreference;
import ru.velvevo.dr.tariff.ussd.RequestsTestSupport;
import ru.velvevo.dr.tariff.utils.Tools;

/**
 * The settings screens as the app shows them, and what their values change in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private ActivityController<DrTariff_Main_Activity> main;

    @Before
    public void newPhone() throws Exception {
        app = ServerJobsTestSupport.newPhone("+79161234567", "mts");
    }

    @Test
    public void theGeneralSettingsMoveTheStartOfTheBillingMonthAndOfTheDay() {
        SettingsGeneralFragment settings = (SettingsGeneralFragment) open(FragmentType.Settings);

        ((ListPreference) settings.getPreferenceScreen().findPreference("month_begin_day_value")).setValue("15");
        TimePreference dayBegin = (TimePreference) settings.getPreferenceScreen().findPreference(SettingsGeneralFragment.KEY_DAY_BEGIN);
        dayBegin.onTimeSet(null, 3, 30);

        assertEquals("03:30", dayBegin.getSummary());
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(Tools.getUserCurrentMonth(app));
        assertEquals(15, month.get(Calendar.DAY_OF_MONTH));
        assertTrue(month.getTimeInMillis() <= System.currentTimeMillis());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Tools.getUserCurrentDay(app));
        assertEquals(3, day.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, day.get(Calendar.MINUTE));
    }

    /**
     * An update from the settings of version 11 brings the start of the day and the caller toast's
     * place to where the app now reads them.
     */
    @Test
    public void anUpdateKeepsTheStartOfTheDayAndTheToastsPlace() throws Exception {
        app.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit().putInt("preference_version", 11)
                .putInt("dayBeginHour", 3).putInt("dayBeginMinute", 30).putInt("regionOperatorToastOffset", 120).commit();
        RequestsTestSupport.resetSingletons();
        SettingsGeneralFragment settings = (SettingsGeneralFragment) open(FragmentType.Settings);

        assertEquals("03:30", settings.getPreferenceScreen().findPreference(SettingsGeneralFragment.KEY_DAY_BEGIN).getSummary());
        assertEquals(120, (int) DefaultPreferences.getInstance(app).getValue(DefaultPreferences.RegionOperatorToastOffset));
    }

    @Test
    public void theCallerToastIsTurnedOnOnlyWithTheOverlayPermission() {
        SettingsGeneralFragment settings = (SettingsGeneralFragment) open(FragmentType.Settings);
        ClickSwitchPreference toast = (ClickSwitchPreference) settings.getPreferenceScreen().findPreference(SettingsGeneralFragment.KEY_TOAST_SHOWING);
        toast.forceCheck(false);

        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(DrTariffSwitchPreference.notifyChangeListener(toast, true));
        idle();
        // the app explains the permission; "later" leaves the toast off
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        explanation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(toast.isChecked());
        assertFalse(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.isRegionOperatorToastShowing));

        // "go to settings" opens the permission screen; granted there, the toast is on on return
        DrTariffSwitchPreference.notifyChangeListener(toast, true);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent permissionScreen = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permissionScreen.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main.get()).receiveResult(permissionScreen, Activity.RESULT_CANCELED, null);
        assertTrue(toast.isChecked());
        assertTrue(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.isRegionOperatorToastShowing));
    }

    @Test
    public void anActiveDeviceAdminLocksTheScreenAgainAfterAnAnswerCameWithTheScreenOff() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(DrTariffDeviceAdminReceiver.getComponent(app));
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(DrTariffDeviceAdminReceiver.getComponent(app)));
        idle();
        assertTrue(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.DeviceAdminActive));

        PersonalInfoPreferences.getInstance(app).putValue(PersonalInfoPreferences.IsScreenOn, false);
        answerArrives();
        assertTrue(keyguard.isKeyguardLocked());

        // without the admin the screen stays as it is
        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(DrTariffDeviceAdminReceiver.getComponent(app)));
        idle();
        assertFalse(DefaultPreferences.getInstance(app).getValue(DefaultPreferences.DeviceAdminActive));
        PersonalInfoPreferences.getInstance(app).putValue(PersonalInfoPreferences.IsScreenOn, false);
        answerArrives();
        assertFalse(keyguard.isKeyguardLocked());
    }

    @Test
    public void theChartSettingsDialogShowsTheCurrentChoiceAndHandsOnTheNewOne() {
        main = Robolectric.buildActivity(DrTariff_Main_Activity.class).setup();
        idle();
        final GraphicSettingsData[] chosen = new GraphicSettingsData[1];
        GraphicSettingsFragment dialog = new GraphicSettingsFragment(GetterGraphicType.GT_Calls, new GraphicSettingsFragment.OnDataSetListener() {
            @Override public void onDataSet(GraphicSettingsData data) {
                chosen[0] = data;
            }
        });
        Date from = new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000), to = new Date(System.currentTimeMillis());
        dialog.setData(new GraphicSettingsData(GraphicFormType.Linear, GraphicDataValueType.Value, GraphicDataType.Output, GraphicType.Region, from, to));
        dialog.show(main.get().getSupportFragmentManager(), "graphic");
        idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        Spinner chart = (Spinner) shown.findViewById(R.id.chart_type);
        assertEquals(GraphicType.Region.ordinal(), chart.getSelectedItemPosition());
        assertEquals(GraphicDataType.Output.ordinal(), ((Spinner) shown.findViewById(R.id.period_type)).getSelectedItemPosition());
        chart.setSelection(GraphicType.Contact.ordinal());
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(GraphicType.Contact, chosen[0].getType());
        assertEquals(GraphicFormType.Linear, chosen[0].getFormType());
        assertEquals(GraphicDataValueType.Value, chosen[0].getDataValueType());
        assertEquals(from, chosen[0].getFromDate());
        assertEquals(to, chosen[0].getToDate());
    }

    private void answerArrives() {
        Robolectric.buildIntentService(RequestsHandlerService.class,
                RequestsHandlerService.getHandleRequestAnswerIntent(app, 3, 1, "Тариф Smart", 0)).create().handleIntent();
    }

    private Object open(FragmentType type) {
        main = Robolectric.buildActivity(DrTariff_Main_Activity.class,
                new Intent(app, DrTariff_Main_Activity.class).putExtra("fragment", type)).setup();
        idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
