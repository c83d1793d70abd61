/*
 * Collects the personal-account password for one SIM slot on a device with telephony, then moves
 * the flow on to the next SIM slot. onViewCreated takes the slot from getSimSlot, shows that
 * slot's stored number and wires both buttons. onStart restores the saved password and attaches
 * the watcher and the SMS receiver, and onStop saves the field and detaches them, so the stored
 * password follows the field across stops. The request button calls Tools.requestLkPass and starts
 * a wait task, and static accessors expose the fields to the receiver and task classes. Submitting
 * stores the password, starts the login send and picks the next screen.
 */
package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.LkPassPasswordReceiver;
import unnamed.LkPassTextWatcher;
import unnamed.LkPassWaitTask;

public class CollectUserInfo_Lk_Pass extends CollectUserInfoFragment implements View.OnClickListener {

    private EditText passwordInput;
    private TextWatcher passwordWatcher;
    private TextView smsHint;
    private ProgressBar progressBar;
    private View requestButton;

    /**
     * Set in onViewCreated and used as the key for every per-SIM preference read and write in this
     * class.
     */
    private int simSlot;

    /**
     * Never read or changed inside this class except through the static accessors.
     */
    private boolean loginRequested = false;
    /**
     * Stays -1 until a request succeeds, then holds the wall-clock milliseconds of the latest
     * successful request.
     */
    private long requestTime = -1;

    /**
     * At most one task is tracked: a new request cancels the old one first, and submitting cancels
     * it too.
     */
    private LkPassWaitTask requestTask;

