/*
 * Serializable record of one activity row, typed by ActivityType, with date, region, operator, in
 * and out values, roaming, balance change and key; isOpened starts false.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.Date;

public class Activity implements Serializable{
    public Date date;
    public int regionId;
    public int operatorId;
    public String name;
    public ActivityType type;
    public double valueIn;
    public double valueOut;
    public boolean isRoaming;
    public Double balanceChange;
    public long keyId;
    public boolean isOpened = false;
}
