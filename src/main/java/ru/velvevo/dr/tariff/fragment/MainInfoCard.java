package ru.velvevo.dr.tariff.fragment;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.ussd.RequestManager;
import ru.velvevo.dr.tariff.ussd.SmsUssdReceiver;
import ru.velvevo.dr.tariff.ussd.SmsUssdRequest;

import unnamed.BalanceLoadTask;
import unnamed.UssdBalanceReceiver;

/**
 * Home screen's main card for one SIM slot: the operator, the last known balance and when it was
 * received. A tap requests the balance anew; every balance answer for this slot is read back from
 * the database while the card is started.
 */
public class MainInfoCard extends GeneralFragment implements View.OnClickListener {

    /**
     * Gives a time such as "05 мар 14:30".
     */
    private static final SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("dd MMM HH:mm");

    private final BroadcastReceiver balanceReceiver = new UssdBalanceReceiver(this);
    private TextView balanceView;
    private TextView dateView;
    private int simSlot;

    // Accessor for the balance receiver
    public static int getSimSlot(MainInfoCard card) {
        return card.simSlot;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_info_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        simSlot = getSimSlotFromArgs();

        balanceView = (TextView) view.findViewById(R.id.balance);
        dateView = (TextView) view.findViewById(R.id.date);
        ((TextView) view.findViewById(R.id.operator_name)).setText(OperatorsHandler.getInstance(getActivity())
                .getOperatorOuterName(OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot)));

        // As on the other cards, the number tells the cards apart only with more than one active
        // slot.
        final TextView titleView = (TextView) view.findViewById(R.id.title);
        if (TelephonyWrapper.getInstance(getActivity()).isActiveSimSlotsMoreThan1()) {
            titleView.setText(PhoneNumberFormat.formatNumber(PersonalInfoPreferences.getInstance(getActivity())
                    .getSimValue(PersonalInfoPreferences.Number, simSlot)).getNumber(PhoneNumberFormat.Type.International));
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        view.setOnClickListener(this);
        // With no balance stored yet, the first look requests one.
        getBalanceFromDB(true, simSlot);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(balanceReceiver, SmsUssdReceiver.getSmsUssdAnswerFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(balanceReceiver);
    }

    @Override
    public void onClick(View v) {
        requestBalance(true, simSlot);
    }

    /**
     * Reads the last stored balance in the background. With forceRequest, a slot that has none
     * gets a balance request instead of the "not received" text.
     */
    public void getBalanceFromDB(boolean forceRequest, int simSlot) {
        new BalanceLoadTask(this, this, simSlot, forceRequest).executeParallel();
    }

    /**
     * A null value shows that no balance was received; a zero update time shows no date.
     */
    public void setBalance(Float value, long updateTime) {
        if (value != null) {
            balanceView.setText(String.format("%.2f руб.", value));
        } else {
            balanceView.setText(R.string.main_info_card_balance_not_received);
        }
        dateView.setText(updateTime > 0 ? sDateFormat.format(new Date(updateTime)) : "");
    }

    /**
     * A user's request goes first in the queue; the answer arrives through the balance receiver.
     */
    public void requestBalance(boolean userRequest, int simSlot) {
        RequestManager.getInstance(simSlot).requestBalance(getActivity(),
                userRequest ? SmsUssdRequest.Priority.P_USER : SmsUssdRequest.Priority.P_FOREGROUND,
                SmsUssdRequest.RequestCondition.RC_NONE, "main_info_card");
    }
}
