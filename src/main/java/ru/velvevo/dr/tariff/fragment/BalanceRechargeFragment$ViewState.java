/*
 * Holds an immutable, serializable snapshot of the recharge form. BalanceRechargeFragment writes
 * it to CachePreferences for each SIM slot and request type, and reads it back when the form is
 * loaded.
 */
package ru.velvevo.dr.tariff.fragment;

import java.io.Serializable;

public class BalanceRechargeFragment$ViewState implements Serializable {

    /**
     * saveState always writes an empty string here. loadState only uses it as a prefix, after
     * "+7", for numbers that do not already start with "+7".
     */
    public final String regionCode;
    public final String number;
    public final String rechargeSum;
    public final boolean isAutoPaymentChecked;
    public final int autoPaymentTypePosition;
    public final String threshold;
    /**
     * Autopay start date in epoch milliseconds. It is restored only when isAutoPaymentChecked is
     * true.
     */
    public final long from;
    /**
     * Position in the operator spinner. It is 0 when the form had no operator spinner.
     */
    public final int operatorId;

    public BalanceRechargeFragment$ViewState(String regionCode, String number, String rechargeSum,
            boolean isAutoPaymentChecked, int autoPaymentTypePosition,
            String threshold, long from, int operatorId) {
        this.regionCode = regionCode;
        this.number = number;
        this.rechargeSum = rechargeSum;
        this.isAutoPaymentChecked = isAutoPaymentChecked;
        this.autoPaymentTypePosition = autoPaymentTypePosition;
        this.threshold = threshold;
        this.from = from;
        this.operatorId = operatorId;
    }
}
