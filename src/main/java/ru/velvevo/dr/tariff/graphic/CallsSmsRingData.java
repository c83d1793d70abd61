/*
 * Plain holder for one value with its operator, phone number and type.
 */
package ru.velvevo.dr.tariff.graphic;

public class CallsSmsRingData {
    public String operatorName;
    public String phoneNumber;
    public int type;
    public double value;
}
