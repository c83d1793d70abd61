/*
 * Draws one horizontal bar that follows a bound ListView. The view's width is split into one slot
 * per adapter item, and the bar sits at the current item plus a fractional scroll offset. The
 * list's scroll callbacks update currentItem and pageOffset and are then passed on to an optional
 * listener. Touches on the indicator scroll the list, or move one item when they are taps on its
 * outer thirds. When fading is on, a fade runnable is posted after scrolls, and the paint alpha
 * goes back to opaque when fading is switched off or the top row is partly scrolled. setViewPager
 * must be called before setCurrentItem, and before anything is drawn.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import ru.velvevo.dr.tariff.R;

import unnamed.FadeOutRunnable;
import unnamed.RedrawRunnable;
import unnamed.SavedStateCreator;

/**
 * Element of UI, which shows current list item and smoothly animates movement between items
 */
public class ListIndicator extends View implements AbsListView.OnScrollListener {

    /**
     * Milliseconds that onScroll waits, through postDelayed, before running fadeRunnable.
     */
    private int fadeDelay;
    /**
     * Fade duration in milliseconds; setFadeLength derives fadeStep from it.
     */
    private int fadeLength;
    /**
     * When true, scrolls schedule fadeRunnable; change it only through setFades, so that the
     * runnable is posted or cancelled and the alpha is reset.
     */
    private boolean fades;
    private final Paint paint = new Paint(1);
    private int currentItem; // Index of current item
    private float pageOffset; // from 0.0 to 1.0
    /**
     * Kept so that onScroll does not queue a fade while a finger is still touch-scrolling the
     * list.
     */
    private int scrollState; // Current state of scrolling (scroll states)
    /**
     * Null until setViewPager is called; while null, drawing and touch handling do nothing.
     */
    private ListView listView;
    /**
     * Receives every scroll callback after the indicator has handled it, because binding takes
     * over the list's only scroll listener.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Alpha amount per fade step, computed in setFadeLength.
     */
    private int fadeStep;

    public ListIndicator(Context context) { this(context, null); }
    public ListIndicator(Context context, AttributeSet atts) { this(context, atts, 2130772310); }

    /**
     * Reads fading, color, delay, length and background from the ListIndicator styleable, falling
     * back to resource defaults. Field initializers, fadeRunnable included, have already run, so
     * setFades can post the runnable from here.
     */
    public ListIndicator(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);

        // The layout preview skips resource and attribute loading, which leaves every field at its
        // initial value and touchSlop at 0.
        if (isInEditMode()){
            return;
        }

        final Resources res = getResources();

        final boolean defaultFades = res.getBoolean(2131558411);
        final int defaultFadeDelay = res.getInteger(2131361802);
        final int defaultFadeLength = res.getInteger(2131361803);
        final int defaultSelectedColor = res.getColor(2131296358);


        final TypedArray a = context.obtainStyledAttributes(atts, R.styleable.ListIndicator, defStyle, 0);
        // Styleable indices 0 to 4 are read as background, color, fades, delay and length.
        setFades(a.getBoolean(2, defaultFades));
        setSelectedColor(a.getColor(1, defaultSelectedColor));
        setFadeDelay(a.getInteger(3, defaultFadeDelay));
        setFadeLength(a.getInteger(4, defaultFadeLength));

        Drawable background = a.getDrawable(0);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray is handed back for reuse here and must not be read afterwards.
        a.recycle();

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging touch slop, scaled for the display, is the horizontal travel a move needs before
        // it counts as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Static accessors that let code outside the class, given this instance, read its private
     * fading state.
     */
    public static boolean readFades(final ListIndicator instance) {
        return instance.fades;
    }

    public static Paint readPaint(final ListIndicator instance) {
        return instance.paint;
    }

    public static int readAlphaStep(final ListIndicator instance) {
        return instance.fadeStep;
    }

    public static Runnable readFadeRunnable(final ListIndicator instance) {
        return instance.fadeRunnable;
    }

    /**
     * @see ListIndicator#setFadeDelay
     * @return The amount of Delay for fading out, in milliseconds.
     */
    public int getFadeDelay() {
        return fadeDelay;
    }

