/*
 * Item decoration that reserves a fixed gap after each list item and fills it with the solid
 * salmon_middle colour. getItemOffsets makes the gap below each item for a vertical list and to
 * its right for a horizontal one, and onDraw paints a strip of the same size into it for each
 * child currently laid out. The orientation is checked once in setOrientation and then picks the
 * branch in both methods.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.velvevo.dr.tariff.R;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * One colour drawable is reused for every strip, and only its bounds change per child.
     */
    private Drawable divider;
    private int dividerSize;
    private int orientation;

    public RecyclerViewDivider(Context context, int dividerSize, int orientation) {
        int color = context.getResources().getColor(R.color.salmon_middle);
        divider = new ColorDrawable(color);
        this.dividerSize = dividerSize;
        setOrientation(orientation);
    }

    /**
     * Strips span the parent's padded height and start at the child's right edge plus its right
     * margin.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * For a child whose bottom is 200, with a bottom margin of 8 and dividerSize 3, the strip
     * covers y 208 to 211 across the padded width.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Only the trailing side gets space, so the first item has no gap before it.
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Accepts only the two constants and throws for anything else, so the draw and offset code
     * only ever meet those values.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
