/*
 * Serializable pair of Activity rows and the PeriodCacheKey stored with them.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.PeriodCacheKey;

public class AsyncListDataGetter$CostsListData implements Serializable{
        public List<Activity> data;
        public PeriodCacheKey cache;
    }
