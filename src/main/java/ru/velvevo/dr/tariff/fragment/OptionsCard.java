/*
 * Shows a home-screen card summarising the options of one SIM slot. On view creation it reads the
 * slot from its arguments and looks up that slot's OptionsGetter. If data is cached it shows the
 * option count and update date; otherwise it shows placeholder labels and requests a download,
 * with this fragment as the callback, so onPostExecute fills the labels in later. Tapping the card
 * stores the slot as the active SIM slot and opens the options list, which reads its slot from
 * that preference. The phone-number title appears only when more than one SIM slot is active.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.SynchronizesDateFormat;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.OptionsGetter;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;
import ru.velvevo.dr.tariff.server.PersonalCabinetResultCode;

public class OptionsCard extends GeneralFragment implements View.OnClickListener, PersonalCabinetRequestCallback {

    /**
     * Static and shared by every card; the pattern gives an abbreviated month, a two-digit day and
     * a four-digit year for the options update date.
     */
    public static final SynchronizesDateFormat sDateFormat = new SynchronizesDateFormat("MMM, dd yyyy");

    private TextView itemCountView;
    private TextView updateDateView;
    /**
     * Set from the fragment arguments in onViewCreated. It picks both the OptionsGetter instance
     * to read and the slot stored as active on click.
     */
    private int simSlot;

    @Override
    public void onClick(View v) {
        FlurryEvents.writeEvent(getActivity(), "home_options_card");
        // Must be stored before the fragment change, because OptionsList takes its slot from
        // getActiveSimSlot in its own onViewCreated.
        PersonalInfoPreferences.getInstance(getActivity()).putValue(PersonalInfoPreferences.ActiveSimSlot, simSlot);
        DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.OptionsList, FragmentChangeType.AddToBackStack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_options_card, container, false);
    }

    @Override
    public void onPostExecute(PersonalCabinetResultCode resultCode) {
        // The request can finish after the fragment has left its activity, and getResources would
        // then throw, so a late result is dropped.
        if (getActivity() == null) return;

        // Any code other than Ok leaves the placeholder labels from onViewCreated on screen.
        if (resultCode == PersonalCabinetResultCode.Ok) {
            OptionsGetter optionsGetter = OptionsGetter.getInstance(getActivity(), simSlot);
            // The count is followed by the plural word for that count from R.plurals.labels, the
            // same text onViewCreated builds for cached data.
            itemCountView.setText(optionsGetter.getDownloadedData().size() + " " + getResources().getQuantityString(R.plurals.labels, optionsGetter.getDownloadedData().size()));
            updateDateView.setText(sDateFormat.format(optionsGetter.getUpdateDate()));
        }
    }

    @Override
    public void onProgressUpdate(CharSequence text) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The slot has to be known before the getter lookup below, because each slot has its own
        // OptionsGetter.
        simSlot = getSimSlotFromArgs();

        itemCountView = (TextView) view.findViewById(R.id.item_count);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        updateDateView = (TextView) view.findViewById(R.id.date);

        PersonalInfoPreferences preferences = PersonalInfoPreferences.getInstance(getActivity());
        OptionsGetter getter = OptionsGetter.getInstance(getActivity(), simSlot);

        view.setOnClickListener(this);
        // With no downloaded data the labels get fixed placeholder text until onPostExecute
        // replaces them.
        if(!getter.isDataDownloaded()) {
            updateDateView.setText("Подробнее");
            itemCountView.setText("Опции");
            // Passing this makes onPostExecute the receiver of the result.
            getter.requestOptions(this);
        } else {
            updateDateView.setText(sDateFormat.format(getter.getUpdateDate()));
            itemCountView.setText(getter.getDownloadedData().size() + " " + getResources().getQuantityString(R.plurals.labels, getter.getDownloadedData().size()));
        }

        final TelephonyWrapper telephony = TelephonyWrapper.getInstance(getActivity());

        // The number is read per slot from preferences and formatted internationally; with one
        // active slot the title is hidden.
        if (telephony.isActiveSimSlotsMoreThan1()) {
            titleView.setText(
                    PhoneNumberFormat.formatNumber(preferences.getSimValue(PersonalInfoPreferences.Number, simSlot))
                            .getNumber(PhoneNumberFormat.Type.International)
            );
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
