/*
 * Legacy named request conditions; CustomRequestData$RequestCond.valueOf expands each one into
 * flags.
 */
package ru.velvevo.dr.tariff.custom_requests;

public enum CustomRequestData$RequestCondition {
        RC_AFTER_CALLS, RC_AFTER_SMS, RC_AFTER_BOTH,
        RC_EXACT_TIME, RC_AFTER_BOTH_EXACT_TIME,
        RC_PERIOD,
        RC_NONE
    }
