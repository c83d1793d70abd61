/*
 * Shows three buttons for choosing how to recharge the balance. Each click does three things in
 * order: it logs an analytics event, writes the matching type code into BalanceRechargeFragment's
 * static RequestType, and then swaps the main fragment to the recharge form. RequestType must be
 * written before the swap, because the form reads it while it builds its view and uses it as the
 * key for its cached state.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragment;

public class BalanceRechargeChooserFragment extends DualSimFragment implements View.OnClickListener {

    @Override
    public FragmentType getType() {
        return FragmentType.BalanceRechargeChooser;
    }

    /**
     * Nothing on this screen depends on the SIM slot, so slot changes are ignored.
     */
    @Override
    public void onSimSlotChange(int id) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_yandex:
                FlurryEvents.writeEvent(getActivity(), "balance_recharge_choose_qiwi");
                // RequestType is static and shared, so this value holds for the next form instance
                // until another button overwrites it.
                BalanceRechargeFragment.RequestType = BalanceRechargeFragment.RT_RECHARGE_YANDEX_TYPE;
                DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BalanceRecharge, true);
                break;

            case R.id.button_alpha:
                FlurryEvents.writeEvent(getActivity(), "balance_recharge_choose_alpha");
                BalanceRechargeFragment.RequestType = BalanceRechargeFragment.RT_RECHARGE_ALPHA_TYPE;
                DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BalanceRecharge, true);
                break;

            case R.id.button_sbol:
                FlurryEvents.writeEvent(getActivity(), "balance_recharge_choose_sberbank");
                BalanceRechargeFragment.RequestType = BalanceRechargeFragment.RT_RECHARGE_SBOL_TYPE;
                DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BalanceRecharge, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance_recharge_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onClick tells these three buttons apart by view id, so other views that use this
        // listener fall through the switch and do nothing.
        view.findViewById(R.id.button_yandex).setOnClickListener(this);
        view.findViewById(R.id.button_alpha).setOnClickListener(this);
        view.findViewById(R.id.button_sbol).setOnClickListener(this);
    }

}
