/*
 * Runnable that makes the tariff spinner select its current position again.
 */
package unnamed;

import ru.velvevo.dr.tariff.ui_elements.TariffSpinner;

public class TariffSpinnerDeferredSelect implements Runnable 
{
    final TariffSpinner spinner;

    public TariffSpinnerDeferredSelect(TariffSpinner spinner)
    {
        this.spinner = spinner;
    }

    public void run()
    {
        spinner.selectCurrentPosition();
    }
}
