/*
 * Configures a pack widget for one SIM slot: the user picks a slot, a background and up to three
 * pack blocks, and the choices are stored per slot when the screen pauses, changes slot or closes.
 * onCreate reads the widget id, pre-sets a cancelled result, looks up the list preferences and
 * fills the slot list. selectSimSlot then parses the slot's pack JSON into entries for the block
 * lists, or swaps in an error view. While editing, choices live in the screen's storage under
 * unsuffixed keys, and saveWidgetSettings copies them into the slot-suffixed keys of the widget's
 * own storage. Subclasses supply the XML, the widget type and the block count.
 */
package ru.velvevo.dr.tariff.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.velvevo.dr.tariff.DrTariff;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.Widget_Tools;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.FragmentType;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetContentPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.ViewTools;

/**
 * Listens to its own preference storage to refresh summaries and switch slots, and to the action
 * button to finish the setup.
 */
@SuppressWarnings("deprecation")
public abstract class Activity_WidgetPackInstallerGeneral extends AppCompatPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Preference XML inflated in onCreate, supplied by the subclass.
     */
    public final int XML_RESOURCE;
    /**
     * Number of pack blocks shown, meaningful from 1 to 3; any other value leaves every block
     * preference null, and every block switch then does nothing.
     */
    public final int mBlockCount;
    /**
     * Shared by all instances; picks a fallback pack when a stored choice is gone and no pack of
     * the block's category exists.
     */
    private static Random random = new Random();
    // данные
    public final WidgetStatePreferences preferences;
    /**
     * Widget being configured, read from the launching intent.
     */
    private int widgetId = -1;
    /**
     * Slot whose settings are on screen; -1 until selectSimSlot first runs, and it is the slot
     * that onPause and saveAndFinish save into.
     */
    private int simSlot = -1;
    // вид
    private TextView statusText;
    private TextView actionText;
    private View loadingView;
    private ListPreference simSlotPreference;
    private ListPreference firstBlockPreference;
    private ListPreference secondBlockPreference;
    private ListPreference thirdBlockPreference;
    private ListPreference backgroundPreference;
    /**
     * Storage the preference screen edits; saveWidgetSettings reads the working choices from here
     * under the unsuffixed keys.
     */
    private SharedPreferences defaultPreferences;

    /**
     * Subclasses pass fixed values; the widget-type object supplies every key this activity reads
     * or writes.
     */
    public Activity_WidgetPackInstallerGeneral(int resource,
                                               WidgetStatePreferences.WidgetType type,
                                               int numberOfBlocks) {
        XML_RESOURCE = resource;
        mBlockCount = numberOfBlocks;
        preferences = new WidgetStatePreferences(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // настройки
        addPreferencesFromResource(XML_RESOURCE);
        // Layout supplying the status text, progress view and action button looked up below.
        setContentView(R.layout.progress_activity);
        // инициализируем
        statusText = (TextView) findViewById(R.id.textView);
        loadingView = findViewById(R.id.progressBar);
        actionText = (TextView) findViewById(R.id.actionButton);
        // Whether the button saves or sends the user to account settings is decided in onClick.
        actionText.setOnClickListener(this);

        // получаем данные из интента
        Bundle extras = getIntent().getExtras();
        // widgetId is replaced only when extras exist; a missing id inside them yields
        // INVALID_APPWIDGET_ID.
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // если идентификатор виджета не валиден, то окно не показываем
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        // сообщаем системе, что при попытке выхода, что не удалось установить пакет
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // A cancelled result carrying the widget id is pre-set, so leaving the screen any way
        // other than saveAndFinish reports a failed configuration to the widget host;
        // saveAndFinish replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultValue);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Cases fall through: with three blocks all three lookups run, with two the second and
        // first, with one only the first.
        switch (mBlockCount) {
            case 3:
                thirdBlockPreference = (ListPreference) getPreferenceScreen()
                        .findPreference(preferences.getKeyPackThirdBlockType());
            case 2:
                secondBlockPreference = (ListPreference) getPreferenceScreen()
                        .findPreference(preferences.getKeyPackSecondBlockType());
            case 1:
                firstBlockPreference = (ListPreference) getPreferenceScreen()
                        .findPreference(preferences.getKeyPackFirstBlockType());
        }
        // Background and slot lists exist for every block count.
        backgroundPreference = (ListPreference) getPreferenceScreen()
                .findPreference(preferences.getKeyBackground());
        simSlotPreference = (ListPreference) getPreferenceScreen()
                .findPreference(preferences.getSimSlotKey());

        // The slot list must be filled first, because loadSimSlot reads its value to pick the slot
        // to show.
        setupSimSlots();
        loadSimSlot();
    }

    /**
     * Заполняет список доступных сим-слотов.
     */
    private void setupSimSlots() {
        // Example: active slots {0, 1} give visible entries "1","2" and stored values "0","1", so
        // the user sees 1-based numbers while the code works with 0-based slot indices.
        int[] activeSimSlots = TelephonyWrapper.getInstance(this).getActiveSimSlots();
        String[] entries = new String[activeSimSlots.length];
        String[] entryValues = new String[activeSimSlots.length];
        for (int i = 0; i < activeSimSlots.length; ++i) {
            entries[i] = Integer.toString(activeSimSlots[i] + 1);
            entryValues[i] = Integer.toString(activeSimSlots[i]);
        }
        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(entryValues);
        // Selects the first active slot, so loadSimSlot opens on it.
        simSlotPreference.setValueIndex(0);
        updateSimSlotSummary();
        // With a single active slot there is nothing to choose, so the list is shown but disabled.
        if (activeSimSlots.length == 1) simSlotPreference.setEnabled(false);
    }

    /**
     * Сохраняет настройки виджета на указанной сим-слоте.
     *
     * @param widgetId виджет
     * @param simSlot  сим-слот
     */
    private void saveWidgetSettings(int widgetId, int simSlot) {
        // Writes to the widget-type storage, not to defaultPreferences; the slot choice is keyed
        // by widget id, while block types and background are keyed only by slot.
        SharedPreferences.Editor editor = preferences.getPreferences(this).edit();
        editor.putInt(preferences.getSimSlotKey(widgetId), simSlot);

        // Cases fall through and copy blocks N down to 1; an unset working value is stored as an
        // empty string.
        switch (mBlockCount) {
            case 3:
                editor.putString(preferences.getKeyPackThirdBlockType(simSlot),
                        defaultPreferences.getString(preferences.getKeyPackThirdBlockType(), ""));
            case 2:
                editor.putString(preferences.getKeyPackSecondBlockType(simSlot),
                        defaultPreferences.getString(preferences.getKeyPackSecondBlockType(), ""));
            case 1:
                editor.putString(preferences.getKeyPackFirstBlockType(simSlot),
                        defaultPreferences.getString(preferences.getKeyPackFirstBlockType(), ""));
                break;
            default:
                break;
        }

        // The background is held as a string by the list and stored as an int; a missing value
        // becomes "1".
        String background = defaultPreferences.getString(preferences.KEY_BACKGROUND,
                Integer.toString(1));
        editor.putInt(preferences.getKeyBackground(simSlot), Integer.parseInt(background));
        // apply writes asynchronously, so onPause can call this without blocking.
        editor.apply();
    }

    /**
     * Делает активной сим-слоту, если в ней что-то имеется.
     *
     * @param simSlot   слот
     * @param saveOther true, если пред­ыдущий слот необходимо сохранить
     */
    private void selectSimSlot(int simSlot, boolean saveOther) {
        // сохраняем пред­ыдущий
        if (saveOther) {
            // Must run before this.simSlot changes, so the working values are stored under the
            // slot being left.
            saveWidgetSettings(widgetId, this.simSlot);
        }

        // делаем активным текущий слот
        showWidgetPreferences();
        // Set before any early return, so hasAccountData, later saves and slot switches all refer
        // to the new slot.
        this.simSlot = simSlot;
        // получаем настройки
        SharedPreferences preferences = this.preferences.getPreferences(this);
        WidgetContentPreferences widgetContentPreferences = WidgetContentPreferences.getInstance(this);
        try {
            String packString = widgetContentPreferences.getPackData(simSlot);
            // An empty string means no pack data for this slot, while an empty JSON array means
            // the slot has no packs; the two get different messages.
            if (packString.length() == 0) {
                showSimSlotError(false);
                return;
            }

            JSONArray packArray = new JSONArray(packString);
            if (packArray.length() == 0) {
                showSimSlotError(true);
                return;
            }

            String[] packNames = new String[packArray.length()];
            String[] packIds = new String[packArray.length()];
            // Index of the first pack of each category; each one is the default for one block, and
            // -1 means none was found.
            int indexCalls = -1, indexSms = -1, indexInternet = -1;
            for (int i = 0; i < packArray.length(); ++i) {
                JSONObject pack = packArray.getJSONObject(i);
                packNames[i] = pack.getString("name");
                packIds[i] = pack.getString("packet_id");
                String valueString = pack.getString("value_string");
                // Matching ignores case, and a pack counts for at most one category.
                if (indexCalls == -1 && valueString.equalsIgnoreCase("calls")) {
                    indexCalls = i;
                } else if (indexSms == -1 && valueString.equalsIgnoreCase("sms")) {
                    indexSms = i;
                } else if (indexInternet == -1 && valueString.equalsIgnoreCase("internet")) {
                    indexInternet = i;
                }
            }

            // Defaults per block: first gets internet, second calls, third SMS; a missing category
            // is -1 and leads to a random pick in setupBlockPreference.
            switch (mBlockCount) {
                case 3:
                    setupBlockPreference(preferences, thirdBlockPreference,
                            this.preferences.getKeyPackThirdBlockType(simSlot),
                            packNames, packIds, indexSms);
                case 2:
                    setupBlockPreference(preferences, secondBlockPreference,
                            this.preferences.getKeyPackSecondBlockType(simSlot),
                            packNames, packIds, indexCalls);
                case 1:
                    setupBlockPreference(preferences, firstBlockPreference,
                            this.preferences.getKeyPackFirstBlockType(simSlot),
                            packNames, packIds, indexInternet);
                    break;
                default:
                    break;
            }

            // The slot's stored int, 1 if never saved, is set on the list so its summary shows the
            // matching entry.
            int background = preferences.getInt(this.preferences.getKeyBackground(simSlot), 1);
            backgroundPreference.setValue(Integer.toString(background));
            backgroundPreference.setSummary(backgroundPreference.getEntry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Устанавливает для указанной настройки значения.
     */
    private void setupBlockPreference(SharedPreferences sharedPreferences,
                                      ListPreference preference, String key,
                                      String[] packNames, String[] packIds,
                                      int defaultIndexIfNeeded) {
        // Entries are always replaced, but the value is touched only when the slot already has a
        // stored choice under this key; otherwise the list keeps its current value.
        preference.setEntries(packNames);
        preference.setEntryValues(packIds);
        if (sharedPreferences.contains(key)) {
            String preValue = sharedPreferences.getString(key, "");
            boolean needToChange = true;
            // The stored id is kept if it still exists among the slot's packs, compared ignoring
            // case.
            for (String entry : packIds) {
                if (entry.equalsIgnoreCase(preValue)) {
                    preference.setValue(preValue);
                    preference.setSummary(preference.getEntry());
                    needToChange = false;
                    break;
                }
            }
            // Example: ids {"10","20","30"}, stored "40" and default index 1 give "20"; with
            // default -1 one of the three is chosen at random.
            if (needToChange) {
                preference.setValue(packIds[defaultIndexIfNeeded == -1
                        ? random.nextInt(packIds.length)
                        : defaultIndexIfNeeded]);
                preference.setSummary(preference.getEntry());
            }
        }
    }

    /**
     * Сообщает пользователю, что были проблемы со слотом.
     *
     * @param arrayIsEmpty true, если был пустой массив с настройками
     */
    private void showSimSlotError(boolean arrayIsEmpty) {
        // The progress view is shown as part of the error state; showWidgetPreferences hides it
        // again.
        loadingView.setVisibility(View.VISIBLE);
        if (arrayIsEmpty) {
            statusText.setText(R.string.widget_simslot_empty);
        } else {
            // For missing data, the update message is chosen when credentials are stored for the
            // slot, the hint message otherwise.
            if (hasAccountData()) {
                statusText.setText(R.string.widget_simslot_update);
            } else {
                statusText.setText(R.string.widget_simslot_hint);
            }
        }
        // Only the button text changes; onClick still saves or opens account settings based on
        // hasAccountData.
        actionText.setText(R.string.widget_installer_continue);
        PreferenceScreen screen = getPreferenceScreen();
        // Block and background lists are removed, leaving only the slot list so the user can
        // switch slots.
        switch (mBlockCount) {
            case 3:
                screen.removePreference(thirdBlockPreference);
            case 2:
                screen.removePreference(secondBlockPreference);
            case 1:
                screen.removePreference(firstBlockPreference);
                break;
            default:
                break;
        }
        screen.removePreference(backgroundPreference);
    }

    /**
     * Начинает загрузку настроек.
     */
    private void loadSimSlot() {
        // There is no earlier slot to save on the first load.
        selectSimSlot(getSelectedSimSlot(), false);
    }

    /**
     * @return выбранный сим-слот или первый активный, если ничего не выбрано
     */
    private int getSelectedSimSlot() {
        // The value is null while the list has none; the first active slot is used then.
        String simSlot = simSlotPreference.getValue();
        return simSlot == null ? TelephonyWrapper.getInstance(this).getActiveSimSlots()[0] : Integer.parseInt(simSlot);
    }

    /**
     * Показывает настройки виджета для сим-слота.
     */
    private void showWidgetPreferences() {
        loadingView.setVisibility(View.GONE);
        actionText.setText(R.string.widget_installer_action);
        PreferenceScreen screen = getPreferenceScreen();
        // Rebuilt from scratch so it undoes the removals made by showSimSlotError; order is slot,
        // background, then blocks 1 to N.
        screen.removeAll();
        screen.addPreference(simSlotPreference);
        screen.addPreference(backgroundPreference);
        switch (mBlockCount) {
            case 1:
                screen.addPreference(firstBlockPreference);
                break;
            case 2:
                screen.addPreference(firstBlockPreference);
                screen.addPreference(secondBlockPreference);
                break;
            case 3:
                screen.addPreference(firstBlockPreference);
                screen.addPreference(secondBlockPreference);
                screen.addPreference(thirdBlockPreference);
                break;
            default:
                break;
        }
    }

    private void saveAndFinish() {
        // сохраняем настройки виджета пакета и выходим
        saveWidgetSettings(widgetId, simSlot);
        // An OK result with the widget id tells the host the widget is configured.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        // запрашиваем пакеты и обновляем виджеты пакетов
        startService(MainServiceActivity.getRequestPacketsIntent(this, simSlot));
        // Packs for the chosen slot are requested through the service, and existing pack widgets
        // are redrawn before closing.
        Widget_Tools.updateWidgetPacketView(getApplicationContext());
        finish();
    }

    /**
     * Сообщает пользователю, в каком сим-слоте он сейчас находится.
     */
    private void updateSimSlotSummary() {
        // Example: slot 0 is shown as "Sim №1".
        int simSlot = getSelectedSimSlot() + 1;
        simSlotPreference.setSummary("Sim №" + simSlot);
    }

    /**
     * @return true, если имеется вся информация для существования
     * канала взаимодействия с оператором от данного аккаунта.
     */
    private boolean hasAccountData() {
        // Reads the number and password stored for the current slot.
        PersonalInfoPreferences personalInfoPreferences
                = PersonalInfoPreferences.getInstance(this);
        String customerNumber
                = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, simSlot);
        String password
                = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Password, simSlot);
        // The number needs more than three characters and the password at least one.
        return customerNumber.length() > 3 && password.length() != 0;
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // Ignores the requested resid and applies AppThemeClear on every call.
        theme.applyStyle(R.style.AppThemeClear, true);
    }

    @Override
    public void onBackPressed() {
        // With credentials, back saves like the button does; without them the cancelled result is
        // kept.
        if (hasAccountData()) {
            saveAndFinish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (hasAccountData()) {
            saveAndFinish();
        } else {
            // Without credentials, opens the main screen on the personal-account settings tab for
            // this slot and cancels the setup.
            Intent main = new Intent(this, DrTariff_Main_Activity.class);
            main.putExtra("fragment", FragmentType.SettingsLK.setTab(simSlot));
            startActivity(main);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Saving on every pause keeps the per-slot choices even if the activity never returns; the
        // listener removal pairs with the registration in onResume.
        super.onPause();
        // сохраняем пред­ыдущую настройку виджета
        saveWidgetSettings(widgetId, simSlot);
        // убираем листенер
        getPreferenceScreen()
                .getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // Summaries are set from the current entries before the listener is attached.
        switch (mBlockCount) {
            case 3:
                thirdBlockPreference.setSummary(thirdBlockPreference.getEntry());
            case 2:
                secondBlockPreference.setSummary(secondBlockPreference.getEntry());
            case 1:
                firstBlockPreference.setSummary(firstBlockPreference.getEntry());
                break;
            default:
                break;
        }
        backgroundPreference.setSummary(backgroundPreference.getEntry());
        // добавляем листенер
        preferenceScreen
                .getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Looked up before the key checks; a slot change does not use it.
        Preference preference = getPreferenceScreen().findPreference(key);
        if (key.contentEquals(preferences.getSimSlotKey())) {
            // A slot change saves the working values to the old slot, then loads the new one.
            selectSimSlot(getSelectedSimSlot(), true);
            updateSimSlotSummary();
        } else if (key.contentEquals(preferences.getKeyPackFirstBlockType())) {
            // Block and background changes only refresh the summary; saveWidgetSettings stores
            // them later.
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (key.contentEquals(preferences.getKeyPackSecondBlockType())) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (key.contentEquals(preferences.getKeyPackThirdBlockType())) {
            preference.setSummary(((ListPreference) preference).getEntry());
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
            preference.setSummary(((ListPreference) preference).getEntry());
        }
    }

    /**
     * The analytics session opened here is closed in onStop.
     */
    public void onStart() {
        super.onStart();
        DrTariff.initFlurry(this);
    }

    public void onStop() {
        super.onStop();
        ViewTools.removeTextViewSpanWatchers(getWindow().getDecorView().findViewById(android.R.id.content));
        // Logged on every stop, not only after a successful install.
        FlurryEvents.writeEvent(this, "extended_big_widget_pack_install");
        DrTariff.deinitFlurry(this);
    }
}
