/*
 * Edits the operator, region, tariff, phone number and LK password for one SIM slot. onViewCreated
 * sets up the three spinners for simSlot, fills the text fields from PersonalInfoPreferences and
 * posts LkShowRunnable for one second later. onStop writes everything back for the same slot. When
 * the number changes it clears the bonus and option caches, and when the password changes it
 * starts the login send. onStart registers the SMS/USSD answer receiver and onStop unregisters it,
 * so the two must stay paired. The static accessors and updateTariffs expose fields and the tariff
 * refresh to the listener and runnable classes created here.
 */
package ru.velvevo.dr.tariff.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.ActiveBonusesGetter;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.service.MainServiceActivity;
import ru.velvevo.dr.tariff.ui_elements.OperatorSpinner;
import ru.velvevo.dr.tariff.ui_elements.PhoneNumberEditText;
import ru.velvevo.dr.tariff.ui_elements.RegionSpinner;
import ru.velvevo.dr.tariff.ui_elements.SnackbarWrapper;
import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.LkOperatorSelectedListener;
import unnamed.LkPasswordToggleListener;
import unnamed.LkRegionSelectedListener;
import unnamed.LkShowRunnable;
import unnamed.UssdAnswerReceiver2;

/**
 * Settings page for one SIM slot. setSimSlot must be called before the view is created. Without
 * it, simSlot stays 0. It is kept when the page is recreated.
 */
public class SettingsLKFragment extends GeneralFragment implements View.OnClickListener {

    /**
     * Built when the fragment is constructed and holds a reference to it; it is only registered
     * between onStart and onStop.
     */
    private BroadcastReceiver smsUssdReceiver = new UssdAnswerReceiver2(this);

    /**
     * Every read and write of PersonalInfoPreferences and every spinner call here uses this slot
     * index. It is saved under the "simSlot" key.
     */
    private int simSlot;
    private PersonalInfoPreferences personalInfoPreferences;

    private EditText passwordEditText;
    private OperatorSpinner operatorSpinner;
    private RegionSpinner regionSpinner;
    private TariffSpinner tariffSpinner;
    private PhoneNumberEditText phoneNumberEditText;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            simSlot = savedInstanceState.getInt("simSlot", simSlot);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("simSlot", simSlot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_lk, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();

        personalInfoPreferences = PersonalInfoPreferences.getInstance(getActivity());
        operatorSpinner = (OperatorSpinner) view.findViewById(R.id.settings_lk_spinner_operator);
        regionSpinner = (RegionSpinner) view.findViewById(R.id.settings_lk_spinner_region);
        tariffSpinner = (TariffSpinner) view.findViewById(R.id.settings_lk_spinner_tariff);

        // Each spinner is initialized for the slot before its selection listener is attached.
        operatorSpinner.initializeOperatorSpinner(simSlot);
        operatorSpinner.setOnItemSelectedListener(new LkOperatorSelectedListener(this));

        regionSpinner.initializeRegionSpinner(simSlot);
        regionSpinner.setOnItemSelectedListener(new LkRegionSelectedListener(this));

        tariffSpinner.initializeTariffSpinner(simSlot);

        regionSpinner.enableSpinner();
        tariffSpinner.enableSpinner();

        // The callback is removed in onStop, so if the page stops within 1000 ms the runnable
        // never runs.
        handler.postDelayed(new LkShowRunnable(this), 1000);

        // Runs last because initViews reads personalInfoPreferences, which is assigned above.
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(smsUssdReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the spinner state first, then writes the individual values for the same slot.
        operatorSpinner.saveState(simSlot);
        regionSpinner.saveState(simSlot);
        tariffSpinner.saveState(simSlot);
        personalInfoPreferences.putValue(PersonalInfoPreferences.Sync, false);
        String number = phoneNumberEditText.getNumber();
        String oldNumber = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Number, getSimSlot(this));
        // An invalid number is stored as an empty string. A valid number that differs from the
        // stored one (stored "A", entered "B") logs an event and clears the active-bonus, bonus
        // and option caches for this slot before the new number is saved. The same valid number is
        // saved again without clearing anything.
        if (PhoneNumberFormat.checkNumber(number)) {
            if (!oldNumber.contentEquals(number)) {
                FlurryEvents.writeEventWithParameter(getActivity(), "number_reentered_in_settings", "");
                ActiveBonusesGetter.getInstance(getActivity(), getSimSlot(this)).clearCache();
                BonusesGetter.getInstance(getActivity(), getSimSlot(this)).clearCache();
                OptionsGetter.getInstance(getActivity(), getSimSlot(this)).clearCache();
            }
            personalInfoPreferences.putPhoneNumber(number, getSimSlot(this));
        } else {
            personalInfoPreferences.putPhoneNumber("", getSimSlot(this));
        }
        personalInfoPreferences.putTariff(tariffSpinner.getCurrentTariff(), getSimSlot(this));
        personalInfoPreferences.putRegionID(regionSpinner.getCurrentRegionServerId(), getSimSlot(this));

        // Syncs the spinner with its selected position before reading the current operator, so the
        // stored operator matches what is on screen.
        operatorSpinner.syncPosition(operatorSpinner.getSelectedItemPosition(), OperatorsHandler.getInstance(getContext()));
        final String newOperator = operatorSpinner.getCurrentOperator();
        personalInfoPreferences.putOperator(newOperator, getSimSlot(this));

        String password = passwordEditText.getText().toString();
        // Only a changed password marks LK as changed, stores the new value and starts the service
        // with the send-login intent. An unchanged password sends nothing.
        if (!personalInfoPreferences.getSimValue(PersonalInfoPreferences.Password, simSlot).contentEquals(password)) {
            personalInfoPreferences.setLKChanged(simSlot, true);
            personalInfoPreferences.putSimValue(PersonalInfoPreferences.Password, simSlot, password);
            getActivity().startService(MainServiceActivity.getSendLoginIntent(getActivity(), simSlot));
        }
        getActivity().unregisterReceiver(smsUssdReceiver);
        // Drops the pending LkShowRunnable posted in onViewCreated.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns this so it can be chained right after the constructor, as the tab adapter does.
     */
    public SettingsLKFragment setSimSlot(int simSlot) {
        this.simSlot = simSlot;
        return this;
    }

    private void initViews(View view) {
        phoneNumberEditText = (PhoneNumberEditText) view.findViewById(R.id.settings_lk_phone_number_edit_text);
        passwordEditText = (EditText) view.findViewById(R.id.settings_lk_password_edit_text);

        View requestPasswordButton = view.findViewById(R.id.settings_lk_password_request_button);
        String password = personalInfoPreferences.getSimValue(PersonalInfoPreferences.Password, simSlot);
        passwordEditText.setText(password);
        ((CompoundButton) view.findViewById(R.id.settings_lk_show_password_check_box))
                .setOnCheckedChangeListener(new LkPasswordToggleListener(this));

        if (PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.passwordWrong, simSlot)) {
            Tools.setTextViewError(passwordEditText, getString(R.string.settings_lk_password_wrong), false);
        }

        if (TelephonyWrapper.hasTelephony(getActivity())) {
            requestPasswordButton.setVisibility(View.VISIBLE);
            requestPasswordButton.setOnClickListener(this);
        } else {
            requestPasswordButton.setVisibility(View.GONE);
        }

        String number = PersonalInfoPreferences.getInstance(getActivity()).getSimValue(PersonalInfoPreferences.Number, simSlot);
        phoneNumberEditText.setText(number);
    }

