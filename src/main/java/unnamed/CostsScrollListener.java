/*
 * Drives image loading and paging for the costs list from scroll events. When scrolling stops, it
 * applies the list stored in the fragment to the adapter, choosing the Lk or regular list from the
 * costs settings, and re-enables paging unless a load is running. The data listeners leave the
 * adapter alone while the list moves, so this is when their results appear. When the last row
 * becomes visible and it is a wait bar, it disables paging, marks loading, enlarges the page by 20
 * and requests more data. The data listener later clears the loading flag.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;

public class CostsScrollListener extends RecyclerView.OnScrollListener {
    final StatisticsCostsFragment fragment;

    public CostsScrollListener(StatisticsCostsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                /**
                 * Возобновляем загрузку/установку изображений при остановке скроллинга
                 */
                this.fragment.mImageLoader.setPauseWork(false);
                // Both branches reapply the stored list even when it is unchanged; this is how
                // results that arrived during scrolling reach the adapter.
                if (StatisticsCostsFragment.getCostsSettings(this.fragment).isCostsLkData()) {
                    StatisticsCostsFragment.getAdapter(this.fragment).setListLkData(StatisticsCostsFragment.getLkActivities(this.fragment));
                    if (StatisticsCostsFragment.getLkActivities(this.fragment) != null
                            && StatisticsCostsFragment.getLkActivities(this.fragment).size() > 0) {
                        this.fragment.showHint();
                    }
                } else {
                    StatisticsCostsFragment.getAdapter(this.fragment).setListData(StatisticsCostsFragment.getActivities(this.fragment));
                    if (StatisticsCostsFragment.getActivities(this.fragment) != null
                            && StatisticsCostsFragment.getActivities(this.fragment).size() > 0) {
                        this.fragment.showHint();
                    }
                }
                // A request still in flight keeps paging disabled, so settling at the end again
                // cannot start a second request.
                if (!StatisticsCostsFragment.isLoading(this.fragment)) {
                    StatisticsCostsFragment.setCanPaginate(this.fragment, true);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                this.fragment.mImageLoader.setPauseWork(false);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                /**
                 * Приостанавливаем пока идёт скроллинг
                 */
                this.fragment.mImageLoader.setPauseWork(true);
                break;

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast requires the list to use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Runs on every scroll callback; with 30 items, the condition holds once position 29 is
        // visible.
        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            if (StatisticsCostsFragment.canPaginate(this.fragment)) {
                if (StatisticsCostsFragment.getCostsSettings(this.fragment).isCostsLkData()) {
                    List<ActivityLk> listData = StatisticsCostsFragment.getAdapter(this.fragment).getListLkData();
                    // Only a list ending in a wait bar row is paged; otherwise nothing is
                    // requested.
                    if (listData != null && listData.size() > 0 && listData.get(listData.size() - 1).type == ActivityType.WaitBar) {
                        // Paging is turned off before the request, so repeated onScrolled calls at
                        // the end do not start duplicate loads.
                        StatisticsCostsFragment.setCanPaginate(this.fragment, false);
                        StatisticsCostsFragment.setLoading(this.fragment, true);
                        StatisticsCostsFragment.increasePageSize(this.fragment, 20);
                        StatisticsCostsFragment.requestDataFor(this.fragment);
                    }
                } else {
                    List<Activity> listData = StatisticsCostsFragment.getAdapter(this.fragment).getListData();
                    if (listData != null && listData.size() > 0 && listData.get(listData.size() - 1).type == ActivityType.WaitBar) {
                        StatisticsCostsFragment.setCanPaginate(this.fragment, false);
                        StatisticsCostsFragment.setLoading(this.fragment, true);
                        StatisticsCostsFragment.increasePageSize(this.fragment, 20);
                        StatisticsCostsFragment.requestDataFor(this.fragment);
                    }
                }
            }
        }
    }
}
