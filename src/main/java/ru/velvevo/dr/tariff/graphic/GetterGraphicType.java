/*
 * Kinds of data a graph can show: balance, calls, SMS and internet.
 */
package ru.velvevo.dr.tariff.graphic;

public enum GetterGraphicType {
    GT_Balance, GT_Calls, GT_Sms, GT_Internet
}
