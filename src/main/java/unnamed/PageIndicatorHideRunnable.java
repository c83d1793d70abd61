/*
 * Starts the fade-out by posting the indicator's fade runnable, but only while fading is enabled;
 * otherwise it does nothing.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.PageIndicator;

public class PageIndicatorHideRunnable implements Runnable
{
    final PageIndicator indicator;
    
    public PageIndicatorHideRunnable(PageIndicator indicator)
    {
        this.indicator = indicator;
    }

    public void run()
    {
        if (PageIndicator.isFadingEnabled(indicator) == true)
        {
            indicator.post(PageIndicator.getFadeRunnable(indicator));
        }
    }
}
