/*
 * Home-screen card summarising bonuses for the SIM slot taken from the fragment arguments.
 * onViewCreated shows the bonus count and update date from BonusesGetter when the operator id is
 * non-zero and data is downloaded. Otherwise it shows placeholder texts and, if nothing is
 * downloaded, requests the data with this fragment as callback, and onPostExecute fills the texts
 * on an Ok result. The phone number appears only when more than one SIM slot is active. A click
 * stores the slot as active and opens one of the bonus screens, chosen from download state,
 * operator id, bonus count, program state and the sent flag.
 */
package ru.velvevo.dr.tariff.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.BonusesGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class BonusesCard extends GeneralFragment implements View.OnClickListener, PersonalCabinetRequestCallback {
    private TextView bonusesText;
    private TextView updateDateText;
    private int simSlot;

    /**
     * A single formatter shared by all cards and callbacks, formatting as abbreviated month,
     * two-digit day and four-digit year.
     */
    public static final SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("MMM, dd yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_bonuses_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        simSlot = getSimSlotFromArgs();

        bonusesText = (TextView) view.findViewById(R.id.bonuses_text);
        updateDateText = (TextView) view.findViewById(R.id.update_date_text);
        TextView numberText = (TextView) view.findViewById(R.id.number_text);

        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());

        int operatorId = OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot);
        BonusesGetter getter = BonusesGetter.getInstance(getActivity(), simSlot);

        // With operator id 0 and downloaded data, no request is made and only the placeholder
        // texts appear.
        if (operatorId != 0 && getter.isDataDownloaded()) {
            Integer bonuses = getter.getBonuses();
            if (bonuses != null) {
                String bonusesStr;
                // For 120 bonuses this gives "120 " followed by the plural form the resources
                // choose for 120.
                bonusesStr = bonuses + " " + getResources().getQuantityString(R.plurals.bonuses_count, bonuses);
                bonusesText.setText(bonusesStr);
            } else {
                bonusesText.setText("Бонусы");
            }
            String updateDateStr = sDateFormat.format(getter.getUpdateDate());
            updateDateText.setText(updateDateStr);
        }
        else {
            // A request is made only when nothing is downloaded; its result arrives in
            // onPostExecute.
            if (!getter.isDataDownloaded()) {
                getter.requestBonuses(this);
            }
            bonusesText.setText("Бонусы");
            updateDateText.setText("Подробнее");
        }

        TelephonyWrapper tw = TelephonyWrapper.getInstance(getActivity());
        // With several active SIMs the card shows which number it belongs to, in international
        // format.
        if (tw.isActiveSimSlotsMoreThan1()) {
            numberText.setText(PhoneNumberFormat.formatNumber(pref.getSimValue(PersonalInfoPreferences.Number, simSlot)).getNumber(PhoneNumberFormat.Type.International));
            numberText.setVisibility(View.VISIBLE);
        }
        else {
            numberText.setVisibility(View.GONE);
        }

        // The whole card acts as one button.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	FlurryEvents.writeEvent(getActivity(), "home_bonuses_card");

        PersonalInfoPreferences pref = PersonalInfoPreferences.getInstance(getActivity());
        // Records this card's slot as the active one; BonusesBeeline and BonusesActiveList take
        // their slot from getActiveSimSlot.
        pref.putValue(PersonalInfoPreferences.ActiveSimSlot, simSlot);

        BonusesGetter getter = BonusesGetter.getInstance(getActivity(), simSlot);
        Integer bonuses = getter.getBonuses();
        boolean isEnabled = getter.isBonusProgramActive();
        boolean isSent = pref.getSimValue(PersonalInfoPreferences.isBonusProgramRequestSent, simSlot);

        FragmentType selected;
        int operatorId = OperatorsHandler.getInstance(getActivity()).getCurrentOperatorId(simSlot);

        // Checks run in order: no downloaded data, then operator id 0, then bonus cases. With
        // downloaded data, operator 3, 50 bonuses, program inactive and request sent, this picks
        // BonusesNotEnabled; with no request sent it picks BonusesList.
        if (!getter.isDataDownloaded()) {
            selected = FragmentType.BonusesUnknown;
            DrTariff_Main_Activity.changeMainFragment(getActivity(), selected, FragmentChangeType.AddToBackStack);
            return;
        }
        if (operatorId == 0) {
            selected = FragmentType.BonusesBeeline;
            DrTariff_Main_Activity.changeMainFragment(getActivity(), selected, FragmentChangeType.AddToBackStack);
            return;
        }

        // Without a bonus count the list opens only when the program is active.
        if (bonuses == null) {
            if (isEnabled) {
                selected = FragmentType.BonusesList;
            } else {
                selected = FragmentType.BonusesNotEnabled;
            }
        }
        else if (isEnabled) {
            FlurryEvents.writeEvent(getActivity(), "operator_services_bonuses");
            selected = FragmentType.BonusesList;
        }
        else if (isSent) {
            selected = FragmentType.BonusesNotEnabled;
        }
        else {
            FlurryEvents.writeEvent(getActivity(), "operator_services_bonuses");
            selected = FragmentType.BonusesList;
        }
        DrTariff_Main_Activity.changeMainFragment(getActivity(), selected, FragmentChangeType.AddToBackStack);
    }

    @Override
    public void onProgressUpdate(CharSequence status) {}

    @Override
    public void onPostExecute(PersonalCabinetResultCode result) {
        Activity activity = getActivity();
        // A detached fragment has no activity, so nothing is updated; any result other than Ok
        // leaves the placeholder texts in place.
        if (activity == null) return;
        if (result != PersonalCabinetResultCode.Ok) return;

        BonusesGetter getter = BonusesGetter.getInstance(activity, simSlot);
        Integer bonuses = getter.getBonuses();
        if (bonuses != null) {
            String bonusesStr;
            bonusesStr = bonuses + " " + getResources().getQuantityString(R.plurals.bonuses_count, bonuses);
            bonusesText.setText(bonusesStr);
        } else {
            bonusesText.setText("Бонусы");
        }
        // The date shown is the getter's update date after the successful request.
        updateDateText.setText(sDateFormat.format(getter.getUpdateDate()));
    }
}
