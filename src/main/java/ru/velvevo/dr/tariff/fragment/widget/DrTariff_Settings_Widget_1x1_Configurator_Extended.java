/*
 * Lets the user edit the 1x1 widget's extended settings for the active SIM slot. The preference
 * screen edits the app's default shared preferences as a working copy. The lasting values are
 * stored through WidgetStatePreferences under keys that include the slot. onViewCreated builds the
 * screen and copies the active slot's stored values into it. onResume then starts listening for
 * edits, and onPause stops listening, copies the working values back into the slot and refreshes
 * widgets. Changing the content variant, pressing the select button or switching SIM slot replaces
 * this fragment with a configurator chosen by WidgetConfiguratorScreenMonitor.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DualSimPreferenceFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class DrTariff_Settings_Widget_1x1_Configurator_Extended extends DualSimPreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    /**
     * Prefix for the analytics event written when the tap-to-check-balance box changes. The box's
     * checked state is appended, so event names end in true or false.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    /**
     * Key source for the 1x1 widget. Keys without a slot name the preferences on this screen, and
     * the overloads that take a slot name where each slot's values are stored.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(
            WidgetStatePreferences.WidgetType.WT_1x1);
    /**
     * Set at the end of onViewCreated and read only by onSharedPreferenceChanged. That listener is
     * registered from onResume, so the field is assigned before any change event arrives.
     */
    private CheckBoxPreference tapBalanceCheckPreference;
    private SharedPreferences defaultPreferences;

    /**
     * Slot whose values this screen shows and saves. It stays -1 until onViewCreated reads the
     * active slot, and it is never changed afterwards; a slot change opens a new fragment instead.
     */
    private int activeSimSlot = -1;

    /**
     * Saves into the slot this screen was loaded for, then asks for the home-screen widgets to be
     * redrawn.
     */
    private void saveActiveSlotSettings() {
        saveSettingsForSlot(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Copies the working values from the default preferences into the given slot's widget storage
     * in one apply. Missing values get these defaults: empty content, tap check off, background 1,
     * logo shown, date hidden, balance text size 18 and block count Zero.
     */
    private void saveSettingsForSlot(int slot) {
        SharedPreferences widgetPrefs = preferences.getPreferences(getActivity());
        SharedPreferences.Editor widgetEditor = widgetPrefs.edit();

        String content = defaultPreferences.getString(preferences.getKeySettings(), "");
        widgetEditor.putString(preferences.getKeySettings(slot), content);

        boolean tapBalance = defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false);
        widgetEditor.putBoolean(preferences.getTapBalanceCheckKey(slot), tapBalance);

        // List preferences keep background and text size as strings, but the slot stores them as
        // ints. A non-numeric string makes parseInt throw NumberFormatException.
        int background = Integer.parseInt(
                defaultPreferences.getString(preferences.KEY_BACKGROUND,
                        Integer.toString(1)));
        widgetEditor.putInt(preferences.getKeyBackground(slot), background);

        boolean showLogo = defaultPreferences.getBoolean(preferences.KEY_SHOW_LOGO, true);
        widgetEditor.putBoolean(preferences.getKeyShowLogo(slot), showLogo);
        boolean showDate = defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, false);
        widgetEditor.putBoolean(preferences.getKeyShowDate(slot), showDate);

        int textSize = Integer.parseInt(
                defaultPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18"));
        widgetEditor.putInt(preferences.getKeyBalanceTextSizeKey(slot), textSize);

        String blockCount = defaultPreferences.getString(preferences.getKeyBlockCount(),
                WidgetStatePreferences.WidgetBlocksCount.Zero.name());
        widgetEditor.putString(preferences.getKeyBlockCount(slot), blockCount);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the widget refresh below already sees the new values.
        widgetEditor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Reverse of saveSettingsForSlot: reads the slot's stored values and pushes them into the
     * screen's preferences, which for persistent preferences also writes them into the working
     * default preferences. It needs the XML added, defaultPreferences assigned and activeSimSlot
     * read first. Each looked-up key must exist on the screen, or the call on the returned null
     * fails.
     */
    private void loadSettingsIntoScreen() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        int slot = activeSimSlot;
        SharedPreferences widgetPrefs = preferences.getPreferences(getActivity());

        // The content setting has no preference object updated here, so its slot value is written
        // straight into the working preferences.
        defaultPreferences.edit().putString(preferences.getKeySettings(),
                widgetPrefs.getString(preferences.getKeySettings(slot), "")).apply();

        CheckBoxPreference tapBalanceCheck =
                (CheckBoxPreference) preferenceScreen.findPreference(preferences.getTapBalanceCheckKey());
        tapBalanceCheck.setChecked(widgetPrefs.getBoolean(preferences.getTapBalanceCheckKey(slot), false));

        int background = widgetPrefs.getInt(preferences.getKeyBackground(slot), 1);
        ListPreference backgroundPreference =
                (ListPreference) preferenceScreen.findPreference(preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(background));
        // The summary shows the label that matches the restored value. If the value is not one of
        // the entry values, getEntry returns null and the summary is cleared.
        backgroundPreference.setSummary(backgroundPreference.getEntry());

        CheckBoxPreference checkLogoPreference =
                (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SHOW_LOGO);
        checkLogoPreference.setChecked(
                widgetPrefs.getBoolean(preferences.getKeyShowLogo(slot), true));
        CheckBoxPreference checkDatePreference =
                (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SHOW_DATE);
        checkDatePreference.setChecked(
                widgetPrefs.getBoolean(preferences.getKeyShowDate(slot), false));

        int textSize = widgetPrefs.getInt(preferences.getKeyBalanceTextSizeKey(slot), 18);
        ListPreference textSizePreference =
                (ListPreference) preferenceScreen.findPreference(preferences.getKeyBalanceTextSizeKey());
        textSizePreference.setValue(Integer.toString(textSize));
        textSizePreference.setSummary(textSizePreference.getEntry());

        String blockCount = widgetPrefs.getString(preferences.getKeyBlockCount(slot),
                WidgetStatePreferences.WidgetBlocksCount.Zero.name());
        ListPreference blockCountPreference =
                (ListPreference) preferenceScreen.findPreference(preferences.getKeyBlockCount());
        blockCountPreference.setValue(blockCount);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * Only the footer's select-variant button is handled. It writes "1" to "1x1_settings", then
     * opens the configurator that the monitor picks from the default preferences and replaces the
     * back stack.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_select_extended:
                defaultPreferences.edit().putString("1x1_settings", "1").apply();

                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor
                                .getCorrectWidgetFragmentFromDefaultPreferences(
                                        WidgetStatePreferences.WidgetType.WT_1x1,
                                        defaultPreferences),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The screen is null only if no preferences were added; then nothing is unregistered or
        // saved.
        if (preferenceScreen != null) {
            preferenceScreen
                    .getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(DrTariff_Settings_Widget_1x1_Configurator_Extended.this);
            // Every pause commits the working values to the slot, so any way of leaving the screen
            // keeps the edits.
            saveActiveSlotSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Listening starts only after onViewCreated has loaded the slot values, so those loading
        // writes trigger no analytics events or fragment switches.
        if (preferenceScreen != null) {
            preferenceScreen
                    .getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(DrTariff_Settings_Widget_1x1_Configurator_Extended.this);
        }
    }

    /**
     * Handles only four keys: it logs the tap check state, swaps configurators when the content
     * variant changes, and refreshes two list summaries. Other keys are ignored here and are
     * picked up by the next save.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if ("1x1_content_extended".contentEquals(key)) {
            // The content variant decides which configurator fits, so the monitor reads it from
            // the changed preferences and this fragment is replaced.
            DrTariff_Main_Activity.changeMainFragment(getActivity(),
                    WidgetConfiguratorScreenMonitor
                            .getCorrectWidgetFragmentFromDefaultPreferences(
                                    WidgetStatePreferences.WidgetType.WT_1x1,
                                    sharedPreferences),
                    FragmentChangeType.ReplaceBackStack);

        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);

        } else if ("1x1_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    /**
     * Opens the configurator that matches the new slot's stored settings and adds it to the back
     * stack. Calls made before the view exists, or for the slot already shown, are ignored.
     */
    @Override
    public void onSimSlotChange(int newSlot) {
        if (getView() != null && activeSimSlot != newSlot) {
            Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(
                    getActivity(), new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1), newSlot);

            DrTariff_Main_Activity.changeMainFragment(getActivity(), fragment, FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The footer layout holding the select-variant button is attached to the preference list.
        // The button gets the standard-variant label and sends taps to onClick.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.fragment_fragment_widget_1x1_configurator_paid_footer, null, false);
        addFooterView(footerView);

        final TextView selectExtendedButton = (TextView) view.findViewById(R.id.button_select_extended);
        selectExtendedButton.setText(R.string.widget_1x1_select_variant_standard);
        selectExtendedButton.setOnClickListener(this);

        // The order matters: the default preferences, the XML and the slot must all be ready
        // before loadSettingsIntoScreen, which uses all three.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        addPreferencesFromResource(R.xml.standard_widget_configurator_paid_settings_extended);
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        loadSettingsIntoScreen();

        if (getPreferenceScreen() != null) {
            updateSummary("1x1_content_extended");
            updateSummary("1x1_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        tapBalanceCheckPreference =
                (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Sets a list preference's summary to its current label. A key with no preference is ignored,
     * and a key naming a non-list preference throws ClassCastException.
     */
    public void updateSummary(String key) {
        Preference preference = getPreferenceScreen().findPreference(key);
        if (preference != null) {
            ListPreference listPreference = (ListPreference) preference;
            preference.setSummary(listPreference.getEntry());
        }
    }
}
