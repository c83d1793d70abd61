/*
 * Reacts to scrolling of the statistics graph list on behalf of its fragment. It pauses the
 * fragment's image loader while a fling settles and asks the fragment to show its hint once a
 * later row is fully visible. It also switches the title between the graph type and the selected
 * period as the header leaves or returns.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.utils.Tools;

public class GraphicScrollListener extends RecyclerView.OnScrollListener {

    final StatisticsGraphicGeneralFragment fragment;

    /**
     * Tracks which title is shown, so setTitle runs only when the state flips and not on every
     * scroll event.
     */
    boolean fullTitleShown = true;

    public GraphicScrollListener(StatisticsGraphicGeneralFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Idle and dragging both resume loading, so only fling motion pauses it.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            this.fragment.mImageLoader.setPauseWork(true);
        } else {
            this.fragment.mImageLoader.setPauseWork(false);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // Position 1 or more means at least the second item is fully on screen, and the hint call
        // repeats on every such scroll event.
        if (lastVisibleItemPosition >= 1) {
            fragment.showHint();
        }

        // Once the header scrolls away the title shows the period instead of the type
        final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition > 0 && this.fullTitleShown) {
            fragment.setTitle(Tools.getGraphicButtonText(fragment.getSettings().getFromDate(), fragment.getSettings().getToDate()));
            this.fullTitleShown = false;
        } else if (firstVisibleItemPosition <= 0 && !this.fullTitleShown) {
            fragment.setTitle(fragment.getType().getTitle(fragment.getContext()));
            this.fullTitleShown = true;
        }
    }
}
