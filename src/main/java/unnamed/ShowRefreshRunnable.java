/*
 * Shows the refresh indicator of a BonusesUnknown fragment each time it runs;
 * BonusesUnknownCallback turns it off again when the request ends.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.BonusesUnknown;

public class ShowRefreshRunnable implements Runnable {

    final BonusesUnknown fragment;

    public ShowRefreshRunnable(BonusesUnknown fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BonusesUnknown.getRefreshLayout(fragment).setRefreshing(true);
    }
}
