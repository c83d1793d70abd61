/*
 * A Runnable that switches on the refresh spinner of the given details fragment. It holds the
 * fragment directly rather than a load task.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousDetails;

public class SuspiciousDetailsRefresher implements Runnable {
    final StatisticsCostsSuspiciousDetails details;

    public SuspiciousDetailsRefresher(StatisticsCostsSuspiciousDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        StatisticsCostsSuspiciousDetails.getRefreshLayout(details).setRefreshing(true);
    }
}
