/*
 * Draws one line chart on the sixth optimizer slide, with one series per tariff, using only the
 * day data. onDataReceive stops the line animation and refills the chart. It then sets dataReady
 * and asks the card to try starting its animation before repainting.
 */
package unnamed;

import java.util.List;

import org.achartengine.model.XYSeries;

import ru.velvevo.dr.tariff.fragment.OptimizerSlide6Card;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter;
import ru.velvevo.dr.tariff.graphic.DrTariff_AsyncOptimizerDataGetter$GraphicData;

public class OptimizerSlide6DataReceiver implements DrTariff_AsyncOptimizerDataGetter.OnDataReceiver {

    final OptimizerSlide6Card card;
    
    public OptimizerSlide6DataReceiver(OptimizerSlide6Card optimizerSlide6Card) {
        this.card = optimizerSlide6Card;
    }
    
    /**
     * yDay must hold an array for each name, and xDayLabels must have one label per xDay point.
     */
    private void showDayData(DrTariff_AsyncOptimizerDataGetter$GraphicData data) {
        // Список названия для строк, а именно наименования тарифов
        String[] dataNames = data.names;

        // Данные для каждого тарифа
        List<double[]> dayRecords = data.yDay;

        OptimizerSlide6Card.getLineDataset(card).clear();
        // Обрисуем все кривые
        for (int i = 0; i < dataNames.length; i++) {
            XYSeries series = OptimizerSlide6Card.createSeries(card, dataNames[i], data.xDay, dayRecords.get(i));
            OptimizerSlide6Card.getLineDataset(card).addSeries(series);
        }

        // Unlike the third slide, every point gets a label here.
        for (int i = 0; i < data.xDay.length; i++)
            OptimizerSlide6Card.getLineRenderer(card).addXTextLabel(data.xDay[i], data.xDayLabels[i]);

        // The X range has no margin; for 12 points it runs from 0 to 11.
        OptimizerSlide6Card.getLineRenderer(card).setXAxisMin(0d);
        OptimizerSlide6Card.getLineRenderer(card).setXAxisMax(data.xDay.length - 1);
    }
    
    @Override
    public void onDataReceive(DrTariff_AsyncOptimizerDataGetter$GraphicData data) {
        OptimizerSlide6Card.getLineAnimation(card).stopAnimation();
        showDayData(data);
        card.dataReady = true;
        OptimizerSlide6Card.tryStartAnimation(card);
        OptimizerSlide6Card.getLineChartView(card).repaint();
    }

}
