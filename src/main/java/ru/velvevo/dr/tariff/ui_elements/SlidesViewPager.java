/*
 * Wraps ViewPager so that while the view is disabled, onTouchEvent swallows every touch instead of
 * paging; interception is still left to the base class.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlidesViewPager extends ViewPager {
    public SlidesViewPager(Context context) {
        super(context);
    }

    public SlidesViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled pager consumes touches without handling them
        return isEnabled() ? super.onTouchEvent(ev) : true;
    }
}
