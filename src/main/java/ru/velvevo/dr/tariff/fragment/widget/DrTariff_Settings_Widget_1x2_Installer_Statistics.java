/*
 * Lets the user configure a 1x2 statistics widget while it is being installed, as a preference
 * screen with an install button added as a footer. onViewCreated loads the configurator XML, fills
 * the SIM slot list from the active slots and sets the list summaries. Changes arrive through
 * onSharedPreferenceChanged, which is registered only between onResume and onPause. A change there
 * logs the tap-balance toggle, reloads the stored per-slot values for a new SIM, or switches to
 * another configurator fragment when the content type changes. On pause, if the installer activity
 * reports completion, the values in default preferences are copied into the per-SIM widget keys
 * and the widgets are redrawn.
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

public class DrTariff_Settings_Widget_1x2_Installer_Statistics extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Stays -1 until the end of onViewCreated, which copies the installer's widget id into it. It
     * is then used to build the SIM slot key in saveWidgetPreferences and passed to the fragment
     * lookup.
     */
    private int appWidgetId = -1;
    /**
     * The checkbox state is appended to this prefix to form the event name, for example the prefix
     * followed by "true" once the box is ticked.
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
    private SharedPreferences defaultPreferences;
    private CheckBoxPreference tapBalanceCheckPreference;
    /**
     * Widget state store for the 1x2 type. It supplies both the keys used on this screen and the
     * slot-indexed keys under which each SIM's widget settings are saved.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);
    private ListPreference simSlotPreference;
    /**
     * Cached selected slot, which loadPreferencesToScreen reads, so it must be refreshed before
     * that method runs.
     */
    private int simSlot = -1;
    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.installWidget:
                // "2" is written to "1x2_settings" before the lookup, so the fragment chosen below
                // sees the new setting rather than the old one.
                defaultPreferences.edit().putString("1x2_settings", "2").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),  WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, defaultPreferences, appWidgetId),
                        FragmentChangeType.ReplaceBackStack);
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        PreferenceScreen screen = getPreferenceScreen();
        // The screen is null until preferences have been added, so both unregistering and saving
        // are skipped in that case.
        if(screen != null) {
            screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            // Settings are committed when the user leaves the screen, not on each change.
            applyIfInstalled();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null)
            screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Saving is gated on the installer's static completion flag. Nothing is written while
     * installation is still in progress or was abandoned.
     */
    private void applyIfInstalled() {
        if(Activity_1x2WidgetInstaller.isInstallComplete) {
            saveWidgetPreferences(this.appWidgetId, getSelectedSimSlot());
            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.contentEquals(preferences.getTapBalanceCheckKey())) {
            // isChecked already reflects the new value here, so the event records the state the
            // user just chose.
            FlurryEvents.writeEvent(getActivity(), this.FLURRY_PREFIX + String.valueOf(tapBalanceCheckPreference.isChecked()));
        } else if(key.contentEquals(preferences.getSimSlotKey())) {
            // The slot field is updated first because loadPreferencesToScreen reads it to decide
            // which SIM's stored values to show.
            this.simSlot = getSelectedSimSlot();
            loadPreferencesToScreen();
            updateSimSummary();
        } else if ("1x2_content".contentEquals(key)) {
            // A content type change replaces the whole screen, using the preferences that just
            // changed and the current widget id.
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences, this.appWidgetId),
                    FragmentChangeType.ReplaceBackStack);
        } else if(preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if("1x2_block_type".contentEquals(key)) {
            updateSummary(key);
            // Besides its own summary, a block type change relabels both block lists and swaps
            // their entries to fit the new pair of statistics.
            updateBlockPreferences(Integer.parseInt(sharedPreferences.getString(key, "")));
        } else if("1x2_text_size".contentEquals(key)) {
            updateSummary(key);
        } else if("1x2_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if("1x2_second_block".contentEquals(key)) {
            updateSummary(key);
        } else if("1x2_block_type".contentEquals(key)) {
            updateSummary(key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer is inflated with no parent because addFooterView attaches it to the list
        // itself.
        final LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.installer_widget_button, null, false);
        addFooterView(footerView);

        // The install button is looked up in the fragment's view after the footer has been added.
        // Clicks on it are handled by onClick.
        TextView installWidgetTextView = (TextView)view.findViewById(R.id.installWidget);

        installWidgetTextView.setOnClickListener(this);
        this.defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The XML has to be added before any findPreference call below, or every lookup would
        // return null.
        addPreferencesFromResource(R.xml.drtariff_widget_1x2_configurator_standard);
        PreferenceScreen prefScreen = getPreferenceScreen();
        if(prefScreen != null) {
            // simSlotPreference must be assigned here because populateSimSlots and
            // getSelectedSimSlot both use it directly.
            simSlotPreference = (ListPreference)prefScreen.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPreference = (CheckBoxPreference)getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
            populateSimSlots();
            simSlot = getSelectedSimSlot();
            updateSummary("1x2_content");
            updateSummary("1x2_text_size");
            updateSummary("1x2_block_type");
            // When nothing is stored, the default "1" selects the Call plus Internet labelling in
            // updateBlockPreferences.
            updateBlockPreferences(Integer.parseInt(defaultPreferences.getString("1x2_block_type", "1")));
            updateSummary("1x2_first_block");
            updateSummary("1x2_second_block");
            updateSummary(preferences.KEY_BACKGROUND);
        }
        // The widget id is read last, from the installer's static field, once the screen has been
        // built.
        this.appWidgetId = Activity_1x2WidgetInstaller.mAppWidgetId;
    }
    /**
     * Sets a list's summary to the visible entry for its current value. The cast means any key
     * passed in must name a ListPreference, and a key that is not on the screen is ignored.
     */
    public void updateSummary(String key) {
        Preference changedPreference = getPreferenceScreen().findPreference(key);
        if (changedPreference != null) {
            final ListPreference listPreference = (ListPreference) changedPreference;
            changedPreference.setSummary(listPreference.getEntry());
        }
    }

    /**
     * Block type 0 pairs the first and second blocks (name and SMS periods), 1 pairs the first and
     * third (name and internet periods), and 2 pairs the second and third (SMS and internet
     * periods). Any other value leaves both lists as they were.
     */
    private void updateBlockPreferences(int i) {
        ListPreference firstBlockPreference = (ListPreference)getPreferenceScreen().findPreference("1x2_first_block");
        ListPreference secondBlockPreference = (ListPreference)getPreferenceScreen().findPreference("1x2_second_block");
        switch(i)  {
            case 0:
                firstBlockPreference.setTitle(getString(R.string.first_block));
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_name));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_balance));
                // The summary is reset after the entries are swapped so it shows the entry that
                // matches the kept value in the new arrays.
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());

                secondBlockPreference.setTitle(getString(R.string.second_block));
                secondBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_sms));
                secondBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_balance));
                secondBlockPreference.setSummary(secondBlockPreference.getEntry());
                break;
            case 1:
                firstBlockPreference.setTitle(getString(R.string.first_block));
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_name));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_balance));
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());

                secondBlockPreference.setTitle(getString(R.string.third_block));
                secondBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_internet));
                secondBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_internet));
                secondBlockPreference.setSummary(secondBlockPreference.getEntry());
                break;
            case 2:
                firstBlockPreference.setTitle(getString(R.string.second_block));
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_sms));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_balance));
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());

                secondBlockPreference.setTitle(getString(R.string.third_block));
                secondBlockPreference.setEntries(getResources().getStringArray(R.array.drtariff_periods_internet));
                secondBlockPreference.setEntryValues(getResources().getStringArray(R.array.drtariff_entries_only_internet));
                secondBlockPreference.setSummary(secondBlockPreference.getEntry());
                break;
        }
    }

    /**
     * Copies the choices held in default preferences into the widget store. Every key is indexed
     * by SIM slot except the slot itself, which is keyed by the widget id. The same editor is
     * applied twice, with a widget redraw after each apply.
     */
    private void saveWidgetPreferences(int appWidgetId, int simSlot) {
        //set default settings for widget
        SharedPreferences widgetPrefs = preferences.getPreferences(getActivity());
        SharedPreferences.Editor widgetEditor = widgetPrefs.edit();

        widgetEditor.putInt(preferences.getSimSlotKey(appWidgetId), simSlot);
        // The stored content value is used as an index into the Widget1x2Type constants, so "0"
        // selects the first constant. A value outside that range throws
        // ArrayIndexOutOfBoundsException.
        int blockType = Integer.parseInt(defaultPreferences.getString("1x2_content", "0"));
        WidgetStatePreferences.Widget1x2Type widget1x2Type = (WidgetStatePreferences.Widget1x2Type.values()[blockType]);
        widgetEditor.putString(preferences.getKey1x2WidgetType(simSlot), widget1x2Type.name());
        // The balance text size is always saved as 22 and is not read from the screen.
        widgetEditor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), 22);

        // Only the Statistics type writes a block count and block types. For any other type, the
        // values already stored for this slot are left unchanged.
        switch(widget1x2Type) {
               case Statistics:
                widgetEditor.putString(preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.Two.name());
                   int blockTypeValue = Integer.parseInt(defaultPreferences.getString("1x2_block_type", "0"));
                   // Block type 0 maps to Call and Sms, 1 to Call and Internet, and 2 to Sms and
                   // Internet, matching the labels set in updateBlockPreferences.
                   // loadPreferencesToScreen turns these pairs back into 0, 1 or 2.
                   switch(blockTypeValue) {
                       case 0:
                           widgetEditor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Call.name());
                           widgetEditor.putString(preferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Sms.name());
                           break;
                       case 1:
                           widgetEditor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Call.name());
                           widgetEditor.putString(preferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Internet.name());
                           break;
                       case 2:
                           widgetEditor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Sms.name());
                           widgetEditor.putString(preferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Internet.name());
                           break;
                   }
                break;
        }

        widgetEditor.putString(preferences.getKeySettings(simSlot), defaultPreferences.getString(preferences.getKeySettings(), ""));
        // A single show-indicators checkbox sets the flag for both blocks.
        widgetEditor.putBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_INDICATORS, false));
        widgetEditor.putBoolean(preferences.getKeySecondBlockShowIndicators(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_INDICATORS, false));
        widgetEditor.putBoolean(preferences.getKeyShowDate(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
        // The background list stores its choice as text, so it is parsed to an int here. "1" is
        // used when nothing is stored.
        String value = defaultPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        widgetEditor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(value));
        widgetEditor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));
        widgetEditor.apply();
        Widget_Tools.updateWidgetsView(getActivity());

        // Each block list value packs two choices into one number: period index = value % number
        // of periods, and operator index = value / number of periods. With two periods, a value of
        // 3 gives period 1 and operator 1. loadPreferencesToScreen rebuilds the number as period +
        // operator * 2.
        int firstBlockType = Integer.parseInt(defaultPreferences.getString("1x2_first_block", "0"));
        int secondBlockType = Integer.parseInt(defaultPreferences.getString("1x2_second_block", "0"));

        WidgetStatePreferences.WidgetOperatorType[] operatorTypeValues =WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] widgetPeriodValues = WidgetStatePreferences.WidgetPeriod.values();

        widgetEditor.putString(preferences.getKeyFirstBlockPeriod(simSlot), widgetPeriodValues[firstBlockType % widgetPeriodValues.length].name());
        widgetEditor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operatorTypeValues[firstBlockType / widgetPeriodValues.length].name());
        widgetEditor.putString(preferences.getKeySecondBlockPeriod(simSlot), widgetPeriodValues[secondBlockType % widgetPeriodValues.length].name());
        widgetEditor.putString(preferences.getKeySecondBlockOperatorType(simSlot), operatorTypeValues[secondBlockType / widgetPeriodValues.length].name());

        // Both blocks get fixed styling: icon indicators, text size 20 and white text.
        widgetEditor.putString(preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetStatePreferences.WidgetIndicatorsType.Icons.name());
        widgetEditor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), 20);
        widgetEditor.putString(preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");

        widgetEditor.putString(preferences.getKeySecondBlockIndicatorType(simSlot), WidgetStatePreferences.WidgetIndicatorsType.Icons.name());
        widgetEditor.putInt(preferences.getKeySecondBlockTextSize(simSlot), 20);
        widgetEditor.putString(preferences.getKeySecondBlockTextColor(simSlot), "#ffffff");

        widgetEditor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        // The editor from the first apply is reused, so this second apply saves the period,
        // operator and style keys. The tap-balance flag is written again with the same value.
        widgetEditor.apply();
        Widget_Tools.updateWidgetsView(getActivity());
    }


    /**
     * Builds the SIM list from the active slots. Entries are shown 1-based and values are stored
     * 0-based, so slots {0, 1} give the entries "1", "2" and the values "0", "1". With only one
     * active slot, the list is shown but disabled.
     */
    private void populateSimSlots() {
        final TelephonyWrapper telephony = TelephonyWrapper.getInstance(getActivity());
        final int[] slots = telephony.getActiveSimSlots();

        String[] entries = new String[slots.length];
        String[] entryValues = new String[slots.length];

        for(int i = 0; i < slots.length; i++ ) {
            entries[i] = Integer.toString(slots[i] + 1);
            entryValues[i] = Integer.toString(slots[i]);
        }

        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(entryValues);

        updateSimSummary();

        if(slots.length == 1) {
            simSlotPreference.setEnabled(false);
        }
    }

    private void updateSimSummary() {
        int simSlot = getSelectedSimSlot();
        // The summary shows the 1-based slot number, for example "Sim №1" for slot 0.
        simSlotPreference.setSummary("Sim №" + (simSlot + 1));
    }

    /**
     * Returns the slot stored in the list, or the first active slot if the list has no value yet.
     * An empty array of active slots would throw on slots[0].
     */
    private int getSelectedSimSlot() {
        final String stringValue = simSlotPreference.getValue();
        if(stringValue == null) {
            final TelephonyWrapper telephony = TelephonyWrapper.getInstance(getActivity());
            final int[] slots = telephony.getActiveSimSlots();
            return slots[0];
        } else {
            return Integer.parseInt(stringValue);
        }
    }


    /**
     * Reverses saveWidgetPreferences for the cached slot by reading its stored widget values and
     * setting them on the screen's preferences. setChecked and setValue write to the screen's
     * shared preferences, so while the listener is registered these writes come back through
     * onSharedPreferenceChanged.
     */
    private void loadPreferencesToScreen() {
        PreferenceScreen prefScreen = getPreferenceScreen();
        final int sim = simSlot;
        SharedPreferences loadPreferences = preferences.getPreferences(getActivity());

        CheckBoxPreference showDatePreference = (CheckBoxPreference) prefScreen.findPreference(preferences.KEY_SHOW_DATE);
        // If this slot has nothing stored, the show-date box defaults to ticked and the
        // tap-balance box to unticked.
        showDatePreference.setChecked(loadPreferences.getBoolean(preferences.getKeyShowDate(sim), true));

        CheckBoxPreference tapBalanceCheckPreference = (CheckBoxPreference) prefScreen.findPreference(preferences.getTapBalanceCheckKey());
        tapBalanceCheckPreference.setChecked(loadPreferences.getBoolean(preferences.getTapBalanceCheckKey(sim), false));

        CheckBoxPreference showIndicatorsPreference = (CheckBoxPreference) prefScreen.findPreference(preferences.KEY_SHOW_INDICATORS);
        showIndicatorsPreference.setChecked(loadPreferences.getBoolean(preferences.getKeyFirstBlockShowIndicators(sim), true));

        int background = loadPreferences.getInt(preferences.getKeyBackground(sim), 1);
        ListPreference backgroundPreference = (ListPreference) prefScreen.findPreference(preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(background));
        backgroundPreference.setSummary(backgroundPreference.getEntry());

        // The stored type name, or Balance when absent, is turned back into the index that the
        // "1x2_content" list uses.
        int blockTypeValue = WidgetStatePreferences.getWidget1x2Type(loadPreferences.getString(preferences.getKey1x2WidgetType(sim),
                WidgetStatePreferences.Widget1x2Type.Balance.name())).ordinal();
        ((ListPreference)prefScreen.findPreference("1x2_content")).setValue(Integer.toString(blockTypeValue));

        WidgetStatePreferences.WidgetContentType firstBlockType = WidgetStatePreferences.WidgetContentType.valueOf(loadPreferences.getString(preferences.getKeyFirstBlockType(sim),
                WidgetStatePreferences.WidgetContentType.Call.name()));
        WidgetStatePreferences.WidgetContentType secondBlockType = WidgetStatePreferences.WidgetContentType.valueOf(loadPreferences.getString(preferences.getKeySecondBlockType(sim),
                WidgetStatePreferences.WidgetContentType.Internet.name()));

        // Call with Sms gives 0, Call with any other second type gives 1, and any first type other
        // than Call gives 2.
        int widgetStatisticsStreamTypeValue = 0;
        if(firstBlockType == WidgetStatePreferences.WidgetContentType.Call) {
            if(secondBlockType == WidgetStatePreferences.WidgetContentType.Sms) {
                widgetStatisticsStreamTypeValue = 0;
            } else {
                widgetStatisticsStreamTypeValue = 1;
            }
        } else {
            widgetStatisticsStreamTypeValue = 2;
        }

        ((ListPreference)prefScreen.findPreference("1x2_block_type")).setValue(Integer.toString(widgetStatisticsStreamTypeValue));

        ((ListPreference)prefScreen.findPreference("1x2_content")).setValue(Integer.toString(blockTypeValue));

        // Costs uses the WidgetBalancePeriod ordinal, and CustomRequest uses 0. Any other type
        // combines the two choices as period ordinal + operator ordinal * 2, so period 1 with
        // operator 2 gives 5.
        int firstBlockTypeValue = 0;
        switch (firstBlockType) {
            case Costs:
                firstBlockTypeValue = WidgetStatePreferences.WidgetBalancePeriod.valueOf(loadPreferences.getString(preferences.getKeyFirstBlockPeriod(sim), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                break;
            case CustomRequest:
                firstBlockTypeValue = 0;
                break;
            default:
                WidgetStatePreferences.WidgetPeriod widgetFirstBlockPeriod = WidgetStatePreferences.WidgetPeriod.valueOf(loadPreferences.getString(preferences.getKeyFirstBlockPeriod(sim), WidgetStatePreferences.WidgetPeriod.Day.name()));
                WidgetStatePreferences.WidgetOperatorType firstBlockOperatorType = WidgetStatePreferences.WidgetOperatorType.valueOf(loadPreferences.getString(preferences.getKeyFirstBlockOperatorType(sim), WidgetStatePreferences.WidgetOperatorType.All.name()));
                firstBlockTypeValue = widgetFirstBlockPeriod.ordinal() + firstBlockOperatorType.ordinal() * 2;
        }
        ((ListPreference)prefScreen.findPreference("1x2_first_block")).setValue(Integer.toString(firstBlockTypeValue));

        // The second block uses the same rules as the first. For CustomRequest the value stays at
        // 0.
        int secondBlockTypeValue = 0;
        switch (secondBlockType) {
            case Costs:
                secondBlockTypeValue = WidgetStatePreferences.WidgetBalancePeriod.valueOf(loadPreferences.getString(preferences.getKeySecondBlockPeriod(sim), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                break;
            case CustomRequest:
                break;
            default:
                WidgetStatePreferences.WidgetPeriod secondBlockPeriod = WidgetStatePreferences.WidgetPeriod.valueOf(loadPreferences.getString(preferences.getKeySecondBlockPeriod(sim), WidgetStatePreferences.WidgetPeriod.Day.name()));
                WidgetStatePreferences.WidgetOperatorType secondBlockOperatorType = WidgetStatePreferences.WidgetOperatorType.valueOf(loadPreferences.getString(preferences.getKeySecondBlockOperatorType(sim), WidgetStatePreferences.WidgetOperatorType.All.name()));
                secondBlockTypeValue = secondBlockPeriod.ordinal() + secondBlockOperatorType.ordinal() * 2;
        }
        ((ListPreference)prefScreen.findPreference("1x2_second_block")).setValue(Integer.toString(secondBlockTypeValue));

    }
}
