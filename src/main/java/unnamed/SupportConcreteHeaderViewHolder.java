/*
 * Shows a collapsed support entry by its header only. Tapping the row flips that entry's open flag
 * and asks the adapter to redraw the position, which switches it to the opened layout.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.velvevo.dr.tariff.fragment.SupportConcreteFragment;
import ru.velvevo.dr.tariff.server.data.SupportConcreteItem;

public class SupportConcreteHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    final SupportConcreteFragment fragment;
    TextView headerView;
    public SupportConcreteHeaderViewHolder(SupportConcreteFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        headerView = (TextView) v.findViewById(2131493011);
        v.setOnClickListener(this);
    }

    public void bind(SupportConcreteItem item) {
        headerView.setText(item.header);
    }

    @Override
    public void onClick(View view) {
        // The position is read from the adapter at tap time rather than stored at bind, so it
        // follows any changes since binding. It indexes the topic's entry list directly.
        int pos = getAdapterPosition();
        SupportConcreteItem item = SupportConcreteFragment.getItem(fragment).mConcreteItems.get(pos);
        item.isItemOpened = !item.isItemOpened;
        fragment.getRecyclerAdapter().notifyItemChanged(pos);
    }
}
