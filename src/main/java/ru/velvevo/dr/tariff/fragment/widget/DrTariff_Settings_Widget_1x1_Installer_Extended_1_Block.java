/*
 * Edits one 1x1 widget's settings through a preference screen, then copies them into per-SIM-slot
 * keys of the widget store. onViewCreated inflates the preferences, fills the SIM slot list, and
 * sets the summaries and the period list. While resumed, the fragment listens for changes to the
 * screen's preferences. A SIM change reloads that slot's stored values into the screen, and a
 * content-type change rebuilds the period list. On pause, the screen values are written to the
 * widget store under the selected slot, but only once the installer activity reports the install
 * as complete. appWidgetId is taken from a static field of that activity.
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
import ru.velvevo.dr.tariff.activity.Activity_1x1WidgetInstaller;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.PreferenceFragment;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

/**
 * Настройка позволяет изменять бекграунды
 */
public class DrTariff_Settings_Widget_1x1_Installer_Extended_1_Block extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * onSharedPreferenceChanged appends the checkbox state to this prefix, so the event name ends
     * in "true" or "false".
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    /**
     * Supplies both key forms: unsuffixed keys, which the screen edits in the default preferences,
     * and per-slot or per-widget keys in the widget store.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1);

    /**
     * Stays -1 until the end of onViewCreated, which copies it from
     * Activity_1x1WidgetInstaller.mAppWidgetId.
     */
    private int appWidgetId = -1;
    /**
     * Cached selected slot, which loadWidgetPreferences reads; applyWidgetSettings asks the list
     * directly instead of using this field.
     */
    private int simSlot = -1;

    private ListPreference simSlotPreference;
    private CheckBoxPreference tapBalanceCheckPreference;

    /**
     * Holds the values edited on screen under unsuffixed keys; saveWidgetPreferences reads them
     * from here.
     */
    private SharedPreferences defaultSharedPreferences;

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBalance: {
                // Written before the fragment lookup below, because that lookup reads the same
                // default preferences; apply() updates the in-memory values at once.
                defaultSharedPreferences.edit().putString("1x1_settings", "1").apply();

                DrTariff_Main_Activity.changeMainFragment(
                        getActivity(),
                        WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x1, defaultSharedPreferences, appWidgetId),
                        FragmentChangeType.ReplaceBackStack);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop listening for preference changes and save the widget settings
        PreferenceScreen screen = getPreferenceScreen ();
        if (screen != null) {
            screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

            // Runs on every pause, but applyWidgetSettings does nothing until the installer
            // reports completion.
            applyWidgetSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for preference changes
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey()))
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        else if (key.contentEquals(preferences.getSimSlotKey())) {
            // The slot must be refreshed first, because loadWidgetPreferences reads this.simSlot
            // rather than the list. Its setValue calls persist values, so this listener fires
            // again for those keys.
            simSlot = getSelectedSimSlot();

            loadWidgetPreferences();

            updateSimSummary();
        }

        else if ("1x1_content_extended".contentEquals(key)) {
            // Another content choice needs a different fragment, so this one is replaced, and the
            // widget id is passed along.
            DrTariff_Main_Activity.changeMainFragment(
                    getActivity(),
                    WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x1, sharedPreferences, appWidgetId),
                    FragmentChangeType.ReplaceBackStack);
        }
        else if (preferences.KEY_BACKGROUND.contentEquals(key))
            updateSummary(key);
        else if ("1x1_balance_text_size".contentEquals(key))
            updateSummary(key);
        else if ("1x1_first_block_type".contentEquals(key))
        {
            updateSummary(key);

            // The period list depends on the content type, so its entries are swapped whenever the
            // type changes.
            configureBlockPreference("1x1_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        }
        else if ("1x1_first_block".contentEquals(key))
            updateSummary(key);
        else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key))
            updateSummary(key);
        else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key))
            updateSummary(key);
        else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key))
            updateSummary(key);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent and handed to addFooterView, which attaches it to the preference
        // list.
        View addView = layoutInflater.inflate(R.layout.view_checkbalance_settings_footer, null, false);

        addFooterView(addView);

        // The lookup runs on the fragment view after the footer has been added.
        TextView checkBalanceTextView = (TextView)view.findViewById(R.id.checkBalance);
        checkBalanceTextView.setText(R.string.want_operator_balance);
        checkBalanceTextView.setOnClickListener(this);

        // Must be set before any listener or save step that reads it.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The screen exists only after this call, so every findPreference below depends on it.
        addPreferencesFromResource(R.xml.fragment_dr_tariff_settings_widget_1x1_installer_extended_1_block);

        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            simSlotPreference = (ListPreference)screen.findPreference(preferences.getSimSlotKey());
            // Kept in a field because the listener reads its checked state for the analytics
            // event.
            tapBalanceCheckPreference = (CheckBoxPreference)getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());

            // Must come after simSlotPreference is found, since it and getSelectedSimSlot
            // dereference it.
            setupSimSlotEntries();

            simSlot = getSelectedSimSlot();

            updateSummary("1x1_content_extended");

            updateSummary("1x1_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);
            updateSummary("1x1_first_block_type");
            updateSummary("1x1_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Falls back to Call when no type is stored yet, so the period list always gets a set
            // of entries.
            configureBlockPreference("1x1_first_block", WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString("1x1_first_block_type", WidgetStatePreferences.WidgetContentType.Call.name())));
        }

        // Copied from a static field of the installer activity; until this runs, the field holds
        // -1.
        appWidgetId = Activity_1x1WidgetInstaller.mAppWidgetId;
    }

    /**
     * Picks label and value arrays by content type. Call and Sms share widget_period_value but
     * show different labels. CustomRequest disables the list and shows fixed text. The summary is
     * read after the swap, so it shows the label at the current value's position in the new value
     * array, or null if that value is absent.
     */
    private void configureBlockPreference(String key, WidgetStatePreferences.WidgetContentType contentType)
    {
        ListPreference preference = (ListPreference)getPreferenceScreen().findPreference(key);
        if (preference == null)
            return;

        switch (contentType)
        {
            case Call:
            {
                preference.setEnabled(true);
                preference.setEntries(getResources().getStringArray(R.array.widget_period));
                preference.setEntryValues(getResources().getStringArray(R.array.widget_period_value));

                preference.setSummary(preference.getEntry());

                break;
            }
            case Sms:
            {
                preference.setEnabled(true);
                preference.setEntries(getResources().getStringArray(R.array.widget_sms_period));
                preference.setEntryValues(getResources().getStringArray(R.array.widget_period_value));

                preference.setSummary(preference.getEntry());

                break;
            }
            case Costs:
            {
                preference.setEnabled(true);
                preference.setEntries(getResources().getStringArray(R.array.widget_balance_period));
                preference.setEntryValues(getResources().getStringArray(R.array.widget_balance_period_value));

                preference.setSummary(preference.getEntry());

                break;
            }
            case CustomRequest:
            {
                preference.setEnabled(false);

                preference.setSummary(getString(R.string.appwidget_block_disabled));

                break;
            }
            case Internet:
            {
                preference.setEnabled(true);
                preference.setEntries(getResources().getStringArray(R.array.widget_internet_period));
                preference.setEntryValues(getResources().getStringArray(R.array.widget_internet_period_value));

                preference.setSummary(preference.getEntry());

                break;
            }
        }
    }

    private void applyWidgetSettings()
    {
        // Skipping here means pauses during installation leave the widget store untouched.
        if (Activity_1x1WidgetInstaller.isInstallComplete == false)
            return;

        // Reads the slot from the list rather than the cached field.
        saveWidgetPreferences(appWidgetId, getSelectedSimSlot());

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Copies each screen value from its unsuffixed key in the default preferences to the matching
     * slot key in the widget store. List values are held as strings on screen and parsed to ints
     * where the store keeps ints, so a non-numeric string makes parseInt throw.
     */
    private void saveWidgetPreferences(int appWidgetId, int simSlot) {
        Context mContext = getActivity();

        SharedPreferences.Editor editor = preferences.getPreferences(mContext).edit();

        editor.putString(preferences.getKeySettings(simSlot), defaultSharedPreferences.getString(preferences.getKeySettings(), ""));
        // Keyed by widget id rather than by slot, so this entry links the widget to the slot whose
        // settings it uses.
        editor.putInt(preferences.getSimSlotKey(appWidgetId), simSlot);

        editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultSharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        {
            String background = defaultSharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
            // The background list keeps a numeric string, default "1", which is stored as an int.
            editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(background));
        }
        {
            boolean showLogo = defaultSharedPreferences.getBoolean(preferences.KEY_SHOW_LOGO, true);
            editor.putBoolean(preferences.getKeyShowLogo(simSlot), showLogo);
        }
        {
            boolean showDate = defaultSharedPreferences.getBoolean(preferences.KEY_SHOW_DATE, false);
            editor.putBoolean(preferences.getKeyShowDate(simSlot), showDate);
        }

        {
            // Falls back to 18 when the screen has no text size stored.
            int textSize = Integer.parseInt(defaultSharedPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18"));

            editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), textSize);
        }
        {
            String blockCount = defaultSharedPreferences.getString(preferences.getKeyBlockCount(), WidgetStatePreferences.WidgetBlocksCount.One.name());
            editor.putString(preferences.getKeyBlockCount(simSlot), blockCount);
        }
        {
            // Falls back to Call, matching the default used in onViewCreated.
            WidgetStatePreferences.WidgetContentType type = WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Call.name()));
            editor.putString(preferences.getKeyFirstBlockType(simSlot), type.name());

            // The list index packs two choices. For most types, period = index % periods.length
            // and operator = index / periods.length; with two periods, index 3 gives periods[1]
            // and operators[1].
            int index = Integer.parseInt(defaultSharedPreferences.getString("1x1_first_block", "0"));
            WidgetStatePreferences.WidgetOperatorType[] operators = WidgetStatePreferences.WidgetOperatorType.values();
            WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();
            WidgetStatePreferences.WidgetBalancePeriod[] balancePeriods = WidgetStatePreferences.WidgetBalancePeriod.values();

            switch (type)
            {
                case Costs:
                case CustomRequest:
                    // These types have no operator choice, so the first operator is stored, and
                    // the index is wrapped into the balance periods.
                    editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), balancePeriods[index % balancePeriods.length].name());
                    editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operators[0].name());

                    break;
                default:
                    editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), periods[index % periods.length].name());
                    editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operators[index / periods.length].name());

                    break;
            }
        }
        {
            // Falls back to "10" when the screen has no value stored.
            int textSize = Integer.parseInt(defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "10"));

            editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), textSize);
        }
        // Stored as the string the list holds, default "#ffffff".
        editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff"));

        // apply() writes asynchronously, but the in-memory values that the refresh below reads are
        // already updated.
        editor.apply();

        Widget_Tools.updateWidgetsView(mContext);
    }

    /**
     * Builds the SIM list from the active slots, with 1-based labels and 0-based values; for
     * example, active slot 1 gives label "2" and value "1".
     */
    private void setupSimSlotEntries()
    {
        int[] activeSlots = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();

        String[] entries = new String[activeSlots.length];
        String[] entryValues = new String[activeSlots.length];

        for (int i = 0; i < activeSlots.length; i++) {
            entries[i] = Integer.toString(activeSlots[i] + 1);
            entryValues[i] = Integer.toString(activeSlots[i]);
        }

        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(entryValues);

        updateSimSummary();

        // With a single active slot there is nothing to choose, so the list is disabled.
        if (activeSlots.length == 1)
            simSlotPreference.setEnabled(false);
    }
    private void updateSimSummary() {
        int slot = getSelectedSimSlot();

        // Shows a 1-based slot number, matching the list labels.
        simSlotPreference.setSummary("Sim №" + (slot + 1));
    }
    private int getSelectedSimSlot() {
        String value = simSlotPreference.getValue();
        // A null value means nothing was chosen yet, so the first active slot is used.
        if (value == null)
            return TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];

        return Integer.parseInt(value);
    }

    /**
     * Does the reverse of saveWidgetPreferences: it reads the values stored for this.simSlot from
     * the widget store into the screen, using a default for each missing key. Each setValue or
     * setChecked also persists to the unsuffixed keys that a later save copies.
     */
    private void loadWidgetPreferences() {
        PreferenceScreen screen = getPreferenceScreen ();
        int simSlot = this.simSlot;
        SharedPreferences s = preferences.getPreferences(getActivity());

        ((CheckBoxPreference)screen.findPreference(preferences.getTapBalanceCheckKey())).setChecked(s.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false));
        {
            // Defaults to background 1, as in saveWidgetPreferences.
            int backgroundType = s.getInt(preferences.getKeyBackground(simSlot), 1);

            ListPreference backgroundTypePreference = (ListPreference)(screen.findPreference(preferences.getKeyBackground()));
            backgroundTypePreference.setValue(Integer.toString(backgroundType));
            backgroundTypePreference.setSummary(backgroundTypePreference.getEntry());
        }
        {
            boolean showLogo = s.getBoolean(preferences.getKeyShowLogo(simSlot), true);
            CheckBoxPreference logoPreference = (CheckBoxPreference)(screen.findPreference(preferences.KEY_SHOW_LOGO));
            logoPreference.setChecked(showLogo);
        }
        {
            boolean showDate = s.getBoolean(preferences.getKeyShowDate(simSlot), false);
            CheckBoxPreference datePreference = (CheckBoxPreference)(screen.findPreference(preferences.KEY_SHOW_DATE));
            datePreference.setChecked(showDate);
        }

        {
            // Defaults to 18 when the slot has no saved text size.
            int textSize = s.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 18);
            ListPreference textSizePreference = (ListPreference)(screen.findPreference(preferences.getKeyBalanceTextSizeKey()));
            textSizePreference.setValue(Integer.toString(textSize));
            textSizePreference.setSummary(textSizePreference.getEntry());
        }
        {
            String blockCount = s.getString(preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.One.name());
            ListPreference blockCountPreference = (ListPreference)(screen.findPreference(preferences.getKeyBlockCount()));
            blockCountPreference.setValue(blockCount);
        }
        {
            // Rebuilds the list index from the stored period and operator.
            int checkSpecification;

            WidgetStatePreferences.WidgetContentType contentType = WidgetStatePreferences.getWidgetContentType(s.getString(preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Call.name()));
            ListPreference contentPreference = (ListPreference)(screen.findPreference("1x1_first_block_type"));
            contentPreference.setValue(contentType.name());
            contentPreference.setSummary(contentPreference.getEntry());

            switch (contentType)
            {
                default:
                {
                    // The index is the period ordinal plus operator ordinal times 2; for example,
                    // period ordinal 1 and operator ordinal 1 give "3".
                    checkSpecification = WidgetStatePreferences.getWidgetPeriod(s.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name())).ordinal();
                    checkSpecification += WidgetStatePreferences.getWidgetOperatorType(s.getString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name())).ordinal() * 2;

                    break;
                }
                case Costs:
                case CustomRequest:
                {
                    // Balance-period types store no operator, so the index is the period ordinal
                    // alone.
                    checkSpecification = WidgetStatePreferences.getWidgetBalancePeriod(s.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                    break;
                }
            }

            ListPreference firstPreference = (ListPreference)(screen.findPreference("1x1_first_block"));
            firstPreference.setValue(Integer.toString(checkSpecification));
            firstPreference.setSummary(firstPreference.getEntry());
        }
        {
            // Defaults to 12 when the slot has no saved first-block text size.
            int textSize = s.getInt(preferences.getKeyFirstBlockTextSize(simSlot), 12);
            ListPreference textSizePreference = (ListPreference)(screen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_SIZE));
            textSizePreference.setValue(Integer.toString(textSize));
            textSizePreference.setSummary(textSizePreference.getEntry());
        }
        {
            // The stored color string becomes the list value directly, so the summary shows the
            // label whose value matches it.
            String textColor = s.getString(preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");
            ListPreference textColorPreference = (ListPreference)(screen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_COLOR));
            textColorPreference.setValue(textColor);
            textColorPreference.setSummary(textColorPreference.getEntry());
        }
    }

    public void updateSummary(String key)
    {
        // The found preference is cast to ListPreference, so only keys of list preferences may be
        // passed; a missing key is skipped.
        Preference preference = getPreferenceScreen().findPreference(key);
        if (preference != null)
        {
            ListPreference listPreference = (ListPreference)preference;

            // Sets the summary to the label of the current value, or null if the value is not
            // among the entries.
            preference.setSummary(listPreference.getEntry());
        }
    }
}
