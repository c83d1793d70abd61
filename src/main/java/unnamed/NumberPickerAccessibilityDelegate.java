/*
 * Routes accessibility events and actions for a NumberPicker's virtual views to a
 * NumberPickerAccessibilityProvider. The provider is created only on Jelly Bean and later; on
 * older releases both calls do nothing.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import ru.velvevo.dr.tariff.ui_elements.NumberPicker;

public class NumberPickerAccessibilityDelegate
{
    final NumberPicker picker;
    public NumberPickerAccessibilityProvider accessibilityHelper;

    private NumberPickerAccessibilityDelegate(NumberPicker picker) 
    {
        this.picker = picker;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            accessibilityHelper = new NumberPickerAccessibilityProvider(picker);
        }
    }
    
    /**
     * The NumberPickerAccess argument is unused and only tells this public constructor apart from
     * the private one.
     */
    public NumberPickerAccessibilityDelegate(NumberPicker picker, NumberPickerAccess x)
    {
        this(picker);
    }

    public void sendAccessibilityEvent(int virtualViewId, int eventType) 
    {
        if (accessibilityHelper != null) {
            accessibilityHelper.dispatchEvent(virtualViewId, eventType);
        }
    }

    public boolean performAccessibilityAction(int virtualViewId, int action, Bundle arguments) 
    {
        if (accessibilityHelper != null) {
            return accessibilityHelper.performAction(virtualViewId, action, arguments);
        }
        // With no provider, the action is reported as not handled.
        return false;
    }
}