    /**
     * @see ListIndicator#setFadeLength
     * @return The amount of time fading out in milliseconds
     */
    public int getFadeLength() {
        return fadeLength;
    }

    /**
     * @see ListIndicator#setFades
     * @return true if ListView Indicator fading is turned on, false otherwise.
     */
    public boolean getFades() {
        return fades;
    }

    /**
     * @see ListIndicator#setSelectedColor
     * @return color used for the current item.
     */
    public int getSelectedColor() {
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An unbound indicator draws only its background.
        if (listView == null) {
            return;
        }
        final int count = listView.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter has shrunk, currentItem can point past the end. Clamping it selects the
        // last row and invalidates, so the bar is drawn on the next pass instead of this one.
        if (currentItem >= count) {
            setCurrentItem(count - 1);
            return;
        }

        final int paddingLeft = getPaddingLeft();
        // Example: 400 px of content width and 4 items give 100 px slots; currentItem 1 with
        // pageOffset 0.5 puts the bar from 150 to 250 px right of the left padding.
        final float itemWidth = (getWidth() - paddingLeft - getPaddingRight()) / (count * 1.0f);
        final float offsetLeft = paddingLeft + (currentItem + pageOffset) * itemWidth;

        canvas.drawRect(offsetLeft, getPaddingTop(), offsetLeft + itemWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; only the item index is
        // restored, not pageOffset.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentItem = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.position = currentItem;
        return savedState;
    }

    /**
     * Parcelable state that adds the current item index on top of the View's own saved state.
     */
    public static class SavedState extends BaseSavedState {
        int position;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        public SavedState(final Parcel in) {
            // The super state is read first and the int after it, matching the order used in
            // writeToParcel.
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    public void notifyDataSetChanged() {
        // Redrawing makes onDraw divide the slots again for a changed adapter count; the scroll
        // position is not re-read.
        invalidate();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The offset is the fraction of the first visible row scrolled above the list top: a row
        // at top -30 with height 120 gives 0.25. With no children the values fall back to 0 and 1,
        // giving an offset of 0.
        final View firstChild = view.getChildAt(0);
        final int top = firstChild == null ? 0 : firstChild.getTop();
        final float cellHeight = (firstChild == null ? 1 : firstChild.getHeight());
        final float offset = -top / cellHeight;

        currentItem = firstVisibleItem;
        pageOffset = offset;

        if (fades) {
            // A first row partly scrolled off the list top shows the bar fully opaque and cancels
            // any pending fade. Otherwise a fade is queued unless a finger is still scrolling.
            if (top < 0) {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(0xFF);
            } else if (scrollState != ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                postDelayed(fadeRunnable, fadeDelay);
            }
        }
        // Invalidation and forwarding happen whether or not fading is on.
        invalidate();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // When scrolling goes idle, the bar snaps to the first visible row with no offset.
            // fadeRunnable then runs directly, without the fadeDelay wait and regardless of the
            // fades flag here.
            currentItem = view.getFirstVisiblePosition();
            pageOffset = 0;
            invalidate();
            fadeRunnable.run();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Drag tracking: lastTouchX is the reference x for the next delta, activePointerId -1 means no
     * pointer is tracked, and dragging stays true from crossing touchSlop until the gesture ends.
     */
    private int touchSlop;
    private float lastTouchX = -1;
    private int activePointerId = -1;
    private boolean dragging;

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // A click or long-click handled by View takes priority over the custom gesture.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        // With no list, or an empty adapter, the event is not consumed.
        if ((listView == null) || (listView.getAdapter().getCount() == 0)) {
            return false;
        }

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastTouchX;

                // Until the slop is crossed, lastTouchX stays at the down position and the delta
                // keeps growing from there. The first drag step therefore scrolls by the whole
                // distance, slop included.
                if (!dragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        dragging = true;
                    }
                }

                if (dragging) {
                    lastTouchX = x;
                    // Horizontal finger motion is applied as vertical list scrolling, pixel for
                    // pixel, truncated to an int.
                    listView.scrollBy(0, (int)deltaX);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A new finger takes over tracking and resets the reference x, so its position
                // does not register as a jump.
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

                // When the tracked finger lifts, tracking moves to the other of the first two
                // pointers. lastTouchX is re-read from the tracked pointer in either case.
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without a drag is a tap. An x below width/2 - width/6 (one third)
                // steps back one item, and an x above two thirds steps forward. For a 600 px view
                // these bounds are 200 and 400 px; the middle third, and steps past the first or
                // last item, do nothing. CANCEL returns without scrolling.
                if (!dragging) {
                    final int count = listView.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = (float)width / 2f;
                    final float sixthWidth = (float)width / 6f;

                    if (currentItem > 0 && ev.getX() < halfWidth - sixthWidth) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            listView.smoothScrollToPosition(currentItem - 1);
                        }
                        return true;
                    } else if (currentItem < count - 1 && ev.getX() > halfWidth + sixthWidth) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            listView.smoothScrollToPosition(currentItem + 1);
                        }
                        return true;
                    }
                }

