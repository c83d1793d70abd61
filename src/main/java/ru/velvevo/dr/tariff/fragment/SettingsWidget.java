/*
 * Shows the widget settings menu and sends each button to the matching screen, added to the back
 * stack. The 1x1 and 1x2 buttons build their configurator fragment from fresh widget state for the
 * active SIM slot. The hint button and the larger widget pack buttons map to a fixed FragmentType.
 * The screen does not react to SIM slot changes.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragment;
import ru.velvevo.dr.tariff.fragment.widget.WidgetConfiguratorScreenMonitor;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.preferences.WidgetStatePreferences;

public class SettingsWidget extends DualSimFragment implements View.OnClickListener
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.settings_widgets, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The hint button and all six preview buttons share this fragment's onClick.
		view.findViewById(R.id.button_hints).setOnClickListener(this);
		view.findViewById(R.id.button_preview_1x1).setOnClickListener(this);
		view.findViewById(R.id.button_preview_1x2).setOnClickListener(this);
		view.findViewById(R.id.button_preview_3x2).setOnClickListener(this);
		view.findViewById(R.id.button_preview_3x3).setOnClickListener(this);
		view.findViewById(R.id.button_preview_3x3ex).setOnClickListener(this);
		view.findViewById(R.id.button_preview_3x4ex).setOnClickListener(this);
	}

	@Override
	public FragmentType getType()
	{
		return FragmentType.SettingsWidgets;
	}

	@Override
	public void onClick(View v)
	{
		// Stays null for the 1x1 and 1x2 cases, which navigate by themselves, and for unmatched
		// ids, so the check below ends the method without a second navigation.
		FragmentType fragmentType = null;
		switch(v.getId())
		{
			case R.id.button_hints: {
				FlurryEvents.writeEvent(getActivity(), "settings_widget_tutorial");
				fragmentType = FragmentType.WidgetsTutorial;
				break;
			}
			case R.id.button_preview_1x1: {
				// The slot is read from the stored active slot each time rather than kept in the
				// fragment.
				int currentSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
				WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x1);
				// The configurator decides which fragment to show from the given widget type state
				// and slot.
				Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(
						getActivity(), preferences, currentSimSlot);
				DrTariff_Main_Activity.changeMainFragment(getActivity(),
														fragment,
														FragmentChangeType.AddToBackStack);
				break;
			}
			case R.id.button_preview_1x2: {
				int currentSimSlot = PersonalInfoPreferences.getInstance(getActivity()).getActiveSimSlot();
				WidgetStatePreferences preferences = new WidgetStatePreferences(WidgetStatePreferences.WidgetType.WT_1x2);
				Fragment fragment = WidgetConfiguratorScreenMonitor.getCorrectWidgetFragmentFromWidgetPreferences(
						getActivity(), preferences, currentSimSlot);
				DrTariff_Main_Activity.changeMainFragment(getActivity(),
														fragment,
														FragmentChangeType.AddToBackStack);
				break;
			}
			case R.id.button_preview_3x2: {
				fragmentType = FragmentType.SettingsWidgetsBigExtended;
				break;
			}
			case R.id.button_preview_3x3: {
				fragmentType = FragmentType.SettingsWidgetPackStandard;
				break;
			}
			case R.id.button_preview_3x3ex: {
				fragmentType = FragmentType.SettingsWidgetPackStandardExtended;
				break;
			}
			case R.id.button_preview_3x4ex: {
				fragmentType = FragmentType.SettingsWidgetPackBigExtended;
				break;
			}
		}
		// Only the hint and larger pack buttons get this far with a type set.
		if(fragmentType == null)
			return ;

		DrTariff_Main_Activity.changeMainFragment(getActivity(),
												fragmentType,
												FragmentChangeType.AddToBackStack);
	}

	@Override
	public void onSimSlotChange(int newSimSlot)
	{
	}
}
