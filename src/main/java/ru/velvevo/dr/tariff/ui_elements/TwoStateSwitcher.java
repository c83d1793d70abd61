/*
 * A CompoundButton subclass whose constructors only forward to the superclass, so it adds nothing
 * beyond the platform's checked and unchecked state handling.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class TwoStateSwitcher extends CompoundButton {

    public TwoStateSwitcher(Context context) {
        super(context);
    }

    public TwoStateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoStateSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
