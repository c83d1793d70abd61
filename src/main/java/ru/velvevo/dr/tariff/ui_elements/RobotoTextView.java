/*
 * Text view whose every constructor loads the Roboto-Light.ttf font from the app assets and
 * applies it with the bold style.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument parent constructor exists only from API 21 onward, which is why this one
     * carries the annotation.
     */
    @TargetApi(21)
    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The font is loaded again for each view. A light face has no bold variant, so asking for bold
     * makes the platform draw a synthetic bold.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf");
        setTypeface(tf, Typeface.BOLD);
    }
}
