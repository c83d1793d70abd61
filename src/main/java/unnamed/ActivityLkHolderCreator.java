/*
 * Maps each ActivityLk item to one of three row layouts and creates and fills the holders for
 * them, in the same way as the plain Activity creator. getItemType picks the number,
 * createViewHolder inflates the layout for that number, and onBindView casts the holder back to
 * the matching inner class of the fragment before binding. The numbering in the three methods must
 * stay consistent, or the cast fails.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.fragment.graphic.GraphicListHolderCreator;
import ru.velvevo.dr.tariff.graphic.ActivityLk;

public class ActivityLkHolderCreator implements GraphicListHolderCreator<ActivityLk> {

    final StatisticsCostsFragment fragment;

    public ActivityLkHolderCreator(StatisticsCostsFragment fragment) {
        this.fragment = fragment;
    }

    // 0 - regular item, 1 - date delimiter, 2 - wait bar
    public int mapViewType(ActivityLk activity) {
        // Types other than Date and WaitBar keep the default 0, so they use the regular activity
        // row layout.
        int viewType = 0;
        switch (activity.type)  {
            case Date:
                viewType = 1;
                break;
            case WaitBar:
                viewType = 2;
                break;
        }
        return viewType;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, ActivityLk activity, int viewType) {
        // A wait bar row (type 2) falls through without a case, so its holder is never bound.
        switch (viewType) {
            case 0:
                ((StatisticsCostsFragment.ViewHolder)holder).onBindView(activity);
                break;
            case 1:
                ((StatisticsCostsFragment.DateViewHolder)holder).onBindView(activity);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int tag) {
        RecyclerView.ViewHolder holder;
        switch (tag) {
            case 0:
                View defaultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_stat_activity, parent, false);
                holder = fragment.new ViewHolder(defaultView);
                break;
            case 1:
                View delimiterView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_stat_group, parent, false);
                holder = fragment.new DateViewHolder(delimiterView);
                break;
            // Tags other than 0 and 1 all get the wait bar layout, so an unknown tag still
            // produces a holder.
            default:
                View waitBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_wait_bar, parent, false);
                holder = fragment.new WaitBarViewHolder(waitBarView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemType(ActivityLk activity) {
        return mapViewType(activity);
    }

    @Override
    public int getItemTypesCount() {
        // Has to match the three values that mapViewType can produce.
        return 3;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, ActivityLk item, int type) {
        bindViewHolder(holder, item, type);
    }
}
