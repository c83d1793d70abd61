/*
 * Fills the fifth optimizer slide's ring and bar charts from pie data. It first takes incoming
 * traffic out of each entry's valueSum and sorts the entries by valueSum in descending order. The
 * ring chart is repainted as soon as its series are filled. The bar chart is repainted only after
 * dataReady is set and the animations are started.
 */
package unnamed;

import android.view.View;

import java.util.Collections;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide5Card;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_GraphicUtils;

public class OptimizerSlide5RingReceiver implements AsyncPieDataGetter.OnDataReceiver {

    final OptimizerSlide5Card card;
    final View view;
    
    public OptimizerSlide5RingReceiver(OptimizerSlide5Card optimizerSlide5Card, View view) {
        this.card = optimizerSlide5Card;
        this.view = view;
    }

    @Override
    public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
        // Changes the received entries in place; for example, valueSum 25 with inbox 5 becomes 20
        // with inbox 0.
        for (AsyncPieDataGetter.GraphicDataInfo info : data.info) {
            // Убираем входящие из общей суммы
            info.valueSum -= info.inbox;
            info.inbox = 0;
        }
        Collections.sort(data.info, new Slide5ValueComparator(this));

        OptimizerSlide5Card.getRingAnimation(card).stopAnimation();

        view.setVisibility(View.VISIBLE);
        OptimizerSlide5Card.getPieChartView(card).setVisibility(View.VISIBLE);
        DrTariff_GraphicUtils.inputOptimizerRingSeriesData(OptimizerSlide5Card.getPieDataset(card), OptimizerSlide5Card.getPieRenderer(card), data, OptimizerSlide5Card.getCenterText(card));
        OptimizerSlide5Card.getPieChartView(card).repaint();
        OptimizerSlide5Card.getBarAnimation(card).stopAnimation();
        DrTariff_GraphicUtils.inputRingBottomSeriesData(OptimizerSlide5Card.getBarRenderer(card), OptimizerSlide5Card.getBarDataset(card), data);
        card.dataReady = true;
        OptimizerSlide5Card.startAnimations(card);
        OptimizerSlide5Card.getBarChartView(card).repaint();
    }
}
