/*
 * Serializable per-name traffic totals split by wifi, gprs, active and background, each starting
 * at zero.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

public class InternetData implements Serializable {
    public String name;
    public double wifiTraffic = 0;
    public double gprsTraffic = 0;
    public double activeTraffic = 0;
    public double backgroundTraffic = 0;
}
