/*
 * Lowers the alpha of the indicator's paint by the fade step and redraws, then reposts itself
 * every 30 ms until alpha reaches 0 or fading is turned off.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.PageIndicator;

/** Fades the indicator out step by step. */
public class PageIndicatorFadeRunnable implements Runnable
{
    final PageIndicator indicator;

    public PageIndicatorFadeRunnable(PageIndicator indicator)
    {
        this.indicator = indicator;
    }

    public void run()
    {
        if (PageIndicator.isFadingEnabled(indicator) == true)
        {
            // Clamped at 0. For example, alpha 20 with step 51 gives 0, which ends the loop.
            int alpha = Math.max(PageIndicator.getPaint(indicator).getAlpha() - PageIndicator.getFadeStep(indicator), 0);
            PageIndicator.getPaint(indicator).setAlpha(alpha);
            indicator.invalidate();
            if (alpha > 0)
            {
                indicator.postDelayed(this, 30);
            }
        }
    }
}
