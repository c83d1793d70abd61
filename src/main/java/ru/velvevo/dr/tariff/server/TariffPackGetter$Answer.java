/*
 * Result codes that a tariff response parse can return to its caller.
 */
package ru.velvevo.dr.tariff.server;

public enum TariffPackGetter$Answer {
		Ok, Error, NoRequest, PaidOptimizer, NoData
	}
