package ru.velvevo.dr.tariff.graphic;

/**
 * Callback for finished optimizer data. The getter skips it when it is null.
 */
public interface DrTariff_AsyncOptimizerDataGetter$OnDataReceiver {
    void onDataReceive(DrTariff_AsyncOptimizerDataGetter$GraphicData drTariff_AsyncOptimizerDataGetter$GraphicData);
}
