package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PageIndicatorFadeRunnable;
import unnamed.PageIndicatorHideRunnable;
import unnamed.PageIndicatorSavedStateCreator;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled. It follows the
 * pager while it scrolls and passes every page event on to its own listener. With fading on, the
 * dots fade out a moment after the pager comes to rest and come back while it is dragged.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_DELAY = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * Alpha taken off per fade step; the fade runnable steps every 30 ms, so 255 / 12 fades out in
     * about 360 ms.
     */
    private final int fadeStep = 255 / 12;
    private final Runnable fadeRunnable = new PageIndicatorFadeRunnable(this);
    private final Runnable hideRunnable = new PageIndicatorHideRunnable(this);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private boolean fades = true;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(radius / 3);
    }

    // Accessors used by the fade runnables
    public static boolean isFadingEnabled(PageIndicator indicator) {
        return indicator.fades;
    }

    public static Paint getPaint(PageIndicator indicator) {
        return indicator.paint;
    }

    public static int getFadeStep(PageIndicator indicator) {
        return indicator.fadeStep;
    }

    public static Runnable getFadeRunnable(PageIndicator indicator) {
        return indicator.fadeRunnable;
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        removeCallbacks(hideRunnable);
        removeCallbacks(fadeRunnable);
        if (fades) {
            postDelayed(hideRunnable, FADE_DELAY);
        } else {
            paint.setAlpha(255);
            invalidate();
        }
    }

    /**
     * Takes over the pager's page change listener slot; events reach setOnPageChangeListener's
     * listener through this indicator.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = (int) (4 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) return;
        final PagerAdapter adapter = viewPager.getAdapter();
        final int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) return;

        // Dots sit three radii apart, centred as a row. For example, 3 pages with radius 6 span
        // 30 px around the middle.
        final float spacing = 3 * radius;
        final float left = (getWidth() - (count - 1) * spacing) / 2;
        final float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(left + (currentPage + pageOffset) * spacing, y, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (fades) {
            removeCallbacks(hideRunnable);
            removeCallbacks(fadeRunnable);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                postDelayed(hideRunnable, FADE_DELAY);
            } else {
                paint.setAlpha(255);
                invalidate();
            }
        }
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new PageIndicatorSavedStateCreator();

        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * The loader is passed on to the base state; the creator gives null.
         */
        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            currentPage = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }
}
