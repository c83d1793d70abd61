/*
 * Receives the activity list loaded for StatisticsCostsSuspiciousDetails and stores it in that
 * fragment. A non-empty list marks the current SIM's number as having details in the app and makes
 * the parent tab adapter refresh. When the load came from a refresh, the spinner is then stopped.
 */
package unnamed;

import java.util.List;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousDetails;
import ru.velvevo.dr.tariff.fragment.StatisticsCostsTabFragment;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;

public class SuspiciousDetailsListener implements AsyncListDataGetter.DataListener<ActivityLk> {
    final StatisticsCostsSuspiciousDetails details;
    final boolean refreshing;

    public SuspiciousDetailsListener(StatisticsCostsSuspiciousDetails details, boolean refreshing) {
        this.details = details;
        this.refreshing = refreshing;
    }

    @Override
    public void onDataReceive(List<ActivityLk> data, boolean done) {
        // Data can arrive after the fragment lost its view or activity. In that case everything is
        // skipped, including stopping the spinner.
        if(details.getView() != null && details.getActivity() != null) {
            StatisticsCostsSuspiciousDetails.setActivities(details, data);
            if(StatisticsCostsSuspiciousDetails.getActivities(details).size() > 0) {
                PersonalInfoPreferences personalInfo = PersonalInfoPreferences.getInstance(details.getContext());
                // Sets the same key that StatisticsTabsAdapter reads for tab 0. The cast on the
                // next line expects the parent to be the StatisticsCostsTabFragment that holds the
                // pager.
                personalInfo.putPhoneValue(PersonalInfoPreferences.HaveDetailsInApplication, personalInfo.getSimValue(PersonalInfoPreferences.Number, StatisticsCostsSuspiciousDetails.readActiveSimSlot(details)), true);
                ((StatisticsCostsTabFragment)details.getParentFragment()).getAdapter().notifyDataSetChanged();
            }
            if(refreshing)
                StatisticsCostsSuspiciousDetails.getRefreshLayout(details).setRefreshing(false);
        }
    }
}
