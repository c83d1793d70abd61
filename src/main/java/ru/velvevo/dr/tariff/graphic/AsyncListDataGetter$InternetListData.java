package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.PeriodCacheKey;

/**
 * cache holds the period key this list was loaded for, and haveDataInTable starts false.
 */
public class AsyncListDataGetter$InternetListData implements Serializable{
        public List<InternetData> data;
        public PeriodCacheKey cache;
        public boolean haveDataInTable = false;
    }
