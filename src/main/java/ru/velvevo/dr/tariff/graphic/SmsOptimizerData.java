/*
 * Plain holder pairing a date with a numeric value and an integer type.
 */
package ru.velvevo.dr.tariff.graphic;

import java.util.Date;

public class SmsOptimizerData {
    public Date date;
    public double value;
    public int type;
}
