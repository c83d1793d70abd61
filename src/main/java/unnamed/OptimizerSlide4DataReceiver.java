/*
 * Turns pie data into a two-bar chart of outgoing versus incoming totals on the fourth optimizer
 * slide. It follows the same steps as the first slide: stop the bar animation, sum inbox and
 * outbox over all entries, rebuild the dataset and renderer, then mark the card ready and trigger
 * its animations.
 */
package unnamed;

import org.achartengine.model.CategorySeries;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide4Card;
import ru.velvevo.dr.tariff.graphic.AsyncPieDataGetter;

public class OptimizerSlide4DataReceiver implements AsyncPieDataGetter.OnDataReceiver {
    
    final OptimizerSlide4Card card;

    public OptimizerSlide4DataReceiver(OptimizerSlide4Card optimizerSlide4Card) {
        this.card = optimizerSlide4Card;
    }

    /**
     * Returns a series named after dataNames[dataType], holding dataNames.length values that are
     * all zero except value at index dataType. Index 1 must exist in dataNames.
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
        OptimizerSlide4Card.getBarAnimation(card).stopAnimation();

        String[] dataNames = card.getResources().getStringArray(2131623945);

        // Посчитаем отдельно входящее и исходящее
        OptimizerSlide4Card.getDataset(card).clear();
        double inbox = 0, outbox = 0;
        for (AsyncPieDataGetter.GraphicDataInfo info : data.info) {
            inbox += info.inbox;
            outbox += info.outbox;
        }

        // Создадим две серии, в каждой из которых ненулевой только один столбец
        CategorySeries seriesOUT = createSeries(dataNames, 0, outbox);
        CategorySeries seriesIN = createSeries(dataNames, 1, inbox);

        // The swap keeps max as the larger total; when the two totals are equal, the swap changes
        // nothing.
        double max = seriesOUT.getValue(0),
                min = seriesIN.getValue(1);
        if (!(max > min)) { // Swap Values
            double swap = min; min = max; max = swap;
        }

        // The labels sit at X positions 1 and 2, for the outgoing and incoming bars.
        OptimizerSlide4Card.getRenderer(card).addXTextLabel(1, dataNames[0]);
        OptimizerSlide4Card.getDataset(card).addSeries(seriesOUT.toXYSeries());
        OptimizerSlide4Card.getRenderer(card).addXTextLabel(2, dataNames[1]);
        OptimizerSlide4Card.getDataset(card).addSeries(seriesIN.toXYSeries());
        // For example, outbox 80 and inbox 20 give a Y axis from 10 to 104.
        OptimizerSlide4Card.getRenderer(card).setYAxisMin(min/2d);
        OptimizerSlide4Card.getRenderer(card).setYAxisMax(max * 1.3d);

        // Покажем окончательно данные
        card.ready = true;
        OptimizerSlide4Card.triggerAnimations(card);
    }

    @Override
    public void onDataReceive(AsyncPieDataGetter.GraphicData data) {
        showData(data);
    }
    
}
