/*
 * Lets the user configure a 1x1 widget while it is being installed. Each control edits a generic
 * key in the default shared preferences. On pause, once the installer reports completion,
 * saveWidgetPreferences copies those values into the WidgetStatePreferences store under keys tied
 * to the chosen SIM slot, and records the slot under the widget id. Picking another SIM runs
 * loadPreferenceValues, which pulls that slot's stored values back into the controls.
 * onViewCreated must run first, because it sets defaultPreferences, simSlotPreference and the
 * preference tree that every other method reads; onResume and onPause add and remove the change
 * listener.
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

import static ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType.WT_1x1;

/**
 * Settings screen for the 1x1 widget installer with two content blocks, each having a type, a
 * period/operator list, a text size and a text colour.
 */
public class DrTariff_Settings_Widget_1x1_Installer_Extended_2_Blocks
        extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * List of active SIM slots: entries are 1-based labels and values are 0-based slot numbers,
     * filled by initSimSlotPreference.
     */
    private ListPreference simSlotPreference;
    private CheckBoxPreference tapBalanceCheckPreference;
    /**
     * Default shared preferences holding the screen's raw values; null until onViewCreated assigns
     * it.
     */
    private SharedPreferences defaultPreferences;
    /**
     * Stays -1 until the end of onViewCreated copies Activity_1x1WidgetInstaller.mAppWidgetId into
     * it; applySettings and onClick use it.
     */
    private int widgetId = -1;
    /**
     * Slot whose stored values loadPreferenceValues reads; set in onViewCreated and again whenever
     * the SIM choice changes.
     */
    private int simSlot = -1;

    /**
     * Prefix of the event name logged when the tap-to-check-balance box changes, giving for
     * example "standard_widget_tap_check_balance_true".
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";

    /**
     * Supplies both the generic key names used by this screen and the per-slot, per-widget key
     * names and store for the 1x1 widget type.
     */
    public final WidgetStatePreferences preferences;

    public DrTariff_Settings_Widget_1x1_Installer_Extended_2_Blocks() {
        preferences = new WidgetStatePreferences(WT_1x1);
    }


    /**
     * Persists only after Activity_1x1WidgetInstaller says installation is complete, so pausing
     * mid-install saves nothing; the slot comes from the SIM list at call time rather than the
     * simSlot field.
     */
    private void applySettings() {
        if (Activity_1x1WidgetInstaller.isInstallComplete) {

            saveWidgetPreferences(widgetId, getSelectedSimSlot());

            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    /**
     * Copies each generic value from defaultPreferences to the slot-specific key in the widget
     * store and maps mAppWidgetId to simSlot. Because the settings are keyed by slot and not by
     * widget, two widgets on the same SIM share them. All puts go into one editor and are applied
     * together at the end.
     */
    private void saveWidgetPreferences(int mAppWidgetId, int simSlot) {
        SharedPreferences.Editor widgetPreferences;
        widgetPreferences = preferences.getPreferences(getActivity()).edit();

        widgetPreferences.putString(
                preferences.getKeySettings(simSlot),
                defaultPreferences.getString(preferences.getKeySettings(), "")
        );

        widgetPreferences.putInt(
                preferences.getSimSlotKey(mAppWidgetId),
                simSlot
        );
        widgetPreferences.putBoolean(
                preferences.getTapBalanceCheckKey(simSlot),
                defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false)
        );
        // List preferences store numbers as strings, so the background is parsed to an int; a
        // non-numeric stored string makes Integer.parseInt throw NumberFormatException and nothing
        // is applied.
        String background = defaultPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        widgetPreferences.putInt(
                preferences.getKeyBackground(simSlot),
                Integer.parseInt(background)
        );
        widgetPreferences.putBoolean(
                preferences.getKeyShowLogo(simSlot),
                defaultPreferences.getBoolean(preferences.KEY_SHOW_LOGO, true)
        );
        widgetPreferences.putBoolean(
                preferences.getKeyShowDate(simSlot),
                defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, false)
        );

        // Same string-to-int conversion for the balance text size, defaulting to 18 when unset.
        int balanceTextSize = Integer.parseInt(defaultPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18"));
        widgetPreferences.putInt(
                preferences.getKeyBalanceTextSizeKey(simSlot),
                balanceTextSize
        );

        widgetPreferences.putString(
                preferences.getKeyBlockCount(simSlot),
                defaultPreferences.getString(
                        preferences.getKeyBlockCount(),
                        WidgetStatePreferences.WidgetBlocksCount.One.name()
                )
        );

        // The type name is turned back into the enum and stored again via name(), so the stored
        // value is always the enum constant's own name; it defaults to Call when unset.
        WidgetStatePreferences.WidgetContentType firstContentType = WidgetStatePreferences.getWidgetContentType(
                defaultPreferences.getString(
                        preferences.KEY_FIRST_BLOCK_TYPE,
                        WidgetStatePreferences.WidgetContentType.Call.name()
                )
        );
        widgetPreferences.putString(
                preferences.getKeyFirstBlockType(simSlot),
                firstContentType.name()
        );
        // Index chosen in the first block's list. For Costs and CustomRequest it picks a balance
        // period. For other types it packs an operator and a period. Example with two WidgetPeriod
        // values: index 3 gives period 3 % 2 = 1 and operator 3 / 2 = 1.
        int firstBlockChoose = Integer.parseInt(defaultPreferences.getString("1x1_first_block", "0"));

        WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
        WidgetStatePreferences.WidgetPeriod[] widgetPeriods = WidgetStatePreferences.WidgetPeriod.values();
        WidgetStatePreferences.WidgetBalancePeriod[] balancePeriods = WidgetStatePreferences.WidgetBalancePeriod.values();

        // Costs and CustomRequest wrap the index with modulo and always store the first operator
        // type. The default branch splits the index into period and operator; an index of
        // operatorTypes.length * widgetPeriods.length or more throws
        // ArrayIndexOutOfBoundsException.
        switch (firstContentType) {
            case Costs:
            case CustomRequest:
                widgetPreferences.putString(
                        preferences.getKeyFirstBlockPeriod(simSlot),
                        balancePeriods[firstBlockChoose % balancePeriods.length].name()
                );
                widgetPreferences.putString(
                        preferences.getKeyFirstBlockOperatorType(simSlot),
                        operatorTypes[0].name()
                );
                break;
            default:
                widgetPreferences.putString(
                        preferences.getKeyFirstBlockPeriod(simSlot),
                        widgetPeriods[firstBlockChoose % widgetPeriods.length].name()
                );
                widgetPreferences.putString(
                        preferences.getKeyFirstBlockOperatorType(simSlot),
                        operatorTypes[firstBlockChoose / widgetPeriods.length].name()
                );
                break;
        }

        // Text size is parsed from its string form, defaulting to "10" when unset.
        int firstBlockTextSize = Integer.parseInt(defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "10"));
        widgetPreferences.putInt(
                preferences.getKeyFirstBlockTextSize(simSlot),
                firstBlockTextSize
        );
        widgetPreferences.putString(
                preferences.getKeyFirstBlockTextColor(simSlot),
                defaultPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff")
        );

        // Second block mirrors the first, but its type defaults to Sms instead of Call.
        WidgetStatePreferences.WidgetContentType secondContentType = WidgetStatePreferences.getWidgetContentType(
                defaultPreferences.getString(
                        preferences.KEY_SECOND_BLOCK_TYPE,
                        WidgetStatePreferences.WidgetContentType.Sms.name()
                )
        );
        widgetPreferences.putString(
                preferences.getKeySecondBlockType(simSlot),
                secondContentType.name()
        );
        // Packed index for the second block, decoded by the switch below exactly as the first
        // block's index is.
        int secondBlockChoose = Integer.parseInt(defaultPreferences.getString("1x1_second_block", "0"));

        switch (secondContentType) {
            case Costs:
            case CustomRequest:
                widgetPreferences.putString(
                        preferences.getKeySecondBlockPeriod(simSlot),
                        balancePeriods[secondBlockChoose % balancePeriods.length].name()
                );
                widgetPreferences.putString(
                        preferences.getKeySecondBlockOperatorType(simSlot),
                        operatorTypes[0].name()
                );
                break;
            default:
                widgetPreferences.putString(
                        preferences.getKeySecondBlockPeriod(simSlot),
                        widgetPeriods[secondBlockChoose % widgetPeriods.length].name()
                );
                widgetPreferences.putString(
                        preferences.getKeySecondBlockOperatorType(simSlot),
                        operatorTypes[secondBlockChoose / widgetPeriods.length].name()
                );
                break;
        }

        int secondBlockTextSize = Integer.parseInt(defaultPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_SIZE, "10"));
        widgetPreferences.putInt(
                preferences.getKeySecondBlockTextSize(simSlot),
                secondBlockTextSize
        );
        widgetPreferences.putString(
                preferences.getKeySecondBlockTextColor(simSlot),
                defaultPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_COLOR, "#ffffff")
        );

        // apply updates the in-memory store at once and writes to disk in the background, so the
        // widget refresh below runs against the new values in memory.
        widgetPreferences.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Swaps the label and value arrays of a block's period list to suit the block's content type.
     * Call and Sms share one value array and differ only in labels. CustomRequest disables the
     * list and shows a fixed message instead of an entry. Types not listed leave the list
     * untouched, and a key missing from the screen makes the method do nothing.
     */
    private void setBlockEntries(String key, WidgetStatePreferences.WidgetContentType firstContentType) {
        ListPreference firstBlockPreference = (ListPreference) getPreferenceScreen().findPreference(key);

        if (firstBlockPreference == null)
            return;

        switch (firstContentType) {
            case Internet:
                firstBlockPreference.setEnabled(true);
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.widget_type_4x1_internet_entries));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.widget_type_4x1_internet_entryValues));
                // getEntry looks up the current value in the newly set arrays; if that value is
                // absent from them, the summary is set to null.
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                break;
            case Call:
                firstBlockPreference.setEnabled(true);
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.widget_type_4x1_call_entries));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.widget_type_4x1_base_entryValues));
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                break;
            case Sms:
                firstBlockPreference.setEnabled(true);
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.widget_type_4x1_sms_entries));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.widget_type_4x1_base_entryValues));
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                break;
            case Costs:
                firstBlockPreference.setEnabled(true);
                firstBlockPreference.setEntries(getResources().getStringArray(R.array.widget_8costs_entries));
                firstBlockPreference.setEntryValues(getResources().getStringArray(R.array.widget_4costs_entryValues));
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                break;
            case CustomRequest:
                firstBlockPreference.setEnabled(false);
                firstBlockPreference.setSummary(getString(R.string.not_available_widget_customRequest_message));
                break;
        }
    }

    /**
     * Rebuilds the SIM list from the currently active slots and disables it when only one slot
     * remains. Example: active slots {0, 1} give entries "1", "2" and values "0", "1".
     */
    private void initSimSlotPreference() {
        // get the sim list
        int[] activeSimList = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();

        // convert it to strings
        String[] simSlotEntries = new String[activeSimList.length];
        String[] simSlotValues = new String[activeSimList.length];
        for (int i = 0; i < activeSimList.length; i++) {
            simSlotEntries[i] = Integer.toString(activeSimList[i] + 1);
            simSlotValues[i] = Integer.toString(activeSimList[i]);
        }

        simSlotPreference.setEntries(simSlotEntries);
        simSlotPreference.setEntryValues(simSlotValues);
        // Called after the arrays are set; with no stored value it falls back to the first active
        // slot, and an empty active list makes that lookup throw.
        updateSimSummary();

        // if only one sim is available then disable selections
        if (activeSimList.length == 1) {
            simSlotPreference.setEnabled(false);
        }
    }

    /**
     * Shows the 1-based slot number, for example slot 0 as "Sim №1".
     */
    private void updateSimSummary() {
        int simSlot = getSelectedSimSlot();
        simSlotPreference.setSummary("Sim №" + (simSlot + 1));
    }

    /**
     * Returns the stored 0-based slot when the list has a value. Otherwise it returns the first
     * active slot reported by TelephonyWrapper.
     */
    private int getSelectedSimSlot() {
        String simSlotValue = simSlotPreference.getValue();
        if (simSlotValue == null) {
            // XXX fix this to properly get the configured sim number
            return TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];
        }
        return Integer.parseInt(simSlotValue);
    }

    /**
     * Identifies this screen to the fragment framework as the standard widget settings screen.
     */
    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * Only the Next button is handled. It marks "1x1_settings" as "1", then replaces the main
     * fragment with whichever widget screen WidgetInstallerScreenMonitor picks from the default
     * preferences and widget id. Leaving this fragment triggers onPause, which saves through
     * applySettings.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvClose:
                defaultPreferences.edit()
                        .putString("1x1_settings", "1")
                        .apply();
                DrTariff_Main_Activity.changeMainFragment(
                        getActivity(),
                        WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WT_1x1, defaultPreferences, widgetId),
                        FragmentChangeType.ReplaceBackStack
                );
                break;
            default:
                break;
        }
    }

    /**
     * The listener is removed before saving. Because every pause goes through applySettings,
     * backgrounding the app or navigating away also persists the configuration once installation
     * is complete.
     */
    @Override
    public void onPause() {
        super.onPause();
        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null) {
            screen.getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
            // Runs only when the screen exists, so saving is skipped if no preference tree was
            // ever created.
            applySettings();
        }
    }

    /**
     * Listens to the screen's store only while visible, paired with the removal in onPause, so
     * edits from other screens don't reach this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null) {
            screen.getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Routes each changed key. Tap-check changes are logged. SIM changes reload that slot's
     * values. The content-extended choice may swap this fragment for another screen. A block type
     * change also rebuilds that block's period list. Every other listed key just refreshes its
     * summary; unlisted keys are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {

            // Reads the checkbox state rather than the store, so the event name ends in the box's
            // current true or false.
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());

        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            // The field must be updated before loadPreferenceValues, which reads the slot from it.
            simSlot = getSelectedSimSlot();
            //корректировка при выборе симки, надо корректно селектить строки если ранее настраивали другу симку
            loadPreferenceValues();

            updateSimSummary();
        } else if ("1x1_content_extended".contentEquals(key)) {
            // Uses the store passed to the listener, which is the screen's own, to decide which
            // installer screen should now be shown.
            DrTariff_Main_Activity.changeMainFragment(
                    getActivity(),
                    WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WT_1x1, sharedPreferences, widgetId),
                    FragmentChangeType.ReplaceBackStack
            );
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            // updateSummary only works for list preferences, so each key routed to it must be a
            // ListPreference in the XML.
            updateSummary(key);
        } else if ("1x1_balance_text_size".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_first_block_type".contentEquals(key)) {
            updateSummary(key);

            // The period list is rebuilt from the newly chosen type so its labels and values
            // match. An unset type is read as "" and handed to getWidgetContentType.
            setBlockEntries("1x1_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else if ("1x1_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_second_block_type".contentEquals(key)) {
            updateSummary(key);

            setBlockEntries("1x1_second_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
        } else if ("1x1_second_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_SECOND_BLOCK_TEXT_SIZE.contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_SECOND_BLOCK_TEXT_COLOR.contentEquals(key)) {
            updateSummary(key);
        }

    }

    /**
     * Order matters here. The footer and Next button are set up first, then defaultPreferences,
     * then the XML tree, then the SIM list. Only after that can summaries and block lists be
     * filled, since each step reads what the previous one created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflates the footer that holds the Next button and attaches it below the preference
        // list.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.ver6_widget_settings_preference_footer_next_button, null, false);
        addFooterView(footerView);

        // The button's label is replaced with the common "next" string, and this fragment handles
        // its clicks.
        TextView tvClose = (TextView) view.findViewById(R.id.tvClose);
        tvClose.setText(R.string.common_next);
        tvClose.setOnClickListener(this);


        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Builds the preference tree that every later findPreference call here, and in other
        // methods, relies on.
        addPreferencesFromResource(R.xml.widget_1x1_settings_installer_extended);

        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null) {
            // Both lookups run only when the screen exists. If the screen is null,
            // simSlotPreference stays null and later SIM methods fail on it.
            simSlotPreference = (ListPreference) screen.findPreference(preferences.getSimSlotKey());
            tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
            initSimSlotPreference();
            // The SIM list must be initialised first so this reflects the stored or fallback slot.
            simSlot = getSelectedSimSlot();

            // Initial summaries show the current entry of each list as the user sees it on
            // opening.
            updateSummary("1x1_content_extended");
            updateSummary("1x1_balance_text_size");
            updateSummary(preferences.KEY_BACKGROUND);

            updateSummary("1x1_first_block_type");
            updateSummary("1x1_first_block");
            updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);

            // Rebuilds the first block's list from its stored type, defaulting to Call. This
            // resets the summary with the type's own arrays, replacing the one set just above.
            setBlockEntries("1x1_first_block", WidgetStatePreferences.getWidgetContentType(defaultPreferences.getString(
                    "1x1_first_block_type",
                    WidgetStatePreferences.WidgetContentType.Call.name()
            )));

            updateSummary("1x1_second_block_type");
            updateSummary("1x1_second_block");
            updateSummary(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
            updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);

            // The second block defaults to Sms here, in loadPreferenceValues and in
            // saveWidgetPreferences.
            setBlockEntries("1x1_second_block", WidgetStatePreferences.getWidgetContentType(defaultPreferences.getString(
                    "1x1_second_block_type",
                    WidgetStatePreferences.WidgetContentType.Sms.name()
            )));

        }
        // Taken from the installer activity's static field after the screen is set up; it is read
        // later by applySettings and onClick.
        widgetId = Activity_1x1WidgetInstaller.mAppWidgetId;
    }

    /**
     * Reverse of saveWidgetPreferences. It reads the values stored for the current slot and pushes
     * them into the screen's controls, re-packing each block's period and operator into its list
     * index. The widget store is read; the preference lookups are not null-checked, so each key
     * must exist in the XML.
     */
    private void loadPreferenceValues() {
        PreferenceScreen screen = getPreferenceScreen();
        // Local copy of the field, so the whole reload uses one slot.
        int simslot = simSlot;

        // This local shadows the field of the same name, so the WidgetStatePreferences object is
        // reached as this.preferences throughout.
        SharedPreferences preferences = this.preferences.getPreferences(getActivity());

        CheckBoxPreference tapTobalance = (CheckBoxPreference) screen.findPreference(this.preferences.getTapBalanceCheckKey());
        tapTobalance.setChecked(preferences.getBoolean(this.preferences.getTapBalanceCheckKey(simslot), false));


        // The background is stored as an int and converted back to the string form the list uses
        // as its value.
        int background = preferences.getInt(this.preferences.getKeyBackground(simslot), 1);
        ListPreference backgroundList = (ListPreference) screen.findPreference(this.preferences.getKeyBackground());
        backgroundList.setValue(Integer.toString(background));
        backgroundList.setSummary(backgroundList.getEntry());

        CheckBoxPreference checkPreference = (CheckBoxPreference) screen.findPreference(this.preferences.KEY_SHOW_LOGO);
        checkPreference.setChecked(preferences.getBoolean(this.preferences.getKeyShowLogo(simslot), true));
        checkPreference = (CheckBoxPreference) screen.findPreference(this.preferences.KEY_SHOW_DATE);
        checkPreference.setChecked(preferences.getBoolean(this.preferences.getKeyShowDate(simslot), false));

        int balanceTextSize = preferences.getInt(this.preferences.getKeyBalanceTextSizeKey(simslot), 18);
        ListPreference balanceTextSizePreference = (ListPreference) screen.findPreference(this.preferences.getKeyBalanceTextSizeKey());
        balanceTextSizePreference.setValue(Integer.toString(balanceTextSize));
        balanceTextSizePreference.setSummary(balanceTextSizePreference.getEntry());

        String blockCount = preferences.getString(this.preferences.getKeyBlockCount(simslot), WidgetStatePreferences.WidgetBlocksCount.One.name());
        ListPreference blockListCount = (ListPreference) screen.findPreference(this.preferences.getKeyBlockCount());
        // Block count is restored without a summary update, unlike the other lists.
        blockListCount.setValue(blockCount);

        // Unset types fall back to Call for the first block, the same default
        // saveWidgetPreferences uses.
        WidgetStatePreferences.WidgetContentType firstContentType = WidgetStatePreferences.getWidgetContentType(preferences.getString(
                this.preferences.getKeyFirstBlockType(simslot),
                WidgetStatePreferences.WidgetContentType.Call.name()
        ));

        ListPreference firstBlockListType = (ListPreference) screen.findPreference("1x1_first_block_type");
        firstBlockListType.setValue(firstContentType.name());
        firstBlockListType.setSummary(firstBlockListType.getEntry());


        // Re-packs the stored values into the list index. Costs and CustomRequest use the balance
        // period's ordinal. Other types use operator ordinal * 2 + period ordinal; for example,
        // ordinals 1 and 1 give "3". This matches the split in saveWidgetPreferences when
        // WidgetPeriod has two values.
        int firstBlockChoose;
        switch (firstContentType) {
            case Costs:
            case CustomRequest:
                firstBlockChoose = WidgetStatePreferences.getWidgetBalancePeriod(preferences.getString(
                        this.preferences.getKeyFirstBlockPeriod(simslot),
                        WidgetStatePreferences.WidgetBalancePeriod.Day.name()
                )).ordinal();
                break;
            default:
                firstBlockChoose =
                        WidgetStatePreferences.getWidgetOperatorType(preferences.getString(
                                this.preferences.getKeyFirstBlockOperatorType(simslot),
                                WidgetStatePreferences.WidgetOperatorType.All.name()
                        )).ordinal()
                                * 2 +
                                WidgetStatePreferences.getWidgetPeriod(preferences.getString(
                                        this.preferences.getKeyFirstBlockPeriod(simslot),
                                        WidgetStatePreferences.WidgetPeriod.Day.name()
                                )).ordinal();
                break;
        }

        ListPreference firstBlockList = (ListPreference) screen.findPreference("1x1_first_block");
        // The index goes in as a string; getEntry returns null when it is absent from the list's
        // current entry values, leaving an empty summary.
        firstBlockList.setValue(Integer.toString(firstBlockChoose));
        firstBlockList.setSummary(firstBlockList.getEntry());

        // Text size falls back to 12 here when nothing is stored for this slot.
        int firstBlockTextSize = preferences.getInt(this.preferences.getKeyFirstBlockTextSize(simslot), 12);
        ListPreference firstBlockTextSizePreference = (ListPreference) screen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
        firstBlockTextSizePreference.setValue(Integer.toString(firstBlockTextSize));
        firstBlockTextSizePreference.setSummary(firstBlockTextSizePreference.getEntry());

        // Colour is kept as its string value, defaulting to "#ffffff", and must match one of the
        // list's entry values to get a summary.
        String firstBlockTextColor = preferences.getString(this.preferences.getKeyFirstBlockTextColor(simslot), "#ffffff");
        ListPreference firstBlockTextColorList = (ListPreference) screen.findPreference(this.preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
        firstBlockTextColorList.setValue(firstBlockTextColor);
        firstBlockTextColorList.setSummary(firstBlockTextColorList.getEntry());


        // The second block repeats the first block's steps, with the type defaulting to Sms.
        WidgetStatePreferences.WidgetContentType secondContentType = WidgetStatePreferences.getWidgetContentType(preferences.getString(
                this.preferences.getKeySecondBlockType(simslot),
                WidgetStatePreferences.WidgetContentType.Sms.name()
        ));

        ListPreference secondBlockListType = (ListPreference) screen.findPreference("1x1_second_block_type");
        secondBlockListType.setValue(secondContentType.name());
        secondBlockListType.setSummary(secondBlockListType.getEntry());


        // Same packing as the first block: the balance period ordinal, or operator ordinal * 2 +
        // period ordinal.
        int secondBlockChoose;
        switch (secondContentType) {
            case Costs:
            case CustomRequest:
                secondBlockChoose = WidgetStatePreferences.getWidgetBalancePeriod(preferences.getString(
                        this.preferences.getKeySecondBlockPeriod(simslot),
                        WidgetStatePreferences.WidgetBalancePeriod.Day.name()
                )).ordinal();
                break;
            default:
                secondBlockChoose =
                        WidgetStatePreferences.getWidgetOperatorType(preferences.getString(
                                this.preferences.getKeySecondBlockOperatorType(simslot),
                                WidgetStatePreferences.WidgetOperatorType.All.name()
                        )).ordinal()
                                * 2 +
                                WidgetStatePreferences.getWidgetPeriod(preferences.getString(
                                        this.preferences.getKeySecondBlockPeriod(simslot),
                                        WidgetStatePreferences.WidgetPeriod.Day.name()
                                )).ordinal();
                break;
        }

        ListPreference secondBlockList = (ListPreference) screen.findPreference("1x1_second_block");
        secondBlockList.setValue(Integer.toString(secondBlockChoose));
        secondBlockList.setSummary(secondBlockList.getEntry());

        int secondBlockTextSize = preferences.getInt(this.preferences.getKeySecondBlockTextSize(simslot), 12);
        ListPreference secondBlockTextSizePreference = (ListPreference) screen.findPreference(this.preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
        secondBlockTextSizePreference.setValue(Integer.toString(secondBlockTextSize));
        secondBlockTextSizePreference.setSummary(secondBlockTextSizePreference.getEntry());

        String secondBlockTextColor = preferences.getString(this.preferences.getKeySecondBlockTextColor(simslot), "#ffffff");
        ListPreference secondBlockTextColorList = (ListPreference) screen.findPreference(this.preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
        secondBlockTextColorList.setValue(secondBlockTextColor);
        secondBlockTextColorList.setSummary(secondBlockTextColorList.getEntry());
    }

    /**
     * Sets a list preference's summary to the label of its current value. A missing key is
     * ignored; a key that isn't a ListPreference throws ClassCastException.
     */
    public void updateSummary(String key) {
        Preference updatePreference = getPreferenceScreen().findPreference(key);
        if (updatePreference != null) {
            updatePreference.setSummary(((ListPreference) updatePreference).getEntry());
        }
    }

}
