/*
 * Receives finished linear graph data for the statistics fragment, hands it to the fragment's
 * adapter and then ends the fragment's refresh.
 */
package unnamed;

import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncLinearDataGetter$OnDataReceiver;

public class LinearDataReceiver implements AsyncLinearDataGetter$OnDataReceiver {

    final StatisticsGraphicGeneralFragment fragment;

    public LinearDataReceiver(StatisticsGraphicGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceive(AsyncLinearDataGetter.GraphicData data) {
        // The data reaches the adapter before completeRefresh, so the refresh ends with the new
        // graph already set.
        StatisticsGraphicGeneralFragment.getAdapter(this.fragment).setLinearGraphicData(data);
        this.fragment.completeRefresh();
    }
}
