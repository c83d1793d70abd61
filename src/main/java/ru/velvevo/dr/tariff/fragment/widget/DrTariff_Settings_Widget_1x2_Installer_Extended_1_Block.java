/*
 * Lets the user set up a one-block 1x2 widget on a preference screen whose values live in the
 * default SharedPreferences, and copies them into a separate per-SIM-slot widget store.
 * onViewCreated loads the XML screen, fills the SIM list from the active slots, and refreshes
 * summaries, block entries and the indicator checkbox. While the fragment is resumed, it listens
 * for preference changes: picking a SIM slot reloads that slot's stored values into the controls,
 * and some keys send the user to another fragment. On pause it stops listening and, once the
 * installer reports completion, writes every value under slot-suffixed keys and redraws the
 * widgets. The fields sharedPreferences, simSlot and appWidgetId are set in onViewCreated and read
 * by the later callbacks.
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
import ru.velvevo.dr.tariff.activity.Activity_1x2WidgetInstaller;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class DrTariff_Settings_Widget_1x2_Installer_Extended_1_Block extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Stays -1 until the end of onViewCreated copies it from the installer activity's static
     * field. It is used to pick the next fragment and as the key that maps this widget to a SIM
     * slot.
     */
    private int appWidgetId = -1;
    /**
     * Default preferences backing this screen. It is null until onViewCreated, so onClick and
     * applySettings depend on that having run.
     */
    private SharedPreferences sharedPreferences;
    private ListPreference simSlotPreference;
    private CheckBoxPreference tapBalanceCheckPreference;
    /**
     * Cached slot that loadSettings reads. It is refreshed whenever the SIM list changes value.
     */
    private int simSlot = -1;
    /**
     * The analytics event name is this prefix followed by the checkbox state, for example the
     * prefix plus "true".
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
    /**
     * Key helper for the 1x2 widget. Getters without a slot argument name keys on this screen in
     * the default preferences; getters taking a slot name keys in the widget store.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggle_button_1x2_installer_tap_balance_check: {
                // Written to the same preferences object before it is passed to the fragment
                // chooser on the next line.
                sharedPreferences.edit().putString("1x2_settings", "1").apply();
                FragmentChangeType changeType = FragmentChangeType.ReplaceBackStack;
                DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences, appWidgetId), changeType);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PreferenceScreen screen = getPreferenceScreen();
        // If no preference screen was built, there is no listener to remove, so nothing is saved
        // either.
        if (screen != null) {
            screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            // Saving on pause means settings reach the widget whenever the user leaves this
            // screen, not only on explicit actions.
            applySettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // Registered only while resumed, mirroring the unregister in onPause, so changes made
            // while paused are not handled here.
            screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            // Logs the new checkbox state, for example FLURRY_PREFIX + "false" when it is
            // unticked.
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            // The slot must be updated before loadSettings, which reads the cached field.
            // ListPreference.setValue persists changed values, so loadSettings can re-enter this
            // listener for the keys it touches.
            simSlot = getSelectedSimSlot();
            loadSettings();
            updateSimSummary();
        } else if ("1x2_content_extended".contentEquals(key)) {
            FragmentChangeType changeType = FragmentChangeType.ReplaceBackStack;
            // Here sharedPreferences is the listener's parameter, which shadows the field.
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences, appWidgetId), changeType);
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_first_block_type".contentEquals(key)) {
            updateSummary(key);
            WidgetStatePreferences.WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, ""));
            // A new content type needs a new set of period and operator choices, so the block
            // list's entries are rebuilt.
            setBlockEntries("1x2_first_block", widgetContentType);
        } else if ("1x2_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
            // The indicator type decides whether the show-indicators checkbox may stay enabled.
            updateIndicatorsState();
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        }
    }
//------------------- Методы -------------------

    private void applySettings() {
        // Until the installer flag is set, nothing is written to the widget store.
        if (Activity_1x2WidgetInstaller.isInstallComplete) {
            // Reads the slot from the list again rather than using the cached simSlot field.
            writeWidgetSettings(appWidgetId, getSelectedSimSlot());
            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    /**
     * Copies each value from its unsuffixed key in the default preferences to a key suffixed with
     * simSlot in the widget store, so settings are kept per SIM slot. The widget id is stored
     * separately and only points at its slot.
     */
    private void writeWidgetSettings(int widgetId, int simSlot) {
        SharedPreferences widgetSettings = preferences.getPreferences(getActivity());
        SharedPreferences.Editor editor = widgetSettings.edit();
        editor.putString(preferences.getKeySettings(simSlot), sharedPreferences.getString(preferences.getKeySettings(), ""));
        // This entry is what ties a given widget id to the slot whose settings it shows.
        editor.putInt(preferences.getSimSlotKey(widgetId), simSlot);
        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        String bg = sharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        // List values are strings, so the background is parsed to int here; it falls back to "1"
        // when unset.
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(bg));

        editor.putBoolean(preferences.getKeyShowDate(simSlot), sharedPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));

        // Falls back to 18 when writing, while loadSettings falls back to 22 when a slot has no
        // stored size.
        int textSize = Integer.parseInt(sharedPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18"));
        editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), textSize);

        String blocksCount = sharedPreferences.getString(preferences.getKeyBlockCount(), WidgetStatePreferences.WidgetBlocksCount.One.name());
        editor.putString(preferences.getKeyBlockCount(simSlot), blocksCount);

        WidgetStatePreferences.WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Call.name()));
        editor.putString(preferences.getKeyFirstBlockType(simSlot), widgetContentType.name());

        // Index chosen in the block list, or "0" if unset. It packs a period and an operator type
        // into one number.
        int block = Integer.parseInt(sharedPreferences.getString("1x2_first_block", "0"));
        WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();
        WidgetStatePreferences.WidgetBalancePeriod[] balancePeriods = WidgetStatePreferences.WidgetBalancePeriod.values();

        // Decodes the packed index. For Costs and CustomRequest it is a balance period taken
        // modulo that enum's length, with the operator fixed to the first value. Otherwise the
        // period is index % periods.length and the operator is index / periods.length. For
        // example, with two periods, index 3 gives period 1 and operator 1.
        switch (widgetContentType) {
            case Costs:
            case CustomRequest:
                editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), balancePeriods[block % balancePeriods.length].name());
                editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operatorTypes[0].name());
                break;
            default:
                editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), periods[block % periods.length].name());
                // The index must stay below periods.length times the operator count, or this array
                // access throws. loadSettings packs with a factor of 2, so the round trip matches
                // while WidgetPeriod has two values.
                editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operatorTypes[block / periods.length].name());
                break;
        }

        // Falls back to false when writing, while loadSettings falls back to true.
        boolean showIndicators = sharedPreferences.getBoolean(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS, false);
        editor.putBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), showIndicators);

        String indicatorType = sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name());
        editor.putString(preferences.getKeyFirstBlockIndicatorType(simSlot), indicatorType);

        int blockTextSize = Integer.parseInt(sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "20"));
        editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), blockTextSize);

        String blockTextColor = sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff");
        editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), blockTextColor);

        // apply() saves in the background; the widget refresh below is requested right after.
        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Swaps the block list's labels and values to match the content type, then shows the entry
     * matching the current value. getEntry returns null when that value is not among the new
     * values, which leaves the summary empty.
     */
    private void setBlockEntries(String block, WidgetStatePreferences.WidgetContentType contentType) {
        PreferenceScreen screen = getPreferenceScreen();
        ListPreference firstBlockPreference = (ListPreference) screen.findPreference(block);
        // A key missing from the screen makes findPreference return null, and then nothing
        // changes.
        if (firstBlockPreference != null) {
            switch (contentType) {
                case Call:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.first_block_entries_call));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.first_block_entries_call_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Sms:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.first_block_entries_sms));
                    // SMS uses its own labels but reuses the call value array, so the same stored
                    // indices apply.
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.first_block_entries_call_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Internet:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.first_block_entries_internet));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.first_block_entries_internet_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Costs:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.first_block_entries_costs));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.first_block_entries_costs_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case CustomRequest:
                    // Custom requests have no period choice, so the list is disabled and shows a
                    // fixed text instead.
                    firstBlockPreference.setEnabled(false);
                    firstBlockPreference.setSummary(getString(R.string.widget_custom_content));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the SIM list from the active slots: labels are 1-based and values are 0-based. For
     * example, active slots {0, 1} give labels "1","2" and values "0","1".
     */
    private void populateSimSlots() {
        Context context = getActivity();
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
        int[] activeSimSlots = telephonyWrapper.getActiveSimSlots();
        String[] entries = new String[activeSimSlots.length];
        String[] entryValues = new String[activeSimSlots.length];

        for (int i = 0; i < activeSimSlots.length; i++) {
            entries[i] = Integer.toString(activeSimSlots[i] + 1);
            entryValues[i] = Integer.toString(activeSimSlots[i]);
        }

        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(entryValues);

        // Runs after the entries are set, so the summary reflects the list just built.
        updateSimSummary();

        if (activeSimSlots.length == 1) {
            // With one active SIM there is nothing to choose, so the list is disabled.
            simSlotPreference.setEnabled(false);
        }
    }

    private void updateSimSummary() {
        int selectedSimSlot = getSelectedSimSlot();
        // Shows the slot 1-based, so slot 1 reads "Sim №2".
        simSlotPreference.setSummary("Sim №" + String.valueOf(selectedSimSlot + 1));
    }

    /**
     * If the list has no value yet, this falls back to the first active slot.
     */
    private int getSelectedSimSlot() {
        String selectedSimSlot = simSlotPreference.getValue();
        if (selectedSimSlot == null) {
            Context context = getActivity();
            TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(context);
            int[] activeSimSlots = telephonyWrapper.getActiveSimSlots();
            // Assumes at least one active slot; an empty array would throw here.
            return activeSimSlots[0];
        } else {
            return Integer.parseInt(selectedSimSlot);
        }
    }

    /**
     * Reverses writeWidgetSettings: it reads the values stored for the cached simSlot and pushes
     * them into the screen's controls. Every cast and findPreference result is assumed to exist in
     * the XML.
     */
    private void loadSettings() {
        PreferenceScreen screen = getPreferenceScreen();

        int simSlot = this.simSlot;
        SharedPreferences widgetSettings = preferences.getPreferences(getActivity());


        // This local shadows the field of the same name.
        CheckBoxPreference tapBalanceCheckPreference = (CheckBoxPreference) screen.findPreference(preferences.getTapBalanceCheckKey());
        boolean tapCheck = widgetSettings.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false);
        tapBalanceCheckPreference.setChecked(tapCheck);

        int bgResId = widgetSettings.getInt(preferences.getKeyBackground(simSlot), 1);
        ListPreference background = (ListPreference) screen.findPreference(preferences.getKeyBackground());
        // The int is turned back into a string so it matches the list's entry values.
        background.setValue(Integer.toString(bgResId));
        background.setSummary(background.getEntry());

        CheckBoxPreference showDate = (CheckBoxPreference) screen.findPreference(preferences.KEY_SHOW_DATE);
        boolean isShowDate = widgetSettings.getBoolean(preferences.getKeyShowDate(simSlot), true);
        showDate.setChecked(isShowDate);


        int textSize = widgetSettings.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 22);
        ListPreference textSizePreference = (ListPreference) screen.findPreference(preferences.getKeyBalanceTextSizeKey());
        textSizePreference.setValue(Integer.toString(textSize));
        textSizePreference.setSummary(textSizePreference.getEntry());


        String blocksCount = widgetSettings.getString(preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.One.name());
        ListPreference blocksCountPreference = (ListPreference) screen.findPreference(preferences.getKeyBlockCount());
        // Unlike the other lists, no summary is set for the block count here.
        blocksCountPreference.setValue(blocksCount);

        WidgetStatePreferences.WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(widgetSettings.getString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Call.name()));
        ListPreference blockTypePreference = (ListPreference) screen.findPreference("1x2_first_block_type");
        blockTypePreference.setValue(widgetContentType.name());
        blockTypePreference.setSummary(blockTypePreference.getEntry());

        int firstBlock;
        // Re-packs the stored period and operator into one list index, the inverse of the decoding
        // in writeWidgetSettings.
        switch (widgetContentType) {
            case Costs:
            case CustomRequest:
                firstBlock = WidgetStatePreferences.getWidgetBalancePeriod(widgetSettings.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                break;
            default:
                // Index = period ordinal + operator ordinal × 2. For example, period ordinal 1 and
                // operator ordinal 2 give 5.
                firstBlock = WidgetStatePreferences.getWidgetPeriod(widgetSettings.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name())).ordinal() + WidgetStatePreferences.getWidgetOperatorType(widgetSettings.getString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name())).ordinal() * 2;
                break;
        }

        ListPreference firstBlockPreference = (ListPreference) screen.findPreference("1x2_first_block");
        // The value is stored as the index's string, so it must match one of the entry values set
        // by setBlockEntries.
        firstBlockPreference.setValue(Integer.toString(firstBlock));
        firstBlockPreference.setSummary(firstBlockPreference.getEntry());

        CheckBoxPreference showIndicatorsPreference = (CheckBoxPreference) screen.findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
        // Defaults to true when the slot has no stored value.
        boolean showIndicators = widgetSettings.getBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), true);
        showIndicatorsPreference.setChecked(showIndicators);

        WidgetStatePreferences.WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(widgetSettings.getString(preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        ListPreference indicatorsTypePreference = (ListPreference) screen.findPreference(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
        indicatorsTypePreference.setValue(widgetIndicatorsType.name());
        indicatorsTypePreference.setSummary(indicatorsTypePreference.getEntry());

        int blockTextSize = widgetSettings.getInt(preferences.getKeyFirstBlockTextSize(simSlot), 20);
        ListPreference blockTextSizePreference = (ListPreference) screen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        blockTextSizePreference.setValue(Integer.toString(blockTextSize));
        blockTextSizePreference.setSummary(blockTextSizePreference.getEntry());

        String blockTextColor = widgetSettings.getString(preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");
        ListPreference blockTextColorPreference = (ListPreference) screen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        blockTextColorPreference.setValue(blockTextColor);
        blockTextColorPreference.setSummary(blockTextColorPreference.getEntry());
    }

    /**
     * Enables the show-indicators checkbox only for the Icons type. For any other type it unticks,
     * disables and labels the checkbox; unticking persists false to the default preferences.
     */
    private void updateIndicatorsState() {

        // Reads the type from the sharedPreferences field, which onViewCreated must have set.
        WidgetStatePreferences.WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        switch (widgetIndicatorsType) {
            case Icons:
                CheckBoxPreference indicators2 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                indicators2.setSummary("");
                indicators2.setEnabled(true);
                break;
            default:
                CheckBoxPreference indicators1 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                indicators1.setSummary(getString(R.string.remove_indicators_by_texts));
                indicators1.setChecked(false);
                indicators1.setEnabled(false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflater is obtained from the activity to build the footer holding the next-screen
        // button.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View footerView = inflater.inflate(R.layout.standard_settings_footer, null, false);
        addFooterView(footerView);

        // The button's clicks go to onClick, which switches the main fragment.
        TextView nextFragment = (TextView) view.findViewById(R.id.toggle_button_1x2_installer_tap_balance_check);
        nextFragment.setText(R.string.installer_tap_btn_to_1tap);
        nextFragment.setOnClickListener(this);

        // Set before any use; onResume, which registers the listener, comes after onViewCreated in
        // the fragment lifecycle.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.settings_widget_1x2_standard_preferences_main_extended_1block);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // simSlotPreference must be found before populateSimSlots and getSelectedSimSlot,
            // which both dereference it.
            simSlotPreference = (ListPreference) screen.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
            populateSimSlots();

            // loadSettings is not called here, so the controls first show the default-preference
            // values rather than the values stored for this slot.
            simSlot = getSelectedSimSlot();

            updateSummary("1x2_content_extended");

            updateSummary("1x2_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);

            updateSummary("1x2_first_block_type");
            updateSummary("1x2_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Falls back to Call when no content type has been chosen yet.
            setBlockEntries("1x2_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString("1x2_first_block_type", WidgetStatePreferences.WidgetContentType.Call.name())));

            updateIndicatorsState();
        }

        // Taken from the installer activity's static field after the screen setup.
        appWidgetId = Activity_1x2WidgetInstaller.mAppWidgetId;
    }

    /**
     * Every key passed here must belong to a ListPreference because of the cast. Keys missing from
     * the screen are ignored, but a null screen is not checked.
     */
    public void updateSummary(String preferenceKey) {
        Preference pref = getPreferenceScreen().findPreference(preferenceKey);
        if (pref != null) {
            pref.setSummary(((ListPreference) pref).getEntry());
        }
    }

}
