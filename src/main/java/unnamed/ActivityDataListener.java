/*
 * Receives a loaded list of Activity items for StatisticsCostsFragment, always stores it in the
 * fragment, and hands it to the adapter only while the list is not scrolling. Whenever the
 * fragment still has a view, the loading and refreshing flags are cleared, even if the adapter was
 * not updated.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;

public class ActivityDataListener implements AsyncListDataGetter.DataListener<Activity> {
    /**
     * Fragment whose state this listener reads and writes; the fragment is used only through its
     * static helpers and public methods.
     */
    final StatisticsCostsFragment fragment;

    public ActivityDataListener(StatisticsCostsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDataReceive(List<Activity> result, boolean isFromCache) {
        StatisticsCostsFragment.setActivities(this.fragment, result);
        if (this.fragment.getView() != null) {
            RecyclerView recyclerView = this.fragment.getRecyclerView();
            if (recyclerView != null) {
                // While the user scrolls, the adapter is left untouched; CostsScrollListener
                // applies the stored list once scrolling stops.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    StatisticsCostsFragment.getAdapter(this.fragment).setListData(result);
                    if (result.size() > 0) {
                        this.fragment.showHint();
                    }
                    StatisticsCostsFragment.setCanPaginate(this.fragment, true);
                }
            }
            StatisticsCostsFragment.setLoading(this.fragment, false);
            StatisticsCostsFragment.getAdapter(this.fragment).setRefreshing(false);
            this.fragment.completeRefresh();
        }
    }
}
