package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.PeriodCacheKey;

/**
 * cache holds the period key this list was loaded for, and haveDataInTable starts false.
 */
public class AsyncListDataGetter$CallsListData implements Serializable{
        public PeriodCacheKey cache;
        public List<CallsData> data;
        public boolean haveDataInTable = false;
    }
