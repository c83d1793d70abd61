/*
 * Chart shape, Pie or Linear, held by GraphicSettingsData as its form type.
 */
package ru.velvevo.dr.tariff.graphic;

public enum GraphicFormType {
    Pie,
    Linear
}
