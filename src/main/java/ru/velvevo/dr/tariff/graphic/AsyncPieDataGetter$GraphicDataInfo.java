package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

/**
 * One slice: the name and color are fixed, and the totals start at zero.
 */
public class AsyncPieDataGetter$GraphicDataInfo implements Serializable {
    public final int color;
    public double inbox;
    public final String name;
    public double outbox;
    public double valueSum;

    public AsyncPieDataGetter$GraphicDataInfo(String name, int color) {
        this.name = name;
        this.color = color;
    }
}
