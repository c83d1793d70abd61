/*
 * Configures a 1x4 widget through a preference screen whose values are kept per SIM slot. The
 * screen edits the default shared preferences. saveWidgetSettings copies them into slot-keyed
 * entries of the 1x4 widget state storage, and loadWidgetSettings copies part of a slot's entries
 * back onto the screen when that slot is picked. onCreate binds the preferences and fills the SIM
 * list before loading a slot. onPause saves the current slot, and onResume refreshes summaries
 * before listening for changes. Back and the push button both save, return RESULT_OK and close.
 */
package ru.velvevo.dr.tariff.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.NotificationUtils;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x4CostType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;

public class Activity_1x4WidgetInstaller extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * The checked state is appended to this prefix, e.g.
     * "extended_big_widget_tap_check_balance_true".
     */
    public final String FLURRY_PREFIX = "extended_big_widget_tap_check_balance_";
    public final int XML_RESOURCE = R.xml.widget_1x4_preferences;

    private CheckBoxPreference tapBalanceCheckPreference;
    private ListPreference simSlotPreference;
    private SharedPreferences defaultPreferences;
    private int widgetId = -1;
    /**
     * The slot whose settings the screen currently shows; it stays -1 until loadWidgetSettings
     * runs at the end of onCreate.
     */
    private int simSlot = -1;
    /**
     * With a slot or widget argument its key helpers name stored entries; without one they name
     * the preferences on the screen.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x4);

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Only the overlay style is applied; super is not called, so the resid passed in is not
        // applied here.
        theme.applyStyle(R.style.preferenceThemeOverlay, true);
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    public void onClick(View v) {
        saveAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //noinspection deprecation
        addPreferencesFromResource(XML_RESOURCE);
        setContentView(R.layout.settings_layout);
        findViewById(R.id.widget_push_button).setOnClickListener(this);

        findWidgetId();

        // RESULT_CANCELED is set first so the host drops the widget if the screen closes without
        // saveAndFinish.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultValue);

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        tapBalanceCheckPreference = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
        simSlotPreference = (ListPreference) getPreferenceScreen().findPreference(preferences.getSimSlotKey());
        // Selects the first active slot. The change listener is registered only in onResume, so
        // this triggers no onSharedPreferenceChanged call.
        setupSimSlotEntries();

        // Uses oldSlot false because simSlot is still -1 and there is nothing to save for it; this
        // call also sets simSlot.
        reloadCurrentSimSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause writes the screen's values under the current slot, so edits survive however
        // the screen is left.
        saveWidgetSettings(widgetId, simSlot);
        // While paused, changes do not reach the handler; onResume registers it again.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each of these keys must be a ListPreference in the XML, or the cast or the getEntry call
        // fails.
        PreferenceScreen pScreen = getPreferenceScreen();
        ListPreference ls = (ListPreference) pScreen.findPreference("1x4_first_block");
        ls.setSummary(ls.getEntry());
        ls = (ListPreference) pScreen.findPreference("1x4_second_block");
        ls.setSummary(ls.getEntry());
        ls = (ListPreference) pScreen.findPreference("1x4_third_block");
        ls.setSummary(ls.getEntry());
        ls = (ListPreference) pScreen.findPreference("1x4_text_size");
        ls.setSummary(ls.getEntry());
        ls = (ListPreference) pScreen.findPreference(preferences.KEY_SHOW_COSTS_BLOCK);
        ls.setSummary(ls.getEntry());

        pScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // pref is null for keys with no preference on the screen; it is dereferenced only in the
        // list branches.
        Preference pref = getPreferenceScreen().findPreference(key);

        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
            FlurryEvents.writeEvent(this, FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if (key.contentEquals(preferences.getSimSlotKey())) {
            // With true, edits for the previous slot are written before simSlot switches to
            // the new one.
            loadWidgetSettings(getSelectedSimSlot(), true);
            updateSimSlotSummary();
        } else if (preferences.KEY_SHOW_COSTS_BLOCK.contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if ("1x4_first_block".contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if ("1x4_second_block".contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if ("1x4_third_block".contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if ("1x4_text_size".contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            pref.setSummary(((ListPreference) pref).getEntry());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DrTariff.initFlurry(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Очищаем вьювы
		ViewTools.removeTextViewSpanWatchers(getWindow().getDecorView().findViewById(android.R.id.content));

        FlurryEvents.writeEvent(this, "extended_big_widget_install");
        DrTariff.deinitFlurry(this);
    }

    // Private-методы
    private void findWidgetId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    private void setupSimSlotEntries() {
        TelephonyWrapper tw = TelephonyWrapper.getInstance(this);
        int[]  slots = tw.getActiveSimSlots();
        // Labels are 1-based and values 0-based: active slots {0, 1} give entries "1", "2" and
        // values "0", "1".
        String[] entries = new String[slots.length];
        String[] values = new String[slots.length];

        for (int i = 0; i < slots.length; i++) {
            entries[i] = Integer.toString(slots[i] + 1);
            values[i] = Integer.toString(slots[i]);
        }

        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(values);
        simSlotPreference.setValueIndex(0);
        updateSimSlotSummary();

        // With one active slot there is nothing to choose, so the list is shown but disabled.
        if (slots.length == 1) {
            simSlotPreference.setEnabled(false);
        }
    }

    /**
     * Метод загружает настройки с экрана и сохраняет их в виджет
     * @param widgetId - ключ виджета, куда сохранять настройки
     * @param currentSimSlot - текущий слот симкарты
     */
    private void saveWidgetSettings(int widgetId, int currentSimSlot) {
        SharedPreferences.Editor editor = preferences.getPreferences(this).edit();
        // The slot is stored under the widget id. The remaining entries are keyed only by slot, so
        // all widgets on one slot share them.
        editor.putInt(preferences.getSimSlotKey(widgetId), currentSimSlot);
        editor.putBoolean(preferences.getKeyShowIndicators(currentSimSlot),
                defaultPreferences.getBoolean(preferences.KEY_SHOW_INDICATORS, true));
        editor.putBoolean(preferences.getKeyShowDate(currentSimSlot),
                defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
        String backgroundKey = preferences.KEY_BACKGROUND;
        // Parsed from the list value, defaulting to 1 when the screen holds none.
        editor.putInt(preferences.getKeyBackground(currentSimSlot),
                Integer.parseInt(defaultPreferences.getString(backgroundKey, Integer.toString(1))));

        int textSize;
        // The list value is a WidgetTextSize ordinal mapped to a size: Small gives 16, Large gives
        // 24 and any other value gives 20. loadWidgetSettings maps back: above 20 is Large,
        // exactly 20 is Medium, below 20 is Small.
        switch (WidgetTextSize.values()[Integer.parseInt(defaultPreferences.getString(preferences.OLD_KEY_TEXT_SIZE, "1"))]) {
            case Small:
                textSize = 16;
                break;
            case Large:
                textSize = 24;
                break;
            default:
                textSize = 20;
        }
        editor.putInt(preferences.getKeyBalanceTextSizeKey(currentSimSlot), textSize);

        // The cost list value is a Widget1x4CostType ordinal, stored by enum name.
        int costType = Integer.parseInt(defaultPreferences.getString(preferences.KEY_SHOW_COSTS_BLOCK, "0"));
        editor.putString(preferences.getKeyShowCostsBlock(currentSimSlot), Widget1x4CostType.values()[costType].name());

        // Each block value encodes operatorIndex * periods.length + periodIndex.
        int firstBlock = Integer.parseInt(defaultPreferences.getString("1x4_first_block", "0"));
        int secondBlock = Integer.parseInt(defaultPreferences.getString("1x4_second_block", "0"));
        int thirdBlock = Integer.parseInt(defaultPreferences.getString("1x4_third_block", "0"));

        WidgetOperatorType[] operators = WidgetOperatorType.values();
        WidgetPeriod[] periods = WidgetPeriod.values();

        // Modulo gives the period and integer division gives the operator: with three periods,
        // value 5 gives period index 2 and operator index 1.
        editor.putString(preferences.getKeyFirstBlockPeriod(currentSimSlot), periods[firstBlock % periods.length].name());
        editor.putString(preferences.getKeyFirstBlockOperatorType(currentSimSlot), operators[firstBlock / periods.length].name());
        editor.putString(preferences.getKeySecondBlockPeriod(currentSimSlot), periods[secondBlock % periods.length].name());
        editor.putString(preferences.getKeySecondBlockOperatorType(currentSimSlot), operators[secondBlock / periods.length].name());
        // The third block stores only a period and uses its value directly as the period index.
        editor.putString(preferences.getKeyThirdBlockPeriod(currentSimSlot), periods[thirdBlock].name());

        editor.putBoolean(preferences.getTapBalanceCheckKey(currentSimSlot),
                defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));

        // apply updates the in-memory preferences at once and writes to disk later, so the widget
        // refresh below already sees the new values.
        editor.apply();

        Widget_Tools.updateWidgetsView(this);
    }

    /**
     * Метод загружает настройки из виджета и записывает их на экран
     * @param currentSimSlot - текущий слот симкарты
     */
    private void loadWidgetSettings(int currentSimSlot, boolean oldSlot) {
        // With oldSlot true, the screen's values are saved under the outgoing simSlot before it is
        // replaced, which also refreshes the widgets.
        if (oldSlot) {
            saveWidgetSettings(widgetId, simSlot); // Также обновляет виджеты на рабочем столе
        }
        simSlot = currentSimSlot;

        SharedPreferences preferences = this.preferences.getPreferences(this);
        PreferenceScreen pScreen = getPreferenceScreen();
        // The tap and date checkboxes are restored only when this slot already has a saved tap
        // entry; otherwise they keep their current screen values.
        if (preferences.contains(this.preferences.getTapBalanceCheckKey(currentSimSlot))) {
            ((CheckBoxPreference) pScreen.findPreference(this.preferences.getTapBalanceCheckKey()))
                    .setChecked(preferences.getBoolean(this.preferences.getTapBalanceCheckKey(currentSimSlot), false));
            ((CheckBoxPreference) pScreen.findPreference(this.preferences.KEY_SHOW_DATE))
                    .setChecked(preferences.getBoolean(this.preferences.getKeyShowDate(currentSimSlot), false));
        }

        // Background and text size are always written to the screen, falling back to 1 and 24 when
        // nothing is stored.
        int backgroundSaved = preferences.getInt(this.preferences.getKeyBackground(currentSimSlot), 1);
        ListPreference backgroundPreference = (ListPreference) pScreen.findPreference(this.preferences.getKeyBackground());
        backgroundPreference.setValue(Integer.toString(backgroundSaved));
        backgroundPreference.setSummary(backgroundPreference.getEntry());

        int textSizeSaved = preferences.getInt(this.preferences.getKeyBalanceTextSizeKey(currentSimSlot), 24);
        // The default of 24 gives Large, 20 gives Medium and 16 gives Small.
        int textSize = (textSizeSaved > 20) ? WidgetTextSize.Large.ordinal() :
                (textSizeSaved == 20) ? WidgetTextSize.Medium.ordinal() : WidgetTextSize.Small.ordinal();
        ListPreference textSizePreference = (ListPreference) pScreen.findPreference("1x4_text_size");
        textSizePreference.setValue(Integer.toString(textSize));
        textSizePreference.setSummary(textSizePreference.getEntry());
    }

    private void reloadCurrentSimSettings() {
        loadWidgetSettings(getSelectedSimSlot(), false);
    }

    private int getSelectedSimSlot() {
        String s = simSlotPreference.getValue();
        // With no value selected, it falls back to the first active slot.
        if (s == null) {
            TelephonyWrapper tw = TelephonyWrapper.getInstance(this);
            return tw.getActiveSimSlots()[0];
        } else {
            return Integer.parseInt(s);
        }
    }

    private void saveAndFinish() {
        // Saves under simSlot, the slot the screen was last loaded for, before RESULT_OK replaces
        // the canceled result.
        saveWidgetSettings(widgetId, simSlot);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        Widget_Tools.updateWidgetsView(this.getApplicationContext());

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(this);
        // The settings-requests notification is posted only while the USSD chooser dialog flag is
        // unset.
        if(!preferences.getValue(PersonalInfoPreferences.isUssdChooserDialogShown)) {
            NotificationUtils.getInstance(this).createFixedNotification(4,
                    FragmentType.SettingsRequests, false);
        }

        finish();
    }

    private void updateSimSlotSummary() {
        int currentSlot = getSelectedSimSlot();
        // Shows the slot 1-based, e.g. slot 0 as "Sim №1".
        simSlotPreference.setSummary("Sim №" + (currentSlot + 1));
    }
}
