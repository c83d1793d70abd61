/*
 * Serializable per-number SMS record with an operator value and outgoing and incoming counts
 * starting at zero.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

public class SmsData implements Serializable {
    public int operator;
    public String number;
    public int outgoing = 0;
    public int incoming = 0;
}
