/*
 * Handles a tap on the banner button of a roaming tariff row. It packs the tariff id, the banner
 * id and any banner JSON into an extra bundle. That bundle goes with the banner's form data into
 * the argument bundle. The click is logged, and the form's fragment is then shown with those
 * arguments on the back stack.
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

class BannerClickListener3 implements View.OnClickListener {

	final RoamingTariffViewHolder holder;
	final BannerData banner;
	final OptimizerRoamingTariffGetter.TariffOptionsData data;

	BannerClickListener3(RoamingTariffViewHolder holder, BannerData banner, OptimizerRoamingTariffGetter.TariffOptionsData data) {
		this.holder = holder;
		this.banner = banner;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// banner is not null here, because the view holder attaches this listener only when a
		// banner was found in the cache.
		FormData formData = banner.formData;
		Bundle extra = new Bundle();
		// The tariff id is stored as a string while the banner id stays an int, so readers of the
		// bundle must use the matching getters.
		extra.putString("tariff_id", Integer.toString(data.id));
		extra.putInt("banner_id", banner.id);

		// tariff_form_data is present only when the tariff carries banner JSON, so receivers must
		// allow for its absence.
		if (data.jsonBannerData != null) {
			extra.putString("tariff_form_data", data.jsonBannerData);
		}

		Bundle args = new Bundle();
		args.putParcelable("formData", formData);
		args.putBundle("extra", extra);

		FlurryEvents.writePrioritizedEventWithParameter(
				holder.fragment.getActivity(),
				"banner_click",
				banner.bannerPlace + "; id = " + banner.id);
		DrTariff_Main_Activity.changeMainFragment(holder.fragment.getActivity(), formData.currentFragment.setArguments(args), FragmentChangeType.AddToBackStack);
	}
}
