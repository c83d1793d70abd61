package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.ActivityLk;

/**
 * Click handler that toggles an ActivityLk item's opened flag and sets the holder's opened mark
 * visible or gone to match.
 */
public class LkToggleClickListener implements View.OnClickListener {
    final StatisticsCostsFragment.ViewHolder holder;
    final ActivityLk lk;

    public LkToggleClickListener(StatisticsCostsFragment.ViewHolder holder, ActivityLk lk) {
        this.holder = holder;
        this.lk = lk;
    }
    @Override
    public void onClick(View view) {
        // The flag is stored on the item rather than on the reused holder.
        this.lk.isOpened = !this.lk.isOpened;
        this.holder.openedMark.setVisibility(this.lk.isOpened ? View.VISIBLE : View.GONE);
    }
}
