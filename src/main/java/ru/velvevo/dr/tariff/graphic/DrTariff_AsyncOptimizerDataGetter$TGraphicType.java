/*
 * Lists the two graphic kinds that the optimizer getter builds tasks for.
 */
package ru.velvevo.dr.tariff.graphic;

public enum DrTariff_AsyncOptimizerDataGetter$TGraphicType {
    GT_Calls,
    GT_Sms
}
