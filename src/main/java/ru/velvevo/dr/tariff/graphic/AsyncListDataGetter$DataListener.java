package ru.velvevo.dr.tariff.graphic;

import java.util.List;

/**
 * fromCache is true when the list was read from the cache and not loaded fresh.
 */
public interface AsyncListDataGetter$DataListener<T>{
        void onDataReceive(List<T> data, boolean fromCache);
    }
