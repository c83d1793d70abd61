/*
 * Shows the extended setup screen for a 1x1 home-screen widget and copies its choices into
 * per-SIM-slot widget settings. It follows the same lifecycle as
 * DrTariff_Settings_Widget_1x1_Installer: onViewCreated loads the layout, fills the SIM slot list
 * and reads the widget id, onResume and onPause register and unregister the change listener, and
 * onPause saves once installation is complete. Unlike that screen, balance text size and block
 * count are copied as chosen rather than derived from a content type. Changing the slot reloads
 * that slot's stored values, and the cancel button or any change of the extended content list
 * switches to another installer fragment.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.Activity_1x1WidgetInstaller;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

public class DrTariff_Settings_Widget_1x1_Installer_Extended extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Stays -1 until onViewCreated copies the installer activity's widget id.
     */
    private int widgetId = -1;
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    private CheckBoxPreference tapBalanceCheckPref;
    private SharedPreferences defaultPrefs;

    /**
     * Same WT_1x1 key source as the standard screen, so both screens write the same per-slot
     * entries.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x1);

    private ListPreference simSlotPref;

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    private void saveWidgetSettings() {
        // Writes nothing before the installer activity's static flag reports installation
        // complete.
        if (Activity_1x1WidgetInstaller.isInstallComplete) {
            int simSlot = getSelectedSimSlot();
            writeWidgetSettings(widgetId, simSlot);
            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    private void writeWidgetSettings(int widgetId, int simSlot) {
        //Сохраняем настройки
        SharedPreferences prefs = preferences.getPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        // Every entry except the SIM slot mapping is keyed by slot only, so widgets bound to the
        // same slot share them.
        editor.putString(preferences.getKeySettings(simSlot), defaultPrefs.getString(preferences.getKeySettings(), ""));
        editor.putInt(preferences.getSimSlotKey(widgetId), simSlot);
        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPrefs.getBoolean(preferences.getTapBalanceCheckKey(), false));

        String backStr = defaultPrefs.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(backStr));

        editor.putBoolean(preferences.getKeyShowLogo(simSlot), defaultPrefs.getBoolean(preferences.KEY_SHOW_LOGO, true));
        editor.putBoolean(preferences.getKeyShowDate(simSlot), defaultPrefs.getBoolean(preferences.KEY_SHOW_DATE, false));

        // The balance size list holds the size itself as text, default "18", and the store keeps
        // it unchanged as an int; a non-numeric value throws NumberFormatException.
        String textSizeValueStr = defaultPrefs.getString(preferences.getKeyBalanceTextSizeKey(), "18");
        int textSizeValue = Integer.parseInt(textSizeValueStr);
        editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), textSizeValue);

        // Block count is copied by name, default Zero; no block contents are written here, so the
        // slot keeps whatever block settings it already has.
        String blockCount = defaultPrefs.getString(preferences.getKeyBlockCount(), WidgetBlocksCount.Zero.name());
        editor.putString(preferences.getKeyBlockCount(simSlot), blockCount);

        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonCancel:
                // Records "1" under 1x1_settings, where the standard screen records "2", then lets
                // WidgetInstallerScreenMonitor choose the next fragment from the same preferences.
                defaultPrefs.edit().putString("1x1_settings", "1").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, defaultPrefs, widgetId),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PreferenceScreen prefs = getPreferenceScreen();
        if (prefs != null) {
            // Saves on every pause, after removing the listener; both steps are skipped when no
            // screen was built.
            prefs.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            saveWidgetSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceScreen prefs = getPreferenceScreen();
        if (prefs != null) {
            // Registered only while resumed, matching the removal in onPause.
            prefs.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPref.isChecked());
        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            loadPreferencesToScreen();
            updateSimSummary();
        } else if ("1x1_content_extended".contentEquals(key)) {
            // Any change to the extended content list swaps the fragment with no check of the
            // value, unlike the standard screen, which swaps only on "2".
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, sharedPreferences, widgetId), FragmentChangeType.ReplaceBackStack);
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.fragment_settings_installer_header_layout, null, false);
        addFooterView(v);

        // Same cancel button as on the standard screen, relabelled with cancel_extended.
        TextView choiceActivity = (TextView) view.findViewById(R.id.ButtonCancel);
        choiceActivity.setText(R.string.cancel_extended);
        choiceActivity.setOnClickListener(this);

        // defaultPrefs and the XML must be in place before the lookups below and before any click
        // or save.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.widget_installer_extended);

        PreferenceScreen scr = getPreferenceScreen();
        if (scr != null) {
            simSlotPref = (ListPreference) scr.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPref = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());

            populateSimSlots();

            updateSummary("1x1_content_extended");
            updateSummary("1x1_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        // Taken from the installer activity's static field.
        widgetId = Activity_1x1WidgetInstaller.mAppWidgetId;
    }

    /**
     * Slot labels are 1-based and values 0-based: slots {0, 1} show "1" and "2" with values "0"
     * and "1"; a single slot leaves the list disabled.
     */
    private void populateSimSlots() {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getActivity());
        int[] simSlots = telephonyWrapper.getActiveSimSlots();

        String[] entries = new String[simSlots.length];
        String[] entryValues = new String[simSlots.length];
        for (int i = 0; i < simSlots.length; i++) {
            entries[i] = Integer.toString(simSlots[i] + 1);
            entryValues[i] = Integer.toString(simSlots[i]);
        }

        simSlotPref.setEntries(entries);
        simSlotPref.setEntryValues(entryValues);

        updateSimSummary();

        if (simSlots.length == 1) simSlotPref.setEnabled(false);
    }

    private void updateSimSummary() {
        int selectedSlot = getSelectedSimSlot();
        // Slot 0 shows as "Sim №1".
        simSlotPref.setSummary("Sim №" + (selectedSlot + 1));
    }

    private int getSelectedSimSlot() {
        // No stored choice means the first active slot; at least one must exist or slots[0]
        // throws.
        String selected = simSlotPref.getValue();
        if (selected == null) {
            TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getActivity());
            int[] slots = telephonyWrapper.getActiveSimSlots();
            return slots[0];
        }

        return Integer.parseInt(selected);
    }

    /**
     * Reverse of writeWidgetSettings for one slot; each setValue or setChecked persists, so the
     * change listener can fire for the background and size keys while this runs.
     */
    private void loadPreferencesToScreen() {
        PreferenceScreen prefs = getPreferenceScreen();
        int simSlot = getSelectedSimSlot();
        SharedPreferences pref = preferences.getPreferences(getActivity());

        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) prefs.findPreference(preferences.getTapBalanceCheckKey());
        boolean tapBalanceValue = pref.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false);
        checkBoxPreference.setChecked(tapBalanceValue);

        int backPref = pref.getInt(preferences.getKeyBackground(simSlot), 1);
        ListPreference backgroundPreference = (ListPreference) prefs.findPreference(preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(backPref));
        backgroundPreference.setSummary(backgroundPreference.getEntry());

        CheckBoxPreference showLogoPref = (CheckBoxPreference) prefs.findPreference(preferences.KEY_SHOW_LOGO);
        boolean showLogo = pref.getBoolean(preferences.getKeyShowLogo(simSlot), true);
        showLogoPref.setChecked(showLogo);

        CheckBoxPreference showDatePref = (CheckBoxPreference) prefs.findPreference(preferences.KEY_SHOW_DATE);
        boolean showDate = pref.getBoolean(preferences.getKeyShowDate(simSlot), false);
        showDatePref.setChecked(showDate);

        int balanceTextSize = pref.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 18);
        ListPreference textSizePreference = (ListPreference)prefs.findPreference(preferences.getKeyBalanceTextSizeKey());
        // The stored size goes back as its own text, so it shows as selected only if the list has
        // an entry with that exact value; otherwise getEntry returns null and the summary clears.
        textSizePreference.setValue(Integer.toString(balanceTextSize));
        textSizePreference.setSummary(textSizePreference.getEntry());

        String blockCount = pref.getString(preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.Zero.name());
        ListPreference blockCountPref = (ListPreference) prefs.findPreference(preferences.getKeyBlockCount());
        // Block count names serve directly as list values.
        blockCountPref.setValue(blockCount);
    }

    /**
     * The summary shows the chosen entry's label; unknown keys are ignored, and the key must name
     * a ListPreference.
     */
    public void updateSummary(String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            ListPreference listPreference = (ListPreference) pref;
            pref.setSummary(listPreference.getEntry());
        }
    }
}
