/*
 * Receives finished pie graph data for the statistics fragment, passes it to the fragment's
 * adapter, then ends the refresh.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

public class PieDataReceiver implements AsyncPieDataGetter.OnDataReceiver {

    final StatisticsGraphicGeneralFragment fragment;

    public PieDataReceiver(StatisticsGraphicGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
        // The data is set before completeRefresh, so the refresh ends with the new chart in place.
        StatisticsGraphicGeneralFragment.getAdapter(this.fragment).setGraphicData(data);
        this.fragment.completeRefresh();
    }
}
