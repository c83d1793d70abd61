/*
 * A Runnable that switches on the refresh spinner of the given non-premium fragment. It holds the
 * fragment itself rather than a load task.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousWithoutPremium;

public class WithoutPremiumRefresher implements Runnable {
    final StatisticsCostsSuspiciousWithoutPremium fragment;

    public WithoutPremiumRefresher(StatisticsCostsSuspiciousWithoutPremium fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StatisticsCostsSuspiciousWithoutPremium.getRefreshLayout(fragment).setRefreshing(true);
    }
}
