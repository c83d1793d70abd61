/*
 * Handles a tap on a tariff row's banner area. It packs the tariff id, the banner id and any JSON
 * banner data into an extra bundle, and nests that bundle with the banner's form data in the
 * fragment arguments. It then logs a prioritized analytics event and swaps the main fragment for
 * the one the form data names, adding it to the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.TariffInfo;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.FormData;

class BannerClickListener implements View.OnClickListener {
    final TariffViewHolder holder;
    final BannerData banner;
    final TariffInfo info;

    BannerClickListener(TariffViewHolder holder, BannerData banner, TariffInfo info) {
        this.holder = holder;
        this.banner = banner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        FormData formData = banner.formData;

        Bundle extra = new Bundle();
        extra.putString("tariff_id", info.mId);
        extra.putInt("banner_id", banner.id);
        // The form-data string is optional: when it is absent, the key is left out rather than
        // stored.
        if (info.mDetailedBlock.mJsonBannerData != null) {
            extra.putString("tariff_form_data", info.mDetailedBlock.mJsonBannerData);
        }

        Bundle args = new Bundle();
        args.putParcelable("formData", formData);
        args.putBundle("extra", extra);

        // The event parameter joins place and id, so place "top" with id 7 gives "top; id = 7".
        FlurryEvents.writePrioritizedEventWithParameter(DrTariff_TariffListAdapter.getActivity(holder.adapter), "banner_click",
                banner.bannerPlace + "; id = " + banner.id);
        DrTariff_Main_Activity.changeMainFragment(DrTariff_TariffListAdapter.getActivity(holder.adapter),
                formData.currentFragment.setArguments(args),
                FragmentChangeType.AddToBackStack);
    }
}
