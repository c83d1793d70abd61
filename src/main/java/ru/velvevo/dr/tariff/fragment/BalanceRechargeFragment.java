/*
 * Implements the recharge form for whichever type is in the static RequestType. The user enters a
 * phone number and a sum, and can turn on auto-payment, either on a 7, 14 or 30 day period or when
 * the balance crosses a threshold. Form state is cached per SIM slot and per request type:
 * onViewCreated and slot changes load it, and onStop and slot changes save it. Saving also turns
 * the stored periodic custom request on or off to match the checkbox. The recharge button
 * validates the input, has CustomRequestTuner set the request text, and sends a single request
 * through UssdRequestManager.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestData$RequestCond;
import ru.velvevo.dr.tariff.custom_requests.CustomRequestTuner;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.general.DualSimFragment;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.ussd.UssdRequestManager;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BalanceNumberWatcher;
import unnamed.BalanceRechargeDateListener;

public class BalanceRechargeFragment extends DualSimFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These type codes are written into RequestType by the chooser screen. They select the cache
     * key, the stored CustomRequestData, the tuner variant and the analytics names.
     */
    public final static int RT_RECHARGE_YANDEX_TYPE = 10;
    public final static int RT_RECHARGE_ALPHA_TYPE = 11;

    public final static int RT_RECHARGE_SBOL_TYPE = 12;

    /**
     * Static, so every instance shares it. It must be set before this fragment's view is created.
     */
    public static int RequestType = RT_RECHARGE_YANDEX_TYPE;

    /**
     * Shared formatter that turns the autopay date into a day and full month name for the date
     * label.
     */
    public final static SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("dd MMMM");

    private EditText rechargeSumInput;
    private PhoneNumberEditText phoneNumberInput;
    private CompoundButton autoPaymentCheckBox;
    private Spinner autoPaymentTypeSpinner;
    private EditText thresholdInput;
    private View thresholdLayout;
    private TextView dateText;

    /**
     * Assigned only in onViewCreated when RequestType is the alpha type, and left null otherwise.
     * That is why loadState and saveState check it for null.
     */
    private Spinner operatorSpinner;

    /**
     * The slot whose state is on screen. It is tracked separately from the base class so that a
     * slot change can save under the old slot before loading the new one.
     */
    private int currentSimSlot = 0;
    /**
     * Changed only in place through setTime and never reassigned, so the object handed out by
     * getDate is the same one that saveState stores. It stays at epoch 0 until loadState sets it.
     */
    private Date date = new Date(0);

    // Accessors for the listener classes
    public static Spinner getOperatorSpinner(BalanceRechargeFragment fragment) {
        return fragment.operatorSpinner;
    }

    public static PhoneNumberEditText getPhoneNumberInput(BalanceRechargeFragment fragment) {
        return fragment.phoneNumberInput;
    }

    public static Date getDate(BalanceRechargeFragment fragment) {
        return fragment.date;
    }

    public static void refreshDateText(BalanceRechargeFragment fragment) {
        fragment.updateDateText();
    }

    @Override
    public FragmentType getType() {
        return FragmentType.BalanceRecharge;
    }

    @Override
    public void onSimSlotChange(int simSlotIndex) {
        // A repeated event for the same slot does nothing. A null sum field means the view does
        // not exist yet, so only the slot is recorded and onViewCreated does the loading later.
        if (simSlotIndex != currentSimSlot) {
            if (rechargeSumInput != null) {
                saveState(currentSimSlot);
                currentSimSlot = simSlotIndex;
                loadState(simSlotIndex);
            } else {
                currentSimSlot = simSlotIndex;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 0 is the contact picker started from onClick.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
                    // Only the first row of the picked contact is used. Its number is normalised
                    // to the "+" form before it fills the phone field.
                    if (c.moveToFirst()) {
                        String number = PhoneNumberFormat.formatNumber(c.getString(c.getColumnIndexOrThrow(
                                ContactsContract.CommonDataKinds.Phone.NUMBER)))
                                .getNumber(PhoneNumberFormat.Type.Plus);
                        phoneNumberInput.setText(number);
                    }
                    // The cursor is closed whether or not a row was found.
                    c.close();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        updateVisibility();
    }

    /**
     * Unchecked autopay hides the type spinner, the threshold block and the date label. When
     * checked, spinner position 3 (threshold mode) shows the threshold input, and the periodic
     * modes show the date label and refresh its text.
     */
    private void updateVisibility() {
        if (autoPaymentCheckBox.isChecked()) {
            autoPaymentTypeSpinner.setVisibility(View.VISIBLE);
            if (autoPaymentTypeSpinner.getSelectedItemPosition() == 3) {
                //Threshold
                thresholdLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.GONE);
            } else {
                thresholdLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.VISIBLE);
                updateDateText();
            }
        } else {
            autoPaymentTypeSpinner.setVisibility(View.GONE);
            thresholdLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_rechargeBalance:
                FlurryEvents.writeEvent(getActivity(), "balance_recharge_button");
                // Nothing is sent unless validation passes. Validation also has CustomRequestTuner
                // set the request text for RequestType on the current slot.
                if (validateAndTuneRequest()) {
                    FlurryEvents.writeEventWithParameter(getActivity(),
                            "balance_recharge_button",
                            "sum = " + rechargeSumInput.getText());
                    // A CRS_Succeeded status shows the "ongoing" toast. Any other status shows the
                    // "unavailable" toast.
                    if (UssdRequestManager.getInstance(getCurrentSimSlot())
                            .requestCustomWithCheck(getActivity(), RequestType, SmsUssdRequest.Priority.P_USER,
                                    SmsUssdRequest.RequestCondition.RC_NONE,
                                    FromRechargeScreenTag) == UssdRequestManager.TCustomRequestStatus.CRS_Succeeded) {
                        Toast.makeText(getActivity(), getString(R.string.sending_recharge_request_process_ongoing),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.sending_recharge_request_process_unavailable),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.button_showContacts:
                // Lets the user pick a single phone entry. The result comes back to
                // onActivityResult with request code 0.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                startActivityForResult(intent, 0);
                break;

            // The picker starts at the current autopay date and reports back through
            // BalanceRechargeDateListener, which is given this fragment.
            case R.id.text_date:
                (new DatePickerFragment(new BalanceRechargeDateListener(this), date))
                        .show(getChildFragmentManager(), null);
                break;
        }
    }

    /**
     * Formats the date with "dd MMMM" inside the title string. For example, March 5 becomes "05
     * March", with the month name in the device locale.
     */
    private void updateDateText() {
        dateText.setText(getString(R.string.recharge_date_title,
                sDateFormat.format(date)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_balance_recharge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the slot from the base class so that later comparisons in onSimSlotChange start
        // from the slot actually shown.
        currentSimSlot = getCurrentSimSlot();

        rechargeSumInput = (EditText) view.findViewById(R.id.input_rechargeSum);
        phoneNumberInput = (PhoneNumberEditText) view.findViewById(R.id.input_otherNumber);
        autoPaymentTypeSpinner = (Spinner) view.findViewById(R.id.spinner_autoPaymentType);
        autoPaymentCheckBox = (CompoundButton) view.findViewById(R.id.checkBox_autoPayment);
        thresholdInput = (EditText) view.findViewById(R.id.input_threshold);
        thresholdLayout = view.findViewById(R.id.layout_threshold);
        dateText = (TextView) view.findViewById(R.id.text_date);
        dateText.setOnClickListener(this);

        autoPaymentCheckBox.setOnCheckedChangeListener(this);
        autoPaymentTypeSpinner.setOnItemSelectedListener(this);
        view.findViewById(R.id.button_rechargeBalance).setOnClickListener(this);
        view.findViewById(R.id.button_showContacts).setOnClickListener(this);

        // Only the alpha type shows the operator block and gets a non-null operatorSpinner.
        if (RequestType == RT_RECHARGE_ALPHA_TYPE) {
            ((TextView) view.findViewById(R.id.text_operator)).append(getString(R.string.ORI_operator_info));
            View layout_Operator = view.findViewById(R.id.layout_operator);
            layout_Operator.setVisibility(View.VISIBLE);
            operatorSpinner = (Spinner) view.findViewById(R.id.spinner_operators);
            operatorSpinner.setVisibility(View.VISIBLE);
        }

        // Must run after every view above has been found, since loadState fills them and then
        // calls updateVisibility.
        loadState(getCurrentSimSlot());
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // Changing the autopay type switches between the threshold input and the date label.
        updateVisibility();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The watcher is added in onStart and removed in onStop, so it is attached only while the
     * fragment is started.
     */
    private TextWatcher numberWatcher = new BalanceNumberWatcher(this);

    @Override
    public void onStart() {
        super.onStart();
        phoneNumberInput.addTextChangedListener(numberWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        phoneNumberInput.removeTextChangedListener(numberWatcher);
        // Every stop saves the form. Saving also re-registers or deactivates the periodic request
        // for this slot.
        saveState(getCurrentSimSlot());
    }

    private void loadState(int simNumber) {

        // The key joins a fixed prefix with the type code; for example, the alpha type reads
        // "balance_recharge11". Combined with simNumber, this gives each type and SIM its own
        // saved form.
        BalanceRechargeFragment$ViewState state = (BalanceRechargeFragment$ViewState) CachePreferences.getInstance(getActivity())
                .getSerializableObject("balance_recharge" + RequestType,
                        simNumber);
        if (state != null) {
            rechargeSumInput.setText(state.rechargeSum);
            // A saved number without "+7" gets "+7" and the region code in front. Because
            // regionCode is saved empty, "9161234567" becomes "+79161234567".
            if (state.number.startsWith("+7")) {
                phoneNumberInput.setText(state.number);
            } else {
                phoneNumberInput.setText("+7" + state.regionCode + state.number);
            }
            autoPaymentCheckBox.setChecked(state.isAutoPaymentChecked);
            autoPaymentTypeSpinner.setSelection(state.autoPaymentTypePosition);
            thresholdInput.setText(state.threshold);
            // The saved date is reused only if autopay was on. Otherwise the date starts from now.
            if (state.isAutoPaymentChecked) {
                date.setTime(state.from);
            } else {
                date.setTime(System.currentTimeMillis());
            }
            if (operatorSpinner != null) {
                operatorSpinner.setSelection(state.operatorId);
            }
        } else {
            // With no saved state, the SIM's own number fills the field only when it is exactly 12
            // characters long, such as "+79161234567".
            String phoneNumber = PersonalInfoPreferences.getInstance(getActivity())
                    .getSimValue(PersonalInfoPreferences.Number, simNumber);
            if (phoneNumber.length() == 12)
                phoneNumberInput.setText(phoneNumber);
            date.setTime(System.currentTimeMillis());
        }

        updateVisibility();

        phoneNumberInput.setVisibility(View.VISIBLE);

        CharSequence number = phoneNumberInput.getText();
        // A field longer than 10 characters counts as an entered number, so focus moves on to the
        // sum.
        if (number != null && number.length() > 10) {
            rechargeSumInput.requestFocus();
        }
    }

    private void saveState(int simNumber) {
        // Stays 0 when this type has no operator spinner.
        int operatorId = 0;
        if (operatorSpinner != null) {
            operatorId = operatorSpinner.getSelectedItemPosition();
        }
        final BalanceRechargeFragment$ViewState state = new BalanceRechargeFragment$ViewState(
                "",
                phoneNumberInput.getText().toString(),
                rechargeSumInput.getText().toString(),
                autoPaymentCheckBox.isChecked(),
                autoPaymentTypeSpinner.getSelectedItemPosition(),
                thresholdInput.getText().toString(),
                date.getTime(),
                operatorId);
        CachePreferences.getInstance(getActivity())
                .putSerializableObject("balance_recharge" + RequestType, simNumber, state);

        // The stored request is checked before anything changes, so "disabled" is logged only when
        // an active request is being switched off.
        CustomRequestData requestData = CustomRequestData.restoreFromPreferences(getActivity(), RequestType, simNumber);
        boolean flag = autoPaymentCheckBox.isChecked();
        if (requestData != null && requestData.isActive && flag == false) {
            FlurryEvents.writeEventWithParameter(getActivity(), getAutoPaymentEventName(), "disabled");
        }

        // Autopay is activated only when the box is checked and the form validates. An invalid
        // form falls to the else branch, which deactivates the periodic request.
        if (flag && validateAndTuneRequest()) {
            requestData = CustomRequestData.restoreFromPreferences(getActivity(), RequestType, simNumber);
            if (requestData != null) {
                // The request is marked active, given its schedule by applyRequestSettings, saved,
                // and then registered as periodical for this slot.
                requestData.isActive = true;
                applyRequestSettings(requestData);
                requestData.saveToPreferences();
                UssdRequestManager.getInstance(simNumber)
                        .requestCustomPeriodical(getActivity(), requestData,
                                SmsUssdRequest.Priority.P_USER, FromRechargeScreenTag);
                FlurryEvents.writeEventWithParameter(getActivity(), getAutoPaymentEventName(), "enabled; sum = " + rechargeSumInput.getText());
            }
        } else {
            // An unchecked or invalid form still saves any stored request as inactive and passes
            // it to requestCustomPeriodical.
            requestData = CustomRequestData.restoreFromPreferences(getActivity(), RequestType, simNumber);
            if (requestData != null) {
                requestData.isActive = false;
                requestData.saveToPreferences();
                UssdRequestManager.getInstance(simNumber)
                        .requestCustomPeriodical(getActivity(), requestData,
                                SmsUssdRequest.Priority.P_USER, FromRechargeScreenTag);
            }
        }
    }

    /**
     * Maps the type code to its analytics event name. An unknown type gives an empty name.
     */
    private String getAutoPaymentEventName() {
        switch (RequestType) {
            case RT_RECHARGE_YANDEX_TYPE:
                return "balance_auto_payment_qiwi";

            case RT_RECHARGE_ALPHA_TYPE:
                return "balance_auto_payment_alpha";

            case RT_RECHARGE_SBOL_TYPE:
                return "balance_auto_payment_sberbank";
        }

        return "";
    }

    /**
     * Spinner positions 0, 1 and 2 set periodic schedules of 7, 14 and 30 days. Position 3 sets
     * threshold mode. Any other position leaves the request unchanged.
     */
    private void applyRequestSettings(CustomRequestData requestData) {
        switch (autoPaymentTypeSpinner.getSelectedItemPosition()) {
            // setPeriod gets minutes, here 7 * 24 * 60. The last run is backdated one period from
            // the chosen date, treating period as seconds, so the first run falls on that date.
            case 0: {//7 дней
                requestData.requestCondition = new CustomRequestData$RequestCond(false, false, false, false, true, false);
                requestData.setPeriod(7 * 24 * 60);
                requestData.periodData.lastTimeInMillis = date.getTime() - requestData.periodData.period * 1000;
            }
            break;
            case 1: {//два раза в месяц. 14 суток
                requestData.requestCondition = new CustomRequestData$RequestCond(false, false, false, false, true, false);
                requestData.setPeriod(14 * 24 * 60);
                requestData.periodData.lastTimeInMillis = date.getTime() - requestData.periodData.period * 1000;
            }
            break;
            case 2: {//30 дней
                requestData.requestCondition = new CustomRequestData$RequestCond(false, false, false, false, true, false);
                requestData.setPeriod(30 * 24 * 60);
                requestData.periodData.lastTimeInMillis = date.getTime() - requestData.periodData.period * 1000;
            }
            break;
            // The threshold text is parsed with parseFloat without a catch. This is reached only
            // after validateAndTuneRequest has checked that the same text parses in mode 3. The
            // recharge sum is kept as notificationInfo.
            case 3: {
                requestData.requestCondition = new CustomRequestData$RequestCond(false, false, false, false, false, true);
                requestData.limitData.value = Float.parseFloat(thresholdInput.getText().toString());
                requestData.limitData.notificationInfo = rechargeSumInput.getText().toString();
                requestData.limitData.lastTimeInMillis = System.currentTimeMillis();
            }
            break;
        }
    }

    /**
     * Tag attached to every request this screen sends to UssdRequestManager.
     */
    private final static String FromRechargeScreenTag = "from recharge screen";

    /**
     * Returns true only when the number passes both phone checks, the sum parses as a double, and,
     * in threshold mode, the threshold parses too. Each failure marks the field at fault with an
     * error and returns false before any tuning happens.
     */
    private boolean validateAndTuneRequest() {

        String phoneNumber = phoneNumberInput.getNumber();
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) &&
                PhoneNumberFormat.checkNumber(phoneNumber)) {
            Double rechargeSum;
            try {
                // For example, "150" gives 150.0, while an empty field or "abc" throws and marks
                // the sum field.
                rechargeSum = Double.parseDouble(rechargeSumInput.getText().toString());
            } catch (NumberFormatException ignored) {
                Tools.setTextViewError(rechargeSumInput, getString(R.string.invalid_value), true);
                return false;
            }

            if (autoPaymentTypeSpinner.getSelectedItemPosition() == 3) {
                //Threshold
                try {
                    Double.parseDouble(thresholdInput.getText().toString());
                } catch (NumberFormatException ignored) {
                    Tools.setTextViewError(thresholdInput, getString(2131231069), true);
                    return false;
                }
            }

            // Builds fresh request data for the current type and slot. One of the three text
            // setters below then fills in the request text.
            CustomRequestData rechargeRequestData = (new CustomRequestTuner(getActivity(), RequestType, getCurrentSimSlot())).
                    manualTune();
            // A Yandex recharge to a number that the SIM's own stored number contains uses the
            // variant with no phone argument. The alpha type adds the operator position, and the
            // remaining cases pass the number.
            if (RequestType == RT_RECHARGE_YANDEX_TYPE &&
                    PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Number, currentSimSlot)
                            .contains(phoneNumber)) {

                CustomRequestTuner.setRechargeFixedRequestText(getActivity(), rechargeRequestData, RequestType, rechargeSum);
            } else {
                if (RequestType == RT_RECHARGE_ALPHA_TYPE) {
                    CustomRequestTuner.setAlphaFixedRequestText(getActivity(), rechargeRequestData, RequestType,
                            operatorSpinner.getSelectedItemPosition(), phoneNumber, rechargeSum);
                } else {
                    CustomRequestTuner.setRechargeFixedRequestText(getActivity(), rechargeRequestData, RequestType,
                            phoneNumber, rechargeSum);
                }
            }
        } else {
            Tools.setTextViewError(phoneNumberInput, getString(R.string.invalid_phone_number), true);
            return false;
        }

        return true;
    }
}
