/*
 * Drives the settings screen shown while a 1x2 home-screen widget is being installed. It lists the
 * active SIM slots, shows the stored settings of the chosen slot, and on pause copies the user's
 * choices into per-slot widget settings. onViewCreated builds the screen and picks the first slot,
 * and onResume and onPause add and remove the change listener. Picking another slot reloads the
 * screen from that slot's stored values. Changing the content type or pressing save moves to the
 * fragment that WidgetInstallerScreenMonitor picks.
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
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.Widget1x2Type;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBalancePeriod;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetBlocksCount;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetContentType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetIndicatorsType;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences.WidgetType;

public class DrTariff_Settings_Widget_1x2_Installer extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener
{
	/**
	 * Stays -1 until the end of onViewCreated, which copies it from
	 * Activity_1x2WidgetInstaller.mAppWidgetId.
	 */
	private int widgetId = -1;
	private ListPreference simSlotPreference;
	private CheckBoxPreference tapBalanceCheckPreference;
	private SharedPreferences defaultPreferences;
	/**
	 * Slot whose stored values restoreUiFromPreferences reads; set in onViewCreated and whenever
	 * the slot preference changes.
	 */
	private int simSlot = -1;
	public final String FLURRY_PREFIX = "extended_standard_widget_tap_check_balance_";
	
	/**
	 * Builds every key used here, both the screen's own keys and the per-slot keys derived from a
	 * slot number.
	 */
	public final WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetType.WT_1x2); 
	
	
	/**
	 * Called from onPause; while Activity_1x2WidgetInstaller.isInstallComplete is false, leaving
	 * the screen stores nothing.
	 */
	private void saveSettings() {
		if (Activity_1x2WidgetInstaller.isInstallComplete == true) {
	        writeWidgetSettings(widgetId, getSelectedSimSlot()); 
	        Widget_Tools.updateWidgetsView(getActivity());
		}
	}
	
	/**
	 * Maps the widget id to its slot, then writes all other values under keys built from the slot
	 * alone, so the remaining settings are shared by every widget tied to that slot.
	 */
	private void writeWidgetSettings(int widgetId, int simSlot) {
		SharedPreferences.Editor editor = preferences.getPreferences(getActivity()).edit();
		editor.putInt(preferences.getSimSlotKey(widgetId), simSlot);
		// The list value is an ordinal: "0", the default, selects the first Widget1x2Type
		// constant. Text that is not a number or is out of range throws.
		int widgetType = Integer.parseInt(defaultPreferences.getString("1x2_content", "0"));
		Widget1x2Type type = Widget1x2Type.values()[widgetType];
		editor.putString(preferences.getKey1x2WidgetType(simSlot), type.name());
		editor.putInt(preferences.getKeyBalanceTextSizeKey(simSlot), 22);
		// Only the Balance type gets a block layout, two text blocks of Costs: the first for the
		// Last period and the second for Month. For any other type the block keys keep their
		// earlier values.
		switch (type) {
			case Balance: {
				editor.putString(preferences.getKeyBlockCount(simSlot), WidgetBlocksCount.Two.name());
				editor.putString(preferences.getKeyFirstBlockIndicatorType(simSlot), WidgetIndicatorsType.Text.name());
				editor.putInt(preferences.getKeyFirstBlockTextSize(simSlot), 12);
				editor.putString(preferences.getKeyFirstBlockTextColor(simSlot), "#ff4144");
				editor.putString(preferences.getKeyFirstBlockType(simSlot), WidgetContentType.Costs.name());
				editor.putString(preferences.getKeyFirstBlockPeriod(simSlot), WidgetBalancePeriod.Last.name());
				editor.putString(preferences.getKeyFirstBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name());
				editor.putBoolean(preferences.getKeyFirstBlockShowIndicators(simSlot), false);
				editor.putString(preferences.getKeySecondBlockIndicatorType(simSlot), WidgetIndicatorsType.Text.name());
				editor.putInt(preferences.getKeySecondBlockTextSize(simSlot), 12);
				editor.putString(preferences.getKeySecondBlockTextColor(simSlot), "#ff4144");
				editor.putString(preferences.getKeySecondBlockType(simSlot), WidgetContentType.Costs.name());
				editor.putString(preferences.getKeySecondBlockPeriod(simSlot), WidgetBalancePeriod.Month.name());
				editor.putString(preferences.getKeySecondBlockOperatorType(simSlot), WidgetStatePreferences.WidgetOperatorType.All.name());
				editor.putBoolean(preferences.getKeySecondBlockShowIndicators(simSlot), false);
				break;
			}
		}
		
		// Show-date defaults to true here, the same default restoreUiFromPreferences uses when it
		// reads the value back.
		editor.putString(preferences.getKeySettings(simSlot), defaultPreferences.getString(preferences.getKeySettings(), ""));
		editor.putBoolean(preferences.getKeyShowDate(simSlot), defaultPreferences.getBoolean(preferences.KEY_SHOW_DATE, true));
		
		// The background list keeps its value as text, but it is stored per slot as an int; with
		// nothing chosen, "1" becomes 1, matching the read default in restoreUiFromPreferences.
		String defBackground = Integer.toString(1);
	    String backgroundString = defaultPreferences.getString(preferences.KEY_BACKGROUND, defBackground);
	    int background = Integer.parseInt(backgroundString);
		editor.putInt(preferences.getKeyBackground(simSlot), background);
		editor.putBoolean(preferences.getTapBalanceCheckKey(simSlot), defaultPreferences.getBoolean(preferences.getTapBalanceCheckKey(), false));
		
		// apply() updates the in-memory values at once and writes them to disk in the background.
		editor.apply();
		Widget_Tools.updateWidgetsView(getActivity());
	}

	
	/**
	 * Fills the slot list with zero-based slot numbers as values and one-based labels: active
	 * slots {0, 1} give values "0","1" shown as "1","2". With one active slot the list is
	 * disabled, because there is nothing to choose.
	 */
	private void populateSimSlots() { 
        int[] activeSimSlotIds = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
        
        String[] entries = new String[activeSimSlotIds.length];
        String[] entryValues = new String[activeSimSlotIds.length];
        
        for (int i = 0; i < activeSimSlotIds.length; i++) { 
           entries[i] = Integer.toString(activeSimSlotIds[i] + 1);
           entryValues[i] = Integer.toString(activeSimSlotIds[i]);
        }
        
        simSlotPreference.setEntries(entries);
        simSlotPreference.setEntryValues(entryValues);
        updateSimSummary();
        
        if (activeSimSlotIds.length == 1) simSlotPreference.setEnabled(false);
    } 
	
	
	private void updateSimSummary() {
        int simSlotId = getSelectedSimSlot();
        // The summary uses the one-based label, so value "1" shows as "Sim №2".
        simSlotPreference.setSummary("Sim \u2116" + (simSlotId + 1));
    } 
	

	/**
	 * Parses the stored list value. If no slot is chosen and there are no active slots either,
	 * reading element 0 throws.
	 */
	private int getSelectedSimSlot() {
		String value = simSlotPreference.getValue();
		if (value == null) {
			int[] activeSimSlotIds = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
			// With no selection yet, this falls back to the first active slot.
			return activeSimSlotIds[0];
		}
		return Integer.parseInt(value);
    }
	
	
    /**
     * Copies the values stored for simSlot into the show-date, tap-check, background and content
     * widgets. Each read default matches what writeWidgetSettings assumes: true, false, 1 and
     * Balance.
     */
    private void restoreUiFromPreferences() {
    	PreferenceScreen root = getPreferenceScreen();
    	int simSlotId = simSlot;
    	SharedPreferences settings = preferences.getPreferences(getActivity());
    	
    	CheckBoxPreference showDate = (CheckBoxPreference) root.findPreference(preferences.KEY_SHOW_DATE);
        showDate.setChecked(settings.getBoolean(preferences.getKeyShowDate(simSlotId), true));
        
        CheckBoxPreference tapCheck = (CheckBoxPreference) root.findPreference(preferences.getTapBalanceCheckKey());
        tapCheck.setChecked(settings.getBoolean(preferences.getTapBalanceCheckKey(simSlotId), false));
        
        int background = settings.getInt(preferences.getKeyBackground(simSlotId), 1);
        ListPreference preference = (ListPreference) root.findPreference(preferences.getKeyBackground());
        preference.setValue(Integer.toString(background));
        preference.setSummary(preference.getEntry());
        
    	// Turns the stored type name back into the ordinal text that writeWidgetSettings parses,
    	// e.g. "Balance" becomes its ordinal as a string.
    	int widget1x2TypePosition = WidgetStatePreferences.getWidget1x2Type(settings.getString(preferences.getKey1x2WidgetType(simSlotId), Widget1x2Type.Balance.name())).ordinal();
    	ListPreference contentPreference = (ListPreference) root.findPreference("1x2_content");
    	contentPreference.setValue(Integer.toString(widget1x2TypePosition));
	}
    
    
    @Override
	public FragmentType getType() {
		return FragmentType.SettingsWidgetsStandard;
	}

    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
	        // "1x2_settings" is set to "2" before the next fragment is chosen, so the choice made
	        // from defaultPreferences already sees the new value.
	        case R.id.textWidgetSettingsSave: {
	            defaultPreferences.edit().putString("1x2_settings", "2").apply();
	            DrTariff_Main_Activity.changeMainFragment(getActivity(),
	            		WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x2, defaultPreferences, widgetId),
	            		FragmentChangeType.ReplaceBackStack);
	            break;
    	}
    	}
    }
	
	@Override
    public void onPause() { 
        super.onPause(); 
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            preferenceScreen.getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
            saveSettings();
        }
    }
	
	@Override
    public void onResume() {
        super.onResume();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
        	preferenceScreen.getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }
    }

	/**
	 * Sends each changed key to its handler; keys not listed here are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {	
        if (key.contentEquals(preferences.getTapBalanceCheckKey())) {
        	// The event name ends with the checkbox state, e.g. FLURRY_PREFIX followed by "true".
        	FlurryEvents.writeEvent(getActivity(), FLURRY_PREFIX + tapBalanceCheckPreference.isChecked());
        } else if (key.contentEquals(preferences.getSimSlotKey())) {
        	// simSlot must be updated first, because restoreUiFromPreferences reads the field and
        	// not the list.
        	simSlot = getSelectedSimSlot();
            restoreUiFromPreferences();
            updateSimSummary();
        } else if ("1x2_content".contentEquals(key)) {
            // Choosing another content type replaces this screen instead of updating it, using the
            // preferences that just changed to pick the new fragment.
            DrTariff_Main_Activity.changeMainFragment(getActivity(),
            		WidgetInstallerScreenMonitor.getCorrectWidgetFragmentFromDefaultPreferences(WidgetType.WT_1x2, sharedPreferences, widgetId),
            		FragmentChangeType.ReplaceBackStack);
        } else if (preferences.KEY_BACKGROUND.contentEquals(key)) {
        	updateSummary(key);
        } else if ("1x2_text_size".contentEquals(key)) {
        	updateSummary(key);
        }
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// The footer holding the save button is added before the button is looked up in the view
		// and given this fragment as its click listener.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.form_widget_settings_save_button, null, false);
		addFooterView(footerView);
		TextView saveTextView = (TextView) view.findViewById(R.id.textWidgetSettingsSave);
		saveTextView.setOnClickListener(this);
		
		// defaultPreferences must be set before the preference screen is loaded, since the change
		// handlers and saveSettings read from it.
		defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		addPreferencesFromResource(R.xml.preferences_widget_standard_settings);
		
        PreferenceScreen root = getPreferenceScreen();
        if (root != null) {
			simSlotPreference = (ListPreference) root.findPreference(preferences.getSimSlotKey());
			tapBalanceCheckPreference = (CheckBoxPreference)getPreferenceScreen().findPreference(preferences.getTapBalanceCheckKey());
			populateSimSlots();
			// Runs after populateSimSlots, so when nothing is stored it falls back to the first
			// active slot.
			simSlot = getSelectedSimSlot();
			updateSummary("1x2_content");
			updateSummary(preferences.KEY_BACKGROUND);
        }
        // Read last from a static field of the installer activity; saveSettings and the fragment
        // changes use this id.
        widgetId = Activity_1x2WidgetInstaller.mAppWidgetId;
	}

	/**
	 * Casts to ListPreference, so only keys of list preferences may be passed in. An unknown key
	 * is skipped, and a value matching no entry leaves the summary empty.
	 */
	public void updateSummary(String key){
   
        Preference pref = getPreferenceScreen().findPreference(key);
        
        if (pref != null) {
            pref.setSummary(((ListPreference) pref).getEntry());
        }
    }
}
