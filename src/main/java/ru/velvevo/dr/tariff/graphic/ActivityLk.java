/*
 * Serializable record of one activity row with a cost, a hash id, whole-number in and out values
 * and a suspicious flag; isOpened starts false.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.Date;

public class ActivityLk implements Serializable{
    public Date date;
    public boolean isRoaming;
    public String name;
    public int operatorId;
    public double cost;
    public ActivityType type;
    public String hashId;
    public long valueIn;
    public long valueOut;
    public boolean isSuspicious; //Подозрительность

    public boolean isOpened = false;
}
