/*
 * Row view holder for the roaming tariff list. bind fills the operator icon, the name and the
 * total cost from one tariff entry, and makes the whole row open TariffClickListener. A banner
 * button wired to BannerClickListener3 appears only when a banner with the entry's banner id is
 * cached.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

public class RoamingTariffViewHolder extends RecyclerView.ViewHolder {

	final RoamingOptimizerFragment fragment;

	TextView nameView;
	TextView costView;
	ImageView iconView;

	View bannerButton;

	public RoamingTariffViewHolder(RoamingOptimizerFragment fragment, View itemView) {
		super(itemView);
		this.fragment = fragment;
		nameView = (TextView) itemView.findViewById(R.id.name);
		costView = (TextView) itemView.findViewById(R.id.value);
		iconView = (ImageView) itemView.findViewById(R.id.icon);

		bannerButton = itemView.findViewById(R.id.banner_button);
	}

	public void bind(final OptimizerRoamingTariffGetter.TariffOptionsData data) {
		OperatorsHandler operators = OperatorsHandler.getInstance(fragment.getContext());
		int id = operators.getOperatorIdByInnerName(data.operatorName);

		iconView.setImageResource(OperatorsHandler.getOperatorIcon(id));

		// A null or empty tariff name falls back to the operator's outer name, looked up from
		// operatorName.
		if (data.tariffName != null && data.tariffName.length() > 0) {
			nameView.setText(data.tariffName);
		} else {
			nameView.setText(operators.getOperatorOuterName(data.operatorName));
		}

		String cost = data.totalCost;
		costView.setText(cost);

		// Listeners are set on every bind, so a reused holder always points at its current entry.
		itemView.setOnClickListener(new TariffClickListener(this, data));

		BannerData banner = BannerData.getFromCache(data.bannerId);
		BannerClickListener3 listener = new BannerClickListener3(this, banner, data);

		// With no cached banner the button is hidden and the listener built above is never
		// attached.
		if (banner != null) {
			bannerButton.setVisibility(View.VISIBLE);
			bannerButton.setOnClickListener(listener);
		} else {
			bannerButton.setVisibility(View.GONE);
		}
	}
}
