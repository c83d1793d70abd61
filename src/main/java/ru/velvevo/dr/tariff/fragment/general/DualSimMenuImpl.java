/*
 * Keeps track of which SIM slot a fragment works with, in one of two modes. In DualSim mode the
 * slot lives in the ActiveSimSlot preference and an options-menu spinner appears only when more
 * than one slot is active. In SimSwitcher mode it lives in the simSwitcherSlot preference, the
 * menu is always requested, and the spinner's last item stands for -1. setSimSlot is the one
 * method that writes the cache and the preference and notifies the listener. The DualSim fragments
 * call onCreate and onCreateOptionsMenu from their own lifecycle methods of the same name.
 */
package ru.velvevo.dr.tariff.fragment.general;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

import unnamed.SimSlotFirstListener;
import unnamed.SimSlotSpinnerListener;

public class DualSimMenuImpl
{
    @NonNull
    private final Fragment fragment;

    @NonNull
    private final DualSimFragmentInterface listener;
    @NonNull private final Variation variation;
    @Nullable private Spinner spinner;
    /**
     * -1 means nothing cached, so getCurrentSimSlot falls back to preferences; setSimSlot(-1)
     * therefore never produces a cached value.
     */
    private int cachedSimSlot = -1;

    public DualSimMenuImpl(@NonNull Fragment fragment, @NonNull DualSimFragmentInterface listener, @NonNull Variation variation)
    {
        this.fragment = fragment;
        this.listener = listener;
        this.variation = variation;
    }

    /**
     * Finds the slot's index among the active slots; unknown slots and -1 both map to the last
     * item. With active slots {0,2} and 3 items: slot 2 gives 1, slot 1 gives 2, and -1 gives 2.
     */
    private int simSlotToPosition(int simSlot, @NonNull AdapterView<?> spinner)
    {
        if (simSlot != -1)
        {
            int i = 0;
            for (int st : TelephonyWrapper.getInstance(fragment.getActivity()).getActiveSimSlots())
            {
                if (st == simSlot) return i;
                ++i;
            }
            return spinner.getAdapter().getCount() - 1;
        } else
        {
            return spinner.getAdapter().getCount() - 1;
        }
    }

    /**
     * Inverse of simSlotToPosition. For example, with active slots {0,2} and 3 items, position 1
     * gives 2 and position 2 gives -1. A position past the active slots falls back to the first
     * one.
     */
    // Accessor for the spinner listener
    public static int positionToSimSlot(DualSimMenuImpl menu, int spinnerPosition, AdapterView<?> spinner)
    {
        return menu.positionToSimSlot(spinnerPosition, spinner);
    }

    private int positionToSimSlot(int spinnerPosition, @NonNull AdapterView<?> spinner)
    {
        // With an empty active-slot array, any position before the last item ends in
        // ArrayIndexOutOfBoundsException on the fallback read.
        int[] activeSimSlots = TelephonyWrapper.getInstance(fragment.getActivity()).getActiveSimSlots();
        // The last adapter item always maps to -1, whatever the active slots are.
        if (spinnerPosition < spinner.getAdapter().getCount() - 1)
        {
            if (spinnerPosition < activeSimSlots.length)
            {
                return activeSimSlots[spinnerPosition];
            } else
            {
                return activeSimSlots[0];
            }
        } else
        {
            return -1;
        }
    }

    public int getCurrentSimSlot()
    {
        // Nothing cached: the mode's preference is read without storing the result. With no
        // attached activity the result is 0 in DualSim mode and -1 in SimSwitcher mode.
        if (cachedSimSlot == -1)
        {
            switch (variation)
            {
                case DualSim:
                    return fragment.getActivity() == null ? 0 : PersonalInfoPreferences.getInstance(fragment.getActivity()).getActiveSimSlot();
                case SimSwitcher:
                    return fragment.getActivity() == null ? -1 : PersonalInfoPreferences.getInstance(fragment.getActivity()).getSimSwitcherSlot();
                default:
                    throw new RuntimeException();
            }
        } else
        {
            return cachedSimSlot;
        }
    }

    public void hideDualSimButton()
    {
        // Does nothing until a menu has created the spinner.
        if (spinner != null)
        {
            spinner.setVisibility(View.GONE);
        }
    }

    private void inflateDualSimMenu(Menu menu, MenuInflater inflater)
    {
        // With one active slot or none, no menu is added and spinner stays null.
        if (TelephonyWrapper.getInstance(fragment.getActivity()).isActiveSimSlotsMoreThan1())
        {
            inflater.inflate(R.menu.dual_sim_menu, menu);
            MenuItem mSimMenu = menu.findItem(R.id.dual_sim_spinner_menu);
            spinner = (Spinner) MenuItemCompat.getActionView(mSimMenu).findViewById(R.id.spinner2);
            spinner.setOnItemSelectedListener(new SimSlotFirstListener(this));
            // If nothing has set the slot since onCreate, the cache is still -1 here. This call
            // then writes the same preference value back and notifies the listener, unless the
            // stored slot is itself -1.
            setSimSlot(PersonalInfoPreferences.getInstance(fragment.getActivity()).getActiveSimSlot());
        }
    }

