/*
 * Lets the user configure a 1x2 widget whose settings are stored per SIM slot in a
 * WidgetStatePreferences store, using a preference screen backed by the default SharedPreferences.
 * When the view is created, populatePreferences copies the active slot's stored values into the
 * screen and the list summaries are filled in. While resumed, the fragment listens for screen
 * changes to refresh summaries, log the tap-balance toggle or swap to another configurator
 * fragment. On every pause, saveWidgetSettings turns the screen values back into per-slot keys for
 * the slot read at view creation, and the widgets are redrawn.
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

public class DrTariff_Settings_Widget_1x2_Configurator_Statistics extends DualSimPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Joined with the checkbox state in onSharedPreferenceChanged, so the logged event name ends
     * in "true" or "false".
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
    /**
     * Helper for the per-slot widget store of the 1x2 widget type; it supplies both the plain
     * screen keys and the slot-suffixed storage keys.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);
    /**
     * Default SharedPreferences that back the preference screen; assigned in onViewCreated, so
     * onClick and saveWidgetSettings need the view to have been created first.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Stays -1 until onViewCreated reads the active slot; onSimSlotChange compares against it and
     * never updates it.
     */
    private int activeSimSlot = -1;
    /**
     * Cached after populatePreferences so the change listener can read the checkbox state when
     * logging.
     */
    private CheckBoxPreference tapBalanceCheckPreference;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_switch_to_4x1:
                // Marks the settings choice in the default store before the monitor reads that
                // same store to pick the next fragment.
                sharedPreferences.edit()
                        .putString("1x2_settings", "2")
                        .apply();
                // ReplaceBackStack swaps this screen out instead of stacking the new one on top of
                // it.
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor
                                .getCorrectWidgetFragmentFromDefaultPreferences(
                                        WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        // The screen state is written to the widget store on every pause, so leaving the screen
        // saves it with no separate save action.
        super.onPause();
        PreferenceScreen ps = getPreferenceScreen();
        if (ps != null) {
            // Unregistering first keeps the listener from reacting while the fragment is not
            // visible.
            ps.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            saveAndRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen ps = getPreferenceScreen();
        if (ps != null) {
            // Registered only here, after onViewCreated has already filled the screen, so the
            // values set by populatePreferences fire no summary updates or log events.
            ps.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The tap-balance checkbox is the only key that sends an analytics event; the other listed
        // keys just refresh a summary.
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        }
        else if ("1x2_content".contentEquals(key)) {
            String value = sharedPreferences.getString(key, "");
            // The stored content value is a Widget1x2Type ordinal, as populatePreferences writes
            // it, so "2" is the type with ordinal 2; that type is set up by another fragment that
            // the monitor chooses from the default store.
            if (value.contentEquals("2")) {
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetConfiguratorScreenMonitor
                                .getCorrectWidgetFragmentFromDefaultPreferences(
                                        WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences),
                        FragmentChangeType.ReplaceBackStack);
            }
            else {
                updateSummary(key);
            }
        }
        else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_text_size".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_second_block".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x2_block_type".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onSimSlotChange(int newActiveSlot) {
        // Needs a live view and a real slot change; because activeSimSlot is never updated here,
        // the new fragment, built from the new slot's stored settings, takes over the screen.
        if (getView() != null && activeSimSlot != newActiveSlot) {
            Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(),
                    new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2), newActiveSlot);

            DrTariff_Main_Activity.changeMainFragment(getActivity(), fragment, FragmentChangeType.AddToBackStack);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.layout_preference_footer, null, false);
        // The footer is added before the preferences are inflated from XML.
        addFooterView(footer);

        TextView switchTV = (TextView) view.findViewById(R.id.tv_switch_to_4x1);
        switchTV.setOnClickListener(this);

        // Must be assigned before any click or change callback runs, since those use this field.
        sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The preference screen exists only after this call, so populatePreferences and
        // updateSummary must come after it.
        addPreferencesFromResource(R.xml.settings_widget_statistics_1x2);
        activeSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();

        populatePreferences();

        PreferenceScreen ps = getPreferenceScreen();
        // The change listener is not registered yet, so the summaries have to be set here by hand.
        if (ps != null) {
            updateSummary("1x2_content");
            updateSummary("1x2_text_size");
            updateSummary("1x2_block_type");
            updateSummary("1x2_first_block");
            updateSummary("1x2_second_block");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        // Sets the same values a second time, then caches the tap-balance checkbox for the change
        // listener.
        populatePreferences();
        tapBalanceCheckPreference = (CheckBoxPreference)getPreferenceScreen()
                .findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Reads the active slot's values from the widget store and writes them into the screen's
     * preferences; CheckBoxPreference.setChecked and ListPreference.setValue persist to the
     * default store, which saveWidgetSettings later reads back. The local variable shadows the
     * field, so the field is reached through this.preferences.
     */
    private void populatePreferences() {
        PreferenceScreen ps = getPreferenceScreen();
        int simSlot = activeSimSlot;
        SharedPreferences preferences = this.preferences.getPreferences(getActivity());

        CheckBoxPreference showDate = (CheckBoxPreference) ps.findPreference(this.preferences.KEY_SHOW_DATE);
        // When a slot has never been saved, the defaults are: show date on, tap-balance check off,
        // indicators on, background index 1.
        showDate.setChecked(preferences.getBoolean(this.preferences.getKeyShowDate(simSlot), true));

        CheckBoxPreference tapBalanceCheckPreference = (CheckBoxPreference) ps
                .findPreference(this.preferences.getTapBalanceCheckKey());
        tapBalanceCheckPreference.setChecked(preferences.getBoolean(this.preferences.getTapBalanceCheckKey(simSlot), false));

        CheckBoxPreference showIndicator = (CheckBoxPreference) ps.findPreference(this.preferences.KEY_SHOW_INDICATORS);
        showIndicator.setChecked(preferences.getBoolean(this.preferences.getKeyFirstBlockShowIndicators(simSlot), true));

        int backgroundIndex = preferences.getInt(this.preferences.getKeyBackground(simSlot), 1);
        ListPreference background = (ListPreference) ps
                .findPreference(this.preferences.getKeyBackground());
        background.setValue(Integer.toString(backgroundIndex));
        // A list summary shows the entry label that matches the stored index.
        CharSequence bgEntry = background.getEntry();
        background.setSummary(bgEntry);

        // The stored type name, Balance by default, is turned into its ordinal because the list
        // stores its values as index strings.
        int widget1x2TypeIndex = WidgetStatePreferences.getWidget1x2Type(
                preferences.getString(this.preferences.getKey1x2WidgetType(simSlot),
                        WidgetStatePreferences.Widget1x2Type.Balance.name()))
                .ordinal();
        ListPreference contentType = (ListPreference) ps
                .findPreference("1x2_content");
        contentType.setValue(Integer.toString(widget1x2TypeIndex));

        WidgetStatePreferences.WidgetContentType firstBlockType = WidgetStatePreferences.WidgetContentType.valueOf(
                preferences.getString(this.preferences.getKeyFirstBlockType(simSlot),
                        WidgetStatePreferences.WidgetContentType.Call.name()));
        WidgetStatePreferences.WidgetContentType secondBlockName = WidgetStatePreferences.WidgetContentType.valueOf(
                preferences.getString(this.preferences.getKeySecondBlockType(simSlot),
                        WidgetStatePreferences.WidgetContentType.Internet.name()));

        // The two block types collapse into the three list choices saveWidgetSettings writes back:
        // Call+Sms gives 0 and Call with any other second block gives 1. Any first block other
        // than Call gives 2, which saves back as Sms/Internet.
        int blockTypeIndex;
        if (firstBlockType == WidgetStatePreferences.WidgetContentType.Call &&
                secondBlockName == WidgetStatePreferences.WidgetContentType.Sms) {
            blockTypeIndex = 0;
        }
        else if (firstBlockType == WidgetStatePreferences.WidgetContentType.Call) {
            blockTypeIndex = 1;
        }
        else {
            blockTypeIndex = 2;
        }
        ListPreference blockTypes = (ListPreference) ps
                .findPreference("1x2_block_type");
        blockTypes.setValue(Integer.toString(blockTypeIndex));

        contentType = (ListPreference) ps.findPreference("1x2_content");
        contentType.setValue(Integer.toString(widget1x2TypeIndex));

        int firstBlockNumValue;

        // A Costs block stores only a balance period, so its index is that period's ordinal; a
        // CustomRequest block always maps to 0. Any other type packs period and operator type
        // together as period ordinal plus twice the operator ordinal, so period ordinal 1 with
        // operator ordinal 1 gives 1 + 2 = 3.
        switch (firstBlockType) {
            case Costs: {
                WidgetStatePreferences.WidgetBalancePeriod sfbcp = WidgetStatePreferences.WidgetBalancePeriod.valueOf(
                        preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot),
                                WidgetStatePreferences.WidgetBalancePeriod.Day.name()));
                firstBlockNumValue = sfbcp.ordinal();
                break;
            }
            case CustomRequest:
                firstBlockNumValue = 0;
                break;
            default: {
                WidgetStatePreferences.WidgetPeriod sfbp = WidgetStatePreferences.WidgetPeriod.valueOf(
                        preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot),
                                WidgetStatePreferences.WidgetPeriod.Day.name()));
                WidgetStatePreferences.WidgetOperatorType sfbpOT = WidgetStatePreferences.WidgetOperatorType.valueOf(
                        preferences.getString(this.preferences.getKeyFirstBlockOperatorType(simSlot),
                                WidgetStatePreferences.WidgetOperatorType.All.name()));
                firstBlockNumValue = sfbp.ordinal() + (sfbpOT.ordinal() * 2);
            }
        }
        ListPreference statFirstBlock = (ListPreference) ps
                .findPreference("1x2_first_block");
        statFirstBlock.setValue(Integer.toString(firstBlockNumValue));

        int secondBlockNumValue;

        // Uses the same encoding as the first block, read from the second block's period and
        // operator keys.
        switch (secondBlockName) {
            case Costs: {
                WidgetStatePreferences.WidgetBalancePeriod ssbcp = WidgetStatePreferences.WidgetBalancePeriod.valueOf(
                        preferences.getString(this.preferences.getKeySecondBlockPeriod(simSlot),
                                WidgetStatePreferences.WidgetBalancePeriod.Day.name()));
                secondBlockNumValue = ssbcp.ordinal();
                break;
            }
            case CustomRequest:
                secondBlockNumValue = 0;
                break;
            default: {
                WidgetStatePreferences.WidgetPeriod scbp = WidgetStatePreferences.WidgetPeriod.valueOf(
                        preferences.getString(this.preferences.getKeySecondBlockPeriod(simSlot),
                                WidgetStatePreferences.WidgetPeriod.Day.name()));
                WidgetStatePreferences.WidgetOperatorType ssbpOT = WidgetStatePreferences.WidgetOperatorType.valueOf(
                        preferences.getString(this.preferences.getKeySecondBlockOperatorType(simSlot),
                                WidgetStatePreferences.WidgetOperatorType.All.name()));
                secondBlockNumValue = scbp.ordinal() + (ssbpOT.ordinal() * 2);
            }
        }
        ListPreference statSecondBlock = (ListPreference) ps
                .findPreference("1x2_second_block");
        statSecondBlock.setValue(Integer.toString(secondBlockNumValue));
    }

    /**
     * The key must name a ListPreference or the cast throws; a key missing from the screen is
     * skipped.
     */
    public void updateSummary(String key) {
        Preference preference = getPreferenceScreen().findPreference(key);

        if (preference != null) {
            CharSequence prefSummary = ((ListPreference) preference).getEntry();
            preference.setSummary(prefSummary);
        }
    }

    private void saveAndRefresh() {
        // Saves to the slot read at view creation, not to the slot active at pause time.
        saveWidgetSettings(activeSimSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    // Copies the values chosen on the settings screen into the widget's per-slot preferences
    private void saveWidgetSettings(int simSlot) {
        SharedPreferences sharedPreferences = preferences.getPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Treated as an index into Widget1x2Type.values(), so the stored string must parse as an
        // int within that range or this throws.
        int blockTypeIndexPreference = Integer.parseInt(this.sharedPreferences.getString(
                "1x2_content", "0"));

        WidgetStatePreferences.Widget1x2Type widget1x2Type = WidgetStatePreferences.Widget1x2Type
                .values()[blockTypeIndexPreference];

        editor.putString(this.preferences.getKey1x2WidgetType(simSlot), widget1x2Type.name());
        // The balance text size is always reset to 22 and is not taken from the screen.
        editor.putInt(this.preferences.getKeyBalanceTextSizeKey(simSlot), 22);

        // Block count and block types are rewritten only for the Statistics type; for other types
        // the stored block types stay as they were.
        switch (widget1x2Type) {
            case Statistics: {
                editor.putString(this.preferences.getKeyBlockCount(simSlot),
                        WidgetStatePreferences.WidgetBlocksCount.Two.name());

                int blockType = Integer.parseInt(this.sharedPreferences.getString(
                        "1x2_block_type", "0"));

                // The index order here matches the one populatePreferences derives, so a save
                // followed by a load returns the same list choice.
                switch (blockType) {
                    case 0: // Call/Sms
                        editor.putString(this.preferences.getKeyFirstBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Call.name());
                        editor.putString(this.preferences.getKeySecondBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Sms.name());
                        break;
                    case 1: // Call/Internet
                        editor.putString(this.preferences.getKeyFirstBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Call.name());
                        editor.putString(this.preferences.getKeySecondBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Internet.name());
                        break;
                    case 2: // Sms/Internet
                        editor.putString(this.preferences.getKeyFirstBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Sms.name());
                        editor.putString(this.preferences.getKeySecondBlockType(simSlot),
                                WidgetStatePreferences.WidgetContentType.Internet.name());
                        break;
                }
            }
            break;
        }

        editor.putString(this.preferences.getKeySettings(simSlot),
                this.sharedPreferences.getString(this.preferences.getKeySettings(), ""));
        // A single screen checkbox drives the indicator flags of both blocks.
        editor.putBoolean(this.preferences.getKeyFirstBlockShowIndicators(simSlot),
                this.sharedPreferences.getBoolean(this.preferences.KEY_SHOW_INDICATORS, false));
        editor.putBoolean(this.preferences.getKeySecondBlockShowIndicators(simSlot),
                this.sharedPreferences.getBoolean(this.preferences.KEY_SHOW_INDICATORS, false));
        editor.putBoolean(this.preferences.getKeyShowDate(simSlot),
                this.sharedPreferences.getBoolean(this.preferences.KEY_SHOW_DATE, true));
        // The background list stores its value as a string, which is parsed back into the int the
        // widget store keeps.
        String background = this.sharedPreferences.getString(this.preferences.KEY_BACKGROUND,
                Integer.toString(1));
        editor.putInt(this.preferences.getKeyBackground(simSlot), Integer.parseInt(background));

        editor.putBoolean(this.preferences.getTapBalanceCheckKey(simSlot),
                this.sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        // Commits the first batch; the editor is then reused for the period and styling values,
        // which only take effect with the second apply below.
        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());

        // The period is the list value modulo the number of WidgetPeriod values, and the operator
        // type is the list value divided by that count. With two periods, for example, 3 becomes
        // period ordinal 1 and operator ordinal 1.
        int firstBlockPreferenceValue = Integer.parseInt(
                this.sharedPreferences.getString("1x2_first_block", "0"));
        int secondBlockPreferenceValue = Integer.parseInt(
                this.sharedPreferences.getString("1x2_second_block", "0"));

        WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();

        editor.putString(this.preferences.getKeyFirstBlockPeriod(simSlot),
                periods[(firstBlockPreferenceValue) % periods.length].name());
        editor.putString(this.preferences.getKeyFirstBlockOperatorType(simSlot),
                operatorTypes[(firstBlockPreferenceValue) / periods.length].name());

        editor.putString(this.preferences.getKeySecondBlockPeriod(simSlot),
                periods[(secondBlockPreferenceValue) % periods.length].name());
        editor.putString(this.preferences.getKeySecondBlockOperatorType(simSlot),
                operatorTypes[(secondBlockPreferenceValue) / periods.length].name());

        // Indicator type, text size and text color of both blocks are always reset to Icons, 20
        // and white.
        editor.putString(this.preferences.getKeyFirstBlockIndicatorType(simSlot),
                WidgetStatePreferences.WidgetIndicatorsType.Icons.name());
        editor.putInt(this.preferences.getKeyFirstBlockTextSize(simSlot), 20);
        editor.putString(this.preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");

        editor.putString(this.preferences.getKeySecondBlockIndicatorType(simSlot),
                WidgetStatePreferences.WidgetIndicatorsType.Icons.name());
        editor.putInt(this.preferences.getKeySecondBlockTextSize(simSlot), 20);
        editor.putString(this.preferences.getKeySecondBlockTextColor(simSlot), "#ffffff");

        editor.putBoolean(this.preferences.getTapBalanceCheckKey(simSlot),
                this.sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    @Override
    public FragmentType getType() {
        // Reports the standard widget settings type for this screen.
        return FragmentType.SettingsWidgetsStandard;
    }
}
