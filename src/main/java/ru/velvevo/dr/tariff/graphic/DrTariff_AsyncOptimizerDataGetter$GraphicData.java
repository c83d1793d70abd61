/*
 * Serializable optimizer chart data: the period it covers, series names, and x values with labels
 * and y series kept separately for day and night.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.DateRange;

public class DrTariff_AsyncOptimizerDataGetter$GraphicData implements Serializable {
    public DateRange cache;
    public String[] names;
    public double[] xDay;
    public String[] xDayLabels;
    public double[] xNight;
    public String[] xNightLabels;
    public List<double[]> yDay;
    public List<double[]> yNight;
}
