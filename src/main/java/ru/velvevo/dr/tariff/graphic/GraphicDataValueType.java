/*
 * Selects whether chart values are Count or Value, as settings store them.
 */
package ru.velvevo.dr.tariff.graphic;

public enum GraphicDataValueType
{
    Count,
    Value
}
