/*
 * Click handler that flips an Activity's opened flag and shows or hides the holder's opened mark
 * to match.
 */
package unnamed;

import android.view.View;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.Activity;

public class ActivityToggleClickListener implements View.OnClickListener {
    final StatisticsCostsFragment.ViewHolder holder;
    final Activity activity;

    public ActivityToggleClickListener(StatisticsCostsFragment.ViewHolder holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // The state is kept on the item itself rather than on the reusable holder.
        this.activity.isOpened = !this.activity.isOpened;
        this.holder.openedMark.setVisibility(this.activity.isOpened ? View.VISIBLE : View.GONE);
    }
}