    /**
     * Created with the fragment but receives only between onStart and onStop, where it is
     * registered and unregistered.
     */
    private BroadcastReceiver smsReceiver = new LkPassPasswordReceiver(this);

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.LKPassRequest;
    }

    @Override
    public void onClick(final View arg0) {
        switch (arg0.getId()) {
            case R.id.buttonNext:
                submitPassword();
                break;

            case R.id.buttonRequestPassword:
                // The UI changes only when the request call returns true; on false the button
                // stays enabled and no hint or progress is shown.
                if (Tools.requestLkPass(getActivity(), simSlot, SmsUssdRequest.Priority.P_USER, true, "from initial_activity")) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Cancelling before replacing keeps a second press from leaving an older task
                    // running untracked.
                    if (requestTask != null) {
                        requestTask.cancel(true);
                    }
                    requestTask = (LkPassWaitTask) new LkPassWaitTask(this).executeParallel();

                    // Nothing in this class enables the button again; getRequestButton exposes it
                    // so other classes can.
                    requestButton.setEnabled(false);
                    smsHint.setVisibility(View.VISIBLE);
                    smsHint.setText("Дождитесь SMS от оператора");
                    requestTime = System.currentTimeMillis();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_user_info_starting_lk_pass, container, false);
    }

    @Override
    public void onStart() {
        super.onResume();

        // This register is paired with the unregister in onStop, since unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(smsReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());

        // The text is restored before the watcher is added, so this setText does not notify it.
        passwordInput.setText(PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Password,
                simSlot));
        passwordInput.addTextChangedListener(passwordWatcher);
    }

    @Override
    public void onStop() {
        super.onPause();
        getActivity().unregisterReceiver(smsReceiver);

        // Saved on every stop, an empty field included, so the next onStart puts the same text
        // back.
        final String password = passwordInput.getText().toString();
        PersonalInfoPreferences.getInstance(getActivity()).putSimValue(PersonalInfoPreferences.Password, simSlot, password);
        passwordInput.removeTextChangedListener(passwordWatcher);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        final View nextButton = view.findViewById(R.id.buttonNext);
        smsHint = (TextView) view.findViewById(R.id.textViewSmsHint);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        passwordInput = (EditText) view.findViewById(R.id.editTextPassword);

        // Built here because it needs the Next button from the inflated view; onStart relies on
        // it, and the fragment lifecycle runs onViewCreated before onStart.
        passwordWatcher = new LkPassTextWatcher(this, nextButton);

        simSlot = getSimSlot();

        final String myNumber = PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Number,
                simSlot);
        final TextView numberTextView = (TextView) view.findViewById(R.id.textViewMyNumber);
        numberTextView.setText(PhoneNumberFormat.formatNumber(myNumber).getNumber(
                PhoneNumberFormat.Type.International));

        nextButton.setOnClickListener(this);

        requestButton = view.findViewById(R.id.buttonRequestPassword);
        requestButton.setOnClickListener(this);
    }

    // Accessors for the password receiver and the wait task
    public static EditText getPasswordInput(CollectUserInfo_Lk_Pass fragment) {
        return fragment.passwordInput;
    }

    public static TextView getSmsHint(CollectUserInfo_Lk_Pass fragment) {
        return fragment.smsHint;
    }

    public static ProgressBar getProgressBar(CollectUserInfo_Lk_Pass fragment) {
        return fragment.progressBar;
    }

    public static View getRequestButton(CollectUserInfo_Lk_Pass fragment) {
        return fragment.requestButton;
    }

    public static LkPassWaitTask getRequestTask(CollectUserInfo_Lk_Pass fragment) {
        return fragment.requestTask;
    }

    public static long getRequestTime(CollectUserInfo_Lk_Pass fragment) {
        return fragment.requestTime;
    }

    public static boolean isLoginRequested(CollectUserInfo_Lk_Pass fragment) {
        return fragment.loginRequested;
    }

    public static void setLoginRequested(CollectUserInfo_Lk_Pass fragment, boolean loginRequested) {
        fragment.loginRequested = loginRequested;
    }

    /**
     * Public route for other classes to reach the private submitPassword.
     */
    public static void runSubmitPassword(CollectUserInfo_Lk_Pass fragment) {
        fragment.submitPassword();
    }

    /**
     * The password is saved before it is checked, so an empty value is stored as well; empty input
     * only shows an error and stays on this screen.
     */
    private void submitPassword() {
        final String password = passwordInput.getText().toString();
        final PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        preferences.putSimValue(PersonalInfoPreferences.Password, simSlot, password);
        if (password.length() == 0) {
            Tools.setTextViewError(passwordInput, getString(R.string.action_wrong_password), true);
        } else {
            if (requestTask != null) {
                requestTask.cancel(true);
            }

            preferences.setLKChanged(simSlot, true);
            getActivity().startService(MainServiceActivity.getSendLoginIntent(getActivity(), simSlot));

            // nextSimSlot gives -1 when there is no further slot, and that case ends on the block
            // screen.
            final int currentSlot = TelephonyWrapper.getInstance(getActivity()).nextSimSlot(simSlot);

            boolean simFound = false;

            if (currentSlot != -1) {

                final PersonalInfoPreferences personalPreferences = PersonalInfoPreferences.getInstance(getActivity());
                final String currentPhoneNumber = personalPreferences.getSimValue(PersonalInfoPreferences.Number, currentSlot);

                // A next slot with no stored number counts as not found, which also leads to the
                // block screen.
                if (currentPhoneNumber.length() > 0) {
                    simFound = true;

                    final Fragment frag;

                    // Operator ids that go through the personal account password step
                    switch (OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(currentSlot)) {
                        // Ids 0, 1, 2, 3 and 5 get another password screen for the next slot; any
                        // other id, such as 4, gets the no-account screen.
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            frag = new CollectUserInfo_Lk_Pass();
                            break;

                        default:
                            frag = new CollectUserInfo_No_LK();
                            break;

                    }

                    final Bundle args = new Bundle();
                    // The next fragment receives its slot under the "simSlot" argument key.
                    args.putInt("simSlot", currentSlot);
                    frag.setArguments(args);
                    DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), frag);
                }
            }

            // Reached both when nextSimSlot returns -1 and when the next slot has no number.
            if (!simFound) {
                DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(), new CollectUserInfo_Block());
            }
        }
    }

}
