/*
 * Plain holder for an integer type, input and output amounts and a date range.
 */
package ru.velvevo.dr.tariff.graphic;

import java.util.Date;

public class InternetRingData {
    public int type;
    public double input;
    public double output;
    public Date from;
    public Date to;
}
