/*
 * Handles a tap on a tariff banner. It packs the tariff id, the banner id and, when present, the
 * tariff's banner JSON into an inner bundle. It wraps that bundle together with the banner's form
 * data, logs an analytics event, and opens the banner's target screen on the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.TariffDetailedFragment;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.FormData;

public class BannerClickListener5 implements View.OnClickListener {
    final TariffDetailedFragment fragment;
    final BannerData banner;

    public BannerClickListener5(TariffDetailedFragment fragment, BannerData banner) {
        this.fragment = fragment;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        FormData formData = banner.formData;
        Bundle args = new Bundle();
        args.putString("tariff_id", TariffDetailedFragment.getTariffInfo(fragment).mId);
        args.putInt("banner_id", banner.id);
        // The form-data JSON key is added only when the tariff's detailed block has that string.
        // Otherwise the receiving screen gets the inner bundle without the key.
        if (TariffDetailedFragment.getTariffInfo(fragment).mDetailedBlock.mJsonBannerData != null) {
            args.putString("tariff_form_data", TariffDetailedFragment.getTariffInfo(fragment).mDetailedBlock.mJsonBannerData);
        }
        Bundle sendArgs = new Bundle();
        sendArgs.putParcelable("formData", formData);
        sendArgs.putBundle("extra", args);

        // The event parameter joins the banner's place and id, for example a place of X and an id
        // of 7 give "X; id = 7".
        FlurryEvents.writePrioritizedEventWithParameter(fragment.getActivity(), "banner_click", banner.bannerPlace +"; id = " + banner.id);
        // The screen to open comes from the banner's form data rather than from this listener. It
        // is pushed onto the back stack, so going back returns to the tariff details.
        DrTariff_Main_Activity.changeMainFragment(
                fragment.getActivity(),
                formData.currentFragment.setArguments(sendArgs),
                FragmentChangeType.AddToBackStack
        );
    }
}
