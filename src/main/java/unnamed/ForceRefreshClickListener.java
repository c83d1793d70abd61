/*
 * Handles the positive button of the confirm dialog shown by CheckUpdateLkStatisticsTask. It
 * writes the costs_force_refresh event, then asks StatisticsCostsTabFragment to refresh using the
 * task's fragment and request type.
 */
package unnamed;

import android.content.DialogInterface;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsTabFragment;

class ForceRefreshClickListener implements DialogInterface.OnClickListener {
    final CheckUpdateLkStatisticsTask task;

    ForceRefreshClickListener(CheckUpdateLkStatisticsTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FlurryEvents.writeEvent(task.fragment.getActivity(), "costs_force_refresh");
            StatisticsCostsTabFragment.refreshLk(task.fragment, task.requestType);
    }
}
