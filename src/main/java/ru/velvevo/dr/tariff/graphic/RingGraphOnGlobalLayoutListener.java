/*
 * Positions two label views around the center of a ring chart once its container has been laid
 * out, hides a placeholder view, and then unregisters itself. All views and the tree observer are
 * held through weak references, so the listener does not keep them alive.
 */
package ru.velvevo.dr.tariff.graphic;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class RingGraphOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WeakReference<View> hiddenView;
    final WeakReference<ViewGroup> container;
    final WeakReference<View> firstLabelView;
    final WeakReference<View> secondLabelView;
    final WeakReference<ViewTreeObserver> treeObserver;

    public RingGraphOnGlobalLayoutListener(View hiddenView, ViewGroup container, View firstLabelView, View secondLabelView, ViewTreeObserver treeObserver) {
        this.hiddenView = new WeakReference<>(hiddenView);
        this.container = new WeakReference<>(container);
        this.firstLabelView = new WeakReference<>(firstLabelView);
        this.secondLabelView = new WeakReference<>(secondLabelView);
        this.treeObserver = new WeakReference<>(treeObserver);
    }

    @Override
    public final void onGlobalLayout() {
        View view = hiddenView.get();
        ViewGroup viewGroup = container.get();
        View v1 = firstLabelView.get();
        View v2 = secondLabelView.get();
        ViewTreeObserver tree = treeObserver.get();
        // If any of the four views has been collected, the call does nothing and the listener
        // stays registered.
        if (view != null && viewGroup != null && v1 != null && v2 != null) {

            view.setVisibility(View.GONE);

            int height = viewGroup.getHeight();
            int width = viewGroup.getWidth();
            // The radius is half the shorter side: a 400 by 300 container gives 150, so the first
            // label sits at top 45, left 95, and the second at top 165, left 260.
            int min = Math.min(height, width);
            int radius = min / 2;

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) v1.getLayoutParams();
            params1.topMargin = (int) (height / 2 - radius * 0.7);
            params1.leftMargin = (int) (width / 2 - radius * 0.7);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) v2.getLayoutParams();
            params2.topMargin = (int) (height / 2 + radius * 0.1);
            params2.leftMargin = (int) (width / 2 + radius * 0.4);

            if (tree != null) tree.removeGlobalOnLayoutListener(this);
        }
    }
}
