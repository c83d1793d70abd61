package ru.velvevo.dr.tariff.ussd;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import ru.velvevo.dr.tariff.ui_elements.PageIndicator;

/**
 * Turns a pager to its next page every period, from the last page back to the first, while
 * started. Pagers with fewer than two pages stay where they are.
 */
public class AutoScrollingPager {

    private final int period;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pager != null && adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, period);
        }
    };

    private PagerAdapter adapter;
    private ViewPager pager;
    private boolean started;

    /**
     * @param period milliseconds between page turns
     */
    public AutoScrollingPager(int period) {
        this.period = period;
    }

    /**
     * Replaces the pager being turned. The indicator follows the pager by itself, so it is not
     * kept. A running timer starts its period anew.
     */
    public void insertPagerData(PagerAdapter adapter, ViewPager pager, PageIndicator indicator) {
        this.adapter = adapter;
        this.pager = pager;
        if (started) {
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable, period);
        }
    }

    public void start() {
        started = true;
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, period);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scrollRunnable);
    }
}
