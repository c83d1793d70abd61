/*
 * Password entry step for one SIM slot, with no SMS receiver, progress bar or wait task. On Next
 * the password is stored; a non-empty one is marked as changed, a login is sent through the
 * service, and the flow moves to the next SIM slot's screen or to the block screen. onViewCreated
 * wires the view and shows a per-slot hint from Tools. onStart restores the saved password and
 * adds the watcher, and onStop saves the field and removes it. For operator ids 2, 3 and 5 a
 * request button is shown that only calls Tools.requestLkPass.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.TabletPassTextWatcher;

public class CollectUserInfo_Lk_Pass_Request_Tablet extends CollectUserInfoFragment implements View.OnClickListener {

    private EditText passwordInput;
    private TextWatcher passwordWatcher;
    private TextView hintView;

    private int simSlot;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.LKPassRequestTablet;
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonNext:
                // Stored before validation, so an empty password is also written to preferences.
                final String password = passwordInput.getText().toString();
                final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
                preferences.putSimValue(PersonalInfoPreferences.Password, simSlot, password);
                if (password.length() == 0) {
                    Tools.setTextViewError(passwordInput, getString(R.string.action_wrong_password), true);
                } else {
                    preferences.setLKChanged(simSlot, true);

                    getActivity().startService(MainServiceActivity.getSendLoginIntent(getActivity(), simSlot));

                    // Unlike the phone screen, the next slot's stored number is not checked; any
                    // slot other than -1 gets a screen.
                    final int currentSlot = TelephonyWrapper.getInstance(getActivity()).nextSimSlot(simSlot);
                    if (currentSlot != -1) {
                        final Fragment frag;
                        // Operator ids that go through the personal account password step
                        switch (OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(currentSlot)) {
                            // Ids 0, 1, 2, 3 and 5 get another tablet password screen; every other
                            // id gets the tablet no-account screen.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                                frag = new CollectUserInfo_Lk_Pass_Request_Tablet();
                                break;

                            default:
                                frag = new CollectUserInfo_No_LK_Tablet();
                                break;
                        }
                        final Bundle args = new Bundle();
                        args.putInt("simSlot", currentSlot);
                        frag.setArguments(args);
                        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), frag);
                    } else {
                        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), new CollectUserInfo_Block());
                    }
                }
                break;

            case R.id.buttonRequestPasswordTablet:
                // The result is ignored, and nothing on screen changes after the request.
                Tools.requestLkPass(getActivity(), simSlot, SmsUssdRequest.Priority.P_USER, true, "from initial_activity");
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_starting_lk_pass_request_tablet , container, false);
    }

    @Override
    public void onStart() {
        super.onResume();

        // Restored before the watcher is added, so this setText does not reach it.
        passwordInput.setText(PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Password,
                simSlot));
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    @Override
    public void onStop() {
        super.onPause();

        final String password = passwordInput.getText().toString();
        PersonalInfoPreferences.getInstance(getActivity()).putSimValue(PersonalInfoPreferences.Password, simSlot, password);
        passwordInput.removeTextChangedListener(passwordWatcher);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final View buttonNext = view.findViewById(R.id.buttonNext);

        passwordInput = (EditText) view.findViewById(R.id.editTextPassword);

        // Built here because it needs the Next button from the inflated view, which onStart later
        // relies on.
        passwordWatcher = new TabletPassTextWatcher(this, buttonNext);

        simSlot = getSimSlot();

        buttonNext.setOnClickListener(this);

        hintView = (TextView) view.findViewById(R.id.textViewSmsHint);
        hintView.setText(Tools.getTabletPassHint(getActivity(), simSlot));

        // Operator ids whose password can be requested from here
        switch (OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot)) {
            case 2:
            case 3:
            case 5:
                final View button = view.findViewById(R.id.buttonRequestPasswordTablet);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(this);
                break;
        }
    }
}
