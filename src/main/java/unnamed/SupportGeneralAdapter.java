/*
 * Lists the general support topics in a recycler view and always adds one final row that leads to
 * the general advice screen. View type 0 marks a topic row and 1 the final row. Topic rows show
 * the topic's toString text and open that topic's screen when tapped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.SupportGeneralFragment;

public class SupportGeneralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final SupportGeneralFragment fragment;
    public SupportGeneralAdapter(SupportGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // The count is one more than the topic list, so with no topics the list still shows the
        // advice row alone.
        return SupportGeneralFragment.getSupportData(fragment).mGeneralItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position){
        // For example, with four topics, positions 0 to 3 are topic rows and position 4 is the
        // advice row.
        if(position < SupportGeneralFragment.getSupportData(fragment).mGeneralItems.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position < SupportGeneralFragment.getSupportData(fragment).mGeneralItems.size()) {
            SupportGeneralItemViewHolder itemViewHolder = (SupportGeneralItemViewHolder) holder;
            // Only topic rows are bound, because the advice row has no per-position data.
            itemViewHolder.titleView.setText(SupportGeneralFragment.getSupportData(fragment).mGeneralItems.get(position).toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = new SupportGeneralItemViewHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(R.layout.support_page_item, container,false));
                break;
            case 1:
            default:
                viewHolder = new SupportGeneralAdviceViewHolder(fragment, LayoutInflater.from(fragment.getContext()).inflate(2130903235, container,false));
        }
        return viewHolder;
    }
}
