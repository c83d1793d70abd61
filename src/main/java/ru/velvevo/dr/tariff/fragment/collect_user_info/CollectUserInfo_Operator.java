package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.OperatorLookupTask;

/**
 * Shown after the number when neither the SIM nor the preferences name the operator: the user
 * picks it. The region and, where the number database knows it better, the operator are then
 * looked up from the number before the flow goes on.
 */
public class CollectUserInfo_Operator extends CollectUserInfoFragment implements View.OnClickListener {

    private OperatorSpinner operatorSpinner;
    private int simSlot;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.Operator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_operator, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        simSlot = getSimSlot();
        operatorSpinner = (OperatorSpinner) view.findViewById(R.id.operator_spinner);
        operatorSpinner.initializeOperatorSpinner(simSlot);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int position = operatorSpinner.getSelectedItemPosition();
        if (!operatorSpinner.isCorrectItemChosen(position)) {
            TextView selected = (TextView) operatorSpinner.getSelectedView().findViewById(android.R.id.text1);
            Tools.setTextViewError(selected, getString(R.string.ub_text_choose_operator), true);
        } else {
            operatorSpinner.syncPosition(position, OperatorsHandler.getInstance(getActivity()));
            final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
            preferences.putOperator(operatorSpinner.getCurrentOperator(), simSlot);
            // The lookup moves on by itself when it is done.
            new OperatorLookupTask(this, this, preferences, simSlot).executeParallel();
        }
    }

    // Accessor for the lookup task
    public static void navigateToNextFragment(CollectUserInfo_Operator fragment) {
        fragment.navigateToNextFragment();
    }

    /**
     * Same choice as after the number screen: the personal account password step for operators
     * that have one, the no-account step for the others, each in its tablet variant on devices
     * without telephony.
     */
    static CollectUserInfoFragment accountStep(FragmentActivity activity, int simSlot) {
        final boolean hasTelephony = TelephonyWrapper.hasTelephony(activity);
        switch (OperatorsHandler.getInstance(activity).getCurrentOperatorId(simSlot)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
                return hasTelephony ? new CollectUserInfo_Lk_Pass() : new CollectUserInfo_Lk_Pass_Request_Tablet();
            default:
                return hasTelephony ? new CollectUserInfo_No_LK() : new CollectUserInfo_No_LK_Tablet();
        }
    }

    private void navigateToNextFragment() {
        final CollectUserInfoFragment frag = accountStep(getActivity(), simSlot);
        final Bundle args = new Bundle();
        args.putInt("simSlot", simSlot);
        frag.setArguments(args);
        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), frag);
    }
}
