/*
 * Shows the standard setup screen for a 1x1 home-screen widget and turns its choices into
 * per-SIM-slot widget settings. onViewCreated loads the preference layout, fills the SIM slot list
 * from the active slots and takes the widget id from the installer activity. onResume and onPause
 * register and unregister the change listener, and onPause then saves. Saving reads the choices
 * from default shared preferences and writes them, with derived text sizes and block layouts, into
 * the WidgetStatePreferences store under keys built from the selected slot. Picking another slot
 * reloads that slot's stored values onto the screen, and the cancel button or content value "2"
 * hands off to another installer fragment.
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x1Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

public class DrTariff_Settings_Widget_1x1_Installer extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Stays -1 until onViewCreated copies the installer activity's widget id; it keys the widget's
     * SIM slot entry and is passed along when switching installer fragments.
     */
    private int widgetId = -1;
    /**
     * Prefix for the analytics event sent when the tap-to-check-balance box changes; the checked
     * state is appended, giving for example standard_widget_tap_check_balance_true.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    private CheckBoxPreference tapBalanceCheckPref;
    /**
     * Assigned in onViewCreated; saving and the cancel button read or write it, so they rely on
     * the view having been created first.
     */
    private SharedPreferences defaultPrefs;

    /**
     * Supplies key names and the store for 1x1 widget state; many keys come in a form without
     * arguments, used for the screen controls, and a form taking a slot or widget id, used in the
     * store.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x1);

    private ListPreference simSlotPref;

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    private void saveWidgetSettings() {
        // Nothing is written until the installer activity's static flag reports installation
        // complete, so pausing earlier saves nothing.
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

        // Only this entry is keyed by widget id; every other entry below is keyed by SIM slot
        // alone, so widgets bound to the same slot share those settings.
        editor.putInt(preferences.getSimSlotKey(widgetId), simSlot);

        // The content list stores the enum ordinal as text, default "0"; a non-numeric value
        // throws NumberFormatException and an index outside Widget1x1Type throws
        // ArrayIndexOutOfBoundsException.
        final int selectedTypeIndex = Integer.parseInt(defaultPrefs.getString("1x1_content", "0"));
        Widget1x1Type type = Widget1x1Type.values()[selectedTypeIndex];
        editor.putString(preferences.getKey1x1WidgetType(simSlot), type.name());

        // Text size is also stored as a WidgetTextSize ordinal, default "1", and becomes two
        // sizes: one for the balance and one for the extra blocks.
        final int textSizeValue = Integer.parseInt(defaultPrefs.getString(preferences.OLD_KEY_TEXT_SIZE, "1"));
        final WidgetTextSize textSize = WidgetTextSize.values()[textSizeValue];
        int balanceSize = 18;
        int generalBadTariffSize = 10;

        // Any size other than Large or Small keeps 18 and 10; Large gives 20 and 12, Small 16 and
        // 8. loadPreferencesToScreen maps the balance size back, so 20 returns to Large, 18 to
        // Medium and 16 to Small.
        switch (textSize) {
            case Large:
                balanceSize = 20;
                generalBadTariffSize = 12;
                break;
            case Small:
                balanceSize = 16;
                generalBadTariffSize = 8;
                break;
        }
        editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), balanceSize);

        // The content type decides the block layout: None stores zero blocks, Balance stores two
        // Costs blocks that differ only in period (Last, then Month); other types write no block
        // entries, so earlier values for the slot stay.
        switch (type) {
            case None:
                editor.putString(preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.Zero.name());
                break;
            case Balance:
                editor.putString(preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.Two.name());

                editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), generalBadTariffSize);
                editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), "#ff4144");
                editor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetContentType.Costs.name());
                editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetBalancePeriod.Last.name());
                editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetOperatorType.All.name());

                editor.putInt(preferences.getKeySecondBlockTextSize(simSlot), generalBadTariffSize);
                editor.putString(preferences.getKeySecondBlockTextColor(simSlot), "#ff4144");
                editor.putString(preferences.getKeySecondBlockType(simSlot), WidgetContentType.Costs.name());
                editor.putString(preferences.getKeySecondBlockPeriod(simSlot), WidgetBalancePeriod.Month.name());
                editor.putString(preferences.getKeySecondBlockOperatorType(simSlot), WidgetOperatorType.All.name());
                break;
        }

        // The logo, date, background and tap defaults here match those loadPreferencesToScreen
        // uses when reading the slot's values back.
        editor.putString(preferences.getKeySettings(simSlot), defaultPrefs.getString(preferences.getKeySettings(), ""));
        editor.putBoolean(preferences.getKeyShowLogo(simSlot), defaultPrefs.getBoolean(preferences.KEY_SHOW_LOGO, true));
        editor.putBoolean(preferences.getKeyShowDate(simSlot), defaultPrefs.getBoolean(preferences.KEY_SHOW_DATE, false));

        // The background list keeps its value as text, but the store holds it as an int, default
        // 1.
        String backStr = defaultPrefs.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(backStr));
        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPrefs.getBoolean(preferences.getTapBalanceCheckKey(), false));
        // apply commits to memory at once and to disk in the background.
        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonCancel:
                // Records "2" under 1x1_settings in default preferences, then asks
                // WidgetInstallerScreenMonitor for the fragment to show, passing those same
                // preferences and the widget id.
                defaultPrefs.edit().putString("1x1_settings", "2").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, defaultPrefs, widgetId),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving happens on every pause, right after the listener is removed; without a preference
        // screen neither step runs.
        PreferenceScreen prefs = getPreferenceScreen();
        if (prefs != null) {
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
        } else if ("1x1_content".contentEquals(key)) {
            // Content value "2" does not stay on this screen: the fragment is swapped through
            // WidgetInstallerScreenMonitor using the changed preferences; any other value only
            // refreshes the summary.
            if (sharedPreferences.getString(key, "").contentEquals("2")) {
                DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, sharedPreferences, widgetId), FragmentChangeType.ReplaceBackStack);
            } else {
                updateSummary(key);
            }
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A footer is added from fragment_settings_installer_header_layout; the cancel button is
        // then found in the fragment view and sends its clicks to onClick.
        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.fragment_settings_installer_header_layout, null, false);
        addFooterView(v);
        View choiceActivity = view.findViewById(R.id.ButtonCancel);
        choiceActivity.setOnClickListener(this);

        // defaultPrefs must be set before any click or save can read it, and the XML must be added
        // before the screen lookups below.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.widget_installer_standard);

        PreferenceScreen scr = getPreferenceScreen();
        if (scr != null) {
            // Both fields are assigned only when a screen exists, yet later methods use them
            // without null checks.
            simSlotPref = (ListPreference) scr.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPref = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());

            populateSimSlots();

            updateSummary("1x1_content");
            updateSummary("1x1_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
        }
        // Read from the installer activity's static field after the screen is set up.
        widgetId = Activity_1x1WidgetInstaller.mAppWidgetId;
    }

    /**
     * Labels are 1-based and values 0-based: active slots {0, 1} give entries "1", "2" and values
     * "0", "1". With one active slot the list is still filled but disabled.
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
        // Falls back to the first active slot when nothing has been chosen; this needs at least
        // one active slot, otherwise slots[0] throws.
        String selected = simSlotPref.getValue();
        if (selected == null) {
            TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getActivity());
            int[] slots = telephonyWrapper.getActiveSimSlots();
            return slots[0];
        }

        return Integer.parseInt(selected);
    }

    /**
     * Pushes one slot's stored values into the controls, the reverse of writeWidgetSettings;
     * setting a list value or checkbox persists it, so the change listener may fire for those keys
     * while this runs.
     */
    private void loadPreferencesToScreen() {
        PreferenceScreen prefs = getPreferenceScreen();
        int simSlot = getSelectedSimSlot();
        SharedPreferences pref = preferences.getPreferences(getActivity());

        CheckBoxPreference showLogoPref = (CheckBoxPreference) prefs.findPreference(preferences.KEY_SHOW_LOGO);
        boolean showLogo = pref.getBoolean(preferences.getKeyShowLogo(simSlot), true);
        showLogoPref.setChecked(showLogo);

        CheckBoxPreference showDatePref = (CheckBoxPreference) prefs.findPreference(preferences.KEY_SHOW_DATE);
        boolean showDate = pref.getBoolean(preferences.getKeyShowDate(simSlot), false);
        showDatePref.setChecked(showDate);

        CheckBoxPreference tapBalancePref = (CheckBoxPreference) prefs.findPreference(preferences.getTapBalanceCheckKey());
        boolean tapBalanceValue = pref.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false);
        tapBalancePref.setChecked(tapBalanceValue);

        int backPref = pref.getInt(preferences.getKeyBackground(simSlot), 1);
        ListPreference backgroundPreference = (ListPreference) prefs.findPreference(preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(backPref));
        backgroundPreference.setSummary(backgroundPreference.getEntry());

        String value1x1 = pref.getString(preferences.getKey1x1WidgetType(simSlot), Widget1x1Type.None.name());
        // The stored type name is turned back into the enum, and its ordinal becomes the content
        // list value, matching how writeWidgetSettings indexes values().
        Widget1x1Type widget1x1Type = WidgetStatePreferences.getWidget1x1Type(value1x1);
        int selectedTypeIndex = widget1x1Type.ordinal();

        int balanceTextSize = pref.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 18);
        int textSizeIndex;
        // Only the balance size is read: any value above 18 counts as Large, exactly 18 as Medium
        // and anything below as Small, so a stored 17 also shows as Small.
        if (balanceTextSize > 18) {
            textSizeIndex = WidgetTextSize.Large.ordinal();
        } else if (balanceTextSize == 18) {
            textSizeIndex = WidgetTextSize.Medium.ordinal();
        } else {
            textSizeIndex = WidgetTextSize.Small.ordinal();
        }

        ListPreference textSizePreference = (ListPreference) prefs.findPreference("1x1_text_size");
        textSizePreference.setValue(Integer.toString(textSizeIndex));
        textSizePreference.setSummary(textSizePreference.getEntry());

        ListPreference preference1x1type = (ListPreference) prefs.findPreference("1x1_content");
        preference1x1type.setValue(Integer.toString(selectedTypeIndex));
    }

    /**
     * Shows the selected entry's label as the summary. A key not on the screen is ignored, and the
     * key must name a ListPreference or the cast fails. A value that matches no entry makes
     * getEntry return null.
     */
    public void updateSummary(String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            ListPreference listPreference = (ListPreference) pref;
            pref.setSummary(listPreference.getEntry());
        }
    }
}
