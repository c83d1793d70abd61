/*
 * Starts the indicator's fade. If fading is enabled, the fade runnable is posted to the
 * indicator's queue rather than run inline.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.ListIndicator;

public class RedrawRunnable implements Runnable {

    final ListIndicator indicator;
    public RedrawRunnable(ListIndicator indicator) {
        this.indicator = indicator;
    }
    
    public void run() {
        if (ListIndicator.readFades(indicator)) {
            indicator.post(ListIndicator.readFadeRunnable(indicator));
        }
    }
}
