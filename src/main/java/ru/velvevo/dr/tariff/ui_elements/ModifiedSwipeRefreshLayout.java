/*
 * Pull-to-refresh layout whose refresh starts only after a pull of 100 density-independent pixels;
 * both constructors apply this the same way.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class ModifiedSwipeRefreshLayout extends SwipeRefreshLayout {
    public ModifiedSwipeRefreshLayout(Context context) {
        super(context);

        configureTrigger();
    }

    public ModifiedSwipeRefreshLayout(Context context, AttributeSet set) {
        super(context, set);

        configureTrigger();
    }

    private void configureTrigger() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 100 dp to pixels: on a density 2.0 screen this is 200 px, and the int cast
        // drops any fractional pixel.
        final float distanceToTriggerSync = 100.f * metrics.density;
        setDistanceToTriggerSync((int)distanceToTriggerSync);
    }
}
