/*
 * Lets the user edit the 1x1 widget's extended settings for one extra content block, separately
 * for each SIM slot. The preference screen edits the default shared preferences as a working copy.
 * saveSettingsForSlot turns those values into per-slot entries in WidgetStatePreferences storage,
 * and loadSettingsIntoScreen does the reverse when the view is created. On screen, the first
 * block's period and operator share one list index, while storage keeps them as two enum names;
 * Costs and CustomRequest use a separate scheme. onResume starts listening for edits, onPause
 * stops listening and saves, and content, variant or SIM changes open another configurator
 * fragment.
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

public class DrTariff_Settings_Widget_1x1_Configurator_Extended_1_Block extends DualSimPreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener {
    /**
     * Prefix for the tap-to-check-balance analytics event; the checked state is appended, giving
     * names ending in true or false.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    /**
     * Builds 1x1 widget keys. Keys without a slot are the ones this screen's preferences use, and
     * the slot overloads give where each SIM slot's copy is stored.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(
            WidgetStatePreferences.WidgetType.WT_1x1);
    /**
     * Looked up at the end of onViewCreated and read in onSharedPreferenceChanged. That listener
     * is registered only from onResume, so the field is set before any event.
     */
    private CheckBoxPreference tapBalanceCheckPreference;
    private SharedPreferences defaultPreferences;

    /**
     * Slot loaded and saved by this screen. It is -1 until onViewCreated reads it and is not
     * changed afterwards; a SIM change opens a new fragment instead.
     */
    private int activeSimSlot = -1;

    /**
     * Commits the working values to the loaded slot and refreshes the home-screen widgets.
     */
    private void saveActiveSlotSettings() {
        saveSettingsForSlot(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Copies the working values into the given slot's widget storage in a single apply. Missing
     * values default to: empty content, tap check off, background 1, logo on, date off, balance
     * text size 18, block count One, first block type Call, entry 0, first block text size 10 and
     * colour "#ffffff".
     */
    private void saveSettingsForSlot(int slot) {
        SharedPreferences widgetPrefs = preferences.getPreferences(getActivity());
        SharedPreferences.Editor widgetEditor = widgetPrefs.edit();

        String content = defaultPreferences.getString(preferences.getKeySettings(), "");
        widgetEditor.putString(preferences.getKeySettings(slot), content);

        boolean tapBalance = defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false);
        widgetEditor.putBoolean(preferences.getTapBalanceCheckKey(slot), tapBalance);

        // Integer values are read from list preferences as strings, so a non-numeric stored string
        // makes parseInt throw NumberFormatException.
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
                WidgetStatePreferences.WidgetBlocksCount.One.name());
        widgetEditor.putString(preferences.getKeyBlockCount(slot), blockCount);

        // The stored type name is turned into an enum. That enum chooses how the entry index below
        // is split into period and operator.
        WidgetStatePreferences.WidgetContentType firstBlockType = WidgetStatePreferences.getWidgetContentType(
                defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE,
                        WidgetStatePreferences.WidgetContentType.Call.name()));
        widgetEditor.putString(preferences.getKeyFirstBlockType(slot), firstBlockType.name());

        // The first block list keeps one combined index as a string, and "0" is used when none is
        // stored.
        int firstBlockEntry = Integer.parseInt(defaultPreferences.getString("1x1_first_block", "0"));

        WidgetStatePreferences.WidgetOperatorType[] OPERATOR_TYPES = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] PERIODS = WidgetStatePreferences.WidgetPeriod.values();
        WidgetStatePreferences.WidgetBalancePeriod[] PERIODS_BALANCE = WidgetStatePreferences.WidgetBalancePeriod.values();

        // Costs and CustomRequest use only the balance periods and always store the first operator
        // type. The index wraps by modulo, so with three balance periods, index 4 stores balance
        // period 1.
        switch (firstBlockType) {
            case Costs:
            case CustomRequest:
                widgetEditor.putString(preferences.getKeyFirstBlockPeriod(slot),
                        PERIODS_BALANCE[firstBlockEntry % PERIODS_BALANCE.length].name());
                widgetEditor.putString(preferences.getKeyFirstBlockOperatorType(slot), OPERATOR_TYPES[0].name());
                break;

            // Other types pack two values into the index: the period is the index modulo the
            // period count, and the operator is the index divided by it. For example, with two
            // periods, index 3 gives period 1 and operator 1. The quotient must stay below the
            // number of operator types, or the lookup throws ArrayIndexOutOfBoundsException.
            default:
                widgetEditor.putString(preferences.getKeyFirstBlockPeriod(slot),
                        PERIODS[firstBlockEntry % PERIODS.length].name());
                widgetEditor.putString(preferences.getKeyFirstBlockOperatorType(slot),
                        OPERATOR_TYPES[firstBlockEntry / PERIODS.length].name());
                break;
        }
        
        int firstBlockTextSize = Integer.parseInt(
                defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "10"));
        widgetEditor.putInt(preferences.getKeyFirstBlockTextSize(slot), firstBlockTextSize);

        // The colour string is copied as-is, with no parsing.
        widgetEditor.putString(preferences.getKeyFirstBlockTextColor(slot),
                defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff"));

        // apply updates the in-memory preferences right away and writes to disk in the background,
        // so the refresh that follows already sees the new values.
        widgetEditor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Swaps the first block list's labels and values to match the content type. Internet gets
     * period arrays, Sms and Call share one value array but have different labels, and Costs gets
     * cost arrays. CustomRequest disables the list and shows a fixed summary instead. Nothing
     * happens if the key has no preference on the screen.
     */
    private void setBlockEntriesForContentType(String keyFirstBlock, WidgetStatePreferences.WidgetContentType widgetType) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();

        ListPreference firstBlockPreference = (ListPreference) preferenceScreen.findPreference(keyFirstBlock);

        if (firstBlockPreference != null) {
            switch (widgetType) {
                case Internet:
                    firstBlockPreference.setEnabled(true);

                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.fragment_widget_period_arrays));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.fragment_widget_period_values));
                    // The summary is set after the arrays are swapped, so it shows the current
                    // value's label from the new arrays. getEntry gives null if the value is not
                    // among the new values.
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;

                case Sms:
                    firstBlockPreference.setEnabled(true);

                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.fragment_widget_sms_array));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.fragment_widget_call_sms_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;

                case Call:
                    firstBlockPreference.setEnabled(true);

                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.fragment_widget_call_array));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.fragment_widget_call_sms_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;

                case Costs:
                    firstBlockPreference.setEnabled(true);

                    firstBlockPreference.setEntries(getResources().getStringArray(R.array.fragment_widget_costs_array));
                    firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.fragment_widget_costs_values));
                    firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                    break;

                case CustomRequest:
                    firstBlockPreference.setEnabled(false);
                    firstBlockPreference.setSummary(getString(R.string.widget_ussd_type_value_summary));
                    break;
            }
        }
    }

    /**
     * Reverse of saveSettingsForSlot: puts the slot's stored values into the screen's preferences,
     * which for persistent preferences also writes them into the working default preferences. It
     * needs the XML added and activeSimSlot read first. Each key it looks up must exist on the
     * screen, or the call on the null result fails.
     */
    private void loadSettingsIntoScreen() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        int slot = activeSimSlot;
        SharedPreferences widgetPrefs = preferences.getPreferences(getActivity());

        CheckBoxPreference tapBalanceCheck =
                (CheckBoxPreference) preferenceScreen.findPreference(preferences.getTapBalanceCheckKey());
        tapBalanceCheck.setChecked(widgetPrefs.getBoolean(preferences.getTapBalanceCheckKey(slot), false));

        int background = widgetPrefs.getInt(preferences.getKeyBackground(slot), 1);
        ListPreference backgroundPreference =
                (ListPreference) preferenceScreen.findPreference(preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(background));
        // The summary shows the label matching the restored value; it is cleared when the value is
        // not among the entry values.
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
                WidgetStatePreferences.WidgetBlocksCount.One.name());
        ListPreference blockCountPreference =
                (ListPreference) preferenceScreen.findPreference(preferences.getKeyBlockCount());
        // Block count gets its value restored here but no summary.
        blockCountPreference.setValue(blockCount);

        // Type comes from the slot, with Call used when none is stored. It chooses which decoding
        // of the entry index applies below.
        WidgetStatePreferences.WidgetContentType firstType =
                WidgetStatePreferences.getWidgetContentType(widgetPrefs.getString(preferences.getKeyFirstBlockType(slot),
                        WidgetStatePreferences.WidgetContentType.Call.name()));

        ListPreference firstTypePreference = (ListPreference) preferenceScreen.findPreference("1x1_first_block_type");
        firstTypePreference.setValue(firstType.name());
        firstTypePreference.setSummary(firstTypePreference.getEntry());

        // Rebuilds the single list index from the two stored enums, undoing the split done by
        // saveSettingsForSlot.
        int entryNumber;
        switch (firstType) {
            case Costs:
            case CustomRequest:
                WidgetStatePreferences.WidgetBalancePeriod balancePeriod =
                        WidgetStatePreferences.getWidgetBalancePeriod(
                                widgetPrefs.getString(preferences.getKeyFirstBlockPeriod(slot),
                                        WidgetStatePreferences.WidgetBalancePeriod.Day.name()));
                // For Costs and CustomRequest, the index is just the balance period's ordinal,
                // with Day used when nothing is stored.
                entryNumber = balancePeriod.ordinal();
                break;

            default:
                WidgetStatePreferences.WidgetPeriod period =
                        WidgetStatePreferences.getWidgetPeriod(
                                widgetPrefs.getString(preferences.getKeyFirstBlockPeriod(slot),
                                        WidgetStatePreferences.WidgetPeriod.Day.name()));
                WidgetStatePreferences.WidgetOperatorType operatorType =
                        WidgetStatePreferences.getWidgetOperatorType(
                                widgetPrefs.getString(preferences.getKeyFirstBlockOperatorType(slot),
                                        WidgetStatePreferences.WidgetOperatorType.All.name()));
                // The factor 2 matches the division by the period count on save, so load and save
                // agree only while WidgetPeriod has two constants. For example, period 1 and
                // operator 1 give 1 + 1*2 = 3, which saves back as 3 % 2 = 1 and 3 / 2 = 1.
                entryNumber = period.ordinal() + operatorType.ordinal() * 2;
                break;
        }

        ListPreference firstEntryPreference = (ListPreference) preferenceScreen.findPreference("1x1_first_block");
        // The value is set against the entries that come from the XML.
        // setBlockEntriesForContentType swaps them for the type's arrays later, in onViewCreated.
        firstEntryPreference.setValue(Integer.toString(entryNumber));
        firstEntryPreference.setSummary(firstEntryPreference.getEntry());
        
        // When the slot has no stored first block text size, the screen shows 12.
        int firstBlockTextSize = widgetPrefs.getInt(preferences.getKeyFirstBlockTextSize(slot), 12);
        ListPreference firstTextSizePreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        firstTextSizePreference.setValue(Integer.toString(firstBlockTextSize));
        firstTextSizePreference.setSummary(firstTextSizePreference.getEntry());

        String firstBlockTextColor = widgetPrefs.getString(preferences.getKeyFirstBlockTextColor(slot), "#ffffff");
        ListPreference firstTextColorPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        // The colour must equal one of the list's value strings, or the summary label is null.
        firstTextColorPreference.setValue(firstBlockTextColor);
        firstTextColorPreference.setSummary(firstTextColorPreference.getEntry());
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * Only the footer's select-variant button is handled. It writes "1" to "1x1_settings", then
     * replaces the back stack with the configurator chosen from the default preferences.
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
        // A null screen means no preferences were added, so nothing is unregistered or saved.
        // Otherwise every pause saves, keeping edits however the screen is left.
        if (preferenceScreen != null) {
            preferenceScreen
                    .getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(DrTariff_Settings_Widget_1x1_Configurator_Extended_1_Block.this);
            saveActiveSlotSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Registering only now, after onViewCreated has loaded the values, keeps those loading
        // writes from causing analytics events or fragment swaps.
        if (preferenceScreen != null) {
            preferenceScreen
                    .getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(DrTariff_Settings_Widget_1x1_Configurator_Extended_1_Block.this);
        }
    }

    /**
     * Responds to edits in the working preferences. It logs the tap check state, swaps
     * configurators when the content variant changes, and refreshes list summaries for the
     * background, size, first-block and colour keys. Any other key is picked up only by the next
     * save.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if ("1x1_content_extended".contentEquals(key)) {
            // The content variant decides which configurator applies, so the monitor reads it from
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

        } else if ("1x1_first_block_type".contentEquals(key)) {
            // When the first block type changes, the entry list is reloaded with that type's
            // options. The stored entry index is kept, so it is now read against the new type's
            // value array.
            updateSummary(key);
            String value = sharedPreferences.getString(key, "");
            setBlockEntriesForContentType("1x1_first_block", WidgetStatePreferences.getWidgetContentType(value));
        } else if ("1x1_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        }
    }

    /**
     * Opens the configurator matching the new slot's stored settings on the back stack. Calls
     * before the view exists, or for the slot already loaded, do nothing.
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

        // The footer holding the select-variant button is attached to the list. The button gets
        // the standard-variant label and sends taps to onClick.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.fragment_fragment_widget_1x1_configurator_paid_footer, null, false);
        addFooterView(footerView);

        final TextView selectExtendedButton = (TextView) view.findViewById(R.id.button_select_extended);
        selectExtendedButton.setText(R.string.widget_1x1_select_variant_standard);
        selectExtendedButton.setOnClickListener(this);

        // The order matters: the default preferences, the XML and the active slot must be ready
        // before loadSettingsIntoScreen, which depends on all three.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        addPreferencesFromResource(R.xml.standard_widget_configurator_paid_settings_extended_1_block);
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        loadSettingsIntoScreen();

        if (getPreferenceScreen() != null) {
            updateSummary("1x1_content_extended");
            updateSummary("1x1_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
            updateSummary("1x1_first_block_type");
            updateSummary("1x1_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);

            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Reads the type that loadSettingsIntoScreen has just put into the working preferences
            // and sets up the entry list to match. This runs after the summary pass because it
            // resets the entry summary, or replaces it with the fixed CustomRequest text.
            String value = defaultPreferences.getString("1x1_first_block_type", WidgetStatePreferences.WidgetContentType.Call.name());
            setBlockEntriesForContentType("1x1_first_block", WidgetStatePreferences.getWidgetContentType(value));
        }

        tapBalanceCheckPreference =
                (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Shows a list preference's current label as its summary. A missing key is ignored, and a
     * non-list preference under the key throws ClassCastException.
     */
    public void updateSummary(String key) {
        Preference preference = getPreferenceScreen().findPreference(key);
        if (preference != null) {
            ListPreference listPreference = (ListPreference) preference;
            preference.setSummary(listPreference.getEntry());
        }
    }
}
