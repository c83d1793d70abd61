/*
 * Provides an abstract list fragment that gets its SIM-switcher menu button from a DualSimMenuImpl
 * helper. Lifecycle and menu callbacks are forwarded to the helper after the superclass runs, and
 * the slot getters and setters read and write through to it.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import ru.velvevo.dr.tariff.fragment.general.DrTariffRecyclerFragment;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.DualSimMenuImpl;

abstract public class SimSwitcherRecyclerFragment extends DrTariffRecyclerFragment implements DualSimFragmentInterface
{
	/**
	 * The fragment is passed twice, once as the host fragment and once as the dual-sim interface.
	 */
	final private DualSimMenuImpl dualSimMenu = new DualSimMenuImpl(this, this, DualSimMenuImpl.Variation.SimSwitcher);

	public void hideDualSimButton()
	{
		dualSimMenu.hideDualSimButton();
	}

	public void showDualSimButton()
	{
		dualSimMenu.showDualSimButton();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The helper's onCreate runs after the fragment's own creation.
		dualSimMenu.onCreate();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		dualSimMenu.onCreateOptionsMenu(menu, inflater);
	}

	public int getCurrentSimSlot()
	{
		return dualSimMenu.getCurrentSimSlot();
	}

	public void setSimSlot(int newSimSlot)
	{
		dualSimMenu.setSimSlot(newSimSlot);
	}
}
