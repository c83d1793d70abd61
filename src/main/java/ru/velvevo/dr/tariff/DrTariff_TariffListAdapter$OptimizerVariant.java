/*
 * Optimizer display variants; only Standard exists, and it enables banner-based row types.
 */
package ru.velvevo.dr.tariff;

public enum DrTariff_TariffListAdapter$OptimizerVariant {
    Standard;
}
