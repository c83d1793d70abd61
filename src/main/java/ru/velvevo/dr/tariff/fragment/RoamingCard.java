/*
 * Lets the user pick a country from an autocomplete list built from two resource arrays that pair
 * each country name with its id by index. When the view is created, it wires the button and the
 * listener classes and refills the input from the RoamingData cached under "roaming_data". Saving
 * loads that cached object, replaces only its country name and id, writes it back, and then pushes
 * the RoamingChooser fragment (the type RoamingSettingsFragment reports for itself) onto the back
 * stack. The static accessors give the listener classes a way to reach the input and the save
 * step.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.data.RoamingData;

import unnamed.RoamingCardEditorActionListener;
import unnamed.RoamingCardFocusListener;
import unnamed.RoamingCardItemClickListener;

public class RoamingCard extends GeneralFragment implements View.OnClickListener {
	private AutoCompleteTextView countryInput;

	/**
	 * These arrays run in parallel: index a pairs countryNames[a] with countryIds[a]. Both are
	 * filled in onViewCreated, so the lookups below must not run before it.
	 */
	String[] countryNames;
	int[] countryIds;

	/**
	 * Scans the names in order and returns the id at the first exact, case-sensitive match. Text
	 * that is only partly typed, such as "Fra", matches nothing and yields -1.
	 */
	private int countryIdByName(String countryName) {
		for (int a = 0; a < countryNames.length; a++) {
			if (countryNames[a].contentEquals(countryName))
				return countryIds[a];
		}
		return -1;
	}

	// Accessor for the listener classes
	public static AutoCompleteTextView getCountryInput(RoamingCard card) {
		return card.countryInput;
	}

	/**
	 * This is the reverse lookup. An id that is not in the list, including the -1 from a failed
	 * name match, yields an empty string, so the input ends up blank.
	 */
	private String countryNameById(int id) {
		for (int a = 0; a < countryIds.length; a++) {
			if (countryIds[a] == id)
				return countryNames[a];
		}
		return "";
	}

	private RoamingData loadRoamingData() {
		// When nothing is cached, a fresh RoamingData is returned, so callers never deal with
		// null.
		RoamingData data = (RoamingData) CachePreferences.getInstance(getActivity()).getSerializableObject("roaming_data");
		return data == null ? new RoamingData() : data;
	}

	private void saveAndOpenChooser() {
		// Loading the cached object before writing keeps the fields that other screens stored in
		// it, such as days and call counts; only the country fields change.
		RoamingData roamingData = loadRoamingData();
		roamingData.countryName = countryInput.getText().toString();
		// The id may be -1 when the typed text matches no list name. It is saved all the same, and
		// countryNameById later turns it into an empty input.
		roamingData.countryId = countryIdByName(roamingData.countryName);
		CachePreferences.getInstance(getActivity()).putSerializableObject("roaming_data", roamingData);

		// AddToBackStack lets the back button return to this card.
		DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.RoamingChooser, FragmentChangeType.AddToBackStack);
	}

	// Accessor for the listener classes
	public static void saveAndOpenChooserFor(RoamingCard card) {
		card.saveAndOpenChooser();
	}

	@Override
	public void onClick(View v) {
		saveAndOpenChooser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.roaming_card, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.select_country_button).setOnClickListener(this);

		countryInput = (AutoCompleteTextView)view.findViewById(R.id.country_select);

		// Both arrays come from resources and must be the same length and in the same order, or
		// names and ids will pair wrongly.
		countryNames = getResources().getStringArray(R.array.countries);
		countryIds = getResources().getIntArray(R.array.country_ids);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryNames);

		countryInput.setAdapter(adapter);

		countryInput.setOnFocusChangeListener(new RoamingCardFocusListener(this));

		RoamingData data = loadRoamingData();
		// Restores the country saved in the cache. An unknown id leaves the input empty.
		countryInput.setText(countryNameById(data.countryId));

		countryInput.setOnEditorActionListener(new RoamingCardEditorActionListener(this));

		countryInput.setOnItemClickListener(new RoamingCardItemClickListener(this));
	}
}
