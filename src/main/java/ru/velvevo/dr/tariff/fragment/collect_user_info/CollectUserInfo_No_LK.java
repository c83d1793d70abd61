/*
 * Screen for a SIM slot whose operator skips the password step; it shows the slot's number and, on
 * Next, moves on to the next SIM slot. onViewCreated reads the slot and moves it forward once if
 * that slot has no stored number, then shows the number in international form inside a string
 * resource. Next picks the following screen from the next slot's operator and from whether the
 * device has telephony. It shows the block screen when there is no next slot or that slot has no
 * stored number.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

// Если нет ЛК
@SuppressWarnings("WeakerAccess")
public class CollectUserInfo_No_LK extends CollectUserInfoFragment implements View.OnClickListener {

    private int simSlot;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.NoLk;
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonNext:

                // Starts from simSlot as resolveSimSlot may have moved it, not from the original
                // argument.
                final int currentSlot = TelephonyWrapper.getInstance(getActivity()).nextSimSlot(simSlot);
                if (currentSlot != -1) {

                    final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(getActivity());
                    final String currentPhoneNumber = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, currentSlot);

                    // An empty stored number sends the flow to the block screen, just as a missing
                    // slot does.
                    if (currentPhoneNumber.length() > 0) {

                        final Fragment frag;
                        // Operator ids that go through the personal account password step
                        switch (OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(currentSlot)) {
                            // These ids choose the phone or tablet password screen by
                            // hasTelephony, while any other id gets this phone screen again, even
                            // without telephony.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                                if (TelephonyWrapper.hasTelephony(getActivity())) {
                                    frag = new CollectUserInfo_Lk_Pass();
                                } else {
                                    frag = new CollectUserInfo_Lk_Pass_Request_Tablet();
                                }
                                break;

                            default:
                                frag = new CollectUserInfo_No_LK();
                                break;
                        }

                        final Bundle args = new Bundle();
                        args.putInt("simSlot", currentSlot);
                        frag.setArguments(args);
                        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), frag);
                    } else {
                        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), new CollectUserInfo_Block());
                    }
                } else {
                    DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), new CollectUserInfo_Block());
                }
                break;

            default:
                break;
        }

    }

    /**
     * Moves simSlot forward once when its stored number is empty; the new slot is not checked
     * again and can be -1 when there is none.
     */
    private void resolveSimSlot() {
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        final String number = preferences.getSimValue(PersonalInfoPreferences.Number, simSlot);
        if (number.length() == 0) {
            simSlot = TelephonyWrapper.getInstance(getActivity()).nextSimSlot(simSlot);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_no_lk, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        simSlot = getSimSlot();
        resolveSimSlot();

        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        // Read after resolveSimSlot, so the number shown belongs to the resolved slot.
        final String number = preferences.getSimValue(PersonalInfoPreferences.Number, simSlot);

        final TextView numberTextView = (TextView) view.findViewById(R.id.textViewMyNumber);

        String numberString = PhoneNumberFormat.formatNumber(number).getNumber(PhoneNumberFormat.Type.International);

        numberTextView.setText(getString(R.string.collectuserinfo_number_from_sim, numberString));

        view.findViewById(R.id.buttonNext).setOnClickListener(this);
    }
}