                dragging = false;
                activePointerId = -1;
                break;
        }

        // Every event that reaches the switch is consumed, so the rest of the gesture keeps
        // arriving here.
        return true;
    }



    /**
     * Selects the row in the list and moves the bar there without animation. It throws when no
     * list is bound, which is why the two-argument setViewPager binds first.
     */
    public void setCurrentItem(int item) {
        if (listView != null) {
            listView.setSelection(item);
            currentItem = item;
            invalidate();
        } else {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
    }

    public void setFadeDelay(int fadeDelay) {
        this.fadeDelay = fadeDelay;
    }

    public void setFadeLength(int fadeLength) {
        this.fadeLength = fadeLength;
        // Integer division of fadeLength by 30 happens first, so fadeLength must be at least 30 or
        // the divisor is zero and an ArithmeticException is thrown. Example: 300 gives 255 / 10 =
        // 25.
        this.fadeStep = 0xFF / (this.fadeLength / 30);
    }

    /**
     * @param fades true to fade the list_indicator
     */
    public void setFades(boolean fades) {
        // Only a real change has an effect: enabling posts fadeRunnable, and disabling cancels any
        // pending fade and restores full opacity.
        if (fades != this.fades) {
            this.fades = fades;
            if (fades) {
                post(fadeRunnable);
            } else {
                removeCallbacks(fadeRunnable);
                paint.setAlpha(255);
                invalidate();
            }
        }
    }
    /**
     * <p>Binds the indicator to a {@link android.widget.ListView}.</p>
     *
     * <strong>Note:</strong> User classes must call this method in order for
     * the ListIndicator to display the current page.
     *
     * @param listView {@link ListView} to which the ListIndicator should refer.
     */
    public void setViewPager(ListView listView) {
        // Rebinding the same list does nothing. Otherwise the previous list's scroll listener is
        // cleared and the indicator becomes the new list's scroll listener.
        if (this.listView == listView) {
            return;
        }
        if (this.listView != null) {
            this.listView.setOnScrollListener(null);
        }
        // onDraw and onTouchEvent call getAdapter without a null check, so a list without an
        // adapter is refused here.
        if (listView.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.listView = listView;
        this.listView.setOnScrollListener(this);
        invalidate();
        post(new RedrawRunnable(this));
    }


    /**
     * Binds the indicator to the list and sets the current item to the specified item.
     *
     * @param listView {@link ListView} to bind to
     * @param initialItem Initial item to display
     */
    public void setViewPager(ListView listView, int initialItem) {
        setViewPager(listView);
        setCurrentItem(initialItem);
    }

    /**
     * Set the color to indicate the page that is currently being displayed.
     *
     * @param selectedColor Color to use
     */
    public void setSelectedColor(int selectedColor) {
        paint.setColor(selectedColor);
        invalidate();
    }

    /**
     * Set a scroll listener which will receive forwarded events.
     *
     * @param listener listener to set
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Use this instead of the list's own setOnScrollListener, which would replace the
        // indicator and stop it from tracking scrolls.
        scrollListener = listener;
    }

    /**
     * Although it is declared last, it is set with the other field initializers before any
     * constructor body runs, so the constructor's setFades call already sees it.
     */
    private final Runnable fadeRunnable = new FadeOutRunnable(this);
}
