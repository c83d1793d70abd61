/*
 * Fills the second optimizer slide's ring chart and bar chart from pie data with incoming traffic
 * removed. Each entry's inbox is subtracted from valueSum and then zeroed. The list is sorted by
 * valueSum from largest to smallest, and only then are the ring and bar series filled, so both
 * charts get the same trimmed, ordered data.
 */
package unnamed;

import android.view.View;

import java.util.Collections;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide2Card;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_GraphicUtils;

public class OptimizerSlide2RingReceiver implements AsyncPieDataGetter.OnDataReceiver {

    final OptimizerSlide2Card card;
    final View view;

    public OptimizerSlide2RingReceiver(OptimizerSlide2Card optimizerSlide2Card, View view) {
        this.card = optimizerSlide2Card;
        this.view = view;
    }

    @Override
    public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
        // The entries are changed in place; for example, valueSum 10 with inbox 3 becomes 7 with
        // inbox 0.
        for (AsyncPieDataGetter.GraphicDataInfo info : data.info) {
            // Убираем входящие из общей суммы
            info.valueSum -= info.inbox;
            info.inbox = 0;
        }
        Collections.sort(data.info, new Slide2ValueComparator(this));

        OptimizerSlide2Card.getRingAnimation(card).stopAnimation();

        view.setVisibility(View.VISIBLE);
        OptimizerSlide2Card.getPieView(card).setVisibility(View.VISIBLE);
        DrTariff_GraphicUtils.inputOptimizerRingSeriesData(OptimizerSlide2Card.getSeries(card), OptimizerSlide2Card.getRenderer(card), data, OptimizerSlide2Card.getCenterText(card));
        OptimizerSlide2Card.getPieView(card).repaint();
        OptimizerSlide2Card.getBarAnimation(card).stopAnimation();
        DrTariff_GraphicUtils.inputRingBottomSeriesData(OptimizerSlide2Card.getBarRenderer(card), OptimizerSlide2Card.getBarDataset(card), data);
        card.ready = true;
        OptimizerSlide2Card.triggerAnimations(card);
        OptimizerSlide2Card.getBarView(card).repaint();
    }
    
}
