/*
 * Number entry step for the first active SIM slot. Next checks that the number has exactly 12
 * characters and then passes PhoneNumberFormat.checkNumber. It then saves the number, sets the
 * operator from the SIM, starts a region task in parallel and picks the operator screen, a
 * password screen or a no-account screen. Skip opens a confirmation dialog whose proceed button is
 * enabled only by a runnable 3000 ms later. The watcher, attached from onStart to onStop, drives
 * updateNextButton, and onResume restores a saved 12-character number.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import unnamed.NumberTextWatcher;
import unnamed.NumberSkipButtonRunnable;
import unnamed.NumberSimRegionTask;
import unnamed.NumberNextClickListener;
import unnamed.NumberEnableButtonRunnable;

public class CollectUserInfo_Number extends CollectUserInfoFragment implements View.OnClickListener {

    private PhoneNumberEditText numberInput;

    private View nextButton;

    /**
     * Created with the fragment and attached only between onStart and onStop.
     */
    private TextWatcher numberWatcher = new NumberTextWatcher(this);

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.Number;
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonNext:

                CollectUserInfoFragment frag;

                final FragmentActivity context = getActivity();

                final String number = numberInput.getNumber();
                // The length check runs first, so an 11-character entry fails here before the
                // format check is reached.
                if (number.length() != 12) {
                    Tools.setTextViewError(numberInput, getString(R.string.action_wrong_number), true);
                } else if (!PhoneNumberFormat.checkNumber(number)) {
                    Tools.setTextViewError(numberInput, getString(R.string.number_regex_checker_fail), true);
                } else {

                    FlurryEvents.writeEventWithParameter(context, "number_entered_first_install", "");

                    // Always the first entry of the active slots array; the number and the
                    // operator are stored for that slot.
                    final int simSlot = TelephonyWrapper.getInstance(context).getActiveSimSlots()[0];

                    final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(context);
                    preferences.putPhoneNumber(number, simSlot);
                    final OperatorsHandler operatorsHandler = OperatorsHandler.getInstance(context);
                    // The operator is set before the region task starts and before the null check
                    // below, so both see it.
                    operatorsHandler.setOperatorFromSim(simSlot);

                    // Not awaited: the screen change below happens whatever the task's progress.
                    new NumberSimRegionTask(this, preferences, simSlot, context, operatorsHandler).executeParallel();

                    // The operator screen is chosen only when the SIM gives no operator and none
                    // is stored; either one being known leads to the switch.
                    if (operatorsHandler.getSimOperator(simSlot) == null
                            && !preferences.containsSimValue(PersonalInfoPreferences.Operator, simSlot)) {
                        frag = new CollectUserInfo_Operator();
                    } else {

                        // Operator ids that go through the personal account password step
                        switch (operatorsHandler.getCurrentOperatorId(simSlot)) {
                            // Ids 0, 1, 2, 3 and 5 go to a password screen, the phone or tablet
                            // one by hasTelephony.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                                if (TelephonyWrapper.hasTelephony(context)) {
                                    frag = new CollectUserInfo_Lk_Pass();
                                } else {
                                    frag = new CollectUserInfo_Lk_Pass_Request_Tablet();
                                }
                                break;

                            // Every other id goes to a no-account screen, again split by
                            // hasTelephony.
                            default:
                                if (TelephonyWrapper.hasTelephony(context)) {
                                    frag = new CollectUserInfo_No_LK();
                                } else {
                                    frag = new CollectUserInfo_No_LK_Tablet();
                                }
                                break;
                        }
                    }

                    DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), frag);
                }
                break;

            case R.id.buttonSkip:
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.number_skip_alert_title))
                        .setMessage(R.string.number_skip_alert_description)
                        .setPositiveButton(getString(R.string.number_skip_alert_button_positive), null)
                        .setNegativeButton(getString(R.string.number_skip_alert_button_negative), new NumberNextClickListener(this)).show();

                // AlertDialog buttons exist only after show(), so this has to follow it; the null
                // positive listener still dismisses the dialog.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

                // The runnable receives the dialog and runs 3000 ms later, posted on the disabled
                // button itself.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).postDelayed(
                        new NumberEnableButtonRunnable(this, alertDialog), 3000);
                break;

            default:
                break;

        }

    }

    /**
     * Enables Next only at exactly 12 characters. Format validity is not checked here.
     */
    // Accessor for the number text watcher
    public static void updateNextButton(CollectUserInfo_Number fragment) {
        fragment.updateNextButton();
    }

    private void updateNextButton() {
        final String number = numberInput.getNumber();
        nextButton.setEnabled(number.length() == 12);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_number, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Always reads the first active slot, the same one Next writes to.
        final int simSlot = TelephonyWrapper.getInstance(getActivity()).getActiveSimSlots()[0];
        String savedNumber = PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Number,
                simSlot);
        // Only a 12-character saved value replaces the field; otherwise the current field text
        // decides the button state. Since onStart has already added the watcher, this setText
        // notifies it as well.
        if (savedNumber.length() == 12) {
            numberInput.setText(savedNumber);
        } else {
            savedNumber = numberInput.getNumber();
        }

        nextButton.setEnabled(savedNumber.length() == 12);
    }

    @Override
    public void onStart() {
        super.onStart();
        numberInput.addTextChangedListener(numberWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        numberInput.removeTextChangedListener(numberWatcher);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        numberInput = (PhoneNumberEditText) view.findViewById(R.id.editTextNumber);

        nextButton = view.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(this);

        final View skipButton = view.findViewById(R.id.buttonSkip);

        final DefaultPreferences defaultPreferences = DefaultPreferences.getInstance(getContext());

        skipButton.setOnClickListener(this);

        // The 3000 ms disable applies only while this stored flag is false; the runnable gets the
        // button and the preferences.
        final boolean initialWaitAnabled = defaultPreferences.getValue(DefaultPreferences.isSkipButtonWaitTimeFinished);
        if (!initialWaitAnabled) {
            skipButton.setEnabled(false);
            skipButton.postDelayed(new NumberSkipButtonRunnable(this, skipButton, defaultPreferences), 3000);
        }

        final TextView initialEcsDescription = (TextView) view.findViewById(R.id.textViewEcsDescription);
        // LinkMovementMethod lets the user tap links in the description text.
        initialEcsDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
