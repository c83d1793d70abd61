/*
 * Button that advances an integer state on each click and exposes states 0 and 1 as extra drawable
 * states, so a selector background can style them; state -1 adds none. Any value that reaches
 * maxState wraps to -1. The initial state and maxState come from XML attributes, with
 * switch_state_sim1 taking precedence over switch_state_sim2.
 */
package ru.velvevo.dr.tariff.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Simple button that can operate as switcher and has visual switcher state (-1, 0, 1)
 */
public class MultiStateSwitcher extends Button {
    /**
     * Custom drawable state attributes merged for states 0 and 1 respectively.
     */
    private static final int [] stateDrawableStates = {2130772322,
            2130772323};
    private int state = -1;
    private int maxState = 1;

    public MultiStateSwitcher(Context context) {
        this(context, null);
    }

    public MultiStateSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public MultiStateSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // If attrs or the attribute is missing, maxState is -1, and setState then turns every
        // value of -1 or more into -1. With maxState 2, clicks cycle through -1, 0, 1 and back to
        // -1.
        maxState = attrs == null ? -1 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/ru.velvevo.dr.tariff",
                "max_switch_state", -1);

        final boolean switchState1 = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/ru.velvevo.dr.tariff",
                "switch_state_sim1", false);
        final boolean switchState2 = attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/ru.velvevo.dr.tariff",
                "switch_state_sim2", false);

        int initState = -1;
        if (switchState1) {
            initState = 0;
        } else if (switchState2) {
            initState = 1;
        }

        // Starting from -1, setState(-1) changes nothing.
        setState(initState);
    }

    /**
     * Get current state visual presentation (-1, 0, 1)
     *
     * @return current state visual presentation
     */
    public int getSwitcherState() {
        return state;
    }

    /**
     * Set next button state to visual presentation
     */
    public void nextState() {
        int nextState = state + 1;
        setState(nextState);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int [] drawableState;

        // One extra slot is reserved whenever the state is not -1, because mergeDrawableStates
        // writes into the free space of the array.
        if (state != -1) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        if (state == 0) {
            mergeDrawableStates(drawableState, new int[] {stateDrawableStates[0]});
        } else if (state == 1) {
            mergeDrawableStates(drawableState, new int[] {stateDrawableStates[1]});
        }

        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The state advances before super.performClick notifies click listeners, so they see the
        // new state.
        toggle();
        refreshDrawableState();

        return super.performClick();
    }

    public void setState(int state) {
        // Calls with the current value return early, and new values at or above maxState wrap to
        // -1.
        if (this.state != state) {
            this.state = state;
            if (this.state >= maxState) {
                this.state = -1;
            }
            refreshDrawableState();
        }
    }

    public void toggle() {
        nextState();
    }
}
