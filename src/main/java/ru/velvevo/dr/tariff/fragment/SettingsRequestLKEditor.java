/*
 * Edits the scheduled personal-cabinet request, stored under id 15 for the SIM slot from the
 * arguments, together with the phone number and password kept in PersonalInfoPreferences.
 * onViewCreated binds the widgets, reads the arguments and prefills the number and password.
 * onStart registers the answer receiver and fills the schedule widgets from the stored record;
 * onStop unregisters the receiver and saves. Saving stores and schedules the request, deactivates
 * the record with id 99, and writes the number and the password back to preferences. The check
 * button calls Tools.requestLkPass, and the nested time picker shares exactTimeMinutes with the
 * fragment.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData$RequestCond;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.RequestLkAnswerReceiver;
import unnamed.RequestLkPasswordToggleListener;

public class SettingsRequestLKEditor extends DrTariffFragment
        implements View.OnClickListener{
    private PhoneNumberEditText phoneEdit;
    private EditText passwordEdit;

    private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private Checkable callCheckbox;
    private Checkable smsCheckbox;
    private CompoundButton periodCheckbox;
    private Checkable internetCheckbox;
    private CompoundButton exactTimeCheckbox;
    private Spinner periodSpinner;
    /**
     * SIM slot from the "simSlot" argument; it keys both the stored request and the preference
     * values for the number and password.
     */
    private int simSlot;

    private final int defaultPeriod = 15;
    /**
     * Copied to isActive of the record in saveState; nothing on the form changes it.
     */
    private boolean active = false;

    private TextView timeButton;
    /**
     * Time of day in minutes since midnight, e.g. 870 for 14:30; shared with TimePickerFragment,
     * which opens at the current time when the value is -1.
     */
    int exactTimeMinutes;

    /**
     * Created with the fragment, but registered only between onStart and onStop, using the
     * SmsUssdReceiver answer filter.
     */
    private BroadcastReceiver answerReceiver = new RequestLkAnswerReceiver(this);

    public SettingsRequestLKEditor() {
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsRequestLKEditor;
    }

    /**
     * Prefills the password from this slot's preferences, and the phone number only under the
     * length rule below; it also wires the show-password check box and the check button.
     */
    private void initViews(View view) {
        phoneEdit = (PhoneNumberEditText) view.findViewById(R.id.lk_phone_number);
        passwordEdit = ((EditText) view.findViewById(R.id.lk_password));

        PersonalInfoPreferences personalInfoPreferences
                = PersonalInfoPreferences.getInstance(getActivity());

        passwordEdit.setText(personalInfoPreferences
                .getSimValue(PersonalInfoPreferences.Password, simSlot));

        ((CompoundButton) view.findViewById(R.id.lk_password_show_checkbox))
                .setOnCheckedChangeListener(new RequestLkPasswordToggleListener(this));

        view.findViewById(R.id.check_button)
                .setOnClickListener(this);

        String phoneNumber = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, simSlot);
        // A stored number is shown only when it is exactly 12 characters; anything else, including
        // the empty string saveState writes for an invalid number, leaves the field untouched.
        if (phoneNumber.length() == 12) {
            phoneEdit.setText(phoneNumber);
        }
    }

    /**
     * Static accessors for the password field and, further down, the slot expose them to code
     * outside this class.
     */
    public static EditText getPasswordEdit(SettingsRequestLKEditor fragment) {
        return fragment.passwordEdit;
    }

    /**
     * Starts from the stored record for requestId, or a new one, then sets a fixed name, the five
     * condition flags, exact time and period from the form, and RT_PERSONAL_CABINET with empty
     * number and text fields. It never returns null.
     */
    public CustomRequestData createData(int requestId) {
        FragmentActivity activity = getActivity();

        CustomRequestData crData = CustomRequestData.restoreFromPreferences(activity,
                requestId, simSlot);
        if (crData == null) {
            crData = new CustomRequestData(activity, requestId, simSlot);
        }

        crData.name = getString(R.string.request_left_minutes_title);
        crData.requestCondition = new CustomRequestData$RequestCond(callCheckbox.isChecked(),
                smsCheckbox.isChecked(), internetCheckbox.isChecked(), exactTimeCheckbox.isChecked(),
                periodCheckbox.isChecked());
        crData.setExactTime(exactTimeMinutes);
        crData.setPeriod(getPeriodMinutes());
        crData.requestType = SmsUssdRequest.RequestType.RT_PERSONAL_CABINET;
        crData.requestNumber = "";
        crData.responseNumber = "";
        crData.requestText = "";

        return crData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_request_lk,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        callCheckbox = (Checkable) view.findViewById(R.id.request_condition_call);
        smsCheckbox = (Checkable) view.findViewById(R.id.request_condition_sms);
        internetCheckbox = (Checkable) view.findViewById(R.id.request_condition_internet);
        exactTimeCheckbox = (CompoundButton) view.findViewById(R.id.request_condition_time);
        periodCheckbox = (CompoundButton) view.findViewById(R.id.request_condition_period);
        timeButton = (TextView) view.findViewById(R.id.request_time_choice_button);
        periodSpinner = (Spinner) view.findViewById(R.id.request_period_choice_spinner);

        // Arguments are read before initViews because its preference lookups need simSlot; with no
        // arguments slot 0 is used.
        parseArguments(getArguments());

        initViews(view);

        timeButton.setOnClickListener(this);

        setTitle(getString(R.string.request_left_minutes_title));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered before restoreState and unregistered in onStop, so answers are received only
        // while the fragment is started.
        getActivity().registerReceiver(answerReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());

        restoreState();
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().unregisterReceiver(answerReceiver);

        // Saving on stop writes the schedule, number and password back each time the fragment
        // leaves the screen.
        saveState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_time_choice_button: {
                // The owner is passed directly and also set as target, which getOwner uses if the
                // dialog was recreated without an owner.
                DialogFragment newFragment = new TimePickerFragment(this);
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager(), getString(R.string.time_picker));
                break;
            }
            case R.id.check_button: {
                // If requestLkPass returns false, a snackbar with the wrong-parameters message is
                // shown; when it returns true nothing else happens here.
                if (!Tools.requestLkPass(getActivity(), simSlot,
                        SmsUssdRequest.Priority.P_USER,
                        true, "pass from settings")) {
                    SnackbarWrapper.make(
                            getView(),
                            getString(R.string.wrong_request_parameters),
                            0)
                            .show();
                }

                break;
            }
        }
    }

    /**
     * No id argument is read, because this editor always works on id 15; missing keys read as
     * false and 0.
     */
    public void parseArguments(Bundle args) {
        if (args != null) {
            active = args.getBoolean("active");
            simSlot = args.getInt("simSlot");
        }
    }

    /**
     * With no stored record for id 15, the widgets keep their layout defaults.
     */
    public void restoreState() {
        FragmentActivity activity = getActivity();

        CustomRequestData crData = CustomRequestData.restoreFromPreferences(activity,
                15, simSlot);

        if (crData != null) {
            restoreStateFromCustomData(crData);
        }
    }

    public void restoreStateFromCustomData(CustomRequestData crData) {
        callCheckbox.setChecked(crData.requestCondition.afterCall);
        smsCheckbox.setChecked(crData.requestCondition.afterSms);
        internetCheckbox.setChecked(crData.requestCondition.afterInternet);
        exactTimeCheckbox.setChecked(crData.requestCondition.exactTime);
        periodCheckbox.setChecked(crData.requestCondition.period);

        // Keeps only the hour and minute in the default time zone, e.g. a stored 09:05 gives 545
        // and the label "09:05".
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(crData.exactTimeData.lastTimeInMillis);

        exactTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        setRequestConditionButtonText(exactTimeMinutes);

        // The stored period is divided by 60 before the lookup, e.g. 1800 gives 30 and row 1.
        selectPeriodSpinner(crData.periodData.period / 60);
    }

    public void saveState() {
        FragmentActivity context = getActivity();

        CustomRequestData crData = createData(15);
        if (crData != null) {
            crData.isActive = active;
            crData.saveToPreferences();

            UssdRequestManager.getInstance(simSlot).requestCustomPeriodical(context, crData,
                    SmsUssdRequest.Priority.P_USER, "set time requests");
        }

        //отключаем сохранённый запрос с id 99, если он есть
        CustomRequestData oldData = CustomRequestData.restoreFromPreferences(context, 99, simSlot);
        if (oldData != null) {
            oldData.isActive = false;
            oldData.saveToPreferences();
        }

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        String phoneNumber = phoneEdit.getNumber();
        String oldNumber = preferences
                .getSimValue(PersonalInfoPreferences.Number, simSlot);
        // A number that fails checkNumber is stored as an empty string. A valid one is stored
        // every time, and an analytics event with an empty parameter is written only when it
        // differs from the stored number.
        if (PhoneNumberFormat.checkNumber(phoneNumber)) {
            if (!oldNumber.contentEquals(phoneNumber)) {
                FlurryEvents.writeEventWithParameter(getActivity(),
                        "number_reentered_in_request_settings",
                        "");
            }
            preferences.putPhoneNumber(phoneNumber, simSlot);
        } else {
            preferences.putPhoneNumber("", simSlot);
        }

        String account = passwordEdit.getText().toString();
        String oldAccount = preferences.getSimValue(PersonalInfoPreferences.Password, simSlot);
        // Only a changed password sets the changed flag, stores the new value and starts
        // MainServiceActivity with the send-login intent for this slot; an unchanged one starts no
        // service.
        if (!oldAccount.contentEquals(account)) {
            preferences.setLKChanged(simSlot, true);
            preferences.putSimValue(PersonalInfoPreferences.Password, simSlot, account);
            getActivity().startService(MainServiceActivity.getSendLoginIntent(getActivity(), simSlot));
        }
    }

    /**
     * Negative minutes show the placeholder string; otherwise the label is HH:MM, e.g. 545 gives
     * "09:05".
     */
    public void setRequestConditionButtonText(int requestMinutesChoice) {
        if (requestMinutesChoice >= 0) {
            String buttonString = twoDigitFormat.format(requestMinutesChoice/60)
                    + ":" +
                    twoDigitFormat.format(requestMinutesChoice%60);
            timeButton.setText(buttonString);
        } else {
            timeButton.setText(R.string.extra_request_cond_time);
        }
    }

    /**
     * Minutes to spinner row, the inverse of getPeriodMinutes; values missing from the table, such
     * as 20, fall to row 0, which is 15 minutes.
     */
    private void selectPeriodSpinner(int period) {
        int position = 0;
        switch (period) {
            case 15:
                position = 0;
                break;
            case 30:
                position = 1;
                break;
            case 45:
                position = 2;
                break;
            case 60:
                position = 3;
                break;
            case 90:
                position = 4;
                break;
            case 120:
                position = 5;
                break;
            case 180:
                position = 6;
                break;
            case 240:
                position = 7;
                break;
            case 360:
                position = 8;
                break;
            case 540:
                position = 9;
                break;
            case 720:
                position = 10;
                break;
            case 1440:
                position = 11;
                break;
        }
        periodSpinner.setSelection(position);
    }

    /**
     * Spinner row back to minutes, e.g. row 11 gives 1440; a row outside 0 to 11 gives -1.
     */
    private int getPeriodMinutes() {
        int position = -1;
        switch (periodSpinner.getSelectedItemPosition()) {
            case 0:
                position = 15;
                break;
            case 1:
                position = 30;
                break;
            case 2:
                position = 45;
                break;
            case 3:
                position = 60;
                break;
            case 4:
                position = 90;
                break;
            case 5:
                position = 120;
                break;
            case 6:
                position = 180;
                break;
            case 7:
                position = 240;
                break;
            case 8:
                position = 360;
                break;
            case 9:
                position = 540;
                break;
            case 10:
                position = 720;
                break;
            case 11:
                position = 1440;
                break;
        }
        return position;
    }

    public static int getSimSlot(SettingsRequestLKEditor fragment) {
        return fragment.simSlot;
    }

    /**
     * Time dialog bound to this editor; it reads the owner's exactTimeMinutes as its start value
     * and writes the chosen time back.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        final SettingsRequestLKEditor owner;

        /**
         * Used when the framework recreates the dialog; owner is then null and getOwner returns
         * the target fragment set in onClick.
         */
        public TimePickerFragment() {
            this(null);
        }

        private SettingsRequestLKEditor getOwner() {
            return owner != null ? owner : (SettingsRequestLKEditor) getTargetFragment();
        }

        public TimePickerFragment(SettingsRequestLKEditor owner) {
            super();
            this.owner = owner;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            SettingsRequestLKEditor owner = getOwner();
            int hour;
            int minutes;
            // -1 opens the picker at the current time; otherwise the stored minutes are split,
            // e.g. 545 into 9 and 5. The picker uses 24-hour mode.
            if (owner.exactTimeMinutes == -1) {
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                minutes = c.get(Calendar.MINUTE);
            } else {
                hour = owner.exactTimeMinutes/60;
                minutes = owner.exactTimeMinutes%60;
            }

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minutes, true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            SettingsRequestLKEditor owner = getOwner();
            // For example, 9:05 gives 545; the value is stored only when saveState next runs
            // createData.
            owner.exactTimeMinutes = hour*60 + minute;

            owner.setRequestConditionButtonText(owner.exactTimeMinutes);
        }
    }
}
