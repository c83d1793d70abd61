/*
 * Serializable pair of ActivityLk rows and the PeriodCacheKey stored alongside them.
 */
package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.PeriodCacheKey;

public class AsyncListDataGetter$CostsLkListData implements Serializable{
        public List<ActivityLk> data;
        public PeriodCacheKey cache;
    }
