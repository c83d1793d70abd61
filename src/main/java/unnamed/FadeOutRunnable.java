/*
 * Performs one step of a ListIndicator fade and reposts itself every 30 ms while the indicator's
 * fade flag is set. Each step lowers the paint alpha by the indicator's alpha step, clamps it at 0
 * and redraws.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.ListIndicator;

public class FadeOutRunnable implements Runnable {

    final ListIndicator indicator;
    public FadeOutRunnable(ListIndicator indicator) {
        this.indicator = indicator;
    }
    
    public void run() {
        if (ListIndicator.readFades(indicator)) {
            // Example with alpha 255 and step 100: the steps give 155, then 55, then 0. The step
            // that reaches 0 does not repost.
            final int newAlpha = Math.max(ListIndicator.readPaint(indicator).getAlpha()
                    - ListIndicator.readAlphaStep(indicator), 0);
            ListIndicator.readPaint(indicator).setAlpha(newAlpha);
            indicator.invalidate();
            if (newAlpha > 0) {
                // The runnable reschedules itself, so a fade continues without outside calls until
                // alpha reaches 0 or the fade flag is cleared.
                indicator.postDelayed(this, 30);
            }
        }
    }
}
