/*
 * Builds a settings screen for three home-screen widget layouts (1x1, 1x2 and 1x4) and copies each
 * SIM slot's widget settings between two stores. The preference screen edits a working copy in the
 * default SharedPreferences. The save methods read that copy and write it under per-widget keys
 * into the store returned by WidgetStatePreferences.getPreferences. The load methods do the
 * reverse by setting values on the screen's preferences. When the view is created, the screen is
 * built and the active slot's settings are loaded. Changing the slot saves the old slot and loads
 * the new one, and onPause saves again. A shared-preference listener keeps list summaries current
 * and rebuilds the 1x1 and 1x2 screens when their content choice changes.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.fragment.general.DualSimPreferenceFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

/**
 * One instance serves a single widget layout, fixed at construction. The change listener is
 * registered only between onResume and onPause, so values set on the screen before onResume do not
 * reach onSharedPreferenceChanged.
 */
public class DrTariff_Settings_Widget_Configurator extends DualSimPreferenceFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
  /**
   * Starts at -1 and is not reassigned anywhere in this class. It is passed as the first argument
   * of saveSettings, where it picks the getSimSlotKey entry that records the saved id.
   */
  private int simSlot;
  /**
   * Holds the slot number last passed to switchWidget and is the suffix for every per-widget key
   * read or written here. It stays -1 until onViewCreated calls switchWidget.
   */
  private int widgetId;
  /**
   * Built in the constructor for mWidgetType. Every key name, and the per-widget store, comes from
   * it.
   */
  final public WidgetStatePreferences preferences;
  /**
   * The default SharedPreferences that back the screen. It is assigned in onViewCreated, and every
   * save and init method reads it, so none of them may run before that.
   */
  private SharedPreferences sharedPreferences;
  /**
   * Looked up in onViewCreated after the screen is built. onSharedPreferenceChanged reads its
   * checked state when the tap-balance key changes.
   */
  private CheckBoxPreference tapBalanceCheckBox;
  public final WidgetStatePreferences.WidgetType mWidgetType;
  public final int cellsSize;
  /**
   * Used only by the 1x4 layout in onViewCreated. The 1x1 and 1x2 screens pick their XML from the
   * stored content choice instead.
   */
  public final int XML_RESOURCE;
  /**
   * The tap-balance event name is this prefix followed by the checkbox state, for example
   * "extended_big_widget_tap_check_balance_true".
   */
  public final String FLURRY_PREFIX;

  /**
   * Falls back to the 1x1 layout. This public no-argument form is the one Android uses when it
   * recreates a fragment, so a recreated instance is always configured as 1x1.
   */
  public DrTariff_Settings_Widget_Configurator() {
    this(WidgetStatePreferences.WidgetType.WT_1x1);
  }

  /**
   * Fixes the per-layout constants in one switch: 1x1 and 1x2 get 3 cells, 1x4 gets 6, and each
   * gets its own XML and event prefix. Any other type throws before preferences is built. The
   * defaults of -1 for both slot fields mean "nothing loaded yet".
   */
  public DrTariff_Settings_Widget_Configurator(WidgetStatePreferences.WidgetType widgetType) {
    mWidgetType = widgetType;
    simSlot = -1;
    widgetId = -1;

    switch(mWidgetType) {
      case WT_1x1:
        cellsSize = 3;
        XML_RESOURCE = R.xml.config_widget_1x1;
        FLURRY_PREFIX = "standard_widget_tap_check_balance_";
        break;
      case WT_1x2:
        cellsSize = 3;
        XML_RESOURCE = R.xml.config_widget_1x2;
        FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
        break;
      case WT_1x4:
        cellsSize = 6;
        XML_RESOURCE = R.xml.config_1x4;
        FLURRY_PREFIX = "extended_big_widget_tap_check_balance_";
        break;
      default:
        throw new RuntimeException("Wrong widget type");
    }
    // Created after the switch, so an unsupported type never gets a preferences object.
    preferences = new WidgetStatePreferences(mWidgetType);
  }

  /**
   * Writes the current screen values under widgetId through saveSettings, then redraws all
   * widgets. Both onClick and onPause call it.
   */
  private void updateWidget() {
    saveSettings(simSlot, widgetId);
    Widget_Tools.updateWidgetsView(getActivity());
  }

  /**
   * Swaps titles, entries and entry values of the two block lists to match a block type. The type
   * is 0 for calls and SMS, 1 for calls and internet, and 2 for SMS and internet, the same
   * numbering the save methods use. The lists must already be on the screen, otherwise l1 or l2 is
   * null and the first setTitle call throws.
   */
  private void setBlockEntries(int type) {
    // These defaults stay in effect only for the 1x4 layout. The 1x1 and 1x2 cases overwrite them
    // with their prefixed keys.
    String b1 = "_first_block", b2 = "_second_block";
    switch (mWidgetType) {
      case WT_1x1:
        b1 = "1x1_first_block";
        b2 = "1x1_second_block";
        break;
      case WT_1x2:
        b1 = "1x2_first_block";
        b2 = "1x2_second_block";
        break;
    }

    ListPreference l1 = (ListPreference) getPreferenceScreen().findPreference(b1);
    ListPreference l2 = (ListPreference) getPreferenceScreen().findPreference(b2);
    switch (type){
      case 0:
        l1.setTitle(getString(R.string.preferences_1x1_first_block_title_calls));
        l1.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_calls));
        l1.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_all));
        // The summary is set after the new entries, because getEntry looks up the current value
        // among the entry values that were just installed.
        l1.setSummary(l1.getEntry());
        l2.setTitle(getString(R.string.preferences_1x1_second_block_title_sms));
        l2.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_sms));
        l2.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_all));
        l2.setSummary(l2.getEntry());
        break;
      case 1:
        l1.setTitle(getString(R.string.preferences_1x1_first_block_title_calls));
        l1.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_calls));
        l1.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_all));
        l1.setSummary(l1.getEntry());
        l2.setTitle(getString(R.string.preferences_1x1_second_block_title_internet));
        l2.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_internet));
        // Internet blocks use the standard operator value array, while calls and SMS use the
        // all-operators array, so the same index can mean a different value depending on the block
        // type.
        l2.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_standard));
        l2.setSummary(l2.getEntry());
        break;
      case 2:
        l1.setTitle(getString(R.string.preferences_1x1_second_block_title_sms));
        l1.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_sms));
        l1.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_all));
        l1.setSummary(l1.getEntry());
        l2.setTitle(getString(R.string.preferences_1x1_second_block_title_internet));
        l2.setEntries(getResources().getStringArray(R.array.preferences_widget_1x1_content_internet));
        l2.setEntryValues(getResources().getStringArray(R.array.preferences_widget_1x1_operator_standard));
        l2.setSummary(l2.getEntry());
        break;
      // Any other type leaves both lists as they were.
      default:
    }
  }

  /**
   * Copies the 1x1 screen values into the widget store under id and maps simSlot's key to id.
   * Every string value from the screen is parsed as an int. A non-numeric value throws
   * NumberFormatException, and an index past the end of an enum's values() throws
   * ArrayIndexOutOfBoundsException, so nothing gets applied in either case.
   */
  private void saveWidget1x1Settings(int simSlot, int id) {
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
    SharedPreferences.Editor editor = widgetPreferences.edit();
    editor.putInt(preferences.getSimSlotKey(simSlot), id);

    // The content list stores an ordinal. It is written back as the Widget1x1Type name, so the
    // stored value does not depend on the list's text.
    final int content = Integer.parseInt(sharedPreferences.getString("1x1_content", "0"));
    editor.putString(preferences.getKey1x1WidgetType(id),
            WidgetStatePreferences.Widget1x1Type.values()[content].name());

    // The default "1" selects WidgetTextSize.values()[1]. For 1x1 the size is stored as an enum
    // name, unlike 1x4, which stores a number under the same key method.
    int textSizeOrdinal = Integer.parseInt(sharedPreferences.getString(preferences.OLD_KEY_TEXT_SIZE, "1"));
    editor.putString(preferences.getKeyBalanceTextSizeKey(id),
            WidgetStatePreferences.WidgetTextSize.values()[textSizeOrdinal].name());

    //drawing balance settings
    editor.putBoolean(preferences.getKeyShowDate(id),
            sharedPreferences.getBoolean(preferences.KEY_SHOW_DATE,true));

    // The list keeps the background as a string; the widget store keeps it as an int.
    final String backgroundValue = sharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
    editor.putInt(preferences.getKeyBackground(id), Integer.parseInt(backgroundValue));

    //saving content parameters
    switch (Integer.parseInt(sharedPreferences.getString("1x1_block_type", "0"))) {
      case 0:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Call.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Sms.name());
        break;
      case 1:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Call.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Internet.name());
        break;
      case 2:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Sms.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Internet.name());
        break;
    }
    // Each block list value packs a period and an operator into one index. The period is index %
    // periods.length and the operator is index / periods.length. With two periods, for example,
    // index 3 gives period ordinal 1 and operator ordinal 1.
    final int firstBlockItem = Integer.parseInt(sharedPreferences.getString("1x1_first_block", "0"));
    final int secondBlockItem = Integer.parseInt(sharedPreferences.getString("1x1_second_block", "0"));
    WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
    WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();

    editor.putString(preferences.getKeyFirstBlockPeriod(id), periods[firstBlockItem % periods.length].name());
    editor.putString(preferences.getKeyFirstBlockOperatorType(id), operatorTypes[firstBlockItem / periods.length].name());
    editor.putString(preferences.getKeySecondBlockPeriod(id), periods[secondBlockItem % periods.length].name());
    editor.putString(preferences.getKeySecondBlockOperatorType(id), operatorTypes[secondBlockItem / periods.length].name());

    //writing widget processing settings
    editor.putBoolean(preferences.getTapBalanceCheckKey(id),
            sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(),false));
    // apply() writes in the background, so an immediate read through the same SharedPreferences
    // object already sees the new values.
    editor.apply();

    Widget_Tools.updateWidgetsView(getActivity());
  }

  /**
   * Saves the settings currently on screen under the old widgetId (when doSave is set), then
   * points widgetId at the new slot and loads its settings into the screen. The save must come
   * first, because after the switch the screen would be saved under the new slot.
   */
  private void switchWidget(int newSimSlot, boolean doSave) {
    if (doSave) {
      saveSettings(simSlot, widgetId);
    }
    // From here on every per-widget key uses the new slot number.
    widgetId = newSimSlot;
    switch (mWidgetType) {
      case WT_1x1:
        loadWidget1x1Settings();
        break;
      case WT_1x2:
        loadWidget1x2Settings();
        break;
      case WT_1x4:
        loadWidget1x4Settings();
        break;
    }

  }

  /**
   * Fills the 1x1 screen from the widget store for widgetId. A missing key falls back to the
   * default passed to each getter. A stored enum name that does not match a constant makes valueOf
   * throw IllegalArgumentException.
   */
  private void loadWidget1x1Settings() {
    PreferenceScreen prefScreen = this.getPreferenceScreen();
    // This local shadows the simSlot field. Here it is the slot being loaded, not the field's -1.
    int simSlot = widgetId;
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
    CheckBoxPreference checkBoxPreference;
    ListPreference listPreference;
    checkBoxPreference = (CheckBoxPreference) prefScreen
        .findPreference(preferences.KEY_SHOW_DATE);
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
        preferences.getKeyShowDate(simSlot), true));

    checkBoxPreference = (CheckBoxPreference) prefScreen
        .findPreference(preferences.getTapBalanceCheckKey());
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
        preferences.getTapBalanceCheckKey(simSlot), false));

    // Default 1 matches the "1" default the save method uses for the background.
    int backgroundValueIndex = widgetPreferences.getInt(preferences.getKeyBackground(simSlot), 1);
    listPreference = (ListPreference) prefScreen.findPreference(preferences.getKeyBackground());
    listPreference.setValue(Integer.toString(backgroundValueIndex));
    listPreference.setSummary(listPreference.getEntry());

    //widget values core
    final WidgetStatePreferences.Widget1x1Type widget1x1Type = WidgetStatePreferences.getWidget1x1Type(widgetPreferences.getString(
            preferences.getKey1x1WidgetType(simSlot), WidgetStatePreferences.Widget1x1Type.None.name()));
    final int content = widget1x1Type.ordinal();
    // A missing key gives Medium. The list value is the ordinal, which saveWidget1x1Settings turns
    // back into the same constant.
    final WidgetStatePreferences.WidgetTextSize balanceTextSize = WidgetStatePreferences.getWidgetTextSize(widgetPreferences.getString(
        preferences.getKeyBalanceTextSizeKey(simSlot), WidgetStatePreferences.WidgetTextSize.Medium.name())
    );
    int textSize = balanceTextSize.ordinal();
    listPreference = (ListPreference) prefScreen.findPreference(preferences.getKeyBalanceTextSizeKey());
    listPreference.setValue(Integer.toString(textSize));
    listPreference.setSummary(listPreference.getEntry());

    //loading content properties

    int firstBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int firstBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    // Packs the two ordinals into one list index as period + 2 * operator. For example, period
    // ordinal 1 with operator ordinal 2 gives 5.
    final int firstBlockValue = firstBlockPeriodPreferenceValue + 2 * firstBlockPeriodOperatorPreferenceValue;

    int secondBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int secondBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    final int secondBlockValue = secondBlockPeriodPreferenceValue + 2 * secondBlockPeriodOperatorPreferenceValue;

    // With both keys missing, the defaults Call and Internet give block type 1.
    final WidgetStatePreferences.WidgetContentType firstContent = WidgetStatePreferences.WidgetContentType.valueOf(
            widgetPreferences.getString(preferences.getKeyFirstBlockType(simSlot),
            WidgetStatePreferences.WidgetContentType.Call.name()));
    final WidgetStatePreferences.WidgetContentType secondContent = WidgetStatePreferences.WidgetContentType.valueOf(
            widgetPreferences.getString(preferences.getKeySecondBlockType(simSlot),
                    WidgetStatePreferences.WidgetContentType.Internet.name()));

    // Inverts the save switch. Call followed by Sms gives 0, Call followed by anything else gives
    // 1, and any non-Call first block gives 2.
    int type = 1;
    if (firstContent == WidgetStatePreferences.WidgetContentType.Call) {
      if (secondContent == WidgetStatePreferences.WidgetContentType.Sms)
        type = 0;
    } else {
      type = 2;
    }

    // ListPreference.setValue also stores the value in the default SharedPreferences. While the
    // listener is registered, a changed value fires onSharedPreferenceChanged, and for this key
    // that rebuilds the screen.
    listPreference = (ListPreference) prefScreen.findPreference("1x1_content");
    listPreference.setValue(Integer.toString(content));

    listPreference = (ListPreference) prefScreen.findPreference("1x1_block_type");
    // The block-type list is looked up only when the screen was built from the one-block layout.
    // The null check lets the load finish on a screen without it.
    if (listPreference != null) {
      listPreference.setValue(Integer.toString(type));
      listPreference = (ListPreference) prefScreen.findPreference("1x1_first_block");
      listPreference.setValue(Integer.toString(firstBlockValue));
      listPreference = (ListPreference) prefScreen.findPreference("1x1_second_block");
      listPreference.setValue(Integer.toString(secondBlockValue));
    }
  }

  /**
   * Same path as the 1x1 save, with three differences: it writes a Widget1x2Type, writes the
   * indicator flag, and writes no text size. The same parse and array-index failures apply.
   */
  private void saveWidget1x2Settings(int simSlot, int id) {
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
    SharedPreferences.Editor editor = widgetPreferences.edit();
    editor.putInt(preferences.getSimSlotKey(simSlot), id);

    final int content = Integer.parseInt(sharedPreferences.getString("1x2_content", "0"));
    editor.putString(preferences.getKey1x2WidgetType(id), WidgetStatePreferences.Widget1x2Type.values()[content].name());

    //indicator settings
    editor.putBoolean(preferences.getKeyShowIndicators(id),
            sharedPreferences.getBoolean(preferences.KEY_SHOW_INDICATORS,false));

    //drawing balance settings
    editor.putBoolean(preferences.getKeyShowDate(id),
            sharedPreferences.getBoolean(preferences.KEY_SHOW_DATE,true));

    final String backgroundValue = sharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
    editor.putInt(preferences.getKeyBackground(id), Integer.parseInt(backgroundValue));

    //saving content parameters
    switch (Integer.parseInt(sharedPreferences.getString("1x2_block_type", "0"))) {
      case 0:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Call.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Sms.name());
        break;
      case 1:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Call.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Internet.name());
        break;
      case 2:
        editor.putString(preferences.getKeyFirstBlockType(id), WidgetStatePreferences.WidgetContentType.Sms.name());
        editor.putString(preferences.getKeySecondBlockType(id), WidgetStatePreferences.WidgetContentType.Internet.name());
        break;
    }

    final int firstBlockItem = Integer.parseInt(sharedPreferences.getString("1x2_first_block", "0"));
    final int secondBlockItem = Integer.parseInt(sharedPreferences.getString("1x2_second_block", "0"));
    WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
    WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();

    // Same packed index as 1x1: period = index % periods.length, operator = index /
    // periods.length.
    editor.putString(preferences.getKeyFirstBlockPeriod(id), periods[firstBlockItem % periods.length].name());
    editor.putString(preferences.getKeyFirstBlockOperatorType(id), operatorTypes[firstBlockItem / periods.length].name());
    editor.putString(preferences.getKeySecondBlockPeriod(id), periods[secondBlockItem % periods.length].name());
    editor.putString(preferences.getKeySecondBlockOperatorType(id), operatorTypes[secondBlockItem / periods.length].name());

    //writing widget processing settings
    editor.putBoolean(preferences.getTapBalanceCheckKey(id),
            sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(),false));
    editor.apply();

    Widget_Tools.updateWidgetsView(getActivity());
  }

  /**
   * Fills the 1x2 screen for widgetId. It mirrors the 1x1 load, except that it sets the indicator
   * checkbox and has no text size list.
   */
  private void loadWidget1x2Settings() {
    PreferenceScreen preferenceScreen = this.getPreferenceScreen();
    int simSlot = widgetId;
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
    CheckBoxPreference checkBoxPreference;
    ListPreference listPreference;
    checkBoxPreference = (CheckBoxPreference) preferenceScreen
            .findPreference(preferences.KEY_SHOW_INDICATORS);
    // Indicators default to shown when the key has never been saved for this slot.
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getKeyShowIndicators(simSlot), true));

    checkBoxPreference = (CheckBoxPreference) preferenceScreen
            .findPreference(preferences.KEY_SHOW_DATE);
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getKeyShowDate(simSlot), true));

    checkBoxPreference = (CheckBoxPreference) preferenceScreen
            .findPreference(preferences.getTapBalanceCheckKey());
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getTapBalanceCheckKey(simSlot), false));

    int backgroundValueIndex = widgetPreferences.getInt(preferences.getKeyBackground(simSlot), 1);
    listPreference = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBackground());
    listPreference.setValue(Integer.toString(backgroundValueIndex));
    listPreference.setSummary(listPreference.getEntry());

    //widget values core
    final WidgetStatePreferences.Widget1x2Type widget1x2Type = WidgetStatePreferences.Widget1x2Type.valueOf(widgetPreferences.getString(
            preferences.getKey1x2WidgetType(simSlot), WidgetStatePreferences.Widget1x2Type.Balance.name())
    );
    final int content = widget1x2Type.ordinal();

    int firstBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int firstBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    // Same packing as the 1x1 load: period + 2 * operator.
    final int firstBlockValue = firstBlockPeriodPreferenceValue + 2 * firstBlockPeriodOperatorPreferenceValue;

    int secondBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int secondBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    final int secondBlockValue = secondBlockPeriodPreferenceValue + 2 * secondBlockPeriodOperatorPreferenceValue;

    final WidgetStatePreferences.WidgetContentType firstContent = WidgetStatePreferences.WidgetContentType.valueOf(
            widgetPreferences.getString(preferences.getKeyFirstBlockType(simSlot),
                    WidgetStatePreferences.WidgetContentType.Call.name()));
    final WidgetStatePreferences.WidgetContentType secondContent = WidgetStatePreferences.WidgetContentType.valueOf(
            widgetPreferences.getString(preferences.getKeySecondBlockType(simSlot),
                    WidgetStatePreferences.WidgetContentType.Internet.name()));

    // Same Call/Sms → 0, Call/other → 1, other → 2 rule as the 1x1 load.
    int type = 1;
    if (firstContent == WidgetStatePreferences.WidgetContentType.Call) {
      if (secondContent == WidgetStatePreferences.WidgetContentType.Sms)
        type = 0;
    } else {
      type = 2;
    }

    listPreference = (ListPreference) preferenceScreen.findPreference("1x2_content");
    listPreference.setValue(Integer.toString(content));

    // Present only on the one-block 1x2 layout that initWidget1x2Preferences builds for content 1.
    listPreference = (ListPreference) preferenceScreen.findPreference("1x2_block_type");
    if (listPreference != null) {
      listPreference.setValue(Integer.toString(type));
      listPreference = (ListPreference) preferenceScreen.findPreference("1x2_first_block");
      listPreference.setValue(Integer.toString(firstBlockValue));
      listPreference = (ListPreference) preferenceScreen.findPreference("1x2_second_block");
      listPreference.setValue(Integer.toString(secondBlockValue));
    }
  }

  /**
   * Saves the fixed 1x4 layout. It has no content or block-type choice; instead it has three
   * blocks, a costs-block choice, and a text size stored as a number.
   */
  private void saveWidget1x4Settings(int simSlot, int id) {
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
    SharedPreferences.Editor editor = widgetPreferences.edit();
    editor.putInt(preferences.getSimSlotKey(simSlot), id);

    //indicator settings
    editor.putBoolean(preferences.getKeyShowIndicators(id),
            sharedPreferences.getBoolean(preferences.KEY_SHOW_INDICATORS,false));

    //date settings
    editor.putBoolean(preferences.getKeyShowDate(id),
            sharedPreferences.getBoolean(preferences.KEY_SHOW_DATE,true));

    //background settings
    final String backgroundValue = sharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
    editor.putInt(preferences.getKeyBackground(id), Integer.parseInt(backgroundValue));

    //texts settings
    final int textSizeOrdinal = Integer.parseInt(sharedPreferences.getString(preferences.OLD_KEY_TEXT_SIZE, "1"));
    final WidgetStatePreferences.WidgetTextSize textSizeItem = WidgetStatePreferences.WidgetTextSize.values()[textSizeOrdinal];
    int textSize = 20;
    switch (textSizeItem) {
      case Small:
        textSize = 16;
        break;
      case Large:
        textSize = 24;
        break;
      case Medium:
        textSize = 20;
        break;
    }
    editor.putInt(preferences.getKeyBalanceTextSizeKey(id), textSize);
    // The costs list stores an ordinal, written back as the Widget1x4CostType name.
    final int costsBlockIndex = Integer.parseInt(sharedPreferences.getString(preferences.KEY_SHOW_COSTS_BLOCK, "0"));
    editor.putString(preferences.getKeyShowCostsBlock(id),
            WidgetStatePreferences.Widget1x4CostType.values()[costsBlockIndex].name());

    //saving content parameters
    final int firstBlockItem = Integer.parseInt(sharedPreferences.getString("1x4_first_block", "0"));
    final int secondBlockItem = Integer.parseInt(sharedPreferences.getString("1x4_second_block", "0"));
    final int thirdBlockItem = Integer.parseInt(sharedPreferences.getString("1x4_third_block", "0"));
    WidgetStatePreferences.WidgetOperatorType[] operatorTypes = WidgetStatePreferences.WidgetOperatorType.values();
    WidgetStatePreferences.WidgetPeriod[] periods = WidgetStatePreferences.WidgetPeriod.values();

    editor.putString(preferences.getKeyFirstBlockPeriod(id), periods[firstBlockItem % periods.length].name());
    editor.putString(preferences.getKeyFirstBlockOperatorType(id), operatorTypes[firstBlockItem / periods.length].name());
    editor.putString(preferences.getKeySecondBlockPeriod(id), periods[secondBlockItem % periods.length].name());
    editor.putString(preferences.getKeySecondBlockOperatorType(id), operatorTypes[secondBlockItem / periods.length].name());
    // The third block stores only a period, so its list index is used directly as the period
    // ordinal, with no operator part.
    editor.putString(preferences.getKeyThirdBlockPeriod(id), periods[thirdBlockItem].name());

    //writing widget processing settings
    editor.putBoolean(preferences.getTapBalanceCheckKey(id),
            sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(),false));
    editor.apply();

    Widget_Tools.updateWidgetsView(getActivity());
  }

  /**
   * Fills the 1x4 screen for widgetId, including the three block lists and the text size mapped
   * back from its stored number.
   */
  private void loadWidget1x4Settings() {
    PreferenceScreen prefScreen = this.getPreferenceScreen();
    int simSlot = widgetId;
    SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());

    CheckBoxPreference checkBoxPreference;
    ListPreference listPreference;
    checkBoxPreference = (CheckBoxPreference) prefScreen
            .findPreference(preferences.KEY_SHOW_INDICATORS);
    // Unlike the 1x2 load, indicators default to hidden here.
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getKeyShowIndicators(simSlot), false));

    checkBoxPreference = (CheckBoxPreference) prefScreen
            .findPreference(preferences.KEY_SHOW_DATE);
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getKeyShowDate(simSlot), true));

    checkBoxPreference = (CheckBoxPreference) prefScreen
            .findPreference(preferences.getTapBalanceCheckKey());
    checkBoxPreference.setChecked(widgetPreferences.getBoolean(
            preferences.getTapBalanceCheckKey(simSlot), false));

    int backgroundValueIndex = widgetPreferences.getInt(preferences.getKeyBackground(simSlot), 1);
    listPreference = (ListPreference) prefScreen
            .findPreference(preferences.getKeyBackground());
    listPreference.setValue(Integer.toString(backgroundValueIndex));
    listPreference.setSummary(listPreference.getEntry());

    //blocks settings
    WidgetStatePreferences.Widget1x4CostType costType = WidgetStatePreferences.Widget1x4CostType.valueOf(widgetPreferences.
            getString(preferences.getKeyShowCostsBlock(simSlot),
                    WidgetStatePreferences.Widget1x4CostType.Costs.name()));
    int costValueIndex = costType.ordinal();
    listPreference = (ListPreference) prefScreen
            .findPreference(preferences.KEY_SHOW_COSTS_BLOCK);
    listPreference.setValue(Integer.toString(costValueIndex));

    int firstBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int firstBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    // Same period + 2 * operator packing as the smaller layouts. For example, Day with All gives
    // index 0 when both are first in their enums.
    final int firstBlockValue = firstBlockPeriodPreferenceValue + 2 * firstBlockPeriodOperatorPreferenceValue;

    int secondBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();
    int secondBlockPeriodOperatorPreferenceValue = WidgetStatePreferences.WidgetOperatorType.valueOf(widgetPreferences.getString(
            preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name()
    )).ordinal();
    final int secondBlockValue = secondBlockPeriodPreferenceValue + 2 * secondBlockPeriodOperatorPreferenceValue;

    // Only the period ordinal is needed, matching the direct index used by saveWidget1x4Settings.
    int thirdBlockPeriodPreferenceValue = WidgetStatePreferences.WidgetPeriod.valueOf(widgetPreferences.getString(
            preferences.getKeyThirdBlockPeriod(simSlot), WidgetStatePreferences.WidgetPeriod.Day.name()
    )).ordinal();

    listPreference = (ListPreference) prefScreen
            .findPreference("1x4_first_block");
    listPreference.setValue(Integer.toString(firstBlockValue));

    listPreference = (ListPreference) prefScreen
            .findPreference("1x4_second_block");
    listPreference.setValue(Integer.toString(secondBlockValue));

    listPreference = (ListPreference) prefScreen
            .findPreference("1x4_third_block");
    listPreference.setValue(Integer.toString(thirdBlockPeriodPreferenceValue));

    //text settings
    final int size = widgetPreferences.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 24);
    int textSizePreferenceValue = WidgetStatePreferences.WidgetTextSize.Small.ordinal();
    if (size > 20) {
      textSizePreferenceValue = WidgetStatePreferences.WidgetTextSize.Large.ordinal();
    }
    else {
      if (size == 20) {
        textSizePreferenceValue = WidgetStatePreferences.WidgetTextSize.Medium.ordinal();
      }
    }
    listPreference = (ListPreference) prefScreen
            .findPreference("1x4_text_size");
    listPreference.setValue(Integer.toString(textSizePreferenceValue));
    listPreference.setSummary(listPreference.getEntry());
  }

  /**
   * Chooses the save routine for this instance's layout.
   */
  private void saveSettings(int simSlot, int id) {
    switch (mWidgetType) {
      case WT_1x1:
        saveWidget1x1Settings(simSlot, id);
        break;
      case WT_1x2:
        saveWidget1x2Settings(simSlot, id);
        break;
      case WT_1x4:
        saveWidget1x4Settings(simSlot, id);
        break;
    }
  }

  /**
   * Rebuilds the 1x1 screen from the layout that matches the stored content choice. Content 0 and
   * 1 use the two-option layout; content 2 uses the one-block layout with the block-type lists.
   * Any other value leaves the screen empty after removeAll.
   */
  private void initWidget1x1Preferences() {
    ListPreference listPreference;
    PreferenceScreen preferenceScreen = getPreferenceScreen();
    if(preferenceScreen != null) {
      // Clears the old items first, so adding a layout does not stack it on top of the previous
      // one.
      preferenceScreen.removeAll();
    }

    switch (Integer.parseInt(sharedPreferences.getString("1x1_content", "0"))) {
      case 0:
        addPreferencesFromResource(R.xml.config_widget_1x1);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_content");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_background");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_text_size");
          listPreference.setSummary(listPreference.getEntry());
        }
        break;
      case 1:
        addPreferencesFromResource(R.xml.config_widget_1x1);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_content");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_background");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_text_size");
          listPreference.setSummary(listPreference.getEntry());
        }
        break;
      case 2:
        addPreferencesFromResource(R.xml.config_widget_1x1_1_block);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_content");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_block_type");
          listPreference.setSummary(listPreference.getEntry());
          // Installs the entries that match the current block type before the block list summaries
          // are set, so getEntry resolves against the right entry arrays. A null block type value
          // makes parseInt throw.
          setBlockEntries(Integer.parseInt(listPreference.getValue()));
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_first_block");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_second_block");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_background");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x1_text_size");
          listPreference.setSummary(listPreference.getEntry());
        }
        break;
    }
  }

  /**
   * Same rebuild as the 1x1 version. Content 0 uses the plain layout, content 1 the one-block
   * layout with block lists, and other values leave the screen empty.
   */
  private void initWidget1x2Preferences() {
    ListPreference listPreference;
    PreferenceScreen preferenceScreen = getPreferenceScreen();
    if(preferenceScreen != null) {
      preferenceScreen.removeAll();
    }

    switch (Integer.parseInt(sharedPreferences.getString("1x2_content", "0"))) {
      case 0:
        addPreferencesFromResource(R.xml.config_widget_1x2);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_content");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_background");
          listPreference.setSummary(listPreference.getEntry());
        }
        break;
      case 1:
        addPreferencesFromResource(R.xml.config_widget_1x2_1_block);
        preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_content");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_block_type");
          listPreference.setSummary(listPreference.getEntry());
          setBlockEntries(Integer.parseInt(listPreference.getValue()));
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_first_block");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_second_block");
          listPreference.setSummary(listPreference.getEntry());
          listPreference = (ListPreference) preferenceScreen.findPreference("1x2_background");
          listPreference.setSummary(listPreference.getEntry());
        }
        break;
    }

  }

  /**
   * Maps the layout to the FragmentType the host uses to identify this screen. The default branch
   * mirrors the constructor's check.
   */
  @Override
  public FragmentType getType() {
    FragmentType fragmentType = null;
    switch(mWidgetType) {
      case WT_1x1:
        fragmentType = FragmentType.SettingsWidgetsStandard;
        break;
      case WT_1x2:
        fragmentType = FragmentType.SettingsWidgetsStandardExtended;
        break;
      case WT_1x4:
        fragmentType = FragmentType.SettingsWidgetsBigExtended;
        break;
      default:
        throw new RuntimeException("Wrong widget type");
    }
    return fragmentType;
  }

  /**
   * A click saves the screen under the current slot and refreshes the widgets.
   */
  @Override
  public void onClick(View view) {
    updateWidget();
  }

  /**
   * Saves before unregistering, so the values last edited on screen are written under the current
   * slot. The listener is removed so that no screen updates run while paused.
   */
  @Override
  public void onPause() {
    super.onPause();
    updateWidget();
    this.getPreferenceScreen().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Refreshes the summaries of the 1x4 lists, which have no init method to set them, then
   * registers the listener. Summaries for 1x1 and 1x2 are already set by their init methods.
   */
  @Override
  public void onResume() {
    super.onResume();
    ListPreference listPreference;
    PreferenceScreen preferenceScreen;
    preferenceScreen = this.getPreferenceScreen();
    switch (mWidgetType) {
      case WT_1x4:
        listPreference = (ListPreference) preferenceScreen
                .findPreference("1x4_first_block");
        listPreference.setSummary(listPreference.getEntry());

        listPreference = (ListPreference) preferenceScreen
                .findPreference("1x4_second_block");
        listPreference.setSummary(listPreference.getEntry());

        listPreference = (ListPreference) preferenceScreen
                .findPreference("1x4_third_block");
        listPreference.setSummary(listPreference.getEntry());

        listPreference = (ListPreference) preferenceScreen
                .findPreference("1x4_text_size");
        listPreference.setSummary(listPreference.getEntry());

        listPreference = (ListPreference) preferenceScreen
                .findPreference(preferences.KEY_SHOW_COSTS_BLOCK);
        listPreference.setSummary(listPreference.getEntry());
        break;
    }
    // Registered last, so the summary refresh above does not trigger callbacks.
    this.getPreferenceScreen().getSharedPreferences()
        .registerOnSharedPreferenceChangeListener(this);
  }

  /**
   * Routes a changed key to its screen update. Most list keys only refresh their summary. A
   * content key rebuilds the whole screen, and a block-type key swaps the entries of both block
   * lists. The found preference is cast to ListPreference without a null check, so these branches
   * assume the key is on the current screen.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
      String key) {
    Preference preference = this.getPreferenceScreen().findPreference(key);
    if(key.contentEquals(preferences.getTapBalanceCheckKey())) {
        // Logs the new checkbox state as an analytics event; this branch does not use preference.
        FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckBox.isChecked());
    } else if ("1x1_content".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
      // The summary is set before the rebuild, but initWidget1x1Preferences replaces the screen
      // and sets the summaries again from the new items.
      initWidget1x1Preferences();
    } else if ("1x1_block_type".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
      // The stored block type is parsed and passed on, so the two block lists switch their entries
      // right away.
      setBlockEntries(Integer.parseInt(((ListPreference) preference).getValue()));
    } else if ("1x1_first_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x1_second_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x2_content".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
      initWidget1x2Preferences();
    } else if ("1x2_block_type".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
      setBlockEntries(Integer.parseInt(((ListPreference) preference).getValue()));
    } else if ("1x2_first_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x2_second_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x4_first_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x4_second_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x4_third_block".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if ("1x4_text_size".contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if (preferences.KEY_SHOW_COSTS_BLOCK.contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    } else if (preferences.OLD_KEY_TEXT_SIZE.contentEquals(key)) {
      preference.setSummary(((ListPreference) preference).getEntry());
    }
  }

  /**
   * Only acts once the view exists. Before that, onViewCreated loads the active slot itself, and
   * sharedPreferences would still be unset.
   */
  @Override
  public void onSimSlotChange(int simSlot) {
    if (getView() != null) {
        switchWidget(simSlot, true);
    }
  }

  /**
   * Order matters here. The default preferences must be fetched before the init methods read them.
   * The screen must be built before switchWidget loads values into it. The checkbox is looked up
   * only after the screen has its final layout.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    sharedPreferences = PreferenceManager
        .getDefaultSharedPreferences(getActivity());
    switch (mWidgetType) {
      case WT_1x1:
        initWidget1x1Preferences();
        break;
      case WT_1x2:
        initWidget1x2Preferences();
        break;
      case WT_1x4:
        // The 1x4 screen has a single fixed layout, so it is inflated directly with no
        // content-dependent rebuild.
        addPreferencesFromResource(XML_RESOURCE);
        break;
      default:
        break;
    }

    // doSave is false because widgetId is still -1 here; saving would store the screen's current
    // values under that id.
    switchWidget(PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot(), false);
    // Looked up after switchWidget, because for 1x1 and 1x2 the screen items are created by the
    // init methods above.
    tapBalanceCheckBox = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
  }
}
