/*
 * Adds SIM slot selection to a DrTariffFragment by composing a DualSimMenuImpl in DualSim mode,
 * with this fragment as both host and change listener. Creation, options-menu and slot calls are
 * forwarded to it. Subclasses implement onSimSlotChange, which the menu calls whenever a newly set
 * slot differs from the cached one.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class DualSimFragment extends DrTariffFragment implements DualSimFragmentInterface
{
    /**
     * Built during construction, while getActivity() is still null; the constructor only stores
     * the references.
     */
    private final DualSimMenuImpl menu = new DualSimMenuImpl(this, this, DualSimMenuImpl.Variation.DualSim);

    public int getCurrentSimSlot()
    {
        return menu.getCurrentSimSlot();
    }

    public void hideDualSimButton()
    {
        menu.hideDualSimButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The menu's onCreate may call onSimSlotChange on this fragment at once, so it runs only
        // after super.onCreate has finished.
        menu.onCreate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu.onCreateOptionsMenu(menu, inflater);
    }

    public void setSimSlot(int slot)
    {
        menu.setSimSlot(slot);
    }

    public void showDualSimButton()
    {
        menu.showDualSimButton();
    }
}
