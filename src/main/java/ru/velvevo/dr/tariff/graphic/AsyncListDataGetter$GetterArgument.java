/*
 * Bundles the inputs for one list request: the CachedView slot plus whichever of the dates, index,
 * secondaryIndex and flag the chosen constructor sets. Fields a constructor leaves alone keep Java
 * defaults, so dates can be null, indexes 0 and flag false. Only cachedView is final; the others
 * can still be changed within the package.
 */
package ru.velvevo.dr.tariff.graphic;

import java.sql.Date;

import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class AsyncListDataGetter$GetterArgument{

        final CachePreferences.CachedView cachedView;

        Date fromDate;
        Date toDate;
        /**
         * The first constructor stores its simId in index, and the date-only constructor leaves
         * index at 0.
         */
        int index, secondaryIndex;
        boolean flag;

        AsyncListDataGetter$GetterArgument(CachePreferences.CachedView cachedView, Date fromDate, Date toDate, int simId) {
            this.cachedView = cachedView;
            this.fromDate = fromDate;
            this.toDate = toDate;
            this.index = simId;
        }
        AsyncListDataGetter$GetterArgument(CachePreferences.CachedView cachedView, int index) {
            this.cachedView = cachedView;
            this.index = index;
        }
        /**
         * getCostsLKArgument passes its sim as index, where the other constructors keep it too, and
         * its key as secondaryIndex.
         */
        AsyncListDataGetter$GetterArgument(CachePreferences.CachedView cachedView, int index, int secondaryIndex, boolean flag) {
            this.cachedView = cachedView;
            this.flag = flag;
            this.secondaryIndex = secondaryIndex;
            this.index = index;
        }
        AsyncListDataGetter$GetterArgument(CachePreferences.CachedView cachedView, Date fromDate, Date toDate) {
            this.cachedView = cachedView;
            this.fromDate = fromDate;
            this.toDate = toDate;
        }
    }
