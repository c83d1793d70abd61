/*
 * Drives the pressed highlight of a NumberPicker's increment and decrement areas as a small state
 * machine run on the picker's message queue. startDelayed and startImmediate first call stop, then
 * store a mode in state and an area in action, and post this runnable. run reads both values to
 * set the picker's pressed flags and redraw just the affected strip. stop clears the mode, removes
 * queued runs and resets any set flag, so each start cancels whatever the previous one scheduled.
 */
package unnamed;

import android.view.ViewConfiguration;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

/**
 * Command for the action "increment", "decrement", "..." buttons.
 */
public class NumberPickerPressedStateHelper implements Runnable
{
    final NumberPicker picker;
    
    /**
     * Action 1 is the increment area, redrawn at the bottom, and action 2 is the decrement area at
     * the top. run matches on these literal values.
     */
    private final int incrementMode = 1;
    private final int decrementMode = 2;

    /**
     * 0 means stopped, 1 a delayed press set by startDelayed, and 2 an immediate press set by
     * startImmediate.
     */
    private int state;
    private int action;
    
    public NumberPickerPressedStateHelper(NumberPicker picker)
    {
        this.picker = picker;
    }

    public void run()
    {
        switch (this.state)
        {
            // Delayed mode runs once after the tap timeout and marks the area pressed. The flag
            // then stays set until stop clears it.
            case 1:
                switch (this.action)
                {
                    case 1:
                        NumberPicker.setIncrementPressed(picker, true);
                        // Only the strip from the bottom area's top edge to the view's bottom is
                        // redrawn.
                        picker.invalidate(0, NumberPicker.getBottomAreaTop(picker), picker.getRight(), picker.getBottom());
                        break;
                    case 2:
                        NumberPicker.setDecrementPressed(picker, true);
                        picker.invalidate(0, 0, picker.getRight(), NumberPicker.getTopAreaBottom(picker));
                        break;
                }
                break;
            case 2:
                switch (this.action)
                {
                    case 1:
                        // Another run after the pressed-state duration is queued only when the
                        // flag reads false before toggleIncrementPressed is called. A run that
                        // finds the flag already set queues nothing more.
                        if (!NumberPicker.isIncrementPressed(picker)) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        NumberPicker.toggleIncrementPressed(picker, 1);
                        picker.invalidate(0, NumberPicker.getBottomAreaTop(picker), picker.getRight(), picker.getBottom());
                        break;
                    case 2:
                        // Same rule for the decrement flag, redrawing the strip from 0 down to the
                        // top area's bottom edge.
                        if (!NumberPicker.isDecrementPressed(picker)) {
                            picker.postDelayed(this, ViewConfiguration.getPressedStateDuration());
                        }
                        NumberPicker.toggleDecrementPressed(picker, 1);
                        picker.invalidate(0, 0, picker.getRight(), NumberPicker.getTopAreaBottom(picker));
                        break;
                }
                break;
        }
    }
    
   /**
     * Starts repeating for the given action immediately.
     *
     * @param action The action (incrementMode or decrementMode)
     */
    public void startImmediate(int action)
    {
        // remove all callbacks
        this.stop();
        this.state = 2;
        this.action = action;
        // schedule the first run
        picker.post(this);
    }    
    
    /**
     * Starts repeating for the given action delayed.
     *
     * @param action The action (incrementMode or decrementMode)
     */
    public void startDelayed(int action)
    {
        // remove all callbacks
        this.stop();
        this.state = 1;
        this.action = action;

        // schedule the first repeat
        picker.postDelayed(this, ViewConfiguration.getTapTimeout());
    }

    /**
     * Stops the repeating.
     */
    public void stop()
    {
        state = 0;
        action = 0;
        // Removing callbacks cancels any queued run, so no flag is set again after stop returns.
        picker.removeCallbacks(this);
        // Each area is redrawn only if its flag was set, so an idle stop causes no invalidation.
        if (NumberPicker.isIncrementPressed(picker) == true) {
            NumberPicker.setIncrementPressed(picker, false);
            picker.invalidate(0, NumberPicker.getBottomAreaTop(picker), picker.getRight(), picker.getBottom());
        }
        if (NumberPicker.isDecrementPressed(picker) == true) {
            NumberPicker.setDecrementPressed(picker, false);
            picker.invalidate(0, 0, picker.getRight(), NumberPicker.getTopAreaBottom(picker));
        }        
    }    
}
