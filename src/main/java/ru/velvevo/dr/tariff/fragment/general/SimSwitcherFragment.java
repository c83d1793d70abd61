/*
 * Adds a SIM slot switcher to a fragment by delegating to a DualSimMenuImpl in its SimSwitcher
 * variation. The fragment passes itself to it twice. onCreate and onCreateOptionsMenu forward to
 * the menu only after super has run, and the slot getters and setters simply delegate.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class SimSwitcherFragment extends DrTariffFragment implements DualSimFragmentInterface {
    private final DualSimMenuImpl dualSimMenu;

    public SimSwitcherFragment() {
        super();
        // The helper is built in the constructor, so it exists before any lifecycle callback
        // forwards to it.
        dualSimMenu = new DualSimMenuImpl(this, this, DualSimMenuImpl.Variation.SimSwitcher);
    }

    public int getCurrentSimSlot() {
        return dualSimMenu.getCurrentSimSlot();
    }

    public void hideDualSimButton() {
        dualSimMenu.hideDualSimButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dualSimMenu.onCreate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        dualSimMenu.onCreateOptionsMenu(menu, menuInflater);
    }

    public void setSimSlot(int slot) {dualSimMenu.setSimSlot(slot);}

    public void showDualSimButton() {
        dualSimMenu.showDualSimButton();
    }
}
