/*
 * A Runnable that WithoutPremiumLoadTask posts on progress. It switches on the refresh spinner of
 * the task's fragment.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousWithoutPremium;

class WithoutPremiumRefreshStarter implements Runnable {
    final WithoutPremiumLoadTask task;

    WithoutPremiumRefreshStarter(WithoutPremiumLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        StatisticsCostsSuspiciousWithoutPremium.getRefreshLayout(task.fragment).setRefreshing(true);
    }
}
