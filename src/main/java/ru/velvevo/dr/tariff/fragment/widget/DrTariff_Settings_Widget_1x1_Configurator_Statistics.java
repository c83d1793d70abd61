/*
 * Edits the 1x1 home-screen widget settings for the active SIM slot through a preference screen.
 * The screen's list and checkbox values live in the default shared preferences, while the real
 * per-slot widget state lives in the store returned by WidgetStatePreferences. When the view is
 * created, loadPreferenceValues copies the stored state into the controls. While the fragment is
 * resumed, a change listener keeps summaries and block entry lists current. On pause,
 * writeWidgetPreferences turns the chosen indexes back into enum names and sizes under
 * slot-specific keys, then widgets are refreshed. Changing the content type, tapping the header
 * text, or switching SIM slot replaces this fragment with one chosen by
 * WidgetConfiguratorScreenMonitor.
 */
package ru.velvevo.dr.tariff.fragment.widget;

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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x1Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetOperatorType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetPeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetTextSize;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

public class DrTariff_Settings_Widget_1x1_Configurator_Statistics extends DualSimPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
    /**
     * Default shared preferences that back the preference screen. It is assigned in onViewCreated,
     * so writeWidgetPreferences and onClick depend on the view having been created first.
     */
    private SharedPreferences sharedPrefs;

    /**
     * Stays -1 until onViewCreated reads the active SIM slot. It is then passed as the widgetId
     * that builds every slot-specific key, and onSimSlotChange compares against it.
     */
    private int simSlot = -1;
    /**
     * Looked up at the end of onViewCreated and read by the change listener to log the checkbox
     * state.
     */
    private CheckBoxPreference tapBalanceCheckPref;

    /**
     * The logged event name is this prefix followed by "true" or "false".
     */
    public final String FLURRY_PREFIX = "standard_widget_tap_check_balance_";
    /**
     * Supplies both the 1x1 widget state store and the key names, in shared and per-slot form.
     */
    public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x1);


    /**
     * Persists the screen values for the current slot, then refreshes widgets.
     * writeWidgetPreferences also refreshes them itself, so widgets update twice here.
     */
    private void applySettings()
    {
        writeWidgetPreferences(simSlot);
        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Reads the index strings that the list preferences saved and converts each into the typed
     * value the widget reads, stored under keys built from widgetId.
     */
    private void writeWidgetPreferences(int widgetId)
    {
        final SharedPreferences pref = preferences.getPreferences(getActivity());

        SharedPreferences.Editor editor = pref.edit();

        // The content list value is an index into Widget1x1Type.values(). An index outside that
        // array throws ArrayIndexOutOfBoundsException.
        int block = Integer.parseInt(sharedPrefs.getString("1x1_content", "0"));
        Widget1x1Type content = Widget1x1Type.values()[block];
        editor.putString(preferences.getKey1x1WidgetType(widgetId), content.name());

        // The text size index sets two sizes: p1 for the balance text and p2 for both blocks.
        // Medium keeps 18/10, Large gives 20/12 and Small gives 16/8. loadPreferenceValues
        // recovers the index from the balance size alone.
        block = Integer.parseInt(sharedPrefs.getString(preferences.OLD_KEY_TEXT_SIZE, "1"));
        int p1 = 18;
        int p2 = 10;
        switch ( WidgetTextSize.values()[block] )
        {
            case Large:
                p1 = 20;
                p2 = 12;
                break;
            case Small:
                p1 = 16;
                p2 = 8;
                break;
            case Medium:
                break;
        }
        editor.putInt(preferences.getKeyBalanceTextSizeKey(widgetId), p1);

        // The settings value is copied unchanged from the shared key to the slot key.
        editor.putString(preferences.getKeySettings(widgetId), sharedPrefs.getString(preferences.getKeySettings(), ""));

        editor.putBoolean(preferences.getKeyShowLogo(widgetId), sharedPrefs.getBoolean(preferences.KEY_SHOW_LOGO, true));
        editor.putBoolean(preferences.getKeyShowDate(widgetId), sharedPrefs.getBoolean(preferences.KEY_SHOW_DATE, false));

        // List preferences store their values as strings, so the background index is parsed to an
        // int, defaulting to 1.
        String background = sharedPrefs.getString(preferences.KEY_BACKGROUND, Integer.toString(1));
        editor.putInt(preferences.getKeyBackground(widgetId), Integer.parseInt(background));

        // The block count is always Two, because this screen configures exactly two blocks.
        editor.putString(preferences.getKeyBlockCount(widgetId), WidgetBlocksCount.Two.name());

        // Block type index: 0 is Call plus Sms, 1 is Call plus Internet, 2 is Sms plus Internet.
        // Any other index writes no block types and leaves the earlier ones in place.
        block = Integer.parseInt(sharedPrefs.getString("1x1_block_type", "0"));
        switch ( block )
        {
            case 0:
                editor.putString(preferences.getKeyFirstBlockType(widgetId), WidgetContentType.Call.name());
                editor.putString(preferences.getKeySecondBlockType(widgetId), WidgetContentType.Sms.name());
                break;
            case 1:
                editor.putString(preferences.getKeyFirstBlockType(widgetId), WidgetContentType.Call.name());
                editor.putString(preferences.getKeySecondBlockType(widgetId), WidgetContentType.Internet.name());
                break;
            case 2:
                editor.putString(preferences.getKeyFirstBlockType(widgetId), WidgetContentType.Sms.name());
                editor.putString(preferences.getKeySecondBlockType(widgetId), WidgetContentType.Internet.name());
                break;
        }

        // Each block index packs a period and an operator: the period is index % period.length and
        // the operator is index / period.length. For example, with two periods, index 3 gives
        // period[1] and operator[1]. loadPreferenceValues rebuilds the index as period ordinal
        // plus operator ordinal times 2.
        int block1 = Integer.parseInt(sharedPrefs.getString("1x1_first_block", "0"));
        int block2 = Integer.parseInt(sharedPrefs.getString("1x1_second_block", "0"));
        WidgetOperatorType[] operator = WidgetOperatorType.values();
        WidgetPeriod[] period = WidgetPeriod.values();

        editor.putString(preferences.getKeyFirstBlockPeriod(widgetId), period[(block1 % (period.length))].name());
        editor.putString(preferences.getKeyFirstBlockOperatorType(widgetId), operator[(block1 / period.length)].name());

        editor.putString(preferences.getKeySecondBlockPeriod(widgetId), period[(block2 % (period.length))].name());
        editor.putString(preferences.getKeySecondBlockOperatorType(widgetId), operator[(block2 / period.length)].name());

        // Both blocks share the smaller size p2 and white text.
        editor.putInt(preferences.getKeyFirstBlockTextSize(widgetId), p2);
        editor.putString(preferences.getKeyFirstBlockTextColor(widgetId), "#ffffff");

        editor.putInt(preferences.getKeySecondBlockTextSize(widgetId), p2);
        editor.putString(preferences.getKeySecondBlockTextColor(widgetId), "#ffffff");

        // The tap-to-check-balance flag is copied from the shared key to the slot key.
        editor.putBoolean(preferences.getTapBalanceCheckKey(widgetId), sharedPrefs.getBoolean(preferences.getTapBalanceCheckKey(), false));

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the refresh below already sees the new values.
        editor.apply();

        Widget_Tools.updateWidgetsView(getActivity());
    }

    /**
     * Reverses writeWidgetPreferences: reads the slot's stored values and sets the matching
     * controls. It runs in onViewCreated, before onResume registers the listener, so these
     * setValue calls trigger no change handling.
     */
    private void loadPreferenceValues()
    {
        PreferenceScreen pref = getPreferenceScreen();
        int widgetId = simSlot;
        SharedPreferences p = preferences.getPreferences(getActivity());

        CheckBoxPreference cb = (CheckBoxPreference) pref.findPreference(preferences.KEY_SHOW_LOGO);
        cb.setChecked(p.getBoolean(preferences.getKeyShowLogo(widgetId), true));

        cb = (CheckBoxPreference) pref.findPreference(preferences.KEY_SHOW_DATE);
        cb.setChecked(p.getBoolean(preferences.getKeyShowDate(widgetId), false));

        cb = (CheckBoxPreference) pref.findPreference(preferences.getTapBalanceCheckKey());
        cb.setChecked(p.getBoolean(preferences.getTapBalanceCheckKey(widgetId), false));

        // The background is stored as an int but the list needs a string value. Its summary is
        // then taken from the entry that matches that value.
        int key = p.getInt(preferences.getKeyBackground(widgetId), 1);
        ListPreference lp = (ListPreference) pref.findPreference(preferences.getKeyBackground());
        lp.setValue(Integer.toString(key));
        lp.setSummary(lp.getEntry());

        // Uses the ordinal of the stored widget type, or of None when nothing is stored yet, as
        // the content list index.
        int contentKey = WidgetStatePreferences.getWidget1x1Type(p.getString(preferences.getKey1x1WidgetType(widgetId), Widget1x1Type.None.name())).ordinal();

        // Maps the stored balance text size, defaulting to 18, back to a text size index.
        key = WidgetStatePreferences.getWidgetTextSize(p.getInt(preferences.getKeyBalanceTextSizeKey(widgetId), 18)).ordinal();
        lp = (ListPreference) pref.findPreference("1x1_text_size");
        lp.setValue(Integer.toString(key));
        lp.setSummary(lp.getEntry());

        // Missing block types default to Call for the first block and Internet for the second.
        WidgetContentType content1 = WidgetContentType.valueOf(p.getString(preferences.getKeyFirstBlockType(widgetId), WidgetContentType.Call.name()));
        WidgetContentType content2 = WidgetContentType.valueOf(p.getString(preferences.getKeySecondBlockType(widgetId), WidgetContentType.Internet.name()));

        // Reverses the block type encoding: Call plus Sms gives 0, Call plus anything else gives
        // 1, and a first block that is not Call gives 2. For example, Sms plus Internet gives 2.
        key = (content1 == WidgetContentType.Call) ? ((content2 == WidgetContentType.Sms) ? 0 : 1) : 2;
        ((ListPreference) pref.findPreference("1x1_block_type")).setValue(Integer.toString(key));
        ((ListPreference) pref.findPreference("1x1_content")).setValue(Integer.toString(contentKey));

        // A Costs block uses the WidgetBalancePeriod ordinal. A CustomRequest block keeps 0. Any
        // other block uses period ordinal plus operator ordinal times 2, so period 1 with operator
        // 2 gives 5.
        key = 0;
        switch (content1)
        {
            case Costs:
                key = WidgetBalancePeriod.valueOf(p.getString(preferences.getKeyFirstBlockPeriod(widgetId), WidgetBalancePeriod.Day.name())).ordinal();
                break;

            case CustomRequest:
                break;

            default:
                key = WidgetPeriod.valueOf(p.getString(preferences.getKeyFirstBlockPeriod(widgetId), WidgetPeriod.Day.name())).ordinal()+WidgetOperatorType.valueOf(p.getString(preferences.getKeyFirstBlockOperatorType(widgetId), WidgetOperatorType.All.name())).ordinal()*2;
                break;
        }
        ((ListPreference) pref.findPreference("1x1_first_block")).setValue(Integer.toString(key));

        // Same mapping as for the first block, applied to the second block's keys.
        key = 0;
        switch (content2)
        {
            case Costs:
                key = WidgetBalancePeriod.valueOf(p.getString(preferences.getKeySecondBlockPeriod(widgetId), WidgetBalancePeriod.Day.name())).ordinal();
                break;

            case CustomRequest:
                break;

            default:
                key = WidgetPeriod.valueOf(p.getString(preferences.getKeySecondBlockPeriod(widgetId), WidgetPeriod.Day.name())).ordinal()+WidgetOperatorType.valueOf(p.getString(preferences.getKeySecondBlockOperatorType(widgetId), WidgetOperatorType.All.name())).ordinal()*2;
                break;
        }
        ((ListPreference) pref.findPreference("1x1_second_block")).setValue(Integer.toString(key));
    }

    /**
     * Gives both block lists the title, entries and entry values that fit the block type index:
     * Call and Sms use widget_event_day values, and Internet uses widget_internet_event_day. Each
     * summary is refreshed after its arrays change because getEntry looks up the current value in
     * the new entries. Any other index leaves both lists unchanged.
     */
    private void updateBlockEntries(int conntent)
    {
        ListPreference block1, block2;

        block1 = (ListPreference) getPreferenceScreen().findPreference("1x1_first_block");
        block2 = (ListPreference) getPreferenceScreen().findPreference("1x1_second_block");

        switch (conntent)
        {
            case 0:
                block1.setTitle(getString(R.string.widget_1x1_content_block1));
                block1.setEntries(getResources().getStringArray(R.array.widget_1x1_call_events));
                block1.setEntryValues(getResources().getStringArray(R.array.widget_event_day));
                block1.setSummary(block1.getEntry());

                block2.setTitle(getString(R.string.widget_1x1_content_block2));
                block2.setEntries(getResources().getStringArray(R.array.widget_1x1_sms_events));
                block2.setEntryValues(getResources().getStringArray(R.array.widget_event_day));
                block2.setSummary(block2.getEntry());
                break;

            case 1:
                block1.setTitle(getString(R.string.widget_1x1_content_block1));
                block1.setEntries(getResources().getStringArray(R.array.widget_1x1_call_events));
                block1.setEntryValues(getResources().getStringArray(R.array.widget_event_day));
                block1.setSummary(block1.getEntry());

                block2.setTitle(getString(R.string.widget_1x1_content_block3));
                block2.setEntries(getResources().getStringArray(R.array.widget_1x1_internet_events));
                block2.setEntryValues(getResources().getStringArray(R.array.widget_internet_event_day));
                block2.setSummary(block2.getEntry());
                break;

            case 2:
                block1.setTitle(getString(R.string.widget_1x1_content_block2));
                block1.setEntries(getResources().getStringArray(R.array.widget_1x1_sms_events));
                block1.setEntryValues(getResources().getStringArray(R.array.widget_event_day));
                block1.setSummary(block1.getEntry());

                block2.setTitle(getString(R.string.widget_1x1_content_block3));
                block2.setEntries(getResources().getStringArray(R.array.widget_1x1_internet_events));
                block2.setEntryValues(getResources().getStringArray(R.array.widget_internet_event_day));
                block2.setSummary(block2.getEntry());
                break;
        }
    }

    /**
     * Identifies this screen as the standard widget settings fragment.
     */
    public FragmentType getType()
    {
        return FragmentType.SettingsWidgetsStandard;
    }

    /**
     * Tapping the header text stores "2" under "1x1_settings" first, so the fragment lookup that
     * follows reads the new value from sharedPrefs. The current fragment is then replaced on the
     * back stack.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textview:
                sharedPrefs.edit().putString("1x1_settings", "2").apply();

                Fragment f = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, sharedPrefs);
                DrTariff_Main_Activity.changeMainFragment(getActivity(), f, FragmentChangeType.ReplaceBackStack);
                break;
        }
    }

    /**
     * The listener is removed before applySettings so the screen stops reacting while it is
     * paused, and the settings are written to the slot on every pause. The null check skips both
     * steps when no preference screen exists.
     */
    public void onPause()
    {
        super.onPause();

        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null)
        {
            screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            applySettings();
        }
    }

    /**
     * Registers the listener that onPause removes, so change handling runs only while the fragment
     * is resumed.
     */
    public void onResume()
    {
        super.onResume();


        PreferenceScreen screen = getPreferenceScreen();

        if (screen != null)
        {
            screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Dispatches on the changed key. The tap-check key only logs an event. A content change swaps
     * in another fragment. A block type change also rebuilds the block lists. The remaining list
     * keys only refresh their summaries.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s)
    {
        if (s.contentEquals(preferences.getTapBalanceCheckKey()))
        {
            FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPref.isChecked());
        }
        else if ("1x1_content".contentEquals(s))
        {

            Fragment f = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x1, sharedPreferences);
            DrTariff_Main_Activity.changeMainFragment(getActivity(), f, FragmentChangeType.ReplaceBackStack);
        }
        else if ("1x1_block_type".contentEquals(s))
        {
            updateSummary(s);
            updateBlockEntries(Integer.parseInt(sharedPreferences.getString(s, "")));
        }
        else if ("1x1_first_block".contentEquals(s))
            updateSummary(s);
        else if ("1x1_second_block".contentEquals(s))
            updateSummary(s);
        else if (preferences.KEY_BACKGROUND.contentEquals(s))
            updateSummary(s);
        else if ("1x1_text_size".contentEquals(s))
            updateSummary(s);
    }


    /**
     * Ignores the call before the view exists or when the slot is unchanged. Otherwise it picks a
     * fragment from the stored state of the new slot and adds it to the back stack.
     */
    public void onSimSlotChange(int simSlot)
    {
        if (getView() == null || this.simSlot == simSlot) return;

        Fragment f = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(getActivity(), new WidgetStatePreferences(WidgetType.WT_1x1), simSlot);
        DrTariff_Main_Activity.changeMainFragment(getActivity(), f, FragmentChangeType.AddToBackStack);
    }

    /**
     * The order matters: sharedPrefs and the preference XML must be loaded and simSlot read before
     * loadPreferenceValues, and summaries are set after the values are loaded.
     */
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        View v = inflater.inflate(R.layout.drtariff_main_header_widget_back, null, false);
        addFooterView(v);

        TextView tv = (TextView) view.findViewById(R.id.textview);
        tv.setOnClickListener(this);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        addPreferencesFromResource(R.xml.widget_1x1_preferences_vozvrat);

        // Fixes the slot whose keys this screen reads and later writes.
        simSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();

        loadPreferenceValues();

        if (getPreferenceScreen() != null)
        {
            updateSummary("1x1_content");
            updateSummary("1x1_text_size");
            updateSummary("1x1_block_type");
            updateSummary("1x1_first_block");
            updateSummary("1x1_second_block");
            updateSummary(preferences.KEY_BACKGROUND);
        }

        // Looked up after the values are loaded, for use by the change listener.
        tapBalanceCheckPref = (CheckBoxPreference) getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
    }

    /**
     * Shows the selected entry's text as the summary. The cast requires a ListPreference, and keys
     * with no matching preference are ignored.
     */
    public void updateSummary(String s)
    {
        Preference pref = getPreferenceScreen().findPreference(s);

        if (pref != null)
            pref.setSummary(((ListPreference) pref).getEntry());
    }
}
