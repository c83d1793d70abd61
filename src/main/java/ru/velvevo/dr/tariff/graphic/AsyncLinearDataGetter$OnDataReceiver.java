/*
 * Callback that AsyncLinearDataGetter calls, when one is set, with each GraphicData it delivers.
 */
package ru.velvevo.dr.tariff.graphic;

public interface AsyncLinearDataGetter$OnDataReceiver{
        void onDataReceive(AsyncLinearDataGetter.GraphicData data);
    }
