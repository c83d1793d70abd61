/*
 * Holder for the list row whose button, when tapped, logs an analytics event and tells the adapter
 * to show all tariffs.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.velvevo.dr.tariff.DrTariff_TariffListAdapter;
import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;

public class ShowAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final DrTariff_TariffListAdapter adapter;

    public ShowAllViewHolder(DrTariff_TariffListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;


        // The holder itself is the button's click listener.
        View showButton = itemView.findViewById(R.id.showButton);
        showButton.setOnClickListener(this);
    }

    @Override  public void onClick(View v) {
        FlurryEvents.writeEvent(DrTariff_TariffListAdapter.getActivity(adapter), "optim_show_all_tariffs");
        adapter.setShowAll();
    }
}
