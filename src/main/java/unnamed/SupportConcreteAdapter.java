/*
 * Lays out a support topic's entries as a recycler list, with each entry shown either collapsed as
 * a header or opened with its full text. When the topic asks for it, one error row follows the
 * entries. View types are 0 for collapsed, 1 for opened and 2 for the trailing row, and holder
 * creation and binding both rely on that mapping.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.SupportConcreteFragment;

public class SupportConcreteAdapter extends RecyclerView.Adapter {
    final SupportConcreteFragment fragment;
    public SupportConcreteAdapter(SupportConcreteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // The extra row is counted only while the error button is visible, and it always sits
        // after the last entry.
        if (SupportConcreteFragment.getItem(fragment).isErrorButtonVisible) {
            return SupportConcreteFragment.getItem(fragment).mConcreteItems.size() + 1;
        }
        return SupportConcreteFragment.getItem(fragment).mConcreteItems.size();
    }

    @Override
    public int getItemViewType(int position){
        // For example, with three entries and the button visible, positions 0 to 2 give 0 or 1 by
        // each entry's open flag, and position 3 gives 2.
        if (position < SupportConcreteFragment.getItem(fragment).mConcreteItems.size()) {
            if (SupportConcreteFragment.getItem(fragment).mConcreteItems.get(position).isItemOpened) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The trailing row has nothing to bind here; its holder sets its text once, when it is
        // created.
        if (position < SupportConcreteFragment.getItem(fragment).mConcreteItems.size()) {
            switch(getItemViewType(position)) {
                case 0:
                    SupportConcreteHeaderViewHolder headerViewHolder = (SupportConcreteHeaderViewHolder) holder;
                    headerViewHolder.bind(SupportConcreteFragment.getItem(fragment).mConcreteItems.get(position));
                    break;

                case 1:
                // Any type other than 0 is treated as opened, so the opened holder binds the
                // entry.
                default:
                    SupportConcreteItemViewHolder itemViewHolder = (SupportConcreteItemViewHolder) holder;
                    itemViewHolder.bind(SupportConcreteFragment.getItem(fragment).mConcreteItems.get(position));
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RecyclerView.ViewHolder viewHolder;
        // Toggling an entry's open flag changes its view type. The recycler then creates a holder
        // of the other layout instead of rebinding the old one.
        switch (viewType) {
            case 0:
                viewHolder = new SupportConcreteHeaderViewHolder(fragment, inflater.inflate(R.layout.support_general_item, container, false));
                break;
            case 1:
                viewHolder = new SupportConcreteItemViewHolder(fragment, inflater.inflate(R.layout.support_concrete_item, container, false));
                break;
            case 2:
            default:
                viewHolder = new SupportConcreteErrorViewHolder(fragment, inflater.inflate(2130903234, container, false));
        }
        return viewHolder;
    }
}
