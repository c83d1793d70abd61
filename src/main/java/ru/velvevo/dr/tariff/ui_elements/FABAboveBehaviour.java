package ru.velvevo.dr.tariff.ui_elements;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import ru.velvevo.dr.tariff.R;

/**
 * Keeps a floating button stacked above the other floating button of the same coordinator: it
 * follows that button's moves (for example when a snackbar lifts it) and stays one standard
 * padding above it. It never moves below its own place.
 */
public class FABAboveBehaviour extends CoordinatorLayout.Behavior<View> {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof FloatingActionButton && dependency != child;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        final float padding = parent.getResources().getDimension(R.dimen.standard_padding);
        child.setTranslationY(Math.min(0f, dependency.getTranslationY() - dependency.getHeight() - padding));
        return true;
    }
}
