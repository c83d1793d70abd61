/*
 * Measures like a normal ImageView, then caps the height at the width, so the view is never taller
 * than it is wide.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // For example, a measurement of 300x500 becomes 300x300, while 300x200 is kept unchanged.
        if (measuredHeight > measuredWidth)
            setMeasuredDimension(measuredWidth, measuredWidth);
        else
            setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
