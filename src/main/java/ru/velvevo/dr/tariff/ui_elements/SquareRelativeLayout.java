/*
 * RelativeLayout that measures its height with the same spec as its width, making it square
 * whenever that spec is exact.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public SquareRelativeLayout(Context context, AttributeSet attrs, int defstyleAttr) {
        super(context, attrs, defstyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed in both places. An EXACTLY 400 width gives a 400x400 layout,
        // but under AT_MOST the height can still follow the children.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
