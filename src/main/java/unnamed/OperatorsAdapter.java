/*
 * Lists operators from the fragment's catalog data in a RecyclerView, one row per entry of
 * mOperatorItems. Every position reports view type 0, so each row is inflated from
 * operator_list_item into an OperatorViewHolder. Binding sets the row's caption to the operator's
 * outer name from OperatorsHandler. Count and binding re-read the catalog data on every call, so
 * rows only change on screen after the adapter is notified of a change to that list.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.OperatorsHandler;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.CatalogGeneralFragment;
import ru.velvevo.dr.tariff.server.data.CatalogOperatorItem;

public class OperatorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final CatalogGeneralFragment fragment;

    public OperatorsAdapter(CatalogGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OperatorViewHolder(fragment,
                LayoutInflater.from(fragment.getContext()).inflate(R.layout.operator_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogOperatorItem item = CatalogGeneralFragment.getCatalogData(fragment).mOperatorItems.get(position);
        ((OperatorViewHolder)holder).text.setText(
                OperatorsHandler.getInstance(fragment.getContext()).getOperatorOuterName(item.mOperator));
    }

    @Override
    public int getItemCount() {
        return CatalogGeneralFragment.getCatalogData(fragment).mOperatorItems.size();
    }
}
