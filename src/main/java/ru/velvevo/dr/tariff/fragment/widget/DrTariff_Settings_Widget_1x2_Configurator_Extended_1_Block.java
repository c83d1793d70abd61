/*
 * Lets the user edit the look and content of the one-block 1x2 widget for the active SIM slot, and
 * keeps those edits per slot. The preference screen binds its controls to unslotted keys in the
 * default SharedPreferences. Each slot's values live in the store from WidgetStatePreferences,
 * under keys built for that slot. On view creation loadSlotSettings copies the slot's stored
 * values into the controls, and the change listener, registered in onResume, refreshes summaries,
 * dependent lists and the indicator checkbox as values change. onPause copies the unslotted values
 * back into the slot's keys and redraws the widgets.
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
import android.view.View.OnClickListener;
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetIndicatorsType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;

/**
 * Serves as its own preference change listener and back-button click handler; both depend on the
 * screen and footer built in onViewCreated.
 */
public class DrTariff_Settings_Widget_1x2_Configurator_Extended_1_Block extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, OnClickListener {

    /**
     * Builds unslotted and per-slot key names for the 1x2 widget type and supplies the
     * SharedPreferences holding per-slot values; methods that shadow this name with a local
     * SharedPreferences reach it as this.preferences.
     */
    public final WidgetStatePreferences preferences;
    /**
     * Joined with the new checkbox state, so a toggle is logged as this text followed by true or
     * false.
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
    /**
     * Default preferences of the activity, where the controls persist their unslotted keys; set in
     * onViewCreated, so the click handler, saveSlotSettings and updateIndicatorPreferences must
     * run after it.
     */
    private SharedPreferences defaultPreferences;
    /**
     * Assigned at the end of onViewCreated and read by the change listener to log the tap-balance
     * state.
     */
    private CheckBoxPreference tapBalanceCheckPreference;

