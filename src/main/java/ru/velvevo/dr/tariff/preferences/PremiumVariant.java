/*
 * The premium variants as four named constants.
 */
package ru.velvevo.dr.tariff.preferences;

public enum PremiumVariant {
	Normal,
	Tariff, TariffSubOnly, TariffNoTrial
}
