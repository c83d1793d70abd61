/*
 * Lets the user edit the 1x2 widget's settings for the active SIM slot. Each slot has its own set
 * of keys in the widget store, and the on-screen preferences sit in the default shared
 * preferences. onViewCreated builds the screen and loadSettings copies the slot's stored values
 * onto it. While the fragment is resumed, changes to the screen are watched: a new content type,
 * or a switch to another SIM slot, replaces this fragment with the one
 * WidgetConfiguratorScreenMonitor picks. onPause copies the screen back into the slot's keys and
 * redraws the widgets.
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

public class DrTariff_Settings_Widget_1x2_Configurator extends DualSimPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Source of the edited screen values, read by saveSettings and the apply button; it is null
     * until onViewCreated sets it.
     */
    private SharedPreferences defaultPreferences;
    /**
     * Cached in onViewCreated so that onSharedPreferenceChanged can read the new checkbox state to
     * build the event name.
     */
    private CheckBoxPreference tapBalanceCheckPreference;

    /**
     * Stays -1 until onViewCreated reads the active slot; saveSettings and loadSettings use it to
     * pick the per-slot keys.
     */
    private int activeSimSlot = -1;

    public final WidgetStatePreferences preferences;

    /**
     * The event name is this prefix plus "true" or "false", for example "..._true" when
     * tap-to-check is switched on.
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";

    public DrTariff_Settings_Widget_1x2_Configurator() {
        super();
        preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);
    }

    /**
     * Saves for the slot shown on screen, then redraws every widget so the new look appears at
     * once.
     */
    private void applySettings() {
        saveSettings(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    private void saveSettings(int simSlot) {
        SharedPreferences prefs = preferences.getPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        // The list stores the enum ordinal as a string, so "1" selects values()[1]; a non-numeric
        // or out-of-range value throws here.
        int widget1x2TypePosition = Integer.parseInt(defaultPreferences.getString("1x2_content", "0"));
        WidgetStatePreferences.Widget1x2Type contentType =
                WidgetStatePreferences.Widget1x2Type.values()[widget1x2TypePosition];

        editor.putString(preferences.getKey1x2WidgetType(simSlot), contentType.name());
        // The balance text size is fixed at 22 whatever the user picked.
        editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), 22);
        // Only Balance writes a block layout; other content types leave any earlier block keys of
        // this slot unchanged.
        switch (contentType) {
            case Balance:
                // Balance gets two text blocks, both size 12 in "#ff4144" and showing costs for
                // all operators, with indicators hidden; the first covers the last period and the
                // second the month.
                editor.putString(preferences.getKeyBlockCount(simSlot),
                        WidgetStatePreferences.WidgetBlocksCount.Two.name());

                editor.putString(preferences.getKeyFirstBlockIndicatorType(simSlot),
                        WidgetStatePreferences.WidgetIndicatorsType.Text.name());
                editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), 12);
                editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), "#ff4144");
                editor.putString(preferences.getKeyFirstBlockType(simSlot),
                        WidgetStatePreferences.WidgetContentType.Costs.name());
                editor.putString(preferences.getKeyFirstBlockPeriod(simSlot),
                        WidgetStatePreferences.WidgetBalancePeriod.Last.name());
                editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot),
                        WidgetStatePreferences.WidgetOperatorType.All.name());
                editor.putBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), false);

                editor.putString(preferences.getKeySecondBlockIndicatorType(simSlot),
                        WidgetStatePreferences.WidgetIndicatorsType.Text.name());
                editor.putInt(preferences.getKeySecondBlockTextSize(simSlot), 12);
                editor.putString(preferences.getKeySecondBlockTextColor(simSlot), "#ff4144");
                editor.putString(preferences.getKeySecondBlockType(simSlot),
                        WidgetStatePreferences.WidgetContentType.Costs.name());
                editor.putString(preferences.getKeySecondBlockPeriod(simSlot),
                        WidgetStatePreferences.WidgetBalancePeriod.Month.name());
                editor.putString(preferences.getKeySecondBlockOperatorType(simSlot),
                        WidgetStatePreferences.WidgetOperatorType.All.name());
                editor.putBoolean(preferences.getKeySecondBlockShowIndicators(simSlot), false);
        }
        // Values are read under the screen's unslotted keys and written under the slot's keys.
        editor.putString(preferences.getKeySettings(simSlot),
                defaultPreferences.getString(preferences.getKeySettings(), ""));
        editor.putBoolean(preferences.getKeyShowDate(simSlot),
                defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));

        // The list preference holds the background as a string, but the widget store keeps an int;
        // the default "1" becomes 1.
        String backgroundValue = defaultPreferences.getString(preferences.KEY_BACKGROUND,
                Integer.toString(1));
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(backgroundValue));
        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot),
                defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        // The in-memory values change at once, so the widget update below already sees them even
        // though the disk write runs later.
        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Reverse of saveSettings: each slot value is written into the matching screen preference,
     * which also saves it to the default preferences.
     */
    private void loadSettings() {
        final PreferenceScreen prefScreen = getPreferenceScreen();

        final int simSlot = activeSimSlot;

        final SharedPreferences prefs = preferences.getPreferences(getActivity());

        // The casts expect the XML to define these keys with these preference types; a missing key
        // would throw a NullPointerException.
        CheckBoxPreference preference =
                (CheckBoxPreference) prefScreen.findPreference(preferences.KEY_SHOW_DATE);
        preference.setChecked(prefs.getBoolean(preferences.getKeyShowDate(simSlot), true));

        preference = (CheckBoxPreference) prefScreen
                .findPreference(preferences.getTapBalanceCheckKey());
        preference.setChecked(prefs.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false));

        // The default 1 matches the default that saveSettings uses.
        int background = prefs.getInt(preferences.getKeyBackground(simSlot), 1);
        ListPreference pref = (ListPreference) prefScreen
                .findPreference(preferences.getKeyBackground());
        pref.setValue(Integer.toString(background));
        pref.setSummary(pref.getEntry());

        // The store keeps the enum name and defaults to Balance; the screen list wants the
        // ordinal, so it is converted below.
        WidgetStatePreferences.Widget1x2Type contentType = WidgetStatePreferences.getWidget1x2Type(
                prefs.getString(preferences.getKey1x2WidgetType(simSlot),
                        WidgetStatePreferences.Widget1x2Type.Balance.name()));

        ListPreference pref1 = (ListPreference) prefScreen.findPreference("1x2_content");
        // This runs before onResume registers the listener, so setting the value does not start a
        // fragment switch.
        pref1.setValue(Integer.toString(contentType.ordinal()));
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extended_widget_btn_apply:
                // Marks "1x2_settings" as "2" before the monitor reads the same preferences to
                // choose the next fragment.
                defaultPreferences.edit().putString("1x2_settings", "2").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(
                                WidgetStatePreferences.WidgetType.WT_1x2, defaultPreferences),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        final PreferenceScreen prefScreen = getPreferenceScreen();
        // A null screen means no preferences were ever added, so there is nothing to save.
        if (prefScreen != null) {
            // The listener is removed first, so no change after pausing can trigger a fragment
            // switch or summary update.
            prefScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            applySettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final PreferenceScreen prefScreen = getPreferenceScreen();
        if (prefScreen != null) {
            prefScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener watches the screen preferences, so keys are compared in their unslotted
        // form.
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(),
                    FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if ("1x2_content".contentEquals(key)) {
            // A new content type needs a different configurator, which is chosen from the
            // preferences that just changed.
            DrTariff_Main_Activity.changeMainFragment(getActivity(),
                    WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(
                            WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences),
                            FragmentChangeType.ReplaceBackStack);
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            // The background and "1x2_text_size" lists only need their summary to show the new
            // entry.
            updateSummary(key);
        } else if ("1x2_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onSimSlotChange(int simSlot) {
        // Without a view, onViewCreated has not run, so there is no screen to replace.
        if (getView() == null) {
            return;
        }

        // activeSimSlot is not changed here; the fragment opened for the new slot loads that
        // slot's own stored state.
        if (activeSimSlot != simSlot) {
            WidgetStatePreferences widgetStatePreferences = new WidgetStatePreferences(
                    WidgetStatePreferences.WidgetType.WT_1x2);
            Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(),
                    widgetStatePreferences, simSlot);
            DrTariff_Main_Activity.changeMainFragment(getActivity(), fragment,
                    FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The footer holds the apply button whose click listener is set below.
        View footer = inflater.inflate(R.layout.widget_footer, null, false);
        addFooterView(footer);

        ((TextView) view.findViewById(R.id.extended_widget_btn_apply)).setOnClickListener(
                this);

        // Must be set here because saveSettings, which runs from onPause, and the apply button
        // both read it.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The screen must exist before loadSettings looks up preferences on it, and the slot must
        // be known before loading.
        addPreferencesFromResource(R.xml.extended_widget_settings);

        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity())
                .getActiveSimSlot();
        loadSettings();

        if (getPreferenceScreen() != null) {
            updateSummary("1x2_content");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        // Looked up after the screen is built, because before that findPreference has nothing to
        // find.
        tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen()
                .findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Shows the list's chosen entry as its summary; a missing key does nothing, and a key that is
     * not a ListPreference throws on the cast.
     */
    public void updateSummary(String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            ListPreference lPref = (ListPreference) pref;
            pref.setSummary(lPref.getEntry());
        }
    }
}
