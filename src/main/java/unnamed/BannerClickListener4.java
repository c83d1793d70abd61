/*
 * Opens a banner's form screen when a banner area of an expanded tariff card is tapped. onClick
 * puts the tariff id, the banner id and the tariff's optional form JSON into an inner bundle. It
 * wraps that bundle together with the banner's form data, logs a prioritized "banner_click" event,
 * and then swaps the main fragment for the form data's fragment, adding the change to the back
 * stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.FormData;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

class BannerClickListener4 implements View.OnClickListener {
    final TariffViewHolder2 holder;
    final BannerData banner;
    final OptimizerRoamingTariffGetter.TariffOptionsData tariff;

    BannerClickListener4(final TariffViewHolder2 holder, final BannerData bannerData,
                         final OptimizerRoamingTariffGetter.TariffOptionsData tariffOptionsData) {
        this.holder = holder;
        this.banner = bannerData;
        this.tariff = tariffOptionsData;
    }

    @Override
    public void onClick(View v) {
        // The holder attaches this listener only when the cached banner exists, so banner is
        // non-null whenever a click arrives.
        FormData formData = banner.formData;
        Bundle extra = new Bundle();
        // The tariff id is stored as a string and the banner id as an int, so the receiver must
        // read them with getString and getInt respectively; for example, tariff id 42 becomes
        // "42".
        extra.putString("tariff_id", Integer.toString(tariff.id));
        extra.putInt("banner_id", banner.id);
        // When the tariff has no form JSON, the key is left out entirely rather than stored as
        // null.
        if (tariff.jsonBannerData != null) {
            extra.putString("tariff_form_data", tariff.jsonBannerData);
        }
        Bundle intentExtra = new Bundle();
        intentExtra.putParcelable("formData", formData);
        intentExtra.putBundle("extra", extra);
        FlurryEvents.writePrioritizedEventWithParameter(holder.fragment.getActivity(), "banner_click",
                banner.bannerPlace + "; id = " + banner.id);
        DrTariff_Main_Activity.changeMainFragment(holder.fragment.getActivity(), formData.currentFragment.setArguments(intentExtra),
                FragmentChangeType.AddToBackStack);
    }
}
