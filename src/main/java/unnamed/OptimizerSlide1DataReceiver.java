/*
 * Turns pie data into a two-bar chart of outgoing versus incoming totals on the first optimizer
 * slide. onDataReceive stops the card's loading animation, sums inbox and outbox across all
 * entries and rebuilds the card's dataset and renderer. It then marks the card ready and triggers
 * its animations.
 */
package unnamed;

import org.achartengine.model.CategorySeries;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide1Card;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

public class OptimizerSlide1DataReceiver implements AsyncPieDataGetter.OnDataReceiver {
    
    final OptimizerSlide1Card card;

    public OptimizerSlide1DataReceiver(OptimizerSlide1Card optimizerSlide1Card) {
        this.card = optimizerSlide1Card;
    }

    /**
     * Builds a series as long as dataNames, with every value zero except the one at dataType.
     * dataNames needs at least two entries because the callers use indexes 0 and 1.
     */
    private CategorySeries createSeries(String[] dataNames, int dataType, double value) {
        double[] blank = new double[dataNames.length];
        blank[dataType] = value;
        
        CategorySeries series = new CategorySeries(dataNames[dataType]);
        for (double aBlank : blank)
            series.add(aBlank);
        
        return series;
    }

    protected void showData(AsyncPieDataGetter.GraphicData data) {
        OptimizerSlide1Card.getAnimation(card).stopAnimation();

        String[] dataNames = card.getResources().getStringArray(2131623945);
        
        // Посчитаем отдельно входящее и исходящее
        OptimizerSlide1Card.getDataset(card).clear();
        double inbox = 0, outbox = 0;
        for (AsyncPieDataGetter.GraphicDataInfo info : data.info) {
            inbox += info.inbox;
            outbox += info.outbox;
        }
        
        // Создадим две серии, в каждой из которых ненулевой только один столбец
        CategorySeries seriesOUT = createSeries(dataNames, 0, outbox);
        CategorySeries seriesIN = createSeries(dataNames, 1, inbox);
        
        // max and min start as the outgoing and incoming totals and are swapped when needed, so
        // that max ends up the larger.
        double max = seriesOUT.getValue(0),
                min = seriesIN.getValue(1);
        if (!(max > min)) { // Swap Values
            double swap = min; min = max; max = swap;
        }

        OptimizerSlide1Card.getRenderer(card).addXTextLabel(1, dataNames[0]);
        OptimizerSlide1Card.getDataset(card).addSeries(seriesOUT.toXYSeries());
        OptimizerSlide1Card.getRenderer(card).addXTextLabel(2, dataNames[1]);
        OptimizerSlide1Card.getDataset(card).addSeries(seriesIN.toXYSeries());
        // The Y range runs from half the smaller total to 130% of the larger. For example, outbox
        // 40 and inbox 100 are swapped and give an axis from 20 to 130.
        OptimizerSlide1Card.getRenderer(card).setYAxisMin(min/2d);
        OptimizerSlide1Card.getRenderer(card).setYAxisMax(max * 1.3d);

        // Покажем окончательно данные
        card.ready = true;
        OptimizerSlide1Card.triggerAnimations(card);
    }

    @Override
    public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
        showData(data);
    }
    
}
