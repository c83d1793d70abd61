package ru.velvevo.dr.tariff.ui_elements;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * The tariff's connect button appears once the user scrolls down the tariff details and hides
 * again when the details are scrolled back up.
 */
public class FABTariffAppearBehaviour extends CoordinatorLayout.Behavior<FloatingActionButton> {

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int axes, int type) {
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyConsumed > 0) {
            child.show();
        } else if (dyConsumed < 0) {
            child.hide();
        }
    }
}