    public void onCreate()
    {
        // DualSim mode needs the options menu only when several slots are active; otherwise the
        // stored slot is applied at once, which notifies the listener during onCreate. SimSwitcher
        // mode always requests the menu.
        switch (variation)
        {
            case DualSim:
                if (TelephonyWrapper.getInstance(fragment.getActivity()).isActiveSimSlotsMoreThan1())
                {
                    fragment.setHasOptionsMenu(true);
                } else
                {
                    setSimSlot(PersonalInfoPreferences.getInstance(fragment.getActivity()).getActiveSimSlot());
                }
                break;
            case SimSwitcher:
                fragment.setHasOptionsMenu(true);
                break;
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        switch (variation)
        {
            case DualSim:
                inflateDualSimMenu(menu, inflater);
                break;
            case SimSwitcher:
                onCreateSimSwitcherOptionsMenu(menu, inflater);
                break;
        }
    }

    public void onCreateSimSwitcherOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu resource follows the active slot count, while the spinner's visibility below
        // follows the totalSimCount preference.
        if (TelephonyWrapper.getInstance(fragment.getActivity()).isActiveSimSlotsMoreThan1())
        {
            inflater.inflate(R.menu.sim_switcher_menu, menu);
        } else
        {
            inflater.inflate(R.menu.dual_sim_none_menu, menu);
        }
        MenuItem mSimMenu = menu.findItem(R.id.dual_sim_spinner_menu);
        View v = MenuItemCompat.getActionView(mSimMenu);
        if (PersonalInfoPreferences.getInstance(fragment.getActivity()).getValue(PersonalInfoPreferences.totalSimCount) > 1)
        {
            spinner = (Spinner) v.findViewById(R.id.spinner);
            spinner.setOnItemSelectedListener(new SimSlotSpinnerListener(this));
            int simSlot = PersonalInfoPreferences.getInstance(fragment.getActivity()).getSimSwitcherSlot();
            // Selects the saved slot's position first; setSimSlot selects it again and stores and
            // notifies only if it differs from the cache.
            spinner.setSelection(simSlotToPosition(simSlot, spinner));
            setSimSlot(simSlot);
        } else
        {
            v.findViewById(R.id.spinner).setVisibility(View.GONE);
            // With the spinner hidden, the first active slot is used; an empty active-slot array
            // throws ArrayIndexOutOfBoundsException here.
            setSimSlot(TelephonyWrapper.getInstance(fragment.getActivity()).getActiveSimSlots()[0]);
        }
    }

    /**
     * Works in a fixed order: it moves the spinner if one exists, then, only for a new value,
     * updates the cache, saves it to the mode's preference and notifies the listener. Passing the
     * same slot again only re-selects the spinner.
     */
    public void setSimSlot(int simSlot)
    {
        if (spinner != null)
        {
            switch (variation)
            {
                case DualSim:
                    // DualSim mode maps a slot to a position by remainder: with 2 items, slot 2
                    // selects position 0.
                    spinner.setSelection(simSlot % spinner.getAdapter().getCount());
                    break;
                case SimSwitcher:
                    spinner.setSelection(simSlotToPosition(simSlot, spinner));
                    break;
            }
        }
        // The cache is written before the listener runs, so getCurrentSimSlot called inside
        // onSimSlotChange already returns the new slot unless it is -1.
        if (simSlot != cachedSimSlot)
        {
            cachedSimSlot = simSlot;
            switch (variation)
            {
                case DualSim:
                    PersonalInfoPreferences.getInstance(fragment.getActivity()).putValue(PersonalInfoPreferences.ActiveSimSlot, simSlot);
                    break;
                case SimSwitcher:
                    PersonalInfoPreferences.getInstance(fragment.getActivity()).putValue(PersonalInfoPreferences.simSwitcherSlot, simSlot);
                    break;
            }
            listener.onSimSlotChange(simSlot);
        }
    }

    public void showDualSimButton()
    {
        // Like hideDualSimButton, does nothing before the spinner exists.
        if (spinner != null)
        {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DualSim stores into ActiveSimSlot and maps slots to positions by remainder; SimSwitcher
     * stores into simSwitcherSlot and maps through the active slots, with -1 on the last item.
     */
    public enum Variation
    {
        DualSim,
        SimSwitcher;
    }
}
