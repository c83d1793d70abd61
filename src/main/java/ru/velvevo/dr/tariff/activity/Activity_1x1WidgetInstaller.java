/*
 * Confirms the setup of a newly placed 1x1 widget. onCreate reads the widget id from the launching
 * intent, presets a canceled result and shows the widget fragment chosen from the 1x1 state
 * preferences for the first active SIM slot. The button and Back both run completeInstall, which
 * returns RESULT_OK, refreshes widgets and closes. onStart and onStop open and close the analytics
 * session.
 */
package ru.velvevo.dr.tariff.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.widget.WidgetInstallerScreenMonitor;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;

public class Activity_1x1WidgetInstaller extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by all instances and kept after the activity closes; if the
     * intent has no extras, the previous id stays.
     */
    public static int mAppWidgetId = -1;
    /**
     * Cleared on every onCreate and set only by completeInstall.
     */
    public static boolean isInstallComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_installer);

        isInstallComplete = false;
        findViewById(R.id.widget_push_button).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        // The canceled result is set first so that, if the activity ends without completeInstall,
        // the host drops the widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        TelephonyWrapper tw = TelephonyWrapper.getInstance(this);
        // Only the first active SIM slot is used.
        int activeSlot = tw.getActiveSimSlots()[0];

        DrTariff_Main_Activity.changeMainFragment(this,
                WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(this,
                        new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1),
                        activeSlot,
                        mAppWidgetId),
                FragmentChangeType.AddToBackStack);
    }

    @Override
    public void onBackPressed() {
        // Back confirms the install, so leaving this way still returns RESULT_OK.
        this.completeInstall();
    }

    @Override
    public void onStart() {
        super.onStart();
        DrTariff.initFlurry(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The event is written while the session opened in onStart is still open.
        FlurryEvents.writeEvent(this, "standard_widget_install");
        DrTariff.deinitFlurry(this);

        ViewTools.removeTextViewSpanWatchers(getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Override
    public void onClick(View v) {
        completeInstall();
    }

    // Private-методы
    private void completeInstall() {
        isInstallComplete = true;

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // Replaces the canceled result set in onCreate, keeping the same widget id.
        setResult(RESULT_OK, resultValue);
        Widget_Tools.updateWidgetsView(getApplicationContext());

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(this);
        // The settings-requests notification is posted only while the USSD chooser dialog flag is
        // unset.
        if(!preferences.getValue(PersonalInfoPreferences.isUssdChooserDialogShown)) {
            NotificationUtils.getInstance(this).createFixedNotification(4,
                    FragmentType.SettingsRequests, false);
        }

        finish();
    }
}
