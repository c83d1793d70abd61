/*
 * Wraps the static background initialization of a DrTariff in a Runnable so it can be handed to a
 * thread or handler.
 */
package unnamed;

import ru.velvevo.dr.tariff.DrTariff;

public class BackgroundInitRunnable implements Runnable {
    final DrTariff tariff;

    public BackgroundInitRunnable(DrTariff tariff) {
        this.tariff = tariff;
    }

    @Override public void run() { DrTariff.initializeBackgroundActivity(tariff); }
}
