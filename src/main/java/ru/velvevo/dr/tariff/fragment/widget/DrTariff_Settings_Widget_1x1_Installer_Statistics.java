/*
 * Runs the statistics step of the 1x1 widget installer as a preference screen whose list and
 * checkbox values live in the default shared preferences. onViewCreated loads the XML screen,
 * fills the SIM slot list and sets up the two block lists. While the fragment is resumed,
 * onSharedPreferenceChanged refreshes summaries, rebuilds the block lists, reloads the UI for a
 * new slot or swaps the screen when the content kind changes. On pause, if the installer reports
 * completion, saveWidgetSettings turns the index-based list values into named per-slot keys in the
 * widget's own preferences and redraws the widgets. loadPreferencesToUi does the reverse, turning
 * per-slot keys back into list indices.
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x1Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

/**
 * Handles both preference changes and the footer's Previous button; the change listener is
 * registered only between onResume and onPause.
 */
public class DrTariff_Settings_Widget_1x1_Installer_Statistics extends PreferenceFragment implements
        android.content.SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    /**
     * Default shared preferences holding the screen's raw values; assigned in onViewCreated, so
     * saveWidgetSettings and onClick need that to have run first.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Stays -1 until the end of onViewCreated copies the installer's widget id; saveWidgetSettings
     * uses it only for the SIM slot key.
     */
    private int appWidgetId = -1;

    /**
     * Supplies every key name and the widget's own preferences file; the per-slot key variants
     * keep one configuration per SIM slot.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x1);

    /**
     * Read only to log its checked state when the tap-balance key changes.
     */
    private CheckBoxPreference tapBalanceCheckPreference;

    /**
     * List of active SIM slots; its value is the zero-based slot index that chooses which per-slot
     * keys are read and written.
     */
    private ListPreference simSlotPreference;

    /**
     * Writes settings only once the installer activity flags installation as complete, so leaving
     * the screen earlier leaves the widget preferences untouched.
     */
    private void applySettingsIfInstalled() {
        if (Activity_1x1WidgetInstaller.isInstallComplete) {
            saveWidgetSettings(appWidgetId, getSelectedSimSlot());
            Widget_Tools.updateWidgetsView(getActivity());
        }
    }

    /**
     * Retitles and refills the two block lists for a block type index: 0 is calls then SMS, 1 is
     * calls then internet, 2 is SMS then internet; any other value changes nothing. Each summary
     * is reset after its entries are swapped, so it names the entry the stored value selects in
     * the new list, which is null when that value is not in it.
     */
    private void setupBlockPreferences(final int type) {
        ListPreference first = (ListPreference) this.getPreferenceScreen().findPreference(
                "1x1_first_block");
        ListPreference second = (ListPreference) this.getPreferenceScreen().findPreference(
                "1x1_second_block");

        switch (type) {
            case 0:
                first.setTitle(getString(R.string.settings_1x1_first_block_calls));
                first.setEntries(getResources().getStringArray(R.array.settings_1x1_calls_options));
                first.setEntryValues(getResources().getStringArray(R.array.settings_1x1_values));
                first.setSummary(first.getEntry());
                second.setTitle(getString(R.string.settings_1x1_block_sms));
                second.setEntries(getResources().getStringArray(R.array.settings_1x1_sms_options));
                second.setEntryValues(getResources().getStringArray(R.array.settings_1x1_values));
                second.setSummary(second.getEntry());
                break;
            case 1:
                first.setTitle(getString(R.string.settings_1x1_first_block_calls));
                first.setEntries(getResources().getStringArray(R.array.settings_1x1_calls_options));
                first.setEntryValues(getResources().getStringArray(R.array.settings_1x1_values));
                first.setSummary(first.getEntry());
                second.setTitle(getString(R.string.settings_1x1_second_block_internet));
                second.setEntries(getResources().getStringArray(R.array.settings_1x1_internet_options));
                // Internet blocks use their own value array, while calls and SMS blocks share
                // settings_1x1_values.
                second.setEntryValues(getResources().getStringArray(R.array.settings_1x1_internet_values));
                second.setSummary(second.getEntry());
                break;
            case 2:
                first.setTitle(getString(R.string.settings_1x1_block_sms));
                first.setEntries(getResources().getStringArray(R.array.settings_1x1_sms_options));
                first.setEntryValues(getResources().getStringArray(R.array.settings_1x1_values));
                first.setSummary(first.getEntry());
                second.setTitle(getString(R.string.settings_1x1_second_block_internet));
                second.setEntries(getResources().getStringArray(R.array.settings_1x1_internet_options));
                second.setEntryValues(getResources().getStringArray(R.array.settings_1x1_internet_values));
                second.setSummary(second.getEntry());
                break;
            default:
                break;
        }
    }

    /**
     * Copies the screen's values into the widget preferences under slot-specific keys, turning
     * index strings into enum names and pixel sizes. All edits go out in one apply before the
     * widgets are redrawn. A stored value that is not a number makes parseInt throw, and an index
     * past an enum's length throws on the array lookup.
     */
    private void saveWidgetSettings(final int appWidgetId, final int slotIndex) {
        SharedPreferences wPrefs = preferences.getPreferences(getActivity());

        SharedPreferences.Editor ed = wPrefs.edit();

        // Only this key is chosen by the widget id; every other key below is chosen by slot.
        ed.putInt(preferences.getSimSlotKey(appWidgetId), slotIndex);

        // The content list value is taken as a Widget1x1Type ordinal, so "2" picks the third
        // constant.
        int oldContent = Integer.parseInt(sharedPrefs.getString("1x1_content", "0"));

        // Use old content pref to determine new widget type
        Widget1x1Type type = Widget1x1Type.values()[oldContent];
        ed.putString(preferences.getKey1x1WidgetType(slotIndex), type.name());

        int oldTextSize = Integer.parseInt(sharedPrefs.getString(
                preferences.OLD_KEY_TEXT_SIZE, "1"));
        int btsize, bsize;
        WidgetTextSize widgetTextSize = WidgetTextSize.values()[oldTextSize];
        // Each text size gives a balance size and a block size eight smaller: Small 16 and 8,
        // Medium 18 and 10, Large 20 and 12; the default branch repeats Medium.
        switch (widgetTextSize) {
            case Small:
                btsize = 16;
                bsize = 8;
                break;
            case Medium:
                btsize = 18;
                bsize = 10;
                break;
            case Large:
                btsize = 20;
                bsize = 12;
                break;
            default:
                btsize = 18;
                bsize = 10;
                break;
        }

        ed.putInt(preferences.getKeyBalanceTextSizeKey(slotIndex), btsize);
        // The settings string is copied from the unsuffixed key to the slot's key, and is empty
        // when absent.
        ed.putString(preferences.getKeySettings(slotIndex),
                sharedPrefs.getString(preferences.getKeySettings(), ""));
        ed.putBoolean(preferences.getKeyShowLogo(slotIndex),
                sharedPrefs.getBoolean(preferences.KEY_SHOW_LOGO, true));
        ed.putBoolean(preferences.getKeyShowDate(slotIndex),
                sharedPrefs.getBoolean(preferences.KEY_SHOW_DATE, false));
        // Background is held as a string index in the list but stored as an int, defaulting to 1.
        String bgId = sharedPrefs.getString(preferences.KEY_BACKGROUND,
                Integer.toString(1));
        ed.putInt(preferences.getKeyBackground(slotIndex), Integer.parseInt(bgId));
        // Every 1x1 widget saved here gets two blocks.
        ed.putString(preferences.getKeyBlockCount(slotIndex),
                WidgetBlocksCount.Two.name());


        // The block type index chooses each block's content kind; an unknown index writes neither
        // block type.
        int oldBlockType = Integer.parseInt(sharedPrefs.getString("1x1_block_type", "0"));
        switch (oldBlockType) {
            case 0: // Calls and sms
                ed.putString(preferences.getKeyFirstBlockType(slotIndex), WidgetContentType.Call.name());
                ed.putString(preferences.getKeySecondBlockType(slotIndex), WidgetContentType.Sms.name());
                break;
            case 1: // Calls and traffic
                ed.putString(preferences.getKeyFirstBlockType(slotIndex), WidgetContentType.Call.name());
                ed.putString(preferences.getKeySecondBlockType(slotIndex), WidgetContentType.Internet.name());
                break;
            case 2: // Sms and traffic
                ed.putString(preferences.getKeyFirstBlockType(slotIndex), WidgetContentType.Sms.name());
                ed.putString(preferences.getKeySecondBlockType(slotIndex), WidgetContentType.Internet.name());
                break;
            default:
                break;
        }

        int firstPref = Integer.parseInt(sharedPrefs.getString("1x1_first_block", "0"));
        int secondPref = Integer.parseInt(sharedPrefs.getString("1x1_second_block", "0"));

        WidgetOperatorType[] operatorValues = WidgetOperatorType.values();
        WidgetPeriod[] periodValues = WidgetPeriod.values();

        // Each block list value packs a period and an operator filter as period + operator * pn,
        // and remainder and division unpack it. With pn of 2, value 3 gives period ordinal 1 and
        // operator ordinal 1.
        int pn = periodValues.length;

        int fp = firstPref % pn;
        int fo = firstPref / pn;

        int sp = secondPref % pn;
        int so = secondPref / pn;

        ed.putString(preferences.getKeyFirstBlockPeriod(slotIndex), periodValues[fp].name());
        ed.putString(preferences.getKeyFirstBlockOperatorType(slotIndex),
                operatorValues[fo].name());
        ed.putString(preferences.getKeySecondBlockPeriod(slotIndex), periodValues[sp].name());
        ed.putString(preferences.getKeySecondBlockOperatorType(slotIndex),
                operatorValues[so].name());

        // Both blocks share the size derived from the text size and always start with white text.
        ed.putInt(preferences.getKeyFirstBlockTextSize(slotIndex), bsize);
        ed.putString(preferences.getKeyFirstBlockTextColor(slotIndex), "#ffffff");
        ed.putInt(preferences.getKeySecondBlockTextSize(slotIndex), bsize);
        ed.putString(preferences.getKeySecondBlockTextColor(slotIndex), "#ffffff");

        // The tap-balance flag is copied from its unsuffixed key and is false when unset.
        ed.putBoolean(preferences.getTapBalanceCheckKey(slotIndex),
                sharedPrefs.getBoolean(preferences.getTapBalanceCheckKey(), false));
        ed.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Lists only active slots, showing each one-based while storing the zero-based index: slots
     * {0, 1} give entries "1", "2" and values "0", "1". With a single slot the list is disabled
     * because there is no other choice.
     */
    private void populateSimSlots() {
        TelephonyWrapper wrapper = TelephonyWrapper.getInstance(getActivity());
        int[] slots = wrapper.getActiveSimSlots();

        String[] names = new String[slots.length];
        String[] values = new String[slots.length];

        for (int i = 0; i < slots.length; i++) {
            names[i] = Integer.toString(slots[i] + 1);
            values[i] = Integer.toString(slots[i]);
        }

        simSlotPreference.setEntries(names);
        simSlotPreference.setEntryValues(values);

        updateSimSummary();

        if (slots.length == 1) {
            simSlotPreference.setEnabled(false);
        }
    }

    /**
     * The summary shows the selected slot as a one-based number after a numero sign.
     */
    private void updateSimSummary() {
        int slot = getSelectedSimSlot();
        simSlotPreference.setSummary("Sim \u2116" + (slot + 1));
    }

    /**
     * Falls back to the first active slot while the list has no value yet, so this relies on at
     * least one slot being active. A non-numeric value makes parseInt throw.
     */
    private int getSelectedSimSlot() {
        String value = simSlotPreference.getValue();
        if (value == null) {
            return TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];
        }

        return Integer.parseInt(value);
    }

    /**
     * Reverse of saveWidgetSettings: reads the selected slot's keys from the widget preferences
     * and sets the screen's checkboxes and lists to match. setValue and setChecked persist through
     * their preferences, so each changed value can raise onSharedPreferenceChanged again while the
     * listener is registered.
     */
    private void loadPreferencesToUi() {
        PreferenceScreen sc = getPreferenceScreen();
        int slot = getSelectedSimSlot();
        SharedPreferences prefs = preferences.getPreferences(getActivity());

        CheckBoxPreference cbp;
        cbp = (CheckBoxPreference) sc.findPreference(preferences.KEY_SHOW_LOGO);
        cbp.setChecked(prefs.getBoolean(preferences.getKeyShowLogo(slot), true));

        cbp = (CheckBoxPreference) sc.findPreference(preferences.KEY_SHOW_DATE);
        cbp.setChecked(prefs.getBoolean(preferences.getKeyShowDate(slot), false));

        cbp = (CheckBoxPreference) sc.findPreference(preferences.getTapBalanceCheckKey());
        cbp.setChecked(prefs.getBoolean(preferences.getTapBalanceCheckKey(slot), false));

        // The default of 1 matches the background that saveWidgetSettings writes when the list has
        // no value.
        int background = prefs.getInt(preferences.getKeyBackground(slot), 1);
        ListPreference lp;
        lp = (ListPreference) sc.findPreference(preferences.getKeyBackground());
        lp.setValue(Integer.toString(background));
        lp.setSummary(lp.getEntry());

        // An unset type falls back to None, and that constant's ordinal becomes the content list
        // value.
        String oldType = prefs.getString(preferences.getKey1x1WidgetType(slot),
                Widget1x1Type.None.name());
        Widget1x1Type type = WidgetStatePreferences.getWidget1x1Type(oldType);
        int content = type.ordinal();

        // The stored pixel size is mapped back to a WidgetTextSize, and its ordinal becomes the
        // list value; 18 is the default when unset.
        WidgetTextSize size = WidgetStatePreferences.getWidgetTextSize(prefs.getInt(preferences.getKeyBalanceTextSizeKey(slot), 18));
        int textSize = size.ordinal();
        lp = (ListPreference) sc.findPreference("1x1_text_size");
        lp.setValue(Integer.toString(textSize));
        lp.setSummary(lp.getEntry());

        WidgetContentType firstType, secondType;
        String firstTypeStr, secondTypeStr;
        firstTypeStr = prefs.getString(preferences.getKeyFirstBlockType(slot),
                WidgetContentType.Call.name());
        secondTypeStr = prefs.getString(preferences.getKeySecondBlockType(slot),
                WidgetContentType.Internet.name());

        // valueOf throws IllegalArgumentException if a stored name matches no constant.
        firstType = WidgetContentType.valueOf(firstTypeStr);
        secondType = WidgetContentType.valueOf(secondTypeStr);

        // The block type is rebuilt from the pair: Call with Sms gives 0, Call with anything else
        // gives 1, and any other first kind gives 2. The defaults Call and Internet give 1.
        int blockType = 1;

        if (firstType == WidgetContentType.Call) {
            if (secondType == WidgetContentType.Sms) {
                blockType = 0;
            }
        } else {
            blockType = 2;
        }

        lp = (ListPreference) sc.findPreference("1x1_block_type");
        lp.setValue(Integer.toString(blockType));

        lp = (ListPreference) sc.findPreference("1x1_content");
        lp.setValue(Integer.toString(content));

        // A block value is a WidgetBalancePeriod ordinal for cost blocks, 0 for custom requests,
        // and otherwise period ordinal + operator ordinal * 2. For example, period ordinal 1 with
        // operator ordinal 2 gives 5.
        int blockValue;
        switch (firstType) {
            case Costs:
                String fo;
                fo = prefs.getString(preferences.getKeyFirstBlockPeriod(slot),
                        WidgetBalancePeriod.Day.name());
                blockValue = WidgetBalancePeriod.valueOf(fo).ordinal();
                break;
            case CustomRequest:
                blockValue = 0;
                break;
            default:
                String fp;
                fp = prefs.getString(preferences.getKeyFirstBlockPeriod(slot),
                        WidgetPeriod.Day.name());
                int fpc = WidgetPeriod.valueOf(fp).ordinal();
                String ff = prefs.getString(preferences.getKeyFirstBlockOperatorType(slot),
                        WidgetOperatorType.All.name());
                int ffc = WidgetOperatorType.valueOf(ff).ordinal();
                blockValue = fpc + ffc * 2;
                break;
        }

        lp = (ListPreference) sc.findPreference("1x1_first_block");
        lp.setValue(Integer.toString(blockValue));

        // Same decoding as the first block, using the second block's keys.
        switch (secondType) {
            case Costs:
                String fo;
                fo = prefs.getString(preferences.getKeySecondBlockPeriod(slot),
                        WidgetBalancePeriod.Day.name());
                blockValue = WidgetBalancePeriod.valueOf(fo).ordinal();
                break;
            case CustomRequest:
                blockValue = 0;
                break;
            default:
                String fp;
                fp = prefs.getString(preferences.getKeySecondBlockPeriod(slot),
                        WidgetPeriod.Day.name());
                int fpc = WidgetPeriod.valueOf(fp).ordinal();
                String ff = prefs.getString(preferences.getKeySecondBlockOperatorType(slot),
                        WidgetOperatorType.All.name());
                int ffc = WidgetOperatorType.valueOf(ff).ordinal();
                blockValue = fpc + ffc * 2;
                break;
        }

        lp = (ListPreference) sc.findPreference("1x1_second_block");
        lp.setValue(Integer.toString(blockValue));
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * The Previous button stores "2" under 1x1_settings, then asks WidgetInstallerScreenMonitor
     * which installer screen the default preferences now call for, and replaces the back stack
     * with it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_previous: {
                sharedPrefs.edit().putString("1x1_settings", "2").apply();
                DrTariff_Main_Activity.changeMainFragment(getActivity(),
                        WidgetInstallerScreenMonitor
                                .getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1,
                                        sharedPrefs, appWidgetId),
                        FragmentChangeType.ReplaceBackStack);
            }
            break;
        }
    }

    /**
     * Unregisters first, then saves the settings if installation is complete; both steps are
     * skipped when no preference screen exists.
     */
    @Override
    public void onPause() {
        super.onPause();

        PreferenceScreen sc = getPreferenceScreen();
        if (sc != null) {
            sc.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            applySettingsIfInstalled();
        }
    }

    /**
     * Listens only while resumed, which pairs with the unregistering in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        PreferenceScreen sc = getPreferenceScreen();
        if (sc != null) {
            sc.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * The checked state is appended to this prefix, so each event name ends in true or false.
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";

    /**
     * Routes a change to one of the screen's keys to its handling; keys not listed are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            final String key) {
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            loadPreferencesToUi();
            updateSimSummary();
        } else if ("1x1_content".contentEquals(key)) {
            // A new content kind can call for another installer screen, chosen from the current
            // preferences; it replaces the back stack.
            DrTariff_Main_Activity.changeMainFragment(getActivity(),
                    WidgetInstallerScreenMonitor
                            .getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1,
                                    sharedPreferences, appWidgetId),
                    FragmentChangeType.ReplaceBackStack);
        } else if ("1x1_block_type".contentEquals(key)) {
            // The block lists are rebuilt for the new type index.
            updateSummary(key);
            setupBlockPreferences(Integer.parseInt(sharedPreferences.getString(key, "")));
        } else if ("1x1_first_block".contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_second_block".contentEquals(key)) {
            updateSummary(key);
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            updateSummary(key);
        } else if ("1x1_text_size".contentEquals(key)) {
            updateSummary(key);
        }
    }

    /**
     * sharedPrefs must be set before setupBlockPreferences reads from it, and simSlotPreference
     * must be found before populateSimSlots and the slot lookups use it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        addFooterView(inflater.inflate(R.layout.settings_footer_previous, null, false));
        view.findViewById(R.id.btn_previous).setOnClickListener(this);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.settings_widgets_1x1_installer_statistics);
        PreferenceScreen sc = getPreferenceScreen();

        if (sc != null) {
            simSlotPreference = (ListPreference) sc.findPreference(preferences.getSimSlotKey());

            tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());

            populateSimSlots();
            updateSummary("1x1_content");
            updateSummary("1x1_text_size");
            updateSummary("1x1_block_type");

            // The block lists are set up from the stored block type, assuming calls and internet
            // ("1") when none is stored, before their summaries are read.
            setupBlockPreferences(Integer.parseInt(sharedPrefs.getString("1x1_block_type", "1")));
            updateSummary("1x1_first_block");
            updateSummary("1x1_second_block");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        // The id is copied from the installer activity's static field only after setup, so
        // appWidgetId is still -1 during the calls above.
        appWidgetId = Activity_1x1WidgetInstaller.mAppWidgetId;
    }

    /**
     * Update summary for preference
     */
    public void updateSummary(final String key) {
        // Any preference found is cast to ListPreference, so only list keys may be passed; unknown
        // keys are ignored.
        Preference pref = getPreferenceScreen().findPreference(key);
        if (pref != null) {
            ListPreference lp = (ListPreference) pref;
            pref.setSummary(lp.getEntry());
        }
    }
}
