/*
 * Receives the activity list for the non-premium suspicious screen, stores it in the fragment and
 * rewrites the header. With entries, the header states their total cost and the footer is shown.
 * With none, an explanatory text is shown and the footer is hidden. A spinner started by a refresh
 * is stopped afterwards.
 */
package unnamed;

import android.view.View;

import java.util.List;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsSuspiciousWithoutPremium;
import ru.velvevo.dr.tariff.graphic.ActivityLk;
import ru.velvevo.dr.tariff.graphic.ActivityType;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;

public class WithoutPremiumListener implements AsyncListDataGetter.DataListener<ActivityLk> {
    final StatisticsCostsSuspiciousWithoutPremium fragment;
    final boolean refreshing;

    public WithoutPremiumListener(StatisticsCostsSuspiciousWithoutPremium fragment, boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void onDataReceive(List<ActivityLk> data, boolean done) {
        // Skipped entirely once the fragment has lost its view or activity, including the spinner
        // reset.
        if(fragment.getView() != null && fragment.getActivity() != null) {
            StatisticsCostsSuspiciousWithoutPremium.setActivities(fragment, data);
            if(StatisticsCostsSuspiciousWithoutPremium.getActivities(fragment).size() > 0) {
                // Sums the costs with their sign flipped and skips Date entries. For example,
                // costs -12.5 and -7.5 plus one Date row give 0 + 12.5 + 7.5 = 20.0.
                double cost = 0.;
                for(ActivityLk activity : data)
                    if(activity.type != ActivityType.Date)
                        cost -= activity.cost;
                StatisticsCostsSuspiciousWithoutPremium.getHeaderText(fragment).setText("Обнаружены подозрительные списания на сумму " +
                    StatisticsCostsSuspiciousWithoutPremium.sFloatFormat.format(cost) + " рублей.");
                // The footer is shown only when there are entries to report.
                StatisticsCostsSuspiciousWithoutPremium.getFooterText(fragment).setVisibility(View.VISIBLE);
            } else {
                StatisticsCostsSuspiciousWithoutPremium.getHeaderText(fragment).setText("Следите за подозрительными списаниями в Вашей детализации. Так Вы сразу узнаете, если оператор подключит Вам ненужную опцию.");
                StatisticsCostsSuspiciousWithoutPremium.getFooterText(fragment).setVisibility(View.GONE);
            }
            if(refreshing)
                StatisticsCostsSuspiciousWithoutPremium.getRefreshLayout(fragment).setRefreshing(false);
        }
    }
}
