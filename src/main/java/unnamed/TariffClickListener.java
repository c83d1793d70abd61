package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

/**
 * Marks the clicked row as selected, logs its tariff id and redraws that row and the previously expanded one.
 */
class TariffClickListener implements View.OnClickListener {

	final RoamingTariffViewHolder holder;
	final OptimizerRoamingTariffGetter.TariffOptionsData data;

	TariffClickListener(RoamingTariffViewHolder holder, OptimizerRoamingTariffGetter.TariffOptionsData data) {
		this.holder = holder;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time, since rows may have moved after bind. It is -1
		// (NO_POSITION) while the row is not in the adapter.
		int position = holder.getAdapterPosition();
		int previousPosition = RoamingOptimizerFragment.getTariffAdapter(holder.fragment).expandedPosition;
		RoamingOptimizerFragment.getTariffAdapter(holder.fragment).expandedPosition = position;
		FlurryEvents.writeEventWithParameter(holder.fragment.getActivity(), "roaming_tariff_opened", "id = " + data.id);
		// The previously expanded row and the clicked row are redrawn here.
		if (previousPosition != position && previousPosition != -1) {
			RoamingOptimizerFragment.getTariffAdapter(holder.fragment).notifyItemChanged(previousPosition);
		}
		RoamingOptimizerFragment.getTariffAdapter(holder.fragment).notifyItemChanged(position);
	}
}
