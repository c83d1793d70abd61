/*
 * Forwards a tap on a tariff row to the adapter's item click handler, passing the row's adapter
 * position as read at click time.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;

class ItemClickListener implements View.OnClickListener {
    final TariffViewHolder holder;
    final DrTariff_TariffListAdapter adapter;

    ItemClickListener(TariffViewHolder holder, DrTariff_TariffListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override public void onClick(View v) { holder.adapter.onItemClick(v, holder.getAdapterPosition()); }
}
