/*
 * Plain holder for one dated value tied to an operator and a phone number.
 */
package ru.velvevo.dr.tariff.graphic;

import java.util.Date;

public class CallsSmsLinearData {
    public Date date;
    public String operatorName;
    public String phoneNumber;
    public double value;
}
