/*
 * Turns on the refreshing state of the refresh layout on the options screen shown without premium,
 * when run.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.OptionsWithoutPremium;

public class ShowRefreshRunnable2 implements Runnable {
    final OptionsWithoutPremium premium;

    public ShowRefreshRunnable2(OptionsWithoutPremium premium) {
        this.premium = premium;
    }

    @Override
    public void run() {
        OptionsWithoutPremium.getRefreshLayout(premium).setRefreshing(true);
    }
}
