/*
 * Collapses the expanded tariff card when the card itself is tapped.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;

class CollapseClickListener implements View.OnClickListener {
    final TariffViewHolder2 holder;

    CollapseClickListener(TariffViewHolder2 holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // -1 matches no position, so getItemViewType then returns the collapsed type for every
        // row. Notifying this row rebinds it with the collapsed layout.
        RoamingOptimizerFragment.getTariffAdapter(holder.fragment).expandedPosition = -1;
        RoamingOptimizerFragment.getTariffAdapter(holder.fragment).notifyItemChanged(holder.getAdapterPosition());
    }
}
