/*
 * Edits one scheduled SMS/USSD request for a SIM slot, loading it from preferences into the form
 * and writing it back. The arguments give the request id, the active flag and the slot.
 * onViewCreated binds the widgets and reads those arguments, onStart fills the form through
 * restoreState, and onStop rebuilds the record with createData, saves it and hands it to
 * UssdRequestManager for periodic runs. The set button validates with checkRequestContent, saves,
 * and opens the pattern editor for the same id and slot. exactTimeMinutes is the state shared with
 * the nested time picker dialog, which writes the chosen time back and refreshes the button label.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData$RequestCond;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.ui_elements.Toasts;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.RequestEditorFirstSpinnerListener;
import unnamed.RequestEditorSecondSpinnerListener;

public class SettingsRequestEditor extends DrTariffFragment
        implements View.OnClickListener {

    /**
     * Pads hours and minutes to two digits each, so 9 is shown as "09" on the time button.
     */
    private final DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Id of the request being edited, read from the "id" argument; ids 1 and 4 get standard
     * handling, and ids 1, 4 and 15 choose the title.
     */
    private int requestId;
    private Checkable callCheckbox;
    private Checkable smsCheckbox;
    private Checkable internetCheckbox;
    private CompoundButton exactTimeCheckbox;
    private CompoundButton periodCheckbox;
    private TextView timeButton;
    private Spinner requestTypeSpinner;
    private Spinner responseTypeSpinner;
    /**
     * Chosen time of day as minutes since midnight, e.g. 14:30 is 870; -1 makes the time picker
     * open at the current time. Package-visible and written by TimePickerFragment.
     */
    int exactTimeMinutes;
    private Spinner periodSpinner;
    private EditText nameEdit;
    private EditText requestNumberEdit;
    private EditText requestTextEdit;
    private EditText responseNumberEdit;
    private View extraOptionsView;
    private View tuneRow;
    private View requestTypeRow;
    /**
     * SIM slot from the "simSlot" argument; it selects which stored record is loaded, saved and
     * scheduled.
     */
    private int simSlot;
    /**
     * Value of the "active" argument, copied to isActive of each record written by saveState;
     * nothing on the form changes it.
     */
    private boolean active = false;

    public SettingsRequestEditor() {
    }

    /**
     * Each listener receives this fragment; they are wired before parseArguments and restoreState,
     * so they are already in place when the spinners are first set from stored data.
     */
    private void initSpinnerListeners() {
        requestTypeSpinner.setOnItemSelectedListener(
                new RequestEditorFirstSpinnerListener(this));
        responseTypeSpinner.setOnItemSelectedListener(
                new RequestEditorSecondSpinnerListener(this));
    }

    /**
     * Maps a period in minutes to its spinner row, the inverse of getPeriodMinutes; any value not
     * in the table, such as 20, selects row 0, which is 15 minutes.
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
     * Reads the spinner row back as minutes, e.g. row 4 gives 90; a row outside 0 to 11, such as
     * no selection, gives -1, which createData passes on to setPeriod unchanged.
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

    /**
     * Static accessors for the request text and response number fields expose them to code outside
     * this class.
     */
    public static EditText getRequestTextEdit(SettingsRequestEditor editor) {
        return editor.requestTextEdit;
    }

    public static EditText getResponseNumberEdit(SettingsRequestEditor editor) {
        return editor.responseNumberEdit;
    }

    /**
     * Checks the fields a request type needs and stops at the first empty one, setting an error on
     * the matching EditText and returning false. Values come from crData, not from the widgets, so
     * it also works on data that was just restored. USSD-to-USSD needs only a request number, but
     * USSD must be available first; RT_LISTEN_SMS passes with no checks.
     */
    public boolean checkRequestContent(CustomRequestData crData) {
        AppCompatActivity activity = getAppCompatActivity();

        switch (crData.requestType) {
            case RT_SMS_TO_SMS: {
                if (TextUtils.isEmpty(crData.requestNumber)) {
                    Tools.setTextViewError(requestNumberEdit, getString(R.string.request_number_empty), true);
                    return false;
                }
                if (TextUtils.isEmpty(crData.requestText)) {
                    Tools.setTextViewError(requestTextEdit, getString(R.string.request_text_empty), true);
                    return false;
                }
                if (TextUtils.isEmpty(crData.responseNumber)) {
                    Tools.setTextViewError(responseNumberEdit, getString(R.string.response_number_empty), true);
                    return false;
                }
                break;
            }
            case RT_USSD_TO_USSD: {
                // When USSD is unavailable, the user gets a reboot hint if checkAndroidUssdVersion
                // holds and the service dialog otherwise; either way the request is rejected
                // before its number is checked.
                if (!UssdRequestManager.isUssdAvailable(activity)) {
                    if (UssdRequestManager.checkAndroidUssdVersion()) {
                        Toasts.showUssdAfterReboot(activity);
                    } else {
                        Tools.showUssdServiceDialog(activity);
                    }
                    return false;
                }

                if (TextUtils.isEmpty(crData.requestNumber)) {
                    Tools.setTextViewError(requestNumberEdit, getString(R.string.request_ussd_number_empty), true);
                    return false;
                }
                break;
            }
            case RT_USSD_TO_SMS: {
                if (TextUtils.isEmpty(crData.requestNumber)) {
                    Tools.setTextViewError(requestNumberEdit, getString(R.string.request_ussd_number_empty), true);
                    return false;
                }
                if (TextUtils.isEmpty(crData.responseNumber)) {
                    Tools.setTextViewError(responseNumberEdit, getString(R.string.response_number_empty), true);
                    return false;
                }
                break;
            }
            case RT_LISTEN_SMS:
                break;
            // Any type not listed, including RT_PERSONAL_CABINET, is rejected.
            default:
                return false;
        }

        return true;
    }

    @Override
    public FragmentType getType() {
        return FragmentType.SettingsRequestEditor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_request, container, false);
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
        requestTypeSpinner = (Spinner) view.findViewById(R.id.request_scheme_type);
        responseTypeSpinner = (Spinner) view.findViewById(R.id.response_scheme_type);
        periodSpinner = (Spinner) view.findViewById(R.id.request_period_choice_spinner);
        tuneRow = view.findViewById(R.id.request_editor_scheme_tune_row);
        nameEdit = (EditText) view.findViewById(R.id.edit_request_name);
        requestNumberEdit = (EditText) view.findViewById(R.id.request_number);
        requestTextEdit = (EditText) view.findViewById(R.id.request_sms_text);
        responseNumberEdit = (EditText) view.findViewById(R.id.response_number);
        requestTypeRow = view.findViewById(R.id.request_type_row);
        extraOptionsView = view.findViewById(R.id.request_editor_extra_options);

        // Only the set button and the time button are routed to onClick.
        view.findViewById(R.id.request_set_button).setOnClickListener(this);
        timeButton.setOnClickListener(this);

        initSpinnerListeners();

        // Must run before the switch below, which reads requestId; with no arguments the id stays
        // 0 and the default title is used.
        parseArguments(getArguments());

        switch (requestId) {
            // Id 1 also hides the request text and response number fields, so of the three text
            // fields only the request number stays visible.
            case 1: {
                setTitle(getString(R.string.request_mobile_account_standard_title));
                requestTextEdit.setVisibility(View.GONE);
                responseNumberEdit.setVisibility(View.GONE);
                break;
            }
            case 4:
                setTitle(getString(R.string.request_personal_account_standard_title));
                break;
            case 15:
                setTitle(getString(R.string.request_left_minutes_title));
                break;
            default:
                setTitle(getString(R.string.request_default_name));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start puts back what onStop saved, so the form shows the stored
        // record after returning to the fragment.
        restoreState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists and reschedules the request each time the fragment stops, with no separate save
        // step.
        saveState();
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        switch (v.getId()) {
            // A null record means the spinners hold a pair with no request type, such as row 1 on
            // the request spinner with row 0 on the response spinner. A valid record is saved and
            // the pattern editor opens with the same id and slot; isActive keeps whatever
            // createData loaded.
            case R.id.request_set_button: {
                CustomRequestData crData = createData(requestId);
                if (crData == null) {
                    Toast.makeText(activity, getString(R.string.wrong_request_parameters), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (checkRequestContent(crData)) {
                        crData.saveToPreferences();
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", requestId);
                        bundle.putInt("simSlot", simSlot);

                        DrTariff_Main_Activity.changeMainFragment(getActivity(),
                                FragmentType.SettingsRequestPatternEditor.setArguments(bundle), true);
                    }
                }
                break;
            }
            case R.id.request_time_choice_button: {
                // The owner is passed directly and also set as target, because getOwner falls back
                // to the target when the dialog is recreated through its no-argument constructor
                // and owner is null.
                DialogFragment newFragment = new TimePickerFragment(this);
                newFragment.setTargetFragment(this, 0);
                newFragment.show(getFragmentManager(), getString(R.string.time_picker));
                break;
            }
        }
    }

    /**
     * Missing keys read as 0 or false; a null bundle leaves the fields as they were.
     */
    public void parseArguments(Bundle args) {
        if (args != null) {
            requestId = args.getInt("id");
            active = args.getBoolean("active");
            simSlot = args.getInt("simSlot");
        }
    }

    /**
     * Prefers the saved record. With none, standard ids 1 and 4 take data from CustomRequestTuner
     * or, if that yields null, from a fresh CustomRequestData; other ids keep the layout defaults
     * and skip validation.
     */
    public void restoreState() {
        FragmentActivity activity = getActivity();

        CustomRequestData crData = CustomRequestData.restoreFromPreferences(activity,
                requestId, simSlot);

        boolean isStandard = (requestId == 4 || requestId == 1);

        if (crData == null) {
            if (isStandard) {
                CustomRequestTuner tuner = new CustomRequestTuner(activity, requestId, simSlot);
                CustomRequestData tunerData = tuner.tuneData();

                if (tunerData == null) {
                    CustomRequestData defaultData = new CustomRequestData(activity, requestId, simSlot);
                    restoreStateFromCustomData(defaultData);
                    crData = defaultData;
                } else {
                    restoreStateFromCustomData(tunerData);
                    crData = tunerData;
                }
            }
        } else {
            restoreStateFromCustomData(crData);
        }

        // Both standard ids lose the request type row and the tune row; id 1 also loses the extra
        // options.
        if (isStandard) {
            if (requestId == 4) {
                requestTypeRow.setVisibility(View.GONE);
            } else {
                requestTypeRow.setVisibility(View.GONE);
                extraOptionsView.setVisibility(View.GONE);
            }
            tuneRow.setVisibility(View.GONE);
        }

        // Validating on load makes missing fields show their errors as soon as the form opens.
        if (crData != null) {
            checkRequestContent(crData);
        }
    }

    public void restoreStateFromCustomData(CustomRequestData crData) {
        nameEdit.setText(crData.name);

        callCheckbox.setChecked(crData.requestCondition.afterCall);
        smsCheckbox.setChecked(crData.requestCondition.afterSms);
        internetCheckbox.setChecked(crData.requestCondition.afterInternet);
        exactTimeCheckbox.setChecked(crData.requestCondition.exactTime);
        periodCheckbox.setChecked(crData.requestCondition.period);

        // Row 0 stands for USSD and row 1 for SMS on both spinners, matching createData;
        // RT_LISTEN_SMS and any other type leave the spinners as they are.
        switch (crData.requestType) {
            case RT_SMS_TO_SMS: {
                requestTypeSpinner.setSelection(1);
                responseTypeSpinner.setSelection(1);
                break;
            }
            case RT_USSD_TO_SMS: {
                requestTypeSpinner.setSelection(0);
                responseTypeSpinner.setSelection(1);
                break;
            }
            case RT_USSD_TO_USSD: {
                requestTypeSpinner.setSelection(0);
                responseTypeSpinner.setSelection(0);
                break;
            }
        }

        requestNumberEdit.setText(crData.requestNumber);
        responseNumberEdit.setText(crData.responseNumber);
        requestTextEdit.setText(crData.requestText);

        // Only the hour and minute of lastTimeInMillis in the default time zone are kept, e.g.
        // 09:05 gives 545 and the button reads "09:05".
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(crData.exactTimeData.lastTimeInMillis);

        exactTimeMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        setRequestConditionButtonText(exactTimeMinutes);

        // The stored period is divided by 60 before the lookup, e.g. 3600 gives 60 and row 3; a
        // result missing from the table selects row 0.
        selectPeriodSpinner(crData.periodData.period / 60);
    }

    /**
     * Builds the record from the form, marks it with the active argument, saves it and asks
     * UssdRequestManager to schedule it for this slot with user priority. If createData returns
     * null, nothing is saved or scheduled, but the stored record with id 99 is still deactivated.
     */
    public void saveState() {
        FragmentActivity context = getActivity();

        CustomRequestData crData = createData(requestId);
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
    }

    /**
     * Negative minutes show the placeholder string; otherwise the label is HH:MM, e.g. 870 gives
     * "14:30".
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
     * Starts from the stored record for requestId and the slot, or a new one, so fields the form
     * does not cover keep their stored values. It then overwrites those it does cover from the
     * widgets, so the views bound in onViewCreated must exist. Request/response rows pick the
     * type: 0/0 USSD to USSD, 0/1 USSD to SMS, 1/1 SMS to SMS; any other pair returns null. Fields
     * a type does not use are set to empty strings.
     */
    public CustomRequestData createData(int requestId) {
        FragmentActivity activity = getActivity();

        CustomRequestData crData = CustomRequestData.restoreFromPreferences(activity,
                requestId, simSlot);
        if (crData == null) {
            crData = new CustomRequestData(activity, requestId, simSlot);
        }

        crData.name = nameEdit.getText().toString();
        // The sixth condition flag is always false here; only the five check boxes come from the
        // form.
        crData.requestCondition = new CustomRequestData$RequestCond(callCheckbox.isChecked(),
                smsCheckbox.isChecked(), internetCheckbox.isChecked(), exactTimeCheckbox.isChecked(),
                periodCheckbox.isChecked(), false);
        crData.setExactTime(exactTimeMinutes);
        crData.setPeriod(getPeriodMinutes());

        if (requestTypeSpinner.getSelectedItemPosition() == 0
                && responseTypeSpinner.getSelectedItemPosition() == 0) {
            crData.requestType = SmsUssdRequest.RequestType.RT_USSD_TO_USSD;
            crData.requestNumber = requestNumberEdit.getText().toString();
            crData.responseNumber = "";
            crData.requestText = "";
        } else
        if (requestTypeSpinner.getSelectedItemPosition() == 0
                && responseTypeSpinner.getSelectedItemPosition() == 1) {
            crData.requestType = SmsUssdRequest.RequestType.RT_USSD_TO_SMS;
            crData.requestNumber = requestNumberEdit.getText().toString();
            crData.responseNumber = responseNumberEdit.getText().toString();
            crData.requestText = "";
        } else
        if (requestTypeSpinner.getSelectedItemPosition() == 1
                && responseTypeSpinner.getSelectedItemPosition() == 1) {
            crData.requestType = SmsUssdRequest.RequestType.RT_SMS_TO_SMS;
            crData.requestNumber = requestNumberEdit.getText().toString();
            crData.responseNumber = responseNumberEdit.getText().toString();
            crData.requestText = requestTextEdit.getText().toString();
        } else {
            crData = null;
        }

        return crData;
    }

    /**
     * Time dialog that takes the owner's exactTimeMinutes as its start value and writes the chosen
     * time back to it.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        final SettingsRequestEditor owner;

        /**
         * The framework uses this constructor when it recreates the dialog; owner is then null and
         * getOwner falls back to the target fragment.
         */
        public TimePickerFragment() {
            this(null);
        }

        private SettingsRequestEditor getOwner() {
            return owner != null ? owner : (SettingsRequestEditor) getTargetFragment();
        }

        public TimePickerFragment(SettingsRequestEditor owner) {
            super();
            this.owner = owner;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            SettingsRequestEditor owner = getOwner();
            int hour;
            int minutes;
            // -1 means no time yet, so the picker starts at the current time; otherwise the
            // minutes are split, e.g. 870 opens at 14:30. The last argument selects 24-hour mode.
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
            SettingsRequestEditor owner = getOwner();
            // Only the owner's field and label change here, e.g. 9:05 gives 545; the time is
            // stored when createData next runs, in saveState or on the set button.
            owner.exactTimeMinutes = hour*60 + minute;

            owner.setRequestConditionButtonText(owner.exactTimeMinutes);
        }
    }
}
