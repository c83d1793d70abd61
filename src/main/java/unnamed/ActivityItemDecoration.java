/*
 * Sets the top spacing of each row in the costs list. A Balance row whose previous row is not a
 * Date header gets 16 density units. Every other row gets 8 units on Lollipop and newer, and no
 * gap on older systems.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.graphic.Activity;
import ru.velvevo.dr.tariff.graphic.ActivityType;

public class ActivityItemDecoration extends RecyclerView.ItemDecoration {
    final StatisticsCostsFragment fragment;

    public ActivityItemDecoration(StatisticsCostsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        Object item = StatisticsCostsFragment.getAdapter(this.fragment).getItem(position);
        // The position > 0 check guards the lookup of the previous item, so the first row always
        // takes the default spacing.
        if (item != null && item instanceof Activity
                && ((Activity)item).type == ActivityType.Balance
                && position > 0) {
            // The previous item is cast to Activity without a type check, so the adapter must hold
            // only Activity items here.
            Object previousItem = StatisticsCostsFragment.getAdapter(this.fragment).getItem(position - 1);
            // a balance item not directly under a date header gets a wider gap
            if (previousItem != null && ((Activity)previousItem).type != ActivityType.Date) {
                float scale = fragment.getResources().getDisplayMetrics().density;
                // The (int) cast truncates the density before multiplying, so a density of 1.5
                // gives 1 * 16 = 16 pixels, not 24.
                outRect.set(0, (int)scale * 16, 0, 0);
                return;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float scale = fragment.getResources().getDisplayMetrics().density;
            outRect.set(0, (int)scale * 8, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