    public DrTariff_Settings_Widget_1x2_Configurator_Extended_1_Block() {
        // Ties every key the helper builds to the 1x2 widget type.
        preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);
    }

    /**
     * Slot whose settings are shown and saved; -1 until onViewCreated reads the active slot, and
     * onSimSlotChange compares against it to skip a switch to the same slot.
     */
    private int simSlot = -1;

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds a back footer below the list; its click returns to onClick with the menu_back id.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vfooterB = inflater.inflate(R.layout.dr_tariff_menu_back, null, false);
        addFooterView(vfooterB);
        TextView backButton = (TextView) view.findViewById(R.id.menu_back);
        backButton.setText(R.string.go_back);
        backButton.setOnClickListener(this);

        // Order matters: preferences must be inflated and the slot known before loadSlotSettings,
        // which finds each control by key and fills it from that slot's stored values.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.preference_for_1_block);

        simSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        loadSlotSettings();

        // Summaries are refreshed after loading so each list shows the label of its current value.
        if (getPreferenceScreen() != null) {


            //Widget content
            updateSummary("1x2_content_extended");
            //Balance text size
            updateSummary("1x2_balance_text_size");

            //Background
            updateSummary(preferences.KEY_BACKGROUND);

            //First Block
            updateSummary("1x2_first_block_type");
            updateSummary("1x2_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Falls back to Call when no content type is stored, then narrows the first-block list
            // to the entries for that type.
            WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(defaultPreferences.getString("1x2_first_block_type", WidgetContentType.Call.name()));
            updateFirstBlockEntries("1x2_first_block", widgetContentType);

            // Enables or disables the show-indicators checkbox to match the indicator type just
            // loaded.
            updateIndicatorPreferences();
        }

        // The setChecked in loadSlotSettings happens before the listener is registered in
        // onResume, so loading logs no event.
        tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                // Writes "1x2_settings" as "1" before asking WidgetConfiguratorScreenMonitor which
                // fragment to show, then replaces this one on the back stack.
                defaultPreferences.edit().putString("1x2_settings", "1").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, defaultPreferences), FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens only while resumed, on the screen's own store, which holds the unslotted keys
        // the controls write.
        PreferenceScreen sp = getPreferenceScreen();
        if ( sp != null) {
            sp.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        PreferenceScreen sp = getPreferenceScreen();
        if ( sp != null) {
            sp.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            // Each pause copies the edited values into the current slot's keys, so leaving the
            // screen commits them; nothing is saved when there is no preference screen.
            saveAndRefreshWidget();
        }
    }

    private void saveAndRefreshWidget() {
        // Uses the field simSlot, which only onViewCreated sets, so edits go back to the slot that
        // was loaded even if the active slot has since changed.
        saveSlotSettings(simSlot);

        //Update widgets
        Widget_Tools.updateWidgetsView(getActivity());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Show current value in the Preference summaries
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            // Logs the prefix plus the checkbox state, for example the prefix followed by true
            // right after ticking.
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if ("1x2_content_extended".contentEquals(key)) {
            // A different content layout needs a different fragment, so this screen is replaced by
            // the one picked from the changed preferences.
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences), FragmentChangeType.ReplaceBackStack);
        }
        //Background
        else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        }
        //Balance text size
        else if ("1x2_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        }
        //First Block
        else if ("1x2_first_block_type".contentEquals(key)) {
            updateSummary(key);
            // A new content type changes which first-block options apply, so the list's labels and
            // values are swapped to match.
            WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, ""));
            updateFirstBlockEntries("1x2_first_block", widgetContentType);
        } else if ("1x2_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
            // A new indicator type may disable and uncheck the show-indicators checkbox.
            updateIndicatorPreferences();
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        }
    }

    /**
     * Precondition: the key must name a ListPreference, since the found preference is cast without
     * a check; a key not on the screen is ignored. The summary becomes the label paired with the
     * stored value.
     */
    public void updateSummary(String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            ListPreference lp = (ListPreference) pref;
            pref.setSummary(lp.getEntry());
        }
    }


    /**
     * Swaps the first-block list's labels and values by content type and reads the summary after
     * the swap, so it shows the label under the new arrays; ListPreference gives no entry when the
     * stored value is absent from the new values. Call and Sms share one values array and differ
     * only in labels, so switching between them keeps the selected index.
     */
    private void updateFirstBlockEntries(String key, WidgetContentType widgetContentType) {
        ListPreference firstBlockPreference = (ListPreference) getPreferenceScreen().findPreference(key);
        if (firstBlockPreference != null) {
            switch (widgetContentType) {
                case Call:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.extended_settings_first_block_entries));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.extended_settings_first_block_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Sms:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.extended_settings_first_block_sms_entries));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.extended_settings_first_block_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Internet:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.extended_settings_first_block_gs_entries));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.extended_settings_first_block_gs_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case Costs:
                    firstBlockPreference.setEnabled(true);
                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.extended_settings_first_block_costs_entries));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.extended_settings_first_block_costs_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;
                case CustomRequest:
                    // Custom requests have no choices here, so the list is disabled and its
                    // summary replaced with a notice, while its previous entries stay in place.
                    firstBlockPreference.setEnabled(false);
                    firstBlockPreference.setSummary(getString(R.string.widget_custom_request_not_available));
                    break;
            }
        }
    }

    @Override
    public void onSimSlotChange(int newSlot) {
        // Ignored before the view exists or when the slot is the one already shown; otherwise the
        // fragment suited to the new slot's stored layout is pushed on top.
        if (getView() == null || simSlot == newSlot) return;

        Fragment widgetConfigFragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(),
                new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2), newSlot);
        DrTariff_Main_Activity.changeMainFragment(getActivity(), widgetConfigFragment, FragmentChangeType.AddToBackStack);
    }

    private void loadSlotSettings() {
        PreferenceScreen prefScreen = getPreferenceScreen();
        // Locals shadow the fields: simSlot copies the field, and preferences is the per-slot
        // store, so key builders are reached through this.preferences.
        int simSlot = this.simSlot; //Be sure to use current SIM slot
        SharedPreferences preferences = this.preferences.getPreferences(getActivity());

        CheckBoxPreference tapBalanceCheckPreference = (CheckBoxPreference) prefScreen.findPreference(this.preferences.getTapBalanceCheckKey());
        // Slotted keys are read and written into controls bound to unslotted keys; setChecked and
        // ListPreference.setValue persist, so afterwards the default preferences hold this slot's
        // values, which saveSlotSettings later reads back.
        tapBalanceCheckPreference.setChecked(preferences.getBoolean(this.preferences.getTapBalanceCheckKey(simSlot), false));

        //Background
        int newBackground = preferences.getInt(this.preferences.getKeyBackground(simSlot), 1);
        ListPreference backgroundPref = (ListPreference) prefScreen.findPreference(this.preferences.getKeyBackground());
        backgroundPref.setValue(Integer.toString(newBackground));
        backgroundPref.setSummary(backgroundPref.getEntry());

        //Show date
        CheckBoxPreference showDateCheckPref = (CheckBoxPreference) prefScreen.findPreference(this.preferences.KEY_SHOW_DATE);
        showDateCheckPref.setChecked(preferences.getBoolean(this.preferences.getKeyShowDate(simSlot), true));

        //Balance text size
        int newBalanceTextSize = preferences.getInt(this.preferences.getKeyBalanceTextSizeKey(simSlot), 22);
        ListPreference ballanceTextSizePref = (ListPreference) prefScreen.findPreference(this.preferences.getKeyBalanceTextSizeKey());
        ballanceTextSizePref.setValue(Integer.toString(newBalanceTextSize));
        ballanceTextSizePref.setSummary(ballanceTextSizePref.getEntry());

        //Block count
        String blockCountName = preferences.getString(this.preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.One.name());
        ListPreference blockCountPref = (ListPreference) prefScreen.findPreference(this.preferences.getKeyBlockCount());
        blockCountPref.setValue(blockCountName);

        //First block content typee
        String firstBlockTypeString = preferences.getString(this.preferences.getKeyFirstBlockType(simSlot), WidgetContentType.Call.name());
        // The stored name is passed through getWidgetContentType and set back as the resulting
        // constant's name, so the list receives a name of an enum constant.
        WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(firstBlockTypeString);
        ListPreference firstBlockTypePreference = (ListPreference) prefScreen.findPreference("1x2_first_block_type");
        firstBlockTypePreference.setValue(widgetContentType.name());
        firstBlockTypePreference.setSummary(firstBlockTypePreference.getEntry());

        //First Block Content type extended
        int entryIndex;
        switch (widgetContentType) {
            case Costs:
            case CustomRequest:
                WidgetBalancePeriod period = WidgetStatePreferences.getWidgetBalancePeriod(preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot), WidgetBalancePeriod.Day.name()));
                entryIndex = period.ordinal();
                break;
            case Call:
            case Sms:
            case Internet:
            default:
                WidgetOperatorType operator = WidgetStatePreferences.getWidgetOperatorType(preferences.getString(this.preferences.getKeyFirstBlockOperatorType(simSlot), WidgetOperatorType.All.name()));
                WidgetPeriod period2 = WidgetStatePreferences.getWidgetPeriod(preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot), WidgetPeriod.Day.name()));
                entryIndex = period2.ordinal() + (operator.ordinal() * 2);
                break;
        }

        ListPreference firstBlockPreference = (ListPreference) prefScreen.findPreference("1x2_first_block");
        // Set as a string because the list's values are strings.
        firstBlockPreference.setValue(Integer.toString(entryIndex));
        firstBlockPreference.setSummary(firstBlockPreference.getEntry());

        //Show indicators
        CheckBoxPreference showFirstBlockIndicatorPreference = (CheckBoxPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
        // Shown indicators default to on when the slot has no stored value.
        showFirstBlockIndicatorPreference.setChecked(preferences.getBoolean(this.preferences.getKeyFirstBlockShowIndicators(simSlot), true));

        //Indicator type
        String indicatorsTypeString = preferences.getString(this.preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetIndicatorsType.Icons.name());
        WidgetIndicatorsType indicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(indicatorsTypeString);
        ListPreference indicatorType = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
        indicatorType.setValue(indicatorsType.name());
        indicatorType.setSummary(indicatorType.getEntry());

        // Text size and color fall back to 20 and white when the slot has none stored.
        int newBlockTextSize = preferences.getInt(this.preferences.getKeyFirstBlockTextSize(simSlot), 20);
        ListPreference textSizePref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        textSizePref.setValue(Integer.toString(newBlockTextSize));
        textSizePref.setSummary(textSizePref.getEntry());

        String newBlockTextColor = preferences.getString(this.preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");
        ListPreference textColorPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        textColorPref.setValue(newBlockTextColor);
        textColorPref.setSummary(textColorPref.getEntry());
    }

    /**
     * Inverse of loadSlotSettings: reads each unslotted value from the default preferences and
     * writes it under the slot's key, then applies all edits together and redraws the widgets. The
     * parameter shadows the field, so the caller chooses the target slot.
     */
    private void saveSlotSettings(int simSlot) {
        //Save slot data to new slot
        SharedPreferences.Editor slottedEditor = preferences.getPreferences(getActivity()).edit();

        //Tariff settings
        String newTariffKey = preferences.getKeySettings(simSlot);
        String oldTariffKey = preferences.getKeySettings();
        // Tariff settings are copied unchanged from the unslotted key on every save.
        String newTariff = defaultPreferences.getString(oldTariffKey, "");
        slottedEditor.putString(newTariffKey, newTariff);

        //Show balance tap key
        String newTapBalanceKey = this.preferences.getTapBalanceCheckKey(simSlot);
        String oldTapBalanceKey = this.preferences.getTapBalanceCheckKey();
        boolean newTapBallanceChecked = defaultPreferences.getBoolean(oldTapBalanceKey, false);
        slottedEditor.putBoolean(newTapBalanceKey, newTapBallanceChecked);

        //Background
        String newBackgroundStringValue = defaultPreferences.getString(this.preferences.KEY_BACKGROUND, Integer.toString(1));
        // List values come back as strings; Integer.parseInt throws NumberFormatException on a
        // non-numeric value, which ends the save before apply, so no key of this save is written.
        int newBackground = Integer.parseInt(newBackgroundStringValue);
        slottedEditor.putInt(this.preferences.getKeyBackground(simSlot), newBackground);

        //Show date
        boolean newShowDate = defaultPreferences.getBoolean(this.preferences.KEY_SHOW_DATE, true);
        slottedEditor.putBoolean(this.preferences.getKeyShowDate(simSlot), newShowDate);

        //Balance text size
        int newBalanceTextSize = Integer.parseInt(defaultPreferences.getString(this.preferences.getKeyBalanceTextSizeKey(), "18"));
        slottedEditor.putInt(this.preferences.getKeyBalanceTextSizeKey(simSlot), newBalanceTextSize);

        //Block count
        String newBlockCountString = defaultPreferences.getString(this.preferences.getKeyBlockCount(), WidgetBlocksCount.One.name());
        slottedEditor.putString(this.preferences.getKeyBlockCount(simSlot), newBlockCountString);

        //First Block
        String newFirstBlockTypeString = defaultPreferences.getString(this.preferences.KEY_FIRST_BLOCK_TYPE, WidgetContentType.Call.name());
        // Normalizes the type name before storing, matching what loadSlotSettings sets on the type
        // list.
        WidgetContentType widgetContentType = WidgetStatePreferences.getWidgetContentType(newFirstBlockTypeString);
        slottedEditor.putString(this.preferences.getKeyFirstBlockType(simSlot), widgetContentType.name());

        //First Block Content extended
        int firstBlockValue = Integer.parseInt(defaultPreferences.getString("1x2_first_block", "0"));

        WidgetOperatorType[] operatorEntries = WidgetOperatorType.values();
        WidgetPeriod[] periodEntries = WidgetPeriod.values();
        WidgetBalancePeriod[] balancePeriodEntries = WidgetBalancePeriod.values();

        switch (widgetContentType) {
            case Costs:
            case CustomRequest:
                // The balance period index wraps by modulo, so an index past the last constant
                // maps back into range; the operator is set to the first constant because these
                // types use none.
                slottedEditor.putString(this.preferences.getKeyFirstBlockPeriod(simSlot), balancePeriodEntries[firstBlockValue % balancePeriodEntries.length].name());
                slottedEditor.putString(this.preferences.getKeyFirstBlockOperatorType(simSlot), operatorEntries[0].name());
                break;
            case Call:
            case Sms:
            case Internet:
            default:
                // With two periods, value 3 gives period 3 % 2 = 1 and operator 3 / 2 = 1. The
                // value must stay below the operator count times the period count, or the operator
                // lookup runs past the array.
                slottedEditor.putString(this.preferences.getKeyFirstBlockPeriod(simSlot), periodEntries[firstBlockValue % periodEntries.length].name());
                slottedEditor.putString(this.preferences.getKeyFirstBlockOperatorType(simSlot), operatorEntries[firstBlockValue / periodEntries.length].name());
                break;
        }

        //Show Indicators
        boolean newShowIndicator = defaultPreferences.getBoolean(this.preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS, false);
        slottedEditor.putBoolean(this.preferences.getKeyFirstBlockShowIndicators(simSlot), newShowIndicator);

        //Indicator type
        String indicatorTypeString = defaultPreferences.getString(this.preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name());
        slottedEditor.putString(this.preferences.getKeyFirstBlockIndicatorType(simSlot), indicatorTypeString);

        //Text Size
        int newBlockTextSize = Integer.parseInt(defaultPreferences.getString(this.preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "20"));
        slottedEditor.putInt(this.preferences.getKeyFirstBlockTextSize(simSlot), newBlockTextSize);

        //Text Color
        String newBlockTextColor = defaultPreferences.getString(this.preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff");
        slottedEditor.putString(this.preferences.getKeyFirstBlockTextColor(simSlot), newBlockTextColor);

        // apply updates the in-memory store at once and writes to disk later, so the widget redraw
        // right after sees the new values within this process.
        slottedEditor.apply();
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Reads the indicator type from the unslotted key. Icons enable the show-indicators checkbox
     * and clear its notice; any other type unchecks and disables it with a notice. The uncheck
     * persists, so the next save stores false for this slot.
     */
    private void updateIndicatorPreferences() {
        String indicatorTypeString = defaultPreferences.getString(this.preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name());
        WidgetIndicatorsType indicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(indicatorTypeString);

        switch (indicatorsType) {
            case Icons:
                CheckBoxPreference showIndicatorsIconPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(this.preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                showIndicatorsIconPreference.setSummary("");
                showIndicatorsIconPreference.setEnabled(true);
                break;
            default:
                CheckBoxPreference showIndicatorsBackgroundPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(this.preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                showIndicatorsBackgroundPreference.setSummary(getString(R.string.widget_preferences_sync_show_scale_not_used));
                showIndicatorsBackgroundPreference.setChecked(false);
                showIndicatorsBackgroundPreference.setEnabled(false);
                break;
        }
    }


}
