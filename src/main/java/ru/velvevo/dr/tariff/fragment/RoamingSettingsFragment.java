/*
 * A form where the user picks a country and sets eight trip amounts with seek bars, each bar
 * having a value label. The three arrays labels, valueViewIds and seekBarIds line up by index, and
 * buildRoamingData reads the bars in that same order. The form state is saved through the cache
 * key "roaming_data": onStart restores it, letting a one-time "country" argument override the
 * country, and onStop saves it. The forward button checks the country and opens OptimizerRoaming
 * with the built RoamingData in its arguments.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.data.RoamingData;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.CountryFocusListener;
import unnamed.CountryTextWatcher;
import unnamed.SeekBarProgressListener;

public class RoamingSettingsFragment extends DrTariffFragment implements View.OnClickListener {
	/**
	 * Formats a number with exactly two decimals, so 3.5 becomes "3.50".
	 */
	public static final DecimalFormat sFloatFormat = new DecimalFormat("0.00");

	private AutoCompleteTextView countryInput;
	private TextView countryHint;

	/**
	 * All three arrays must stay the same length and order. onViewCreated loops over labels.length
	 * and uses each index in the other two.
	 */
	private String[] labels = {"Кол-во дней пребывания: ",
		"Кол-во вход. звонков: ",
		"Кол-во исх. звонков в домашнюю страну: ",
		"Кол-во исх. звонков в страну пребывания: ",
		"Кол-во исх. звонков в другие страны: ",
		"Средняя длина звонка: ",
		"Кол-во SMS: ",
		"Объем трафика: "};

	private int[] valueViewIds = {R.id.mean_day_count_value,
		R.id.incoming_calls_value,
		R.id.native_outcoming_calls_value,
		R.id.target_outcoming_calls_value,
		R.id.other_outcoming_calls_value,
		R.id.mean_call_duration_value,
		R.id.outgoing_sms_value,
		R.id.traffic_value};

	private int[] seekBarIds = {R.id.mean_day_count_seekBar,
		R.id.incoming_calls_seekBar,
		R.id.native_outcoming_calls_seekBar,
		R.id.target_outcoming_calls_seekBar,
		R.id.other_outcoming_calls_seekBar,
		R.id.mean_call_duration_seekBar,
		R.id.outgoing_sms_seekBar,
		R.id.traffic_seekBar};

	/**
	 * This array is filled in onViewCreated; until then its entries are null.
	 */
	private SeekBar[] seekBars = new SeekBar[seekBarIds.length];

	/**
	 * A single watcher instance is kept so that onStop can remove exactly the one that onStart
	 * added.
	 */
	private TextWatcher countryWatcher = new CountryTextWatcher(this);

	private String[] countryNames;
	private int[] countryIds;

	/**
	 * Matching is exact and case-sensitive. Any text that differs from every list name, even by
	 * case or a trailing space, yields -1.
	 */
	private int countryIdByName(String countryName) {
		for (int a = 0; a < countryNames.length; a++) {
			if (countryNames[a].contentEquals(countryName))
				return countryIds[a];
		}
		return -1;
	}

	// Accessor for the listener classes
	public static AutoCompleteTextView getCountryInput(RoamingSettingsFragment fragment) {
		return fragment.countryInput;
	}

	private String countryNameById(int id) {
		for (int a = 0; a < countryIds.length; a++) {
			if (countryIds[a] == id)
				return countryNames[a];
		}
		return "";
	}

	/**
	 * Uses getView(), so it may only run while the view exists, as it does in onStart.
	 */
	private void updateAllLabels() {
		for (int a = 0; a < seekBars.length; a++) {
			updateLabel(getView(), a, seekBars[a].getProgress());
		}
	}

	private void updateLabel(View view, int position, int value) {
		setLabelText((TextView) view.findViewById(valueViewIds[position]), position, value);
	}

	/**
	 * Bar 0 is zero-based and stores days minus one, so progress 6 shows as 7 days.
	 */
	private void setLabelText(TextView labelView, int position, int value) {
		// The day count is shown one-based
		if (position == 0)
			value++;
		labelView.setText(labels[position] + value);
	}

	// Accessor for the seek bar listener
	public static void setLabelTextFor(RoamingSettingsFragment fragment, TextView labelView, int position, int value) {
		fragment.setLabelText(labelView, position, value);
	}

	private boolean isCountryValid() {
		return countryIdByName(countryInput.getText().toString()) != -1;
	}

	// Accessor for the country text watcher: the hint shows while the typed country is unknown
	public static void updateCountryHint(RoamingSettingsFragment fragment) {
		fragment.countryHint.setVisibility(fragment.isCountryValid() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Every field is read from the current UI rather than merged with the cache. Days add one to
	 * bar 0, which mirrors the minus one in onStart.
	 */
	private RoamingData buildRoamingData() {
		RoamingData roamingData = new RoamingData();
		roamingData.countryName = countryInput.getText().toString();
		roamingData.countryId = countryIdByName(roamingData.countryName);
		roamingData.days = seekBars[0].getProgress() + 1;
		roamingData.incomingCalls = seekBars[1].getProgress();
		roamingData.outgoingCallsNativeCountry = seekBars[2].getProgress();
		roamingData.outgoingCallsTargetCountry = seekBars[3].getProgress();
		roamingData.outgoingCallsOtherCountry = seekBars[4].getProgress();
		roamingData.meanDuration = seekBars[5].getProgress();
		roamingData.smsCount = seekBars[6].getProgress();
		roamingData.trafficCount = seekBars[7].getProgress();

		return roamingData;
	}

	@Override
	public FragmentType getType() {
		return FragmentType.RoamingChooser;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forward_button:
				// The forward step goes ahead only for an exact list name. Otherwise an error is
				// shown on the input and the screen stays put.
				if (isCountryValid()) {
					FlurryEvents.writeEvent(getActivity(), "roaming_tariff_button");

					// Hides the keyboard before the screen changes so it does not cover the next
					// fragment.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(countryInput.getWindowToken(), 0);

					Bundle bundle = new Bundle();
					bundle.putSerializable("roamingData", buildRoamingData());

					DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.OptimizerRoaming.setArguments(bundle), FragmentChangeType.AddToBackStack);
				} else
					Tools.setTextViewError(countryInput, "Пожалуйста, проверьте правильность выбранной страны.", true);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.roaming_settings_layout_fragment, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// With nothing cached, the inputs keep their layout defaults, apart from a passed country.
		RoamingData roamingData = (RoamingData) CachePreferences.getInstance(getActivity()).getSerializableObject("roaming_data");

		int passedCountryId = -1;
		Bundle bundle = getArguments();
		// The bundle is cleared once it has been read, so the passed country applies only once. A
		// later onStart, for example on returning from the optimizer, uses the cached country
		// instead.
		if (bundle != null && bundle.containsKey("country")) {
			passedCountryId = countryIdByName(bundle.getString("country"));
			bundle.clear();
		}

		// There are four cases. With cached data and a passed country, the passed id replaces the
		// cached one. With cached data whose id is -1, the input is cleared. With no cache but a
		// passed country, only the country is set. With neither, the layout defaults stay.
		if (roamingData != null) {
			if (passedCountryId != -1)
				roamingData.countryId = passedCountryId;

			if (roamingData.countryId != -1)
				countryInput.setText(countryNameById(roamingData.countryId));
			else
				countryInput.setText("");

			// Days are stored one-based, so 7 days becomes progress 6.
			seekBars[0].setProgress(roamingData.days - 1);
			seekBars[1].setProgress(roamingData.incomingCalls);
			seekBars[2].setProgress(roamingData.outgoingCallsNativeCountry);
			seekBars[3].setProgress(roamingData.outgoingCallsTargetCountry);
			seekBars[4].setProgress(roamingData.outgoingCallsOtherCountry);
			// The mean duration is cast to int because a seek bar holds only whole progress
			// values.
			seekBars[5].setProgress((int) roamingData.meanDuration);
			seekBars[6].setProgress(roamingData.smsCount);
			seekBars[7].setProgress(roamingData.trafficCount);
		} else if (passedCountryId != -1) {
			countryInput.setText(countryNameById(passedCountryId));
		}

		// The watcher is added only after the text has been restored, so restoring does not
		// trigger it. It is removed in onStop, so repeated start and stop cycles never add it
		// twice.
		countryInput.addTextChangedListener(countryWatcher);

		// Refreshes every label from the bars' current progress, including bars whose progress the
		// restore did not change.
		updateAllLabels();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Saves the form on every stop, including a country that does not match (stored with id
		// -1), so the same values come back on the next start.
		CachePreferences.getInstance(getActivity()).putSerializableObject("roaming_data", buildRoamingData());

		countryInput.removeTextChangedListener(countryWatcher);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		countryHint = (TextView)view.findViewById(R.id.country_hint);
		countryInput = (AutoCompleteTextView)view.findViewById(R.id.country_select);

		countryNames = getResources().getStringArray(R.array.countries);
		countryIds = getResources().getIntArray(R.array.country_ids);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryNames);

		countryInput.setAdapter(adapter);

		// A focus listener on the country input gets a reference to this fragment.
		countryInput.setOnFocusChangeListener(new CountryFocusListener(this));

		for (int a = 0; a < labels.length; a++) {
			final TextView labelView = (TextView) view.findViewById(valueViewIds[a]);
			final SeekBar seekBar = (SeekBar) view.findViewById(seekBarIds[a]);

			// Each bar's listener gets its index and value label so it can update only that label.
			seekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this, labelView, a));

			seekBars[a] = seekBar;
		}

		view.findViewById(R.id.forward_button).setOnClickListener(this);
	}
}
