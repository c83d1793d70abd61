/*
 * Runs the settings screen for a 1x2 widget with two content blocks. onViewCreated builds the
 * screen from XML and fills the SIM slot list, summaries and per-block option lists. While the
 * fragment is resumed, onSharedPreferenceChanged reacts to each edited key. Picking another SIM
 * slot reloads that slot's stored values into the screen through loadWidgetPreferences. On pause,
 * once the installer activity reports completion, saveWidgetPreferences copies the screen's values
 * into per-slot keys of the WidgetStatePreferences store and refreshes the widgets.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.appwidget.AppWidgetManager;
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

/**
 * The screen edits unsuffixed keys in the default shared preferences. Only saveWidgetPreferences
 * and loadWidgetPreferences move values between those keys and the keys suffixed with a SIM slot
 * or widget id.
 */
public class DrTariff_Settings_Widget_1x2_Installer_Extended_2_Blocks extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Assigned in onViewCreated and read by onClick, the save path and the indicator updates, so
     * none of them may run before the view is created.
     */
    private SharedPreferences defaultSharedPreferences;
    /**
     * Found in onViewCreated. getSelectedSimSlot and updateSimSlotSummary dereference it, so they
     * depend on that lookup having succeeded.
     */
    private ListPreference simSlotPreference;
    /**
     * Stays INVALID_APPWIDGET_ID until the last step of onViewCreated copies the installer
     * activity's id. It keys the stored SIM-slot choice and is passed on when the screen is
     * replaced.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Holds -1 until onViewCreated reads the selection. loadWidgetPreferences reads this field,
     * not the list value, so it must be refreshed before any reload.
     */
    private int simSlot = -1;
    /**
     * Read only to build the analytics event name when the tap-to-check-balance box changes.
     */
    private CheckBoxPreference tapBalanceCheckPreference;

    /**
     * The box's state is appended to this prefix: a checked box gives
     * "extended_standard_widget_tap_check_balance_true".
     */
    public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
    /**
     * Key helper for the 1x2 widget. Getters without arguments give the screen's keys, getters
     * taking a slot or widget id give the stored keys, and getPreferences gives the store they
     * live in.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);

    public DrTariff_Settings_Widget_1x2_Installer_Extended_2_Blocks() {
    }

    @Override
    public FragmentType getType() {
        // Reports the same fragment type as the standard widget settings screen.
        return FragmentType.SettingsWidgetsStandard;
    }

    @Override
    public void onClick(View v) {
        // The fragment is registered as click listener only on the install button, so that id is
        // the one handled case.
        switch (v.getId()) {
            case R.id.widget_settings_btn_install:
                // Stores "1" under "1x2_settings" in the default preferences before switching, so
                // the monitor sees it when it picks the next fragment.
                defaultSharedPreferences.edit().putString("1x2_settings", "1").apply();
                // Replaces this screen, back stack included, with whatever fragment the monitor
                // derives from the default preferences and widgetId for the 1x2 type.
                DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, defaultSharedPreferences, widgetId), FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    @Override
    public void onPause() {
        // Each pause both stops change callbacks and tries to save. The actual write happens only
        // once the installer activity flags completion.
        super.onPause();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // Unregistered here to match the registration in onResume, so callbacks arrive only
            // while the fragment is resumed.
            preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            // Saving on pause is what persists edits when the user leaves without pressing the
            // button.
            saveWidgetSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // Registered on every resume. Changes made while paused therefore get no summary
            // refresh until onViewCreated runs again.
            preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key is dereferenced first, so a null key would throw here. Branches compare the
        // changed key against each known key, and unknown keys are ignored.
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            // Logs the new state of the checkbox as an analytics event, for example the prefix
            // followed by "false" when unticked.
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());

        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            // The field is updated before the reload because loadWidgetPreferences reads
            // this.simSlot. The reload writes into list and check preferences, which persist, so
            // it fires this listener again for each key and refreshes the dependent summaries and
            // states.
            simSlot = getSelectedSimSlot();
            // Обновить данные для этой сим
            loadWidgetPreferences();
            // Shows the new slot one-based, so slot 1 shows "Sim №2".
            updateSimSlotSummary();

        } else if ("1x2_content_extended".contentEquals(key)) {
            // Пришел сигнал о том что необходимо переключиться на другой фрагмент
            DrTariff_Main_Activity.changeMainFragment(getActivity(), WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetStatePreferences.WidgetType.WT_1x2, sharedPreferences, widgetId), FragmentChangeType.ReplaceBackStack);

        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            // The background list only needs its summary refreshed to the newly chosen entry.
            updateSummary(key);

        } else if ("1x2_balance_text_size".contentEquals(key)) {
            // The balance text size needs only its summary changed.
            updateSummary(key);

        } else if ("1x2_first_block_type".contentEquals(key)) {
            // A new content type for the first block changes which periods make sense for it.
            updateSummary(key);
            // Rebuilds the first block's period list from the stored type name, read with "" as
            // the fallback.
            updateBlockTypeEntries("1x2_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else if ("1x2_first_block".contentEquals(key)) {
            // The period choice itself only changes its summary.
            updateSummary(key);

        } else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            // Switching indicator type can force the show-indicators box off, so its state is
            // recomputed after the summary.
            updateSummary(key);
            // Applies the Icons/non-Icons rule to the first block's checkbox.
            updateFirstIndicatorsState();
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            // Text size affects only the displayed summary here; it is stored on save.
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            // Text colour is likewise only reflected in the summary until saved.
            updateSummary(key);

        } else if ("1x2_second_block_type".contentEquals(key)) {
            // Mirrors the first-block branch for the second block's content type.
            updateSummary(key);
            // Rebuilds the second block's period list for its new content type.
            updateBlockTypeEntries("1x2_second_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else if ("1x2_second_block".contentEquals(key)) {
            // Second block period change: summary only.
            updateSummary(key);

        } else if (preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            // The second block's indicator type governs its show-indicators checkbox.
            updateSummary(key);
            // Recomputes the second checkbox's enabled and checked state.
            updateSecondIndicatorsState();
        } else if (preferences.KEY_SECOND_BLOCK_TEXT_SIZE.contentEquals(key)) {
            // Summary only for the second block's text size.
            updateSummary(key);
        } else if (preferences.KEY_SECOND_BLOCK_TEXT_COLOR.contentEquals(key)) {
            // Summary only for the second block's text colour.
            updateSummary(key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The screen is built here rather than in onCreate, so getPreferenceScreen is non-null
        // only after this point.
        super.onViewCreated(view, savedInstanceState);

        // Inflates the shared widget-settings footer, which holds the install button, and attaches
        // it below the list.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View widgetSettingsFooter = inflater.inflate(R.layout.preference_widget_settingds_footer, null, false);
        addFooterView(widgetSettingsFooter);

        // Looked up in the fragment view, so addFooterView must already have attached the footer.
        TextView installButton = (TextView) view.findViewById(R.id.widget_settings_btn_install);
        // The button reuses the install id but shows the save label.
        installButton.setText(R.string.widget_settings_btn_save);
        installButton.setOnClickListener(this);

        // Default preferences back the screen's keys and are what the save and indicator code
        // read.
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Adds the common extended 1x2 preferences. The keys looked up below must exist in that
        // XML or the later casts and calls fail.
        addPreferencesFromResource(R.xml.preferences_widget_1x2_extended_common);

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            // SIM slot list and tap-check box are looked up by their unsuffixed keys.
            simSlotPreference = (ListPreference) preferenceScreen.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
            // Entries must be filled before the selection is read, since the fallback and the
            // summary depend on the active slots.
            fillSimSlotEntries();
            // Reads the list value, or the first active slot when nothing is selected yet.
            simSlot = getSelectedSimSlot();

            // Each summary call shows the current entry of a list preference; keys not found in
            // the screen are skipped.
            updateSummary("1x2_content_extended");
            updateSummary("1x2_balance_text_size");

            updateSummary(preferences.KEY_BACKGROUND);

            updateSummary("1x2_first_block_type");
            updateSummary("1x2_first_block");

            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Builds the first block's period list from its stored type, using Call when none is
            // stored yet.
            updateBlockTypeEntries("1x2_first_block", WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString("1x2_first_block_type", WidgetStatePreferences.WidgetContentType.Call.name())));

            updateSummary("1x2_second_block_type");
            updateSummary("1x2_second_block");

            updateSummary(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);

            // The second block defaults to Sms, so the two blocks start with different contents.
            updateBlockTypeEntries("1x2_second_block", WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString("1x2_second_block_type", WidgetStatePreferences.WidgetContentType.Sms.name())));

            // Sets both show-indicators boxes to match their stored indicator types.
            updateFirstIndicatorsState();
            updateSecondIndicatorsState();
        }

        // Assigned last, so widgetId is still INVALID_APPWIDGET_ID during the setup above.
        widgetId = Activity_1x2WidgetInstaller.mAppWidgetId;
    }

    /**
     * Saves under the slot currently selected in the list rather than the cached simSlot field.
     */
    private void saveWidgetSettings() {
        // A static flag on the installer activity gates the save. Before it is set, leaving the
        // screen persists nothing to the widget store.
        if (Activity_1x2WidgetInstaller.isInstallComplete) {
            saveWidgetPreferences(widgetId, getSelectedSimSlot());

            // Refreshes widgets so they redraw with the new settings.
            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    /**
     * Copies each screen value into the widget store under a key for simSlot. Only the slot choice
     * is keyed by widget id, so widgets bound to the same slot read the same settings. Numeric
     * list values are held as strings and parsed here; a non-numeric value throws
     * NumberFormatException.
     */
    private void saveWidgetPreferences(int mAppWidgetId, int simSlot) {
        SharedPreferences.Editor edit = preferences.getPreferences(getActivity()).edit();
        // Copies the content setting under its slot key, with "" when the screen has none.
        edit.putString(preferences.getKeySettings(simSlot), defaultSharedPreferences.getString(preferences.getKeySettings(), ""));
        // Records which SIM slot this widget id shows. This is the only key built from the widget
        // id.
        edit.putInt(preferences.getSimSlotKey(mAppWidgetId), simSlot);
        // The tap-to-check flag is stored per slot and defaults to false.
        edit.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultSharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));
        String backgroundIndex = defaultSharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        // Background is a list index held as a string, default "1", and is stored as an int.
        edit.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(backgroundIndex));
        edit.putBoolean(preferences.getKeyShowDate(simSlot), defaultSharedPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
        // Balance text size falls back to 18 when unset, then is stored as an int.
        int balanceTextSize = Integer.parseInt(defaultSharedPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18"));
        edit.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), balanceTextSize);

        // Количество блоков
        String blockCount = defaultSharedPreferences.getString(preferences.getKeyBlockCount(), WidgetStatePreferences.WidgetBlocksCount.One.name());
        // Block count is stored by enum name and defaults to One.
        edit.putString(preferences.getKeyBlockCount(simSlot), blockCount);

        // Тип первого блока
        WidgetStatePreferences.WidgetContentType firstBlockContentType = WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Call.name()));
        // Stored by enum name, so a renamed constant would no longer match saved values.
        edit.putString(preferences.getKeyFirstBlockType(simSlot), firstBlockContentType.name());

        // The period list value is a combined index; the switch below splits it according to
        // content type.
        int firstBlockPeriodIndex = Integer.parseInt(defaultSharedPreferences.getString("1x2_first_block", "0"));
        WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();
        WidgetStatePreferences.WidgetBalancePeriod[] balancePeriods = WidgetStatePreferences.WidgetBalancePeriod.values();
        // For Costs and CustomRequest the index picks a balance period and the operator is fixed.
        // For other types it encodes both period and operator.
        switch (firstBlockContentType) {
            case Costs:
            case CustomRequest:
                // Wraps the index over balancePeriods, so an index equal to the array length maps
                // back to the first value.
                edit.putString(preferences.getKeyFirstBlockPeriod(simSlot), balancePeriods[firstBlockPeriodIndex % balancePeriods.length].name());
                // Balance-style blocks always store the first operator type.
                edit.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operatorTypes[0].name());
                break;
            default:
                edit.putString(preferences.getKeyFirstBlockPeriod(simSlot), periods[firstBlockPeriodIndex % periods.length].name());
                // With, say, two periods, index 3 gives period 3 % 2 = 1 and operator 3 / 2 = 1.
                // An index at or past operatorTypes.length * periods.length would throw
                // ArrayIndexOutOfBoundsException.
                edit.putString(preferences.getKeyFirstBlockOperatorType(simSlot), operatorTypes[firstBlockPeriodIndex / periods.length].name());
                break;
        }

        // Настройки индикаторов первого блока
        edit.putBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), defaultSharedPreferences.getBoolean(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS, false));
        // Indicator type is stored by name and defaults to Icons.
        edit.putString(preferences.getKeyFirstBlockIndicatorType(simSlot), defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));

        // Настройки текста первого блока
        int firstTextSize = Integer.parseInt(defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "20"));
        // The first block's text size defaults to 20 when unset.
        edit.putInt(preferences.getKeyFirstBlockTextSize(simSlot), firstTextSize);
        // Colour is copied as the list's string value, defaulting to "#ffffff".
        edit.putString(preferences.getKeyFirstBlockTextColor(simSlot), defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff"));

        // Тип второго блока
        WidgetStatePreferences.WidgetContentType secondBlockContentType = WidgetStatePreferences.getWidgetContentType(defaultSharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TYPE, WidgetStatePreferences.WidgetContentType.Sms.name()));
        // The second block defaults to Sms, matching the screen's initial setup.
        edit.putString(preferences.getKeySecondBlockType(simSlot), secondBlockContentType.name());

        // Same combined-index encoding as the first block, under the second block's key.
        int secondBlockPeriodIndex = Integer.parseInt(defaultSharedPreferences.getString("1x2_second_block", "0"));
        // Uses the same split as the first block: balance periods for Costs and CustomRequest,
        // period plus operator otherwise.
        switch (secondBlockContentType) {
            case Costs:
            case CustomRequest:
                edit.putString(preferences.getKeySecondBlockPeriod(simSlot), balancePeriods[secondBlockPeriodIndex % balancePeriods.length].name());
                edit.putString(preferences.getKeySecondBlockOperatorType(simSlot), operatorTypes[0].name());
                break;
            default:
                // Period is index % periods.length; operator is index / periods.length.
                edit.putString(preferences.getKeySecondBlockPeriod(simSlot), periods[secondBlockPeriodIndex % periods.length].name());
                edit.putString(preferences.getKeySecondBlockOperatorType(simSlot), operatorTypes[secondBlockPeriodIndex / periods.length].name());
                break;
        }

        // Настройки индикаторов второго блока
        edit.putBoolean(preferences.getKeySecondBlockShowIndicators(simSlot), defaultSharedPreferences.getBoolean(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS, false));
        // Second block indicator type, defaulting to Icons.
        edit.putString(preferences.getKeySecondBlockIndicatorType(simSlot), defaultSharedPreferences.getString(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));

        // Настройки текста второго блока
        int secondTextSize = Integer.parseInt(defaultSharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_SIZE, "20"));
        // Second text size, defaulting to 20.
        edit.putInt(preferences.getKeySecondBlockTextSize(simSlot), secondTextSize);
        edit.putString(preferences.getKeySecondBlockTextColor(simSlot), defaultSharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_COLOR, "#ffffff"));

        // apply writes asynchronously, so the redraw below may run before the disk write
        // completes.
        edit.apply();

        // Redraws the widgets after the batch is applied.
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * keyBlock names a block's period list. Its entries and values are swapped to suit the content
     * type. Because getEntry looks the current value up in the new values and returns null when
     * absent, the summary can go blank after a switch.
     */
    private void updateBlockTypeEntries(String keyBlock, WidgetStatePreferences.WidgetContentType widgetContentType) {
        ListPreference secondBlockListPref = (ListPreference) getPreferenceScreen().findPreference(keyBlock);
        if (secondBlockListPref != null) {
            switch (widgetContentType) {
                case Costs:
                    // Costs offers balance-table periods.
                    secondBlockListPref.setEnabled(true);
                    secondBlockListPref.setEntries(getResources().getStringArray(R.array.widget_extended_periods_entriesList));
                    secondBlockListPref.setEntryValues(getResources().getStringArray(R.array.widget_extended_entrieValuesList_balance_table));
                    secondBlockListPref.setSummary(secondBlockListPref.getEntry());
                    break;
                case CustomRequest:
                    // CustomRequest disables the list and leaves its entries as they were, showing
                    // a disabled message instead.
                    secondBlockListPref.setEnabled(false);
                    secondBlockListPref.setSummary(getString(R.string.widgetSettingsDisabled));
                    break;
                case Call:
                    secondBlockListPref.setEnabled(true);
                    // Call and Sms share entry values but use different labels.
                    secondBlockListPref.setEntries(getResources().getStringArray(R.array.widget_extended_periods_entriesList_call_sms));
                    secondBlockListPref.setEntryValues(getResources().getStringArray(R.array.widget_extended_entrieValuesList_custom));
                    secondBlockListPref.setSummary(secondBlockListPref.getEntry());
                    break;
                case Sms:
                    secondBlockListPref.setEnabled(true);
                    secondBlockListPref.setEntries(getResources().getStringArray(R.array.widget_extended_periods_entriesList_sms));
                    secondBlockListPref.setEntryValues(getResources().getStringArray(R.array.widget_extended_entrieValuesList_custom));
                    secondBlockListPref.setSummary(secondBlockListPref.getEntry());
                    break;
                case Internet:
                    secondBlockListPref.setEnabled(true);
                    // Internet has its own labels and values. Content types not listed here leave
                    // the preference unchanged.
                    secondBlockListPref.setEntries(getResources().getStringArray(R.array.widget_extended_periods_entriesList_internet));
                    secondBlockListPref.setEntryValues(getResources().getStringArray(R.array.widget_extended_entrieValuesList_internet));
                    secondBlockListPref.setSummary(secondBlockListPref.getEntry());
                    break;
            }
        }
    }

    /**
     * Builds the SIM list from the active slots. For active slots {0, 1} it shows "1","2" and
     * stores "0","1". At least one active slot is needed, since updateSimSlotSummary falls back to
     * index 0.
     */
    private void fillSimSlotEntries() {
        TelephonyWrapper telephonyWrapper = TelephonyWrapper.getInstance(getActivity());
        int[] activeSimSlots = telephonyWrapper.getActiveSimSlots();
        String[] simSlotNames = new String[activeSimSlots.length];
        String[] simSlotValues = new String[activeSimSlots.length];

        for (int i = 0; i < activeSimSlots.length; i++) {
            // Only the label is shifted to one-based; stored values stay zero-based.
            simSlotNames[i] = Integer.toString(activeSimSlots[i] + 1);  // номера sim-слота у пользователя с единицы начинаются
            simSlotValues[i] = Integer.toString(activeSimSlots[i]);
        }

        simSlotPreference.setEntries(simSlotNames);
        simSlotPreference.setEntryValues(simSlotValues);

        // The summary is set immediately so it is right before any change callback.
        updateSimSlotSummary();

        // With a single active slot there is nothing to choose, so the list is locked.
        if (activeSimSlots.length == 1) {
            simSlotPreference.setEnabled(false);
        }
    }

    private void updateSimSlotSummary() {
        int selectedSimSlot = getSelectedSimSlot();
        // Adds one to the zero-based slot for display.
        simSlotPreference.setSummary("Sim №" + (selectedSimSlot + 1));
    }

    private int getSelectedSimSlot() {
        String selectedSimSlot = simSlotPreference.getValue();
        // A null value means nothing is selected yet, so the first active slot is used. A
        // non-numeric value would throw NumberFormatException.
        return selectedSimSlot == null ? TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0] : Integer.parseInt(selectedSimSlot);
    }

    /**
     * Reverse of saveWidgetPreferences: reads slot-keyed values and sets them on the screen. The
     * local variable preferences shadows the field, so the key helper is reached through
     * this.preferences. Every setValue and setChecked persists, which fires the change listener.
     */
    private void loadWidgetPreferences() {
        PreferenceScreen prefScreen = getPreferenceScreen();
        int simSlot = this.simSlot;

        SharedPreferences preferences = this.preferences.getPreferences(getActivity());

        // Проверка баланса по нажатию
        CheckBoxPreference tapBalanceCheckPref = (CheckBoxPreference) prefScreen.findPreference(this.preferences.getTapBalanceCheckKey());
        // Missing values default to false, matching the save default.
        tapBalanceCheckPref.setChecked(preferences.getBoolean(this.preferences.getTapBalanceCheckKey(simSlot), false));

        // The stored background int is written back into the list as a string, defaulting to 1.
        int backgroundId = preferences.getInt(this.preferences.getKeyBackground(simSlot), 1);
        ListPreference backgroundListPreference = (ListPreference) prefScreen.findPreference(this.preferences.getKeyBackground());
        backgroundListPreference.setValue(Integer.toString(backgroundId));
        backgroundListPreference.setSummary(backgroundListPreference.getEntry());

        ((CheckBoxPreference) prefScreen.findPreference(this.preferences.KEY_SHOW_DATE)).setChecked(preferences.getBoolean(this.preferences.getKeyShowDate(simSlot), true));

        // The fallback of 22 is used only when the slot has no stored size.
        int balanceTextSize = preferences.getInt(this.preferences.getKeyBalanceTextSizeKey(simSlot), 22);
        ListPreference balanceTextSizeListPreference = (ListPreference) prefScreen.findPreference(this.preferences.getKeyBalanceTextSizeKey());
        balanceTextSizeListPreference.setValue(Integer.toString(balanceTextSize));
        balanceTextSizeListPreference.setSummary(balanceTextSizeListPreference.getEntry());

        // Количество блоков
        String blockCountString = preferences.getString(this.preferences.getKeyBlockCount(simSlot), WidgetStatePreferences.WidgetBlocksCount.One.name());
        ((ListPreference) prefScreen.findPreference(this.preferences.getKeyBlockCount())).setValue(blockCountString);

        // Блок 1
        WidgetStatePreferences.WidgetContentType firstBlockContentType = WidgetStatePreferences.getWidgetContentType(preferences.getString(this.preferences.getKeyFirstBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Call.name()));
        // Despite its name, this is the first block's content-type list.
        ListPreference firstBlockSmsPref = (ListPreference) prefScreen.findPreference("1x2_first_block_type");
        firstBlockSmsPref.setValue(firstBlockContentType.name());
        firstBlockSmsPref.setSummary(firstBlockSmsPref.getEntry());

        // Rebuilds the combined index that the period list uses.
        int firstBlockPeriodIndex;
        switch (firstBlockContentType) {
            case Costs:
            case CustomRequest:
                firstBlockPeriodIndex = WidgetStatePreferences.getWidgetBalancePeriod(preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                break;
            default:
                // Index = period ordinal + operator ordinal * 2. For example, ordinals 1 and 1
                // give 3, and Day with All falls back to their ordinals.
                firstBlockPeriodIndex = WidgetStatePreferences.getWidgetPeriod(preferences.getString(this.preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name())).ordinal() + WidgetStatePreferences.getWidgetOperatorType(preferences.getString(this.preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name())).ordinal() * 2;
                break;
        }

        ListPreference firstBlockPeriodsListPref = (ListPreference) prefScreen.findPreference("1x2_first_block");
        // Setting the index as the list value also selects the matching entry for the summary.
        firstBlockPeriodsListPref.setValue(Integer.toString(firstBlockPeriodIndex));
        firstBlockPeriodsListPref.setSummary(firstBlockPeriodsListPref.getEntry());

        ((CheckBoxPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS)).setChecked(preferences.getBoolean(this.preferences.getKeyFirstBlockShowIndicators(simSlot), true));

        // The stored name is turned back into an enum before being set, defaulting to Icons.
        WidgetStatePreferences.WidgetIndicatorsType firstBlockIndicatorType = WidgetStatePreferences.getWidgetIndicatorsType(preferences.getString(this.preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        ListPreference firstBlockIndicatorListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
        firstBlockIndicatorListPref.setValue(firstBlockIndicatorType.name());
        firstBlockIndicatorListPref.setSummary(firstBlockIndicatorListPref.getEntry());

        // The first block's text size falls back to 12 when not stored.
        int firstTextSize = preferences.getInt(this.preferences.getKeyFirstBlockTextSize(simSlot), 12);
        ListPreference firstTextSizeListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        firstTextSizeListPref.setValue(Integer.toString(firstTextSize));
        firstTextSizeListPref.setSummary(firstTextSizeListPref.getEntry());

        // The colour string is set directly as the list value; the summary is empty if no entry
        // matches.
        String firstTextColor = preferences.getString(this.preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");
        ListPreference firstTextColorListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        firstTextColorListPref.setValue(firstTextColor);
        firstTextColorListPref.setSummary(firstTextColorListPref.getEntry());

        // Блок 2
        WidgetStatePreferences.WidgetContentType secondBlockContentType = WidgetStatePreferences.getWidgetContentType(preferences.getString(this.preferences.getKeySecondBlockType(simSlot), WidgetStatePreferences.WidgetContentType.Sms.name()));
        // This is the second block's content-type list, restored with Sms as the default.
        ListPreference secondBlockSmsPref = (ListPreference) prefScreen.findPreference("1x2_second_block_type");
        secondBlockSmsPref.setValue(secondBlockContentType.name());
        secondBlockSmsPref.setSummary(secondBlockSmsPref.getEntry());

        // Same combined-index rebuild as the first block.
        int secondBlockPeriodIndex;
        switch (secondBlockContentType) {
            case Costs:
            case CustomRequest:
                secondBlockPeriodIndex = WidgetStatePreferences.getWidgetBalancePeriod(preferences.getString(this.preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetBalancePeriod.Day.name())).ordinal();
                break;
            default:
                // Period ordinal plus operator ordinal times two, read from the second block's
                // keys.
                secondBlockPeriodIndex = WidgetStatePreferences.getWidgetPeriod(preferences.getString(this.preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name())).ordinal() + WidgetStatePreferences.getWidgetOperatorType(preferences.getString(this.preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name())).ordinal() * 2;
                break;
        }

        ListPreference secondBlockPeriodsListPref = (ListPreference) prefScreen.findPreference("1x2_second_block");
        // Writing the value persists it, so the listener refreshes this summary again.
        secondBlockPeriodsListPref.setValue(Integer.toString(secondBlockPeriodIndex));
        secondBlockPeriodsListPref.setSummary(secondBlockPeriodsListPref.getEntry());

        ((CheckBoxPreference) prefScreen.findPreference(this.preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS)).setChecked(preferences.getBoolean(this.preferences.getKeySecondBlockShowIndicators(simSlot), true));

        // The second block's indicator type is restored by name.
        WidgetStatePreferences.WidgetIndicatorsType secondBlockIndicatorType = WidgetStatePreferences.getWidgetIndicatorsType(preferences.getString(this.preferences.getKeySecondBlockIndicatorType(simSlot), WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        ListPreference secondBlockIndicatorListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
        secondBlockIndicatorListPref.setValue(secondBlockIndicatorType.name());
        secondBlockIndicatorListPref.setSummary(secondBlockIndicatorListPref.getEntry());

        // The second block's text size falls back to 12.
        int secondTextSize = preferences.getInt(this.preferences.getKeySecondBlockTextSize(simSlot), 12);
        ListPreference secondTextSizeListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
        secondTextSizeListPref.setValue(Integer.toString(secondTextSize));
        secondTextSizeListPref.setSummary(secondTextSizeListPref.getEntry());

        // Second colour, default "#ffffff".
        String secondTextColor = preferences.getString(this.preferences.getKeySecondBlockTextColor(simSlot), "#ffffff");
        ListPreference secondTextColorListPref = (ListPreference) prefScreen.findPreference(this.preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
        secondTextColorListPref.setValue(secondTextColor);
        secondTextColorListPref.setSummary(secondTextColorListPref.getEntry());
    }

    /**
     * Only Icons leaves the show-indicators box usable. Any other type unchecks it, which persists
     * false, and disables it with an explanatory summary.
     */
    private void updateFirstIndicatorsState() {
        // Reads from the default preferences, so it reflects the screen's latest value.
        WidgetStatePreferences.WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(defaultSharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        switch (widgetIndicatorsType) {
            case Icons:
                CheckBoxPreference showIndicatorPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                // Clears any summary left over from a previous non-Icons type.
                showIndicatorPreference.setSummary("");
                showIndicatorPreference.setEnabled(true);
                break;
            default:
                CheckBoxPreference showIndicatorPreference1 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
                showIndicatorPreference1.setSummary(getString(2131231059));
                // Unchecked before disabling, so a later save stores false for this block.
                showIndicatorPreference1.setChecked(false);
                showIndicatorPreference1.setEnabled(false);
                break;
        }
    }

    /**
     * Same rule as the first block, applied to the second block's keys.
     */
    private void updateSecondIndicatorsState() {
        // Uses the second block's indicator type, defaulting to Icons.
        WidgetStatePreferences.WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(defaultSharedPreferences.getString(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE, WidgetStatePreferences.WidgetIndicatorsType.Icons.name()));
        switch (widgetIndicatorsType) {
            case Icons:
                CheckBoxPreference showIndicatorPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS);
                showIndicatorPreference.setSummary("");
                showIndicatorPreference.setEnabled(true);
                break;
            default:
                CheckBoxPreference showIndicatorPreference1 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS);
                showIndicatorPreference1.setSummary(getString(2131231059));
                // Forces the second show-indicators box off before locking it.
                showIndicatorPreference1.setChecked(false);
                showIndicatorPreference1.setEnabled(false);
                break;
        }
    }

    /**
     * Sets the summary to the list's selected label. A missing key is ignored, but a key found on
     * a non-list preference would throw ClassCastException.
     */
    public void updateSummary(String key) {
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            pref.setSummary(((ListPreference) pref).getEntry());
        }
    }
}
