/*
 * Shows and edits the settings of a 1x1 widget with two content blocks, keeping one copy of those
 * settings for each SIM slot. When the view is created, values stored under slot-specific keys in
 * the WidgetStatePreferences store are loaded into the screen's list and checkbox items. While the
 * fragment is resumed it listens for preference changes, refreshing summaries, swapping each
 * block's option list when its type changes, or switching to another configurator fragment. On
 * pause the screen values are read back from the default shared preferences, written under the
 * active slot's keys, and the widgets are redrawn.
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * Listens both to shared preference changes and to clicks on the operator settings text, in
 * addition to the dual-SIM slot callbacks it inherits.
 */
public class DrTariff_Settings_Widget_1x1_Configurator_Extended_2_Blocks extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Event name prefix; the checkbox state is appended, so logged names end in true or false.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";

    /**
     * Default shared preferences of the activity, set in onViewCreated; onClick, saveSlotSettings
     * and the block list setup read it, so none of them may run before the view exists.
     */
    private SharedPreferences defaultPreferences;
    /**
     * Key provider and per-slot store for the 1x1 widget type; getters taking a slot name the
     * stored keys, while those without a slot name the keys of the screen items.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x1);
    /**
     * SIM slot whose settings are shown and saved; it stays -1 until onViewCreated reads the
     * active slot, and saveSlotSettings writes under whatever value it holds.
     */
    private int activeSimSlot = -1;

    /**
     * Looked up at the end of onViewCreated; onSharedPreferenceChanged reads it, which works
     * because the listener is only registered later, in onResume.
     */
    private CheckBoxPreference tapBalanceCheckBox;

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Text_Operator_Settings:
                // The "1" is written before the next fragment is chosen, so it is already in the
                // default preferences when WidgetConfiguratorScreenMonitor makes its choice from
                // them.
                defaultPreferences.edit().putString("1x1_settings", "1").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, defaultPreferences), FragmentChangeType.ReplaceBackStack);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The screen is null if no preferences were loaded; then nothing is unregistered or saved.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // Undoes the registration made in onResume, then copies the screen values to the
            // active slot's keys and redraws widgets, so every pause persists the current edits.
            screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            saveAndRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            // The listener is active only while resumed, matching the unregister step in onPause.
            screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are tested in a fixed order and only the first match acts. A tap-balance change
        // logs an event built from the prefix and the new checked state, for example
        // standard_widget_tap_check_balance_true.
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckBox.isChecked());
        } else
        if (key.contentEquals("1x1_content_extended")) {
            // A new content choice leaves this screen: the configurator picked from the changed
            // preferences replaces it.
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, sharedPreferences), FragmentChangeType.ReplaceBackStack);
        } else
        if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else
        if ("1x1_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        } else
        if ("1x1_first_block_type".contentEquals(key)) {
            // Besides the summary, a new block type swaps the option list of 1x1_first_block,
            // because the valid values depend on the type; an empty string goes to
            // getWidgetContentType if the key holds no value.
            updateSummary(key);
            updateBlockPreference("1x1_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else
        if ("1x1_first_block".contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        } else
        if ("1x1_second_block_type".contentEquals(key)) {
            updateSummary(key);
            // Same as for the first block: the second block's option list follows its newly chosen
            // type.
            updateBlockPreference("1x1_second_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else
        if ("1x1_second_block".contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_SECOND_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else
        if (preferences.KEY_SECOND_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onSimSlotChange(int slotId) {
        // Does nothing while there is no view.
        if (getView() == null) return;
        // A change to the slot already shown is ignored; otherwise a fresh WidgetStatePreferences
        // picks the configurator for the new slot, which is added on the back stack above this
        // fragment.
        if (activeSimSlot != slotId) {
            Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(), new WidgetStatePreferences(WidgetType.WT_1x1), slotId);
            DrTariff_Main_Activity.changeMainFragment(getActivity(), fragment, FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty footer view is added below the preference list.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.screen_settings_empty_footer, null, false);
        addFooterView(footerView);
        // The operator settings text becomes a link to the content choice, handled in onClick.
        TextView settings_operator = (TextView) view.findViewById(R.id.Text_Operator_Settings);
        settings_operator.setText(R.string.screen_settings_standard_widgets_configurator_content_coice);
        settings_operator.setOnClickListener(this);
        // Set here because the updateBlockPreference calls below read their block types from it.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings_widget_common_1x1_2_blocks);
        // Read before loadSettingsToScreen, which loads the values of this slot.
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
        // Each item is looked up by key and used without a null check, so the XML resource must
        // define every key it reads.
        loadSettingsToScreen();
        // Summaries are refreshed from the selected entries; updateBlockPreference then installs
        // the option list for each block type, with Call and Sms as the defaults for the first and
        // second block.
        if (getPreferenceScreen() != null) {
            updateSummary("1x1_content_extended");
            updateSummary("1x1_balance_text_size");
            // widget background
            updateSummary(preferences.KEY_BACKGROUND);
            // first block
            updateSummary("1x1_first_block_type");
            updateSummary("1x1_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
            updateBlockPreference("1x1_first_block", WidgetStatePreferences.getWidgetContentType(defaultPreferences.getString("1x1_first_block_type", WidgetStatePreferences.WidgetContentType.Call.name())));
            // second block
            updateSummary("1x1_second_block_type");
            updateSummary("1x1_second_block");
            updateSummary(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
            updateBlockPreference("1x1_second_block", WidgetStatePreferences.getWidgetContentType(defaultPreferences.getString("1x1_second_block_type", WidgetStatePreferences.WidgetContentType.Sms.name())));
        }
        // Kept last: the field is needed only once the change listener is registered in onResume.
        tapBalanceCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Replaces a block list's entries with those valid for the given content type and shows the
     * entry for its current value as summary. ListPreference.getEntry returns null when the
     * current value is not among the new entry values, which leaves the summary empty. Sms reuses
     * the call entry values with its own labels. CustomRequest has no list: the item is disabled
     * and shows a fixed text. If the key has no item on the screen, nothing changes.
     */
    private void updateBlockPreference(String key, WidgetStatePreferences.WidgetContentType value) {
        ListPreference blockPreference = (ListPreference) getPreferenceScreen().findPreference(key);
        if (blockPreference != null) {
            switch (value) {
                case Internet:
                    blockPreference.setEnabled(true);
                    blockPreference.setEntries(getResources().getStringArray(R.array.settings_widget_balance_internet_entries));
                    blockPreference.setEntryValues(getResources().getStringArray(R.array.settings_widget_balance_internet_entry_values));
                    blockPreference.setSummary(blockPreference.getEntry());
                    break;
                case Call:
                    blockPreference.setEnabled(true);
                    blockPreference.setEntries(getResources().getStringArray(R.array.settings_widget_balance_sms_call_entries));
                    blockPreference.setEntryValues(getResources().getStringArray(R.array.settings_widget_balance_sms_call_entry_values));
                    blockPreference.setSummary(blockPreference.getEntry());
                    break;
                case Sms:
                    blockPreference.setEnabled(true);
                    blockPreference.setEntries(getResources().getStringArray(R.array.settings_widget_balance_sms_call_entries_sms));
                    blockPreference.setEntryValues(getResources().getStringArray(R.array.settings_widget_balance_sms_call_entry_values));
                    blockPreference.setSummary(blockPreference.getEntry());
                    break;
                case Costs:
                    blockPreference.setEnabled(true);
                    blockPreference.setEntries(getResources().getStringArray(R.array.settings_widget_balance_costs_entries));
                    blockPreference.setEntryValues(getResources().getStringArray(R.array.settings_widget_balance_costs_entry_values));
                    blockPreference.setSummary(blockPreference.getEntry());
                    break;
                case CustomRequest:
                    blockPreference.setEnabled(false);
                    blockPreference.setSummary(getString(R.string.settings_widget_common_block_custom_request));
                    break;
            }
        }
    }

    /**
     * Copies the stored values of activeSimSlot into the screen items. Stored ints become strings
     * because ListPreference values are strings, and each summary is set after setValue so it
     * shows the new entry.
     */
    private void loadSettingsToScreen() {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        int slotID = activeSimSlot;
        SharedPreferences prefs = preferences.getPreferences(getActivity());
        // This local shadows the field of the same name; the field itself is set at the end of
        // onViewCreated.
        CheckBoxPreference tapBalanceCheckBox = (CheckBoxPreference) preferenceScreen.findPreference(preferences.getTapBalanceCheckKey());
        tapBalanceCheckBox.setChecked(prefs.getBoolean(preferences.getTapBalanceCheckKey(slotID), false));
        // background
        int gravity_index = prefs.getInt(preferences.getKeyBackground(slotID), 1);
        ListPreference gravity = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBackground());
        gravity.setValue(Integer.toString(gravity_index));
        gravity.setSummary(gravity.getEntry());
        // logo
        CheckBoxPreference show_logo = (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SHOW_LOGO);
        show_logo.setChecked(prefs.getBoolean(preferences.getKeyShowLogo(slotID), true));
        // update date
        CheckBoxPreference show_date = (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SHOW_DATE);
        show_date.setChecked(prefs.getBoolean(preferences.getKeyShowDate(slotID), false));
        // balance size
        int balance_text_size = prefs.getInt(preferences.getKeyBalanceTextSizeKey(slotID), 18);
        ListPreference balance_size = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBalanceTextSizeKey());
        balance_size.setValue(Integer.toString(balance_text_size));
        balance_size.setSummary(balance_size.getEntry());
        // blocks count
        String value = prefs.getString(preferences.getKeyBlockCount(slotID), WidgetStatePreferences.WidgetBlocksCount.One.name());
        ListPreference blockPreference = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBlockCount());
        blockPreference.setValue(value);
        // first block type
        value = prefs.getString(preferences.getKeyFirstBlockType(slotID), WidgetStatePreferences.WidgetContentType.Call.name());
        WidgetStatePreferences.WidgetContentType type = WidgetStatePreferences.getWidgetContentType(value);
        blockPreference = (ListPreference) preferenceScreen.findPreference("1x1_first_block_type");
        blockPreference.setValue(type.name());
        blockPreference.setSummary(blockPreference.getEntry());
        // Costs and CustomRequest blocks select only a balance period, so the list index is that
        // period's ordinal. Other types pack a period and an operator type into one index as
        // period ordinal plus operator ordinal times 2: period ordinal 1 with operator ordinal 2
        // gives 5.
        int entry_value = 0;
        switch (type) {
            case CustomRequest:
            case Costs: {
                value = prefs.getString(preferences.getKeyFirstBlockPeriod(slotID), WidgetStatePreferences.WidgetBalancePeriod.Day.name());
                entry_value = WidgetStatePreferences.getWidgetBalancePeriod(value).ordinal();
            }
            break;
            default: {
                value = prefs.getString(preferences.getKeyFirstBlockPeriod(slotID), WidgetStatePreferences.WidgetPeriod.Day.name());
                WidgetStatePreferences.WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(value);
                value = prefs.getString(preferences.getKeyFirstBlockOperatorType(slotID), WidgetStatePreferences.WidgetOperatorType.All.name());
                WidgetStatePreferences.WidgetOperatorType opType = WidgetStatePreferences.getWidgetOperatorType(value);
                entry_value = period.ordinal() + opType.ordinal() * 2;
            }
            break;
        }
        blockPreference = (ListPreference) preferenceScreen.findPreference("1x1_first_block");
        blockPreference.setValue(Integer.toString(entry_value));
        blockPreference.setSummary(blockPreference.getEntry());
        // first block text size
        int value_int = prefs.getInt(preferences.getKeyFirstBlockTextSize(slotID), 12);
        blockPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        blockPreference.setValue(Integer.toString(value_int));
        blockPreference.setSummary(blockPreference.getEntry());
        // first block text color
        String value_text = prefs.getString(preferences.getKeyFirstBlockTextColor(slotID), "#ffffff");
        blockPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        blockPreference.setValue(value_text);
        blockPreference.setSummary(blockPreference.getEntry());
        // second block type
        value = prefs.getString(preferences.getKeySecondBlockType(slotID), WidgetStatePreferences.WidgetContentType.Sms.name());
        type = WidgetStatePreferences.getWidgetContentType(value);
        blockPreference = (ListPreference) preferenceScreen.findPreference("1x1_second_block_type");
        blockPreference.setValue(type.name());
        blockPreference.setSummary(blockPreference.getEntry());
        // Reset so a value from the first block cannot leak into the second.
        entry_value = 0;
        switch (type) {
            case CustomRequest:
            case Costs: {
                value = prefs.getString(preferences.getKeySecondBlockPeriod(slotID), WidgetStatePreferences.WidgetBalancePeriod.Day.name());
                entry_value = WidgetStatePreferences.getWidgetBalancePeriod(value).ordinal();
            }
            break;
            default: {
                value = prefs.getString(preferences.getKeySecondBlockPeriod(slotID), WidgetStatePreferences.WidgetPeriod.Day.name());
                WidgetStatePreferences.WidgetPeriod period = WidgetStatePreferences.getWidgetPeriod(value);
                value = prefs.getString(preferences.getKeySecondBlockOperatorType(slotID), WidgetStatePreferences.WidgetOperatorType.All.name());
                WidgetStatePreferences.WidgetOperatorType opType = WidgetStatePreferences.getWidgetOperatorType(value);
                entry_value = period.ordinal() + opType.ordinal() * 2;
            }
            break;
        }
        blockPreference = (ListPreference) preferenceScreen.findPreference("1x1_second_block");
        blockPreference.setValue(Integer.toString(entry_value));
        blockPreference.setSummary(blockPreference.getEntry());
        // second block text size
        value_int = prefs.getInt(preferences.getKeySecondBlockTextSize(slotID), 12);
        blockPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
        blockPreference.setValue(Integer.toString(value_int));
        blockPreference.setSummary(blockPreference.getEntry());
        // second block text color
        value_text = prefs.getString(preferences.getKeySecondBlockTextColor(slotID), "#ffffff");
        blockPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
        blockPreference.setValue(value_text);
        blockPreference.setSummary(blockPreference.getEntry());
    }

    /**
     * Reads each screen value from the default preferences and writes it under the slot's keys
     * through one editor, then redraws the widgets. List values are strings, so numeric ones go
     * through Integer.parseInt, which throws NumberFormatException on text that is not a number.
     */
    private void saveSlotSettings(int slotID) {
        SharedPreferences.Editor prefs = preferences.getPreferences(getActivity()).edit();
        // widget settings key
        prefs.putString(preferences.getKeySettings(slotID), defaultPreferences.getString(preferences.getKeySettings(), ""));
        // tap to balance
        prefs.putBoolean(preferences.getTapBalanceCheckKey(slotID), defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));
        // gravity
        int gravity = 1;
        // Background defaults to "1" and is stored as an int.
        String gravity_value = defaultPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(gravity));
        gravity = Integer.parseInt(gravity_value);
        prefs.putInt(preferences.getKeyBackground(slotID), gravity);
        boolean show_logo = defaultPreferences.getBoolean(preferences.KEY_SHOW_LOGO, true);
        prefs.putBoolean(preferences.getKeyShowLogo(slotID), show_logo);
        boolean show_date = defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, false);
        prefs.putBoolean(preferences.getKeyShowDate(slotID), show_date);
        String balance_size_value = defaultPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18");
        int balance_size = Integer.parseInt(balance_size_value);
        prefs.putInt(preferences.getKeyBalanceTextSizeKey(slotID), balance_size);
        // The block count is copied as its enum name, defaulting to One.
        String bell_select_value = defaultPreferences.getString(preferences.getKeyBlockCount(), WidgetStatePreferences.WidgetBlocksCount.One.name());
        prefs.putString(preferences.getKeyBlockCount(slotID), bell_select_value);
        // first block
        bell_select_value = defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Call.name());
        // The type text is passed through getWidgetContentType, so the stored value is always the
        // name of an enum constant.
        WidgetStatePreferences.WidgetContentType type = WidgetStatePreferences.getWidgetContentType(bell_select_value);
        prefs.putString(preferences.getKeyFirstBlockType(slotID), type.name());
        bell_select_value = defaultPreferences.getString("1x1_first_block", "0");
        // Unpacks the combined list index. Costs and CustomRequest take the index modulo the
        // balance period count and store the first operator type. Other types take period = index
        // % periods.length and operator = index / periods.length; with two periods, index 5 gives
        // period 1 and operator 2, reversing the packing in loadSettingsToScreen. The index must
        // stay below types.length * periods.length, or the array access throws.
        int combined_index = Integer.parseInt(bell_select_value);
        WidgetStatePreferences.WidgetOperatorType[] types = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();
        WidgetStatePreferences.WidgetBalancePeriod[] balance_periods = WidgetStatePreferences.WidgetBalancePeriod.values();
        switch (type) {
            case CustomRequest:
            case Costs: {
                prefs.putString(preferences.getKeyFirstBlockPeriod(slotID), balance_periods[combined_index % balance_periods.length].name());
                prefs.putString(preferences.getKeyFirstBlockOperatorType(slotID), types[0].name());
            }
            break;
            default: {
                prefs.putString(preferences.getKeyFirstBlockPeriod(slotID), periods[combined_index % periods.length].name());
                prefs.putString(preferences.getKeyFirstBlockOperatorType(slotID), types[combined_index / periods.length].name());
            }
            break;
        }
        // Text sizes fall back to "10" and colors to #ffffff when the screen holds no value.
        String text_size_value = defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "10");
        int text_size = Integer.parseInt(text_size_value);
        prefs.putInt(preferences.getKeyFirstBlockTextSize(slotID), text_size);
        text_size_value = defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff");
        prefs.putString(preferences.getKeyFirstBlockTextColor(slotID), text_size_value);
        // second block
        bell_select_value = defaultPreferences.getString(preferences.KEY_SECOND_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Sms.name());
        type = WidgetStatePreferences.getWidgetContentType(bell_select_value);
        prefs.putString(preferences.getKeySecondBlockType(slotID), type.name());
        bell_select_value = defaultPreferences.getString("1x1_second_block", "0");
        combined_index = Integer.parseInt(bell_select_value);
        switch (type) {
            case CustomRequest:
            case Costs: {
                prefs.putString(preferences.getKeySecondBlockPeriod(slotID), balance_periods[combined_index % balance_periods.length].name());
                prefs.putString(preferences.getKeySecondBlockOperatorType(slotID), types[0].name());
            }
            break;
            default: {
                prefs.putString(preferences.getKeySecondBlockPeriod(slotID), periods[combined_index % periods.length].name());
                prefs.putString(preferences.getKeySecondBlockOperatorType(slotID), types[combined_index / periods.length].name());
            }
            break;
        }
        text_size_value = defaultPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_SIZE, "10");
        text_size = Integer.parseInt(text_size_value);
        prefs.putInt(preferences.getKeySecondBlockTextSize(slotID), text_size);
        text_size_value = defaultPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_COLOR, "#ffffff");
        prefs.putString(preferences.getKeySecondBlockTextColor(slotID), text_size_value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.apply();
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Saves under activeSimSlot, the slot loaded in onViewCreated, and then redraws the widgets.
     */
    private void saveAndRefresh() {
        saveSlotSettings(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Sets a list item's summary to its selected entry; keys with no item on the screen are
     * skipped. The item must be a ListPreference, since the cast throws ClassCastException for any
     * other kind.
     */
    public void updateSummary(String preference) {
        Preference connectionPref = getPreferenceScreen().findPreference(preference);
        if (connectionPref != null) {
            connectionPref.setSummary(((ListPreference) connectionPref).getEntry());
        }
    }
}
