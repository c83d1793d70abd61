/*
 * Lets the user edit the two-block 1x2 widget layout for the active SIM slot on a preference
 * screen, and stores the result as per-slot widget settings. onViewCreated builds the screen from
 * an XML resource and copies the slot's stored values into its preferences, which also writes them
 * into the default SharedPreferences. onResume then starts listening for changes, and onPause
 * stops listening and copies the default values back under slot-specific keys before redrawing the
 * widgets. While listening, a handled change refreshes list summaries, swaps a block's choice list
 * when its content type changes, or switches to another configurator fragment. The default
 * SharedPreferences act as a scratch area shared by the screen and the save step, so loading must
 * finish before the listener is registered.
 */
package ru.velvevo.dr.tariff.fragment.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

public class DrTariff_Settings_Widget_1x2_Configurator_Extended_2_Blocks extends DualSimPreferenceFragment
		implements OnSharedPreferenceChangeListener, OnClickListener {

	// Поля
	private SharedPreferences sharedPreferences;
	/**
	 * Assigned at the end of onViewCreated and read only by the tap-balance branch of
	 * onSharedPreferenceChanged, which cannot fire before onResume registers the listener, so it
	 * is set by then.
	 */
	private CheckBoxPreference tapBalanceCheckPreference;
	/**
	 * Key source for the 1x2 widget: the no-argument key getters and KEY_ constants name
	 * preferences on this screen in the default SharedPreferences, while the overloads that take a
	 * slot name per-slot entries in the file returned by getPreferences.
	 */
	public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x2);
	/**
	 * SIM slot being edited; it stays -1 until onViewCreated reads the active slot, and it is
	 * assigned nowhere else, so onPause saves under the same slot that was loaded.
	 */
	private int activeSimSlot = -1;
	/**
	 * Prefix of the analytics event name; the checkbox state is appended, giving
	 * extended_standard_widget_tap_check_balance_true after the box is checked.
	 */
	public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";

	// Вспомогательные методы
	private void saveWidgetSettings() {
		// Stores under activeSimSlot, the slot that loadPreferenceValues read from, so edits go
		// back to the slot they came from.
		saveSlotSettings(activeSimSlot);
		Widget_Tools.updateWidgetsView(getActivity());
	}

	/**
	 * Copies the screen's values from the default SharedPreferences into the widget preferences
	 * file under keys built for slot. List strings are converted to the types the widget reads:
	 * ints for background and text sizes, enum names for block types, periods and operators. A
	 * screen value that is missing falls back to the literal default written here. A non-numeric
	 * string passed to Integer.parseInt throws NumberFormatException before apply, so nothing from
	 * this call is written.
	 */
	private void saveSlotSettings(int slot) {
		// Получаем ссылку на файл настроек и редактор настроек
		SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());
		// All puts collect in this one editor and are written together by the single apply near
		// the end.
		Editor widgetPreferencesEditor = widgetPreferences.edit();

		// Сохраняем режим работы
		widgetPreferencesEditor.putString(
				preferences.getKeySettings(slot),
				sharedPreferences.getString(
						preferences.getKeySettings(), ""));

		// Сохраняем проверку баланса по нажатию
		widgetPreferencesEditor.putBoolean(preferences.getTapBalanceCheckKey(slot), sharedPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

		// Сохраняем параметры расположения элементов на виджете
		String backgroundStringValue = sharedPreferences.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
		// The background list keeps its choice as a string; the widget file keeps it as an int,
		// default 1.
		widgetPreferencesEditor.putInt(preferences.getKeyBackground(slot), Integer.parseInt(backgroundStringValue));

		widgetPreferencesEditor.putBoolean(preferences.getKeyShowDate(slot), sharedPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
		String balanceTextSizeStringValue = sharedPreferences.getString(preferences.getKeyBalanceTextSizeKey(), "18");
		// Parsed from the list's string value, so an unset list gives the default "18", which is
		// stored as 18.
		int balanceTextSizeValue = Integer.parseInt(balanceTextSizeStringValue);
		widgetPreferencesEditor.putInt(preferences.getKeyBalanceTextSizeKey(slot), balanceTextSizeValue);

		// Количество блоков
		widgetPreferencesEditor.putString(preferences.getKeyBlockCount(slot), sharedPreferences.getString(preferences.getKeyBlockCount(), WidgetBlocksCount.One.name()));

		// Контент первого блока
		WidgetContentType firstBlockContentTypeValue = WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TYPE, WidgetContentType.Call.name()));
		widgetPreferencesEditor.putString(preferences.getKeyFirstBlockType(slot), firstBlockContentTypeValue.name());

		// Первый блок
		int firstBlockStringValue = Integer.parseInt(sharedPreferences.getString("1x2_first_block", "0"));
		// These arrays decode the single integer index that a block list stores; each follows its
		// enum's declaration order, so reordering an enum changes which choice a stored index
		// means.
		WidgetOperatorType[] firstBlockValues = WidgetOperatorType.values();
		WidgetPeriod[] firstBlockPeriods = WidgetPeriod.values();
		WidgetBalancePeriod[] firstBlockBalancePeriods = WidgetBalancePeriod.values();
		// Balance-type blocks (Costs, CustomRequest) use the index as a plain balance-period
		// position and pin the operator to the first operator constant; every other type packs a
		// period and an operator into the one index.
		switch (firstBlockContentTypeValue) {
			case Costs:
			case CustomRequest:
				// The modulo keeps the index inside the balance-period array; if
				// WidgetBalancePeriod had three constants, index 4 would map to ordinal 4 % 3 = 1.
				widgetPreferencesEditor.putString(preferences.getKeyFirstBlockPeriod(slot), firstBlockBalancePeriods[firstBlockStringValue % firstBlockBalancePeriods.length].name());
				widgetPreferencesEditor.putString(preferences.getKeyFirstBlockOperatorType(slot), firstBlockValues[0].name());
				break;

			default:
				// The remainder picks the period and the quotient picks the operator, so index =
				// period + operator × number of periods; with two periods, index 5 gives period
				// ordinal 1 and operator ordinal 2.
				widgetPreferencesEditor.putString(preferences.getKeyFirstBlockPeriod(slot), firstBlockPeriods[firstBlockStringValue % firstBlockPeriods.length].name());
				widgetPreferencesEditor.putString(preferences.getKeyFirstBlockOperatorType(slot), firstBlockValues[firstBlockStringValue / firstBlockPeriods.length].name());
				break;
		}

		// A show-indicators value that is missing from the screen is saved as false, meaning
		// hidden.
		widgetPreferencesEditor.putBoolean(preferences.getKeyFirstBlockShowIndicators(slot), sharedPreferences.getBoolean(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS, false));
		widgetPreferencesEditor.putString(preferences.getKeyFirstBlockIndicatorType(slot),
				sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name()));
		String firstBlockTextSizeStringValue = sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_SIZE, "20");
		int firstBlockTextSizeValue = Integer.parseInt(firstBlockTextSizeStringValue);
		widgetPreferencesEditor.putInt(preferences.getKeyFirstBlockTextSize(slot), firstBlockTextSizeValue);
		widgetPreferencesEditor.putString(preferences.getKeyFirstBlockTextColor(slot), sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_TEXT_COLOR, "#ffffff"));

		// Контент второго блока
		WidgetContentType secondBlockContentTypeValue = WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TYPE, WidgetContentType.Sms.name()));
		widgetPreferencesEditor.putString(preferences.getKeySecondBlockType(slot), secondBlockContentTypeValue.name());

		// Второй блок
		int secondBlockStringValue = Integer.parseInt(sharedPreferences.getString("1x2_second_block", "0"));

		// Same decoding as the first block, reusing the enum arrays built for it.
		switch (secondBlockContentTypeValue) {
			case Costs:
			case CustomRequest:
				widgetPreferencesEditor.putString(preferences.getKeySecondBlockPeriod(slot), firstBlockBalancePeriods[secondBlockStringValue % firstBlockBalancePeriods.length].name());
				widgetPreferencesEditor.putString(preferences.getKeySecondBlockOperatorType(slot), firstBlockValues[0].name());
				break;

			default:
				widgetPreferencesEditor.putString(preferences.getKeySecondBlockPeriod(slot), firstBlockPeriods[secondBlockStringValue % firstBlockPeriods.length].name());
				widgetPreferencesEditor.putString(preferences.getKeySecondBlockOperatorType(slot), firstBlockValues[secondBlockStringValue / firstBlockPeriods.length].name());
				break;
		}

		widgetPreferencesEditor.putBoolean(preferences.getKeySecondBlockShowIndicators(slot), sharedPreferences.getBoolean(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS, false));
		widgetPreferencesEditor.putString(preferences.getKeySecondBlockIndicatorType(slot),
				sharedPreferences.getString(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name()));
		String secondBlockTextSizeStringValue = sharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_SIZE, "20");
		int secondBlockTextSizeValue = Integer.parseInt(secondBlockTextSizeStringValue);
		widgetPreferencesEditor.putInt(preferences.getKeySecondBlockTextSize(slot), secondBlockTextSizeValue);
		widgetPreferencesEditor.putString(preferences.getKeySecondBlockTextColor(slot), sharedPreferences.getString(preferences.KEY_SECOND_BLOCK_TEXT_COLOR, "#ffffff"));

		// Сохраняем изменения
		widgetPreferencesEditor.apply();

		// Redraws the widgets so the saved values appear at once.
		Widget_Tools.updateWidgetsView(getActivity());
	}

	/**
	 * Rebuilds the choice list of the block preference at key to suit a content type. Call and Sms
	 * show different labels over one shared value array, Internet and Costs each have their own
	 * label and value arrays, and CustomRequest disables the list and shows a note without
	 * touching its entries. Other content types leave the list as it is, and a missing preference
	 * is ignored.
	 */
	private void setBlockTypeEntries(String key, WidgetContentType contentType) {
		ListPreference blockType = (ListPreference) getPreferenceScreen().findPreference(key);
		if (blockType != null) {
			switch (contentType) {
				case Call:
					blockType.setEnabled(true);
					blockType.setEntries(getResources().getStringArray(R.array.custom_widget_block_operator_call_type_values));
					blockType.setEntryValues(getResources().getStringArray(R.array.custom_widget_block_values));
					// After the swap, getEntry looks up the current value in the new value array;
					// if it is absent, getEntry returns null and the summary is cleared.
					blockType.setSummary(blockType.getEntry());
					break;
				case Sms:
					blockType.setEnabled(true);
					blockType.setEntries(getResources().getStringArray(R.array.custom_widget_block_operator_sms_type_values));
					blockType.setEntryValues(getResources().getStringArray(R.array.custom_widget_block_values));
					blockType.setSummary(blockType.getEntry());
					break;

				case Internet:
					blockType.setEnabled(true);
					blockType.setEntries(getResources().getStringArray(R.array.custom_widget_block_operator_internet_type_values));
					blockType.setEntryValues(getResources().getStringArray(R.array.custom_widget_block_operator_internet_type_values_values));
					blockType.setSummary(blockType.getEntry());
					break;

				case Costs:
					blockType.setEnabled(true);
					blockType.setEntries(getResources().getStringArray(R.array.custom_widget_block_operator_balance_period_values));
					blockType.setEntryValues(getResources().getStringArray(R.array.custom_widget_block_operator_balance_period_values_values));
					blockType.setSummary(blockType.getEntry());
					break;

				case CustomRequest:
					// The old entries remain; choosing any of the other handled types later sets
					// the list enabled again.
					blockType.setEnabled(false);
					blockType.setSummary(getString(R.string.widget_configurator_not_supported_for_custom_request));
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Fills the screen from the widget preferences file for activeSimSlot. setValue and setChecked
	 * also persist each value into the default SharedPreferences, which saveSlotSettings later
	 * reads back. This runs before onResume registers the listener, so these writes raise no
	 * callbacks, and summaries are set here or by onViewCreated. Each key looked up must exist in
	 * the XML loaded in onViewCreated; otherwise the result is null and the next call on it throws
	 * NullPointerException.
	 */
	private void loadPreferenceValues() {
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		int simSlot = activeSimSlot;

		SharedPreferences widgetPreferences = preferences.getPreferences(getActivity());

		// Загружаем проверку баланса по нажатию
		CheckBoxPreference tapCheckBoxPreference = (CheckBoxPreference) preferenceScreen.findPreference(preferences.getTapBalanceCheckKey());
		// Reads the slot-keyed value and writes it to the checkbox found by the unkeyed name;
		// every item below follows this pattern.
		tapCheckBoxPreference.setChecked(widgetPreferences.getBoolean(preferences.getTapBalanceCheckKey(simSlot), false));

		// Загружаем параметры расположения элементов на виджете
		int backgroundValue = widgetPreferences.getInt(preferences.getKeyBackground(simSlot), 1);
		// The int goes back into the list's string form, so 1 becomes "1", matches an entry value,
		// and lets getEntry supply the summary.
		ListPreference backgroundPreference = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBackground());
		backgroundPreference.setValue(Integer.toString(backgroundValue));
		backgroundPreference.setSummary(backgroundPreference.getEntry());

		CheckBoxPreference showDatePreference = (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SHOW_DATE);
		showDatePreference.setChecked(widgetPreferences.getBoolean(preferences.getKeyShowDate(simSlot), true));

		// The default 22 applies only when this slot has no saved size.
		int balanceTextSizeValue = widgetPreferences.getInt(preferences.getKeyBalanceTextSizeKey(simSlot), 22);
		ListPreference balanceTextSizePreference = (ListPreference) preferenceScreen.findPreference(preferences.getKeyBalanceTextSizeKey());
		balanceTextSizePreference.setValue(Integer.toString(balanceTextSizeValue));
		balanceTextSizePreference.setSummary(balanceTextSizePreference.getEntry());

		// Количество блоков
		String blockCountString = widgetPreferences.getString(preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.One.name());
		((ListPreference) preferenceScreen.findPreference(preferences.getKeyBlockCount())).setValue(blockCountString);

		// Контент первого блока
		WidgetContentType firstBlockContentType = WidgetStatePreferences.getWidgetContentType(widgetPreferences.getString(preferences.getKeyFirstBlockType(simSlot), WidgetContentType.Call.name()));
		// Found by its literal key, the same key that onSharedPreferenceChanged and onViewCreated
		// match against.
		ListPreference firstBlockType = (ListPreference) preferenceScreen.findPreference("1x2_first_block_type");
		firstBlockType.setValue(firstBlockContentType.name());
		firstBlockType.setSummary(firstBlockType.getEntry());

		// Первый блок
		int firstBlockValueString = 0;
		// Rebuilds the single list index that saveSlotSettings split apart: the balance period's
		// ordinal for Costs and CustomRequest, otherwise period ordinal plus operator ordinal
		// times two.
		switch (firstBlockContentType) {
			case Costs:
			case CustomRequest:
				WidgetBalancePeriod period = WidgetStatePreferences.getWidgetBalancePeriod(widgetPreferences.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetBalancePeriod.Day.name()));
				firstBlockValueString = period.ordinal();
				break;

			default:
				WidgetPeriod firstBlockPeriod = WidgetStatePreferences.getWidgetPeriod(widgetPreferences.getString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetPeriod.Day.name()));
				WidgetOperatorType firstBlockValue = WidgetStatePreferences.getWidgetOperatorType(widgetPreferences.getString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetOperatorType.All.name()));
				// Example: period ordinal 1 and operator ordinal 2 give 1 + 2 × 2 = 5.
				firstBlockValueString = firstBlockPeriod.ordinal() + firstBlockValue.ordinal() * 2;
				break;
		}

		ListPreference firstBlock = (ListPreference) preferenceScreen.findPreference("1x2_first_block");
		// List entry values are strings, hence the conversion; if no entry has this value,
		// getEntry returns null and the summary stays empty.
		firstBlock.setValue(Integer.toString(firstBlockValueString));
		firstBlock.setSummary(firstBlock.getEntry());

		CheckBoxPreference firstShowIndicatorsPreference = (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
		firstShowIndicatorsPreference.setChecked(widgetPreferences.getBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), true));

		WidgetIndicatorsType firstIndicatorType = WidgetStatePreferences.getWidgetIndicatorsType(widgetPreferences.getString(preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetIndicatorsType.Icons.name()));
		ListPreference firstIndicatorTypePreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
		firstIndicatorTypePreference.setValue(firstIndicatorType.name());
		firstIndicatorTypePreference.setSummary(firstIndicatorTypePreference.getEntry());

		// The default 12 applies only when this slot has no saved size.
		int firstIndicatorTextSize = widgetPreferences.getInt(preferences.getKeyFirstBlockTextSize(simSlot), 12);
		ListPreference firstIndicatorTextSizePreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
		firstIndicatorTextSizePreference.setValue(Integer.toString(firstIndicatorTextSize));
		firstIndicatorTextSizePreference.setSummary(firstIndicatorTextSizePreference.getEntry());

		String firstBlockTextColor = widgetPreferences.getString(preferences.getKeyFirstBlockTextColor(simSlot), "#ffffff");
		ListPreference firstBlockTextColorPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
		firstBlockTextColorPreference.setValue(firstBlockTextColor);
		firstBlockTextColorPreference.setSummary(firstBlockTextColorPreference.getEntry());

		// Контент второго блока
		WidgetContentType secondBlockContentType = WidgetStatePreferences.getWidgetContentType(widgetPreferences.getString(preferences.getKeySecondBlockType(simSlot), WidgetContentType.Sms.name()));
		ListPreference secondBlockType = (ListPreference) preferenceScreen.findPreference("1x2_second_block_type");
		secondBlockType.setValue(secondBlockContentType.name());
		secondBlockType.setSummary(secondBlockType.getEntry());

		// Второй блок
		int secondBlockValueString = 0;
		// Same rebuild as for the first block, using the second block's keys.
		switch (secondBlockContentType) {
			case Costs:
			case CustomRequest:
				WidgetBalancePeriod period = WidgetStatePreferences.getWidgetBalancePeriod(widgetPreferences.getString(preferences.getKeySecondBlockPeriod(simSlot), WidgetBalancePeriod.Day.name()));
				secondBlockValueString = period.ordinal();
				break;

			default:
				WidgetPeriod secondBlockPeriod = WidgetStatePreferences.getWidgetPeriod(widgetPreferences.getString(preferences.getKeySecondBlockPeriod(simSlot), WidgetPeriod.Day.name()));
				WidgetOperatorType secondBlockValue = WidgetStatePreferences.getWidgetOperatorType(widgetPreferences.getString(preferences.getKeySecondBlockOperatorType(simSlot), WidgetOperatorType.All.name()));
				secondBlockValueString = secondBlockPeriod.ordinal() + secondBlockValue.ordinal() * 2;
				break;
		}

		ListPreference secondBlock = (ListPreference) preferenceScreen.findPreference("1x2_second_block");
		secondBlock.setValue(Integer.toString(secondBlockValueString));
		secondBlock.setSummary(secondBlock.getEntry());

		CheckBoxPreference secondShowIndicatorsPreference = (CheckBoxPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS);
		secondShowIndicatorsPreference.setChecked(widgetPreferences.getBoolean(preferences.getKeySecondBlockShowIndicators(simSlot), true));

		WidgetIndicatorsType secondIndicatorType = WidgetStatePreferences.getWidgetIndicatorsType(widgetPreferences.getString(preferences.getKeySecondBlockIndicatorType(simSlot), WidgetIndicatorsType.Icons.name()));
		ListPreference secondIndicatorTypePreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
		secondIndicatorTypePreference.setValue(secondIndicatorType.name());
		secondIndicatorTypePreference.setSummary(secondIndicatorTypePreference.getEntry());

		int secondIndicatorTextSize = widgetPreferences.getInt(preferences.getKeySecondBlockTextSize(simSlot), 12);
		ListPreference secondIndicatorTextSizePreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
		secondIndicatorTextSizePreference.setValue(Integer.toString(secondIndicatorTextSize));
		secondIndicatorTextSizePreference.setSummary(secondIndicatorTextSizePreference.getEntry());

		String secondBlockTextColor = widgetPreferences.getString(preferences.getKeySecondBlockTextColor(simSlot), "#ffffff");
		ListPreference secondBlockTextColorPreference = (ListPreference) preferenceScreen.findPreference(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
		secondBlockTextColorPreference.setValue(secondBlockTextColor);
		secondBlockTextColorPreference.setSummary(secondBlockTextColorPreference.getEntry());
	}

	/**
	 * Matches the first block's show-indicators checkbox to the chosen indicator type. With Icons,
	 * the box is enabled and its note cleared. With any other type, it is unchecked, disabled and
	 * given a note that this is not supported. The type is read through the sharedPreferences
	 * field, so this may run only after onViewCreated assigns it.
	 */
	private void updateFirstIndicatorState() {
		String firstBlockIndicatorType = sharedPreferences.getString(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name());
		WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(firstBlockIndicatorType);

		switch (widgetIndicatorsType) {
			case Icons:
				CheckBoxPreference showIconsCheckBoxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
				showIconsCheckBoxPreference.setSummary("");
				showIconsCheckBoxPreference.setEnabled(true);
				break;

			default:
				CheckBoxPreference showIconsCheckBoxPreference2 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_FIRST_BLOCK_SHOW_INDICATORS);
				showIconsCheckBoxPreference2.setSummary(getString(R.string.widget_configurator_not_supported_for_non_icons));
				// Unchecking persists false into the default SharedPreferences, so the next save
				// stores indicators as hidden for this block.
				showIconsCheckBoxPreference2.setChecked(false);
				showIconsCheckBoxPreference2.setEnabled(false);
				break;
		}
	}

	/**
	 * Same logic as updateFirstIndicatorState, applied to the second block's keys.
	 */
	private void updateSecondIndicatorState() {
		String secondBlockIndicatorType = sharedPreferences.getString(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE, WidgetIndicatorsType.Icons.name());
		WidgetIndicatorsType widgetIndicatorsType = WidgetStatePreferences.getWidgetIndicatorsType(secondBlockIndicatorType);

		switch (widgetIndicatorsType) {
			case Icons:
				CheckBoxPreference showIconsCheckBoxPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS);
				showIconsCheckBoxPreference.setSummary("");
				showIconsCheckBoxPreference.setEnabled(true);
				break;

			default:
				CheckBoxPreference showIconsCheckBoxPreference2 = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.KEY_SECOND_BLOCK_SHOW_INDICATORS);
				showIconsCheckBoxPreference2.setSummary(getString(R.string.widget_configurator_not_supported_for_non_icons));
				showIconsCheckBoxPreference2.setChecked(false);
				showIconsCheckBoxPreference2.setEnabled(false);
				break;
		}
	}

	@Override
	public FragmentType getType() {
		return FragmentType.SettingsWidgetsStandard;
	}

	/**
	 * Only the footer's back button is handled. 1x2_settings is written first with apply, which
	 * updates the in-memory values at once, so the fragment lookup on the next line already sees
	 * "1".
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.preference_1x1_configurator_to_back:
				sharedPreferences.edit().putString("1x2_settings", "1").apply();
				DrTariff_Main_Activity.changeMainFragment(getActivity(),
						WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x2, sharedPreferences),
						FragmentChangeType.ReplaceBackStack);

				break;

			default:
				break;
		}
	}

	/**
	 * The listener is removed before saving, so later writes raise no callbacks on a paused
	 * fragment. A screen exists only after onViewCreated has set activeSimSlot, so the save never
	 * runs with the initial -1.
	 */
	@Override
	public void onPause() {
		super.onPause();
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			preferenceScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			saveWidgetSettings();
		}
	}

	/**
	 * Listening starts only here, after onViewCreated has loaded values, so the load's own writes
	 * never reach onSharedPreferenceChanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		if (preferenceScreen != null) {
			preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}
	}

	// OnSharedPreferenceChangeListener
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Проверка баланса по нажатию
		if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
			// Logs the new tap-balance-check state as an analytics event; keys that match no
			// branch below are ignored.
			FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
		} else if ("1x2_content_extended".contentEquals(key)) {
			// A change of content mode hands over to the configurator fragment that
			// WidgetConfiguratorScreenMonitor picks from the default preferences; this fragment's
			// settings are stored when it is paused.
			DrTariff_Main_Activity.changeMainFragment(getActivity(),
					WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x2, sharedPreferences),
					FragmentChangeType.ReplaceBackStack);
		}
		// Настройки положения элементов
		else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
			// Changes to a plain list only need the summary refreshed to show the new entry label.
			updateSummary(key);
		} else if ("1x2_balance_text_size".contentEquals(key)) {
			updateSummary(key);
		}
		// Первый блок
		else if ("1x2_first_block_type".contentEquals(key)) {
			updateSummary(key);
			// A new content type also swaps the block list's choices; the stored index is not
			// reset, so it is read against the new value array.
			setBlockTypeEntries("1x2_first_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
		} else if ("1x2_first_block".contentEquals(key)) {
			updateSummary(key);
		} else if (preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
			updateSummary(key);
			// A new indicator type may disable the show-indicators checkbox, see
			// updateFirstIndicatorState.
			updateFirstIndicatorState();
		} else if (preferences.KEY_FIRST_BLOCK_TEXT_SIZE.contentEquals(key)) {
			updateSummary(key);
		} else if (preferences.KEY_FIRST_BLOCK_TEXT_COLOR.contentEquals(key)) {
			updateSummary(key);
		}
		// Второй блок
		else if ("1x2_second_block_type".contentEquals(key)) {
			updateSummary(key);
			setBlockTypeEntries("1x2_second_block", WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString(key, "")));
		} else if ("1x2_second_block".contentEquals(key)) {
			updateSummary(key);
		} else if (preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE.contentEquals(key)) {
			updateSummary(key);
			updateSecondIndicatorState();
		} else if (preferences.KEY_SECOND_BLOCK_TEXT_SIZE.contentEquals(key)) {
			updateSummary(key);
		} else if (preferences.KEY_SECOND_BLOCK_TEXT_COLOR.contentEquals(key)) {
			updateSummary(key);
		}
	}

	/**
	 * Acts only when the view exists and the slot actually differs, so repeated notices for the
	 * current slot do nothing. The replacement is chosen from the new slot's stored widget
	 * settings and added to the back stack. activeSimSlot is left unchanged, so this fragment's
	 * onPause still saves to the slot it loaded.
	 */
	@Override
	public void onSimSlotChange(int simSlot) {
		if (getView() != null && activeSimSlot != simSlot) {
			Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(), new WidgetStatePreferences(WidgetType.WT_1x2), simSlot);
			DrTariff_Main_Activity.changeMainFragment(getActivity(), fragment, FragmentChangeType.AddToBackStack);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Собираем боттом бар
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// view.findViewById below expects the back button to come from this footer; if the lookup
		// returns null, setText throws.
		View footerView = layoutInflater.inflate(R.layout.preference_bottom_bar_for_extended_update_periods, null, false);
		addFooterView(footerView);

		// Запоминаем кнопку назад и обрабатываем клик
		TextView toBackButton = (TextView) view.findViewById(R.id.preference_1x1_configurator_to_back);
		toBackButton.setText(R.string.bottom_bar_back);
		toBackButton.setOnClickListener(this);

		// Загружаем процессы работы со Shared Preferences
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Must come before loadPreferenceValues, which finds these preferences by key.
		addPreferencesFromResource(R.xml.dr_tariff_pref_settings_widget_1x2);

		// Загружаем данные в Preferences
		PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(getActivity());
		// This slot is the one loaded now and the one saved in onPause.
		activeSimSlot = personalInfoPreferences.getActiveSimSlot();
		loadPreferenceValues();

		// Устанавливаем значения Summary
		if (getPreferenceScreen() != null) {
			// Summaries are filled in directly because the listener is not yet registered, and
			// loadPreferenceValues never touches some keys, such as 1x2_content_extended.
			updateSummary("1x2_content_extended");
			updateSummary("1x2_balance_text_size");
			updateSummary(preferences.KEY_BACKGROUND);

			// Первый блок
			updateSummary("1x2_first_block_type");
			updateSummary("1x2_first_block");
			updateSummary(preferences.KEY_FIRST_BLOCK_INDICATOR_TYPE);
			updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_SIZE);
			updateSummary(preferences.KEY_FIRST_BLOCK_TEXT_COLOR);
			// The type is read from the default SharedPreferences, which loadPreferenceValues has
			// just filled from the slot, so the list choices match the loaded index.
			setBlockTypeEntries(
					"1x2_first_block",
					WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString("1x2_first_block_type", WidgetContentType.Call.name())));

			// Второй блок
			updateSummary("1x2_second_block_type");
			updateSummary("1x2_second_block");
			updateSummary(preferences.KEY_SECOND_BLOCK_INDICATOR_TYPE);
			updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_SIZE);
			updateSummary(preferences.KEY_SECOND_BLOCK_TEXT_COLOR);
			setBlockTypeEntries(
					"1x2_second_block",
					WidgetStatePreferences.getWidgetContentType(sharedPreferences.getString("1x2_second_block_type", WidgetContentType.Sms.name())));

			// Runs last, so the checkbox states follow the indicator types just loaded.
			updateFirstIndicatorState();
			updateSecondIndicatorState();
		}

		// Set after the screen is built and before onResume registers the listener, whose
		// tap-balance branch is the only reader.
		tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
	}

	/**
	 * Shows the selected entry label of the list preference at key as its summary. A missing key
	 * is ignored, and a key that names anything other than a ListPreference throws
	 * ClassCastException at the cast.
	 */
	public void updateSummary(String key) {
		Preference pref = getPreferenceScreen().findPreference(key);
		if (pref != null) {
			pref.setSummary(((ListPreference) pref).getEntry());
		}
	}
}
