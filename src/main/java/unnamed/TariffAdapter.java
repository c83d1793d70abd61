/*
 * Recycler adapter for the roaming optimizer results, in which at most one row is expanded.
 * expandedPosition decides each row's view type: the row at that position gets the full layout
 * with TariffViewHolder2, and every other row gets the collapsed layout with
 * RoamingTariffViewHolder. Changing expandedPosition affects a row only after that row is
 * notified, because the view type is recomputed only on rebind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.RoamingOptimizerFragment;
import ru.velvevo.dr.tariff.server.OptimizerRoamingTariffGetter;

public class TariffAdapter extends RecyclerView.Adapter {
    final RoamingOptimizerFragment fragment;
    private ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> tariffs;

    /**
     * Positions start at 0, so -1 means that no row is expanded.
     */
    public int expandedPosition = -1;

    private TariffAdapter(RoamingOptimizerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The callback is accepted but not stored; only the fragment is kept.
     */
    public TariffAdapter(RoamingOptimizerFragment fragment, RoamingRefreshCallback callback) {
        this(fragment);
    }

    /**
     * Type 0 maps to the collapsed layout and any other value to the full one. This must stay in
     * step with getItemViewType and onCreateViewHolder.
     */
    private int layoutForViewType(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.tariff_item_collapsed;
            default:
                return R.layout.roaming_optimizer_result_item;
        }
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged rebinds every row against it.
     */
    public void setTariffs(ArrayList<OptimizerRoamingTariffGetter.TariffOptionsData> tariffs) {
        this.tariffs = tariffs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before the first setTariffs the list is null. Reporting 0 items means onBindViewHolder
        // never indexes it.
        return tariffs != null ? tariffs.size() : 0;
    }

    // развёрнутый вид (1) только у элемента на позиции expandedPosition
    @Override
    public int getItemViewType(int position) {
        if (expandedPosition != position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder built the matching holder class for the same
        // view type.
        switch (getItemViewType(position)) {
            case 0:
                ((RoamingTariffViewHolder) holder).bind(tariffs.get(position));
                break;
            default:
                ((TariffViewHolder2) holder).bind(tariffs.get(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, because RecyclerView attaches them to the
        // parent itself.
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        switch(viewType){
            case 0:
                return new RoamingTariffViewHolder(fragment, inflater.inflate(layoutForViewType(viewType), parent, false));
            default:
                return new TariffViewHolder2(fragment, inflater.inflate(layoutForViewType(viewType), parent, false), inflater);
        }
    }
}
