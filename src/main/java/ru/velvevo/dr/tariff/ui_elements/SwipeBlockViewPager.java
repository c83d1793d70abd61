/*
 * ViewPager whose paging can be switched off with setSwipeBlocked. While swipes are blocked, both
 * touch callbacks return false without reaching the base class, so the pager neither intercepts
 * nor scrolls.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeBlockViewPager extends ViewPager {

    /**
     * Starts unblocked, so the pager behaves like a plain ViewPager until setSwipeBlocked(true) is
     * called.
     */
    private boolean swipeBlocked = false;

    public SwipeBlockViewPager(Context context) {
        super(context);
    }

    public SwipeBlockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short-circuit skips super entirely when blocked, so touches are left to the child
        // views.
        return !swipeBlocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeBlocked && super.onTouchEvent(event);
    }

    public void setSwipeBlocked(boolean swipeBlocked_) {
        swipeBlocked = swipeBlocked_;
    }
}
