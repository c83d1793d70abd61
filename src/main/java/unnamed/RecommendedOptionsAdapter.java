/*
 * Supplies rows for the recommended options list, reading the item list and selected position from
 * the owning list fragment on each call rather than keeping a copy. The selected position gets a
 * detailed row with an optional info line and a click handler that opens the option dialog, and
 * every other position gets a plain name-and-fee row. Each builder reuses a recycled view only
 * when it contains a view id tied to that builder, and otherwise inflates a layout and tags a new
 * holder on it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.old.DrTariff_RecommendedOptionsList;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter;
import ru.velvevo.dr.tariff.server.RecommendedOptionsGetter$Item;

public class RecommendedOptionsAdapter extends BaseAdapter {
    final DrTariff_RecommendedOptionsList list;

    public RecommendedOptionsAdapter(DrTariff_RecommendedOptionsList list) {
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The selected position is read fresh on each call; with selected position 3, position 3
        // yields 1 and every other position yields 0.
        if (position != DrTariff_RecommendedOptionsList.getSelectedPosition(list)) {
            return 0;
        } else {
            return 1;
        }
    }

    public RecommendedOptionsGetter$Item getOption(int position) {
        // The position must lie within the fragment's item list, else List.get throws
        // IndexOutOfBoundsException.
        return DrTariff_RecommendedOptionsList.getItems(list).get(position);
    }

    @Override
    public int getCount() {
        // The count is read from the fragment's list each time, so storing a new list there and
        // calling notifyDataSetChanged is enough to redraw the rows.
        return DrTariff_RecommendedOptionsList.getItems(list).size();
    }

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup container) {
        // Type 0, which is any unselected row, takes the plain layout; the selected row falls to
        // default and gets the detailed one.
        switch (getItemViewType(position)) {
            default:
                return buildInfoView(position, oldView, container);
            case 0:
                return buildItemView(position, oldView, container);
        }
    }

    private View buildInfoView(int position, View oldView, ViewGroup container) {
        DrTariff_RecommendedOptionsList.ViewHolder holder;
        // A recycled view is reused only when it holds the id this builder checks for; otherwise a
        // fresh view is inflated, so a row built by the other builder never has its tag cast to
        // this builder's holder fields.
        if (oldView != null && oldView.findViewById(R.id.list_item_info_text_view) != null) {
            holder = (DrTariff_RecommendedOptionsList.ViewHolder) oldView.getTag();
        } else {
            final int layoutRes = R.layout.recommended_option_list_item;
            final LayoutInflater inflater = (LayoutInflater) list.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            oldView = inflater.inflate(layoutRes, container, false);
            holder = new DrTariff_RecommendedOptionsList.ViewHolder(list);
            assert oldView != null;
            holder.nameView = (TextView) oldView.findViewById(R.id.recommended_option_name_view);
            holder.priceView = (TextView) oldView.findViewById(R.id.recommended_option_price_view);
            holder.container = oldView.findViewById(R.id.recommended_option_title_container);
            holder.periodView = (TextView) oldView.findViewById(R.id.recommended_option_period_view);

            // The tag carries the holder so later recycles skip the findViewById lookups.
            oldView.setTag(holder);
        }

        final RecommendedOptionsGetter$Item current = DrTariff_RecommendedOptionsList.getItems(list).get(position);

        holder.nameView.setText(current.name);
        holder.priceView.setText(current.feeText);
        final String info = current.info;
        // A null info hides the period line with GONE so it takes no space; setting visibility on
        // both branches stops a recycled row from keeping the previous item's text.
        if (info != null) {
            holder.periodView.setVisibility(View.VISIBLE);
            holder.periodView.setText(info);
        } else {
            holder.periodView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, replacing the one from the row's previous item, so
        // the dialog always refers to the current option.
        holder.container.setOnClickListener(new RecommendedOptionClickListener(this, current));
        return oldView;
    }

    private View buildItemView(int position, View oldView, ViewGroup container) {
        DrTariff_RecommendedOptionsList.ViewHolder holder;
        // The same recycling check as the detailed row applies, against this layout's own
        // container id.
        if (oldView != null && oldView.findViewById(R.id.recommended_option_item_container) != null) {
            holder = (DrTariff_RecommendedOptionsList.ViewHolder) oldView.getTag();
        } else {
            final int layoutRes = R.layout.old_balance_list_item;
            final LayoutInflater inflater = (LayoutInflater) list.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            oldView = inflater.inflate(layoutRes, container, false);
            holder = new DrTariff_RecommendedOptionsList.ViewHolder(list);
            assert oldView != null;
            holder.nameView = (TextView) oldView.findViewById(R.id.recommended_option_name_view);
            holder.priceView = (TextView) oldView.findViewById(R.id.recommended_option_price_view);

            oldView.setTag(holder);
        }

        final RecommendedOptionsGetter$Item current = DrTariff_RecommendedOptionsList.getItems(list).get(position);

        holder.nameView.setText(current.name);
        holder.priceView.setText(current.feeText);
        return oldView;
    }
}
