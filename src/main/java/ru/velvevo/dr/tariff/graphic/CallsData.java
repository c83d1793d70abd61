/*
 * Holds serializable call figures for one number: incoming and outgoing values with their
 * durations, all starting at zero, plus an operator field that defaults to 0.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

public class CallsData implements Serializable {
    public int incoming;
    public int incomingDuration;
    public int outgoing;
    public int outgoingDuration;
    public String number;
    public int operator = 0;

    public CallsData() {
        this.incoming = 0;
        this.outgoing = 0;
        this.incomingDuration = 0;
        this.outgoingDuration = 0;
    }
}