    public static EditText getPasswordEditText(SettingsLKFragment fragment) {
        return fragment.passwordEditText;
    }

    public static OperatorSpinner getOperatorSpinner(SettingsLKFragment fragment) {
        return fragment.operatorSpinner;
    }

    public static RegionSpinner getRegionSpinner(SettingsLKFragment fragment) {
        return fragment.regionSpinner;
    }

    public static int getSimSlot(SettingsLKFragment fragment) {
        return fragment.simSlot;
    }

    /**
     * Static entry point that lets the spinner listeners trigger a tariff reload on this fragment.
     */
    public static void updateTariffs(SettingsLKFragment fragment, boolean keepCurrentTariff) {
        fragment.requestTariffs(keepCurrentTariff);
    }

    /**
     * Compares the operator and region on screen with the values stored for this slot, which are
     * only written in onStop or by the password button. With keepCurrentTariff, tariffs are
     * fetched when none came from the internet yet. They are cleared and fetched again only when
     * the operator or region differs from the stored value; for example, the same operator with a
     * changed region causes a reload, and an unchanged pair does nothing. Without
     * keepCurrentTariff, regional and archive tariffs are always cleared and fetched again.
     */
    private void requestTariffs(boolean keepCurrentTariff) {
        final String operator = operatorSpinner.getCurrentOperator();
        final int regionId = regionSpinner.getCurrentRegionServerId();
        if (keepCurrentTariff) {
            final PersonalInfoPreferences personalInfoPreferences = PersonalInfoPreferences.getInstance(getActivity());
            if (!tariffSpinner.haveInternetTariffs()) {
                tariffSpinner.requestTariffsFromServer(operator, regionId);
            } else if (!operator.contentEquals(personalInfoPreferences.getSimValue(PersonalInfoPreferences.Operator, simSlot))
                    || regionId != personalInfoPreferences.getSimValue(PersonalInfoPreferences.RegionId, simSlot)) {
                tariffSpinner.clearRegionalAndArchiveTariffs();
                tariffSpinner.requestTariffsFromServer(operator, regionId);
            }
        } else {
            tariffSpinner.clearRegionalAndArchiveTariffs();
            tariffSpinner.requestTariffsFromServer(operator, regionId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_lk_password_request_button: {
                // Saves the current selections for this slot before requestLkPass is called, so
                // the stored operator, region and tariff match the screen.
                operatorSpinner.saveState(getSimSlot(this));
                regionSpinner.saveState(getSimSlot(this));
                tariffSpinner.saveState(getSimSlot(this));
                personalInfoPreferences.putTariff(tariffSpinner.getCurrentTariff(), getSimSlot(this));
                personalInfoPreferences.putRegionID(regionSpinner.getCurrentRegionServerId(), getSimSlot(this));
                personalInfoPreferences.putOperator(operatorSpinner.getCurrentOperator(), getSimSlot(this));
                final boolean requestResult = Tools.requestLkPass(getActivity(), getSimSlot(this),
                        SmsUssdRequest.Priority.P_USER, true, "pass from settings");
                // A request that could not be started is reported only through a snackbar, and no
                // other state changes.
                if (!requestResult) {
                    SnackbarWrapper.make(getView(), getString(R.string.cant_initiate_request_title), 0).show();
                }
                break;
            }
        }
    }
}
