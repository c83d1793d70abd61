/*
 * Kinds an Activity or ActivityLk row can have, from Call to CostModification.
 */
package ru.velvevo.dr.tariff.graphic;

public enum ActivityType {
    Call,
    Sms,
    Web,
    Balance,
    Date,
    Other,
    WaitBar,
    CostModification
}
