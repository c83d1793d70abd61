/*
 * Serializable record of costs and balance over a date range, with an activities list that starts
 * empty, a hidden flag and a key id.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CostsData implements Serializable {
    public ArrayList<Activity> activities = new ArrayList<>();
    public double balance;
    public double costs;
    public Date dateFrom;
    public Date dateTo;
    public boolean isHidden;
    public long keyId;

    public CostsData() {
    }
}
