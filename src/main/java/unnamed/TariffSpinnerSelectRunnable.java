/*
 * Runnable whose only work is calling selectCurrentPosition on the tariff spinner it was built
 * with, the same as TariffSpinnerDeferredSelect.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

/** Posted to reselect the spinner's current position. */ 
public class TariffSpinnerSelectRunnable implements Runnable 
{
    final TariffSpinner spinner;

    public TariffSpinnerSelectRunnable(TariffSpinner spinner)
    {
        this.spinner = spinner;
    }

    public void run()
    {
        spinner.selectCurrentPosition();
    }
}
