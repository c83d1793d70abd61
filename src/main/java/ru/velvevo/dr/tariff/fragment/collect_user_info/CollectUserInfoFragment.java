/*
 * Base for user-info screens that work on one SIM slot, giving subclasses the slot to edit.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;

import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.CollectUserInfoFragmentInterface;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;

public abstract class CollectUserInfoFragment extends GeneralFragment implements CollectUserInfoFragmentInterface {

    public int getSimSlot() {
        Bundle args = getArguments();
        // Defaults to the first active slot when there are no arguments or no "simSlot" key.
        int defaultSlot = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];
        return args != null ? args.getInt("simSlot", defaultSlot) : defaultSlot;
    }
}
