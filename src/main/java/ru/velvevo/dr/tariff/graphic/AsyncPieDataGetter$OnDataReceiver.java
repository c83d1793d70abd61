package ru.velvevo.dr.tariff.graphic;

/**
 * Callback for finished pie data. The getter skips it when it is null.
 */
public interface AsyncPieDataGetter$OnDataReceiver {
    void onDataReceive(AsyncPieDataGetter$GraphicData asyncPieDataGetter$GraphicData);
}
