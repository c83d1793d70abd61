package ru.velvevo.dr.tariff.graphic;

import java.io.Serializable;
import java.util.List;

import unnamed.PeriodCacheKey;

/**
 * cache holds the period key this list was loaded for, and haveDataInTable starts false.
 */
public class AsyncListDataGetter$SmsListData implements Serializable{
        public List<SmsData> data;
        public PeriodCacheKey cache;
        public boolean haveDataInTable = false;
    }
