/*
 * Edits the 1x1 widget settings for the active SIM slot on a preference screen backed by default
 * shared preferences, then copies them into per-slot keys of the 1x1 widget state preferences. On
 * view creation it loads the screen, reads the slot, fills the controls from the stored per-slot
 * values and refreshes the list summaries. While resumed it listens for changes: it logs the
 * tap-balance toggle, refreshes summaries, or switches to another configurator when content "2" is
 * chosen. On pause it unregisters, writes the settings back through saveSettings and refreshes the
 * widgets. A SIM slot change or a tap on the "next to settings" view replaces this fragment with
 * the configurator that WidgetConfiguratorScreenMonitor picks.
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

public class DrTariff_Settings_Widget_1x1_Configurator extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Holds the values the screen edits under unslotted keys; the per-slot copy is written to the
     * widget state preferences.
     */
    private SharedPreferences defaultPreferences;

    /**
     * Stays -1 until onViewCreated reads the slot; onSimSlotChange compares incoming slots against
     * it.
     */
    private int activeSimSlot = -1;

    public final WidgetStatePreferences preferences;
    /**
     * The checkbox state "true" or "false" is appended to form the event name.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    private CheckBoxPreference tapBalanceCheckBox;

    public DrTariff_Settings_Widget_1x1_Configurator() {
        preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1);
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * Saves for the slot read in onViewCreated, not for any slot chosen later.
     */
    private void applySettings() {
        saveSettings(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    private void saveSettings(int simSlot) {
        SharedPreferences.Editor editor = preferences.getPreferences(getActivity()).edit();
        // The stored list value is an index into Widget1x1Type's constants; a non-numeric value
        // throws NumberFormatException, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        int widget1x1Type = Integer.parseInt(defaultPreferences.getString("1x1_content", "0"));
        WidgetStatePreferences.Widget1x1Type widgetType = WidgetStatePreferences.Widget1x1Type.values()[widget1x1Type];

        editor.putString(preferences.getKey1x1WidgetType(simSlot), widgetType.name());

        int preferenceTextSize = Integer.parseInt(defaultPreferences.getString(preferences.OLD_KEY_TEXT_SIZE, "1"));
        WidgetStatePreferences.WidgetTextSize widgetTextSize = WidgetStatePreferences.WidgetTextSize.values()[preferenceTextSize];
        // The defaults 18/10 apply to any size other than Small (16/8) and Large (20/12); for
        // example, Large stores balance size 20 and block text size 12.
        int balanceTextSize = 18;
        int textSize = 10;
        switch (widgetTextSize) {
            case Small:
                balanceTextSize = 16;
                textSize = 8;
                break;
            case Large:
                balanceTextSize = 20;
                textSize = 12;
                break;
        }
        // populatePreferences maps this number back: above 18 is Large, exactly 18 is Medium,
        // below 18 is Small, so the three sizes round-trip.
        editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), balanceTextSize);

        // None writes zero blocks. Balance writes two cost blocks for all operators with the same
        // color and text size, the first for the Last period and the second for Month. Other types
        // leave the block keys untouched.
        switch (widgetType) {
            case None:
                editor.putString(preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.Zero.name());
                break;
            case Balance:
                final String blueColor = "#ff4144";
                editor.putString(preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.Two.name());
                // set 1-st block
                editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), textSize);
                editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), blueColor);
                editor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name());
                editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Last.name());
                editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name());
                // set 2-nd block
                editor.putInt(preferences.getKeySecondBlockTextSize(simSlot), textSize);
                editor.putString(preferences.getKeySecondBlockTextColor(simSlot), blueColor);
                editor.putString(preferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Costs.name());
                editor.putString(preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Month.name());
                editor.putString(preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name());
                break;
            default:
                break;
        }

        // Copies the settings value from the unslotted key into the slotted one, using an empty
        // string when it is absent.
        editor.putString(preferences.getKeySettings(simSlot), defaultPreferences.getString(preferences.getKeySettings(), ""));
        editor.putBoolean(preferences.getKeyShowDate(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
        editor.putBoolean(preferences.getKeyShowLogo(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_LOGO, true));
        // set background
        String defaultBackground = Integer.toString(1);
        String backgroundValue = defaultPreferences.getString(preferences.KEY_BACKGROUND, defaultBackground);
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(backgroundValue));

        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_next_to_settings:
                // apply updates the in-memory preferences at once, so the monitor call below,
                // which receives defaultPreferences, already sees "2".
                defaultPreferences.edit().putString("1x1_settings", "2").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x1, defaultPreferences),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Saving happens only when a screen exists, which pairs with the registration done in
        // onResume.
        if (preferenceScreen != null) {
            preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            applySettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The event reads the checkbox state set up in onViewCreated, which runs before onResume
        // registers this listener.
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + Boolean.toString(tapBalanceCheckBox.isChecked()));
        } else if ("1x1_content".contentEquals(key)) {
            // Content "2" leaves this screen for another configurator instead of updating the
            // summary.
            if (sharedPreferences.getString(key, "").contentEquals("2")) {
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x1, sharedPreferences),
                        FragmentChangeType.ReplaceBackStack);
            } else {
                updateSummary(key);
            }
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)
                || "1x1_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onSimSlotChange(int simSlot) {
        // A change is acted on only once the view exists and the slot actually differs. The
        // replacement is added to the back stack, unlike the ReplaceBackStack used elsewhere.
        if (getView() != null && activeSimSlot != simSlot) {
            Fragment fragmentWidgetType = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(),
                    new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1), simSlot);
            DrTariff_Main_Activity.changeMainFragment(getActivity(),
                    fragmentWidgetType,
                    FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addFooterView(inflater.inflate(2130903252, null, false));
        TextView textNextToSettings = (TextView) view.findViewById(R.id.text_next_to_settings);
        textNextToSettings.setOnClickListener(this);

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The screen must be loaded before populatePreferences and the findPreference lookups,
        // which all read it.
        addPreferencesFromResource(2131034119);

        // The slot must be known before populatePreferences reads the per-slot keys.
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        populatePreferences();
        // Update summaries.
        if (getPreferenceScreen() != null) {
            updateSummary("1x1_content");
            updateSummary("1x1_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        tapBalanceCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Any preference found under the key is cast to ListPreference, so a checkbox key would throw
     * ClassCastException; unknown keys are ignored.
     */
    public void updateSummary(String key) {
        Preference preference = getPreferenceScreen().findPreference(key);
        if (preference != null) {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
    }

    private void populatePreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        int simSlot = activeSimSlot;
        SharedPreferences preferences = this.preferences.getPreferences(getActivity());
        // Per-slot defaults when nothing is stored: show date false, show logo true, tap balance
        // false, background 1.
        int showDate = preferences.getBoolean(this.preferences.getKeyShowDate(simSlot), false) ? 1 : 0;
        ((CheckBoxPreference)screen.findPreference(this.preferences.KEY_SHOW_DATE)).setChecked(showDate != 0);
        int showLogo = preferences.getBoolean(this.preferences.getKeyShowLogo(simSlot), true) ? 1 : 0;
        ((CheckBoxPreference)screen.findPreference(this.preferences.KEY_SHOW_LOGO)).setChecked(showLogo != 0);
        int tapBalanceCheck = preferences.getBoolean(this.preferences.getTapBalanceCheckKey(simSlot), false) ? 1 : 0;
        ((CheckBoxPreference)screen.findPreference(this.preferences.getTapBalanceCheckKey())).setChecked(tapBalanceCheck != 0);
        int background = preferences.getInt(this.preferences.getKeyBackground(simSlot), 1);
        // The list is looked up by the unslotted key, while its value comes from the slotted key.
        ListPreference backgroundList = (ListPreference)screen.findPreference(this.preferences.getKeyBackground());
        backgroundList.setValue(Integer.toString(background));
        backgroundList.setSummary(backgroundList.getEntry());

        String default1x1Type = WidgetStatePreferences.Widget1x1Type.None.name();
        default1x1Type = preferences.getString(this.preferences.getKey1x1WidgetType(simSlot), default1x1Type);
        // The enum name is turned into its ordinal, matching the index that saveSettings parses
        // back into Widget1x1Type.
        int type = WidgetStatePreferences.getWidget1x1Type(default1x1Type).ordinal();

        int defaultTextSize = 18;
        int currentBalanceTextSize = preferences.getInt(this.preferences.getKeyBalanceTextSizeKey(simSlot), defaultTextSize);
        int preferenceTextSize;
        // The size is rebuilt from the stored balance size: 20 gives Large, 18 gives Medium and 16
        // gives Small.
        if (currentBalanceTextSize > defaultTextSize) {
            preferenceTextSize = WidgetStatePreferences.WidgetTextSize.Large.ordinal();
        } else if (currentBalanceTextSize == defaultTextSize) {
            preferenceTextSize = WidgetStatePreferences.WidgetTextSize.Medium.ordinal();
        } else {
            preferenceTextSize = WidgetStatePreferences.WidgetTextSize.Small.ordinal();
        }
        ListPreference textSizeList = (ListPreference) screen.findPreference("1x1_text_size");
        textSizeList.setValue(Integer.toString(preferenceTextSize));
        textSizeList.setSummary(textSizeList.getEntry());

        ListPreference widget_1x1_content = (ListPreference) screen.findPreference("1x1_content");
        // This list's summary is set afterwards by onViewCreated's updateSummary("1x1_content").
        widget_1x1_content.setValue(Integer.toString(type));

    }
}
