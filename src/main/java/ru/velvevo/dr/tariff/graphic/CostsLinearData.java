/*
 * Plain holder for one dated numeric value.
 */
package ru.velvevo.dr.tariff.graphic;

import java.util.Date;

public class CostsLinearData {
    public Date date;
    public double value;
}
