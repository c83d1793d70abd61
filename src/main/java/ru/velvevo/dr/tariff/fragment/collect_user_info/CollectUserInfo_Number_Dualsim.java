package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.DualsimEnableButtonRunnable;
import unnamed.DualsimNextClickListener;
import unnamed.DualsimSimsSetupTask;
import unnamed.DualsimSkipButtonRunnable;

/**
 * First step of the flow on a device with two active SIM slots: one number field per slot, in
 * slot order. A field may stay empty, but every filled one must be a complete, valid number. The
 * numbers are stored per slot, and the region and request data of each slot are set up in the
 * background while the flow goes on with the first slot.
 */
public class CollectUserInfo_Number_Dualsim extends CollectUserInfoFragment implements View.OnClickListener {

    private PhoneNumberEditText[] numberInputs;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.NumberDualsim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_number_dualsim, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberInputs = new PhoneNumberEditText[]{
                (PhoneNumberEditText) view.findViewById(R.id.phone_number1),
                (PhoneNumberEditText) view.findViewById(R.id.phone_number2)};
        view.findViewById(R.id.next_btn).setOnClickListener(this);

        // The skip button waits 3000 ms the first time, as on the one-SIM number screen.
        final View skipButton = view.findViewById(R.id.skip);
        skipButton.setOnClickListener(this);
        final DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(getContext());
        if (!defaultPreferences.getValue(DefaultPreferences.isSkipButtonWaitTimeFinished)) {
            skipButton.setEnabled(false);
            skipButton.postDelayed(new DualsimSkipButtonRunnable(this, skipButton, defaultPreferences), 3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Complete stored numbers are shown again.
        final int[] simSlots = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots();
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        for (int i = 0; i < numberInputs.length && i < simSlots.length; i++) {
            final String savedNumber = preferences.getSimValue(PersonalInfoPreferences.Number, simSlots[i]);
            if (savedNumber.length() == 12)
                numberInputs[i].setText(savedNumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                submitNumbers();
                break;
            case R.id.skip:
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.number_skip_alert_title))
                        .setMessage(R.string.number_skip_alert_description)
                        .setPositiveButton(getString(R.string.number_skip_alert_button_positive), null)
                        .setNegativeButton(getString(R.string.number_skip_alert_button_negative), new DualsimNextClickListener(this)).show();
                // The skip is confirmed with the negative button, enabled only after 3000 ms.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).postDelayed(
                        new DualsimEnableButtonRunnable(this, alertDialog), 3000);
                break;
        }
    }

    private void submitNumbers() {
        final FragmentActivity context = getActivity();
        final int[] simSlots = TelephonyWrapper.getInstance(context).getActiveSimSlots();

        boolean anyNumber = false;
        for (int i = 0; i < numberInputs.length && i < simSlots.length; i++) {
            final String number = numberInputs[i].getNumber();
            if (number.length() == 0)
                continue;
            if (number.length() != 12) {
                Tools.setTextViewError(numberInputs[i], getString(R.string.action_wrong_number), true);
                return;
            } else if (!PhoneNumberFormat.checkNumber(number)) {
                Tools.setTextViewError(numberInputs[i], getString(R.string.number_regex_checker_fail), true);
                return;
            }
            anyNumber = true;
        }
        if (!anyNumber) {
            Tools.setTextViewError(numberInputs[0], getString(R.string.action_wrong_number), true);
            return;
        }

        FlurryEvents.writeEventWithParameter(context, "number_entered_first_install", "");

        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
        final OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
        int firstSlot = -1;
        for (int i = 0; i < numberInputs.length && i < simSlots.length; i++) {
            final String number = numberInputs[i].getNumber();
            if (number.length() == 12) {
                preferences.putPhoneNumber(number, simSlots[i]);
                if (firstSlot == -1)
                    firstSlot = simSlots[i];
            }
        }
        // Regions and request data are set up in parallel; the next screen does not wait.
        new DualsimSimsSetupTask(this, context, preferences, operatorsHandler).executeParallel();

        // The flow goes on with the first slot that has a number; the password and no-account
        // screens then step through the following slots themselves.
        operatorsHandler.setOperatorFromSim(firstSlot);
        final CollectUserInfoFragment frag;
        if (operatorsHandler.getSimOperator(firstSlot) == null
                && !preferences.containsSimValue(PersonalInfoPreferences.Operator, firstSlot)) {
            frag = new CollectUserInfo_Operator();
        } else {
            frag = CollectUserInfo_Operator.accountStep(context, firstSlot);
        }
        final Bundle args = new Bundle();
        args.putInt("simSlot", firstSlot);
        frag.setArguments(args);
        DrTariff_CollectUserInfo_Activity.changeFragment(context, frag);
    }
}
