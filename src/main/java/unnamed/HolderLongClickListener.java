/*
 * Forwards a long click on a child view to the holder's item view, so the row's own long-click
 * handling runs and its result is returned.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;

public class HolderLongClickListener implements View.OnLongClickListener {
    final StatisticsCostsFragment.ViewHolder holder;
    public HolderLongClickListener(StatisticsCostsFragment.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        return this.holder.itemView.performLongClick();
    }
}
