/*
 * Draws day and night line charts on the third optimizer slide, one series per tariff name.
 * onDataReceive stops each chart's loading animation before refilling it and repaints the chart
 * afterwards. It then marks the card ready and triggers its animations.
 */
package unnamed;

import java.util.List;

import org.achartengine.model.XYSeries;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide3Card;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter$GraphicData;

public class OptimizerSlide3DataReceiver implements DrTariff_AsyncOptimizerDataGetter.OnDataReceiver {
    
    final OptimizerSlide3Card card;

    public OptimizerSlide3DataReceiver(OptimizerSlide3Card optimizerSlide3Card) {
        this.card = optimizerSlide3Card;
    }

    /**
     * Requires yDay to hold at least one array per name and xDayLabels to be at least as long as
     * xDay.
     */
    private void showDayData(DrTariff_AsyncOptimizerDataGetter$GraphicData data) {
        //noinspection unchecked
        OptimizerSlide3Card.getDayDataset(card).clear();
        String[] dataNames = data.names; // Список названия для строк, а именно наименования тарифов
        List<double[]> dayRecords = data.yDay; // Данные для каждого тарифа
        for (int i = 0; i < dataNames.length; i++) {
            XYSeries series = OptimizerSlide3Card.createSeries(card, dataNames[i], data.xDay, dayRecords.get(i));
            OptimizerSlide3Card.getDayDataset(card).addSeries(series);
        }
        // Day labels go on even indexes only (0, 2, 4, ...), so every other point is labelled.
        for (int i = 0; i < data.xDay.length; i += 2)
            OptimizerSlide3Card.getDayRenderer(card).addXTextLabel(data.xDay[i], data.xDayLabels[i]);
        // The X range spans xDay.length units with a half-unit margin on each side; for example,
        // 24 points give -0.5 to 23.5.
        OptimizerSlide3Card.getDayRenderer(card).setXAxisMin(-0.5f);
        OptimizerSlide3Card.getDayRenderer(card).setXAxisMax(data.xDay.length - 0.5f);
    }

    /**
     * Mirrors showDayData using yNight, xNight and xNightLabels, except that labels go on odd
     * indexes (1, 3, 5, ...) instead of even ones.
     */
    protected void showNightData(DrTariff_AsyncOptimizerDataGetter$GraphicData data) {
        //noinspection unchecked
        OptimizerSlide3Card.getNightDataset(card).clear();
        String[] dataNames = data.names; // Список названия для строк, а именно наименования тарифов
        List<double[]> nightRecords = data.yNight; // Данные для каждого тарифа
        for (int i = 0; i < dataNames.length; i++) {
            XYSeries series = OptimizerSlide3Card.createSeries(card, dataNames[i], data.xNight, nightRecords.get(i));
            OptimizerSlide3Card.getNightDataset(card).addSeries(series);
        }
        // Опорные значения для графика
        for (int i = 1; i < data.xNight.length; i += 2)
            OptimizerSlide3Card.getNightRenderer(card).addXTextLabel(data.xNight[i], data.xNightLabels[i]);
        OptimizerSlide3Card.getNightRenderer(card).setXAxisMin(-0.5f);
        OptimizerSlide3Card.getNightRenderer(card).setXAxisMax(data.xNight.length - .5f);
    }
    
    @Override
    public void onDataReceive(DrTariff_AsyncOptimizerDataGetter$GraphicData data) {
        OptimizerSlide3Card.getDayAnimation(card).stopAnimation();
        showDayData(data);
        OptimizerSlide3Card.getDayView(card).repaint();
        OptimizerSlide3Card.getNightAnimation(card).stopAnimation();
        showNightData(data);
        // The card is marked ready only after both datasets have been filled.
        card.ready = true;
        OptimizerSlide3Card.triggerAnimations(card);
        OptimizerSlide3Card.getNightView(card).repaint();
    }

}
