/*
 * Five chart categories, one of which each GraphicSettingsData holds as its type.
 */
package ru.velvevo.dr.tariff.graphic;

public enum GraphicType
{
    Operator,
    Region,
    Contact,
    Balance,
    Costs
}
