/*
 * Lets the user drag the toast window up and down. ACTION_DOWN records the start position, any
 * other non-UP action starts a drag once the finger moves more than 20 px, and the window is moved
 * while dragging. ACTION_UP after a drag applies the final position and saves it as
 * RegionOperatorToastOffset. The listener consumes events only while dragging, so taps still reach
 * click listeners.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.ui_elements.CallRegionToast;

public final class ToastDragListener implements View.OnTouchListener {
    /**
     * The window's y when the gesture began.
     */
    int startY;
    /**
     * The raw screen y of the finger at ACTION_DOWN.
     */
    float startRawY;
    /**
     * Reset on every ACTION_DOWN, so each gesture must pass the threshold again.
     */
    boolean dragging;

    final WindowManager windowManager;
    public ToastDragListener(WindowManager windowManager) {
        this.windowManager = windowManager;
        this.startY = 0;
        this.startRawY = 0;
        this.dragging = false;
    }

    private void applyLayout(WindowManager.LayoutParams params) {
        try {
            // Moves CallRegionToast.currentView, not the touched view. If that view is no longer
            // attached, updateViewLayout throws IllegalArgumentException, which is ignored.
            windowManager.updateViewLayout(CallRegionToast.currentView, params);
        } catch(IllegalArgumentException e) { /* Ничего не делаем. */ }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view must be attached directly to a WindowManager. Otherwise this cast
        // throws ClassCastException.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            startRawY = event.getRawY();
            startY = params.y;
            dragging = false;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(dragging) {
                // y grows as the finger moves up. Example: startY 100, startRawY 500 and rawY 450
                // give 150. rawY 700 gives -100, which is clamped to 0.
                params.y = Math.max(0, (int)(startY + (startRawY - event.getRawY())));
                applyLayout(params);
                // Saved only at the end of a real drag, so taps never change the stored offset.
                DefaultPreferences.getInstance(v.getContext()).putValue(DefaultPreferences.RegionOperatorToastOffset, params.y);
                return true;
            }
        } else {
            // The threshold is measured from the ACTION_DOWN point, so small jitter under 20 px
            // does not start a drag.
            if(!dragging)
                if(Math.abs(startRawY - event.getRawY()) > 20)
                    dragging = true;
            if(dragging) {
                params.y = Math.max(0,  (int)(startY + (startRawY - event.getRawY())));
                applyLayout(params);
                return true;
            }
        }

        // Returning false for taps and for ACTION_DOWN leaves click handling to the view's
        // listeners.
        return false;
    }
}
