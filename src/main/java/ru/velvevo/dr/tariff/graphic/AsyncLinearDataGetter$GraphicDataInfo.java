package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;

/**
 * One plotted series, whose two colors are fixed at construction while the name and points may be
 * set later.
 */
public class AsyncLinearDataGetter$GraphicDataInfo implements Serializable{
        public String name;
        public final int color;
        public final int colorHypograph;
        public double[] x;
        public double[] y;
        public double valueSum;

        public AsyncLinearDataGetter$GraphicDataInfo(String name, int color, int colorHypograph){
            this.name = name;
            this.color = color;
            this.colorHypograph = colorHypograph;
        }
    }
