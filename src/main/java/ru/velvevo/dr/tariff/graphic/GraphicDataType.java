/*
 * Selects InputOutput, Input or Output data for charts and filler tasks.
 */
package ru.velvevo.dr.tariff.graphic;

public enum GraphicDataType {
    InputOutput, Input, Output;
}
