package ru.velvevo.dr.tariff.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.database.PhoneNumberFormat;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.ui_elements.NumberChecker;

import unnamed.InstrumentsImageLoader;

/**
 * Instruments tab of the side menu: the operator and region check of a phone number (typed or
 * picked from the contacts), the balance recharge card, the roaming card and the instruments'
 * banners.
 */
public class InstrumentsFragment extends DrTariffFragment implements View.OnClickListener {

    /**
     * Request code of the contact phone picker.
     */
    private static final int PICK_CONTACT_NUMBER = 1;

    private NumberChecker numberChecker;

    @Override
    public FragmentType getType() {
        return FragmentType.Instruments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instruments, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bannersCardArgs = new Bundle();
        bannersCardArgs.putSerializable("place", BannerPlace.Instruments);
        final BannersCard bannersCard = new BannersCard();
        bannersCard.setArguments(bannersCardArgs);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.banner_block, bannersCard)
                .replace(R.id.roaming_card, new RoamingCard())
                .commit();

        numberChecker = (NumberChecker) view.findViewById(R.id.number_check);
        // Contact photos in the suggestions are decoded at 48 dp.
        final InstrumentsImageLoader imageLoader = new InstrumentsImageLoader(this, getActivity(),
                (int) (48 * getResources().getDisplayMetrics().density));
        imageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f);
        numberChecker.setImageLoader(imageLoader);

        view.findViewById(R.id.number_check_find).setOnClickListener(this);
        view.findViewById(R.id.number_check_contacts).setOnClickListener(this);
        view.findViewById(R.id.recharge_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.number_check_find:
                numberChecker.checkSelectedNumber();
                break;
            case R.id.number_check_contacts:
                FlurryEvents.writeEvent(getActivity(), FlurryEvents.INSTRUMENTS_NUMBER_CHECK_CONTACTS);
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT_NUMBER);
                break;
            case R.id.recharge_card:
                FlurryEvents.writeEvent(getActivity(), FlurryEvents.INSTRUMENTS_BALANCE_RECHARGE_CARD);
                DrTariff_Main_Activity.changeMainFragment(getActivity(), FragmentType.BalanceRechargeChooser, FragmentChangeType.AddToBackStack);
                break;
        }
    }

    /**
     * A picked contact number is put into the checker in its "+" form and checked at once. A
     * cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT_NUMBER && resultCode == -1) {
            final Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor.moveToFirst()) {
                numberChecker.setText(PhoneNumberFormat.formatNumber(cursor.getString(0)).getNumber(PhoneNumberFormat.Type.Plus));
                numberChecker.checkSelectedNumber();
            }
            cursor.close();
        }
    }
}
