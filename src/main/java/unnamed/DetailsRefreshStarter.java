/*
 * A Runnable that SuspiciousDetailsLoadTask posts on progress. It switches on the refresh spinner
 * of the task's details fragment.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousDetails;

class DetailsRefreshStarter implements Runnable {
    final SuspiciousDetailsLoadTask task;

    DetailsRefreshStarter(SuspiciousDetailsLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatisticsCostsSuspiciousDetails.getRefreshLayout(task.details).setRefreshing(true);
    }
}
