/*
 * Background task that builds the per-application internet traffic list for a date range, cached
 * under the InternetList view in SIM slot 0. loadData tries the cache first. Otherwise it queries
 * DatabaseSelector, sorts the rows through InternetDataComparator, stamps a PeriodCacheKey and
 * saves the result. onPostExecute passes the list to each non-null internet listener on the getter
 * and then clears those listeners. No SIM is taken, so every cache read, write and key uses 0.
 */
package unnamed;

import android.content.Context;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.DataListener;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.InternetListData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class InternetListLoader extends FillerTask {
	final AsyncListDataGetter getter;
	final Context context;
	final Date fromDate;
	final Date toDate;
	
	public InternetListLoader(AsyncListDataGetter getter, Context context, Date fromDate, Date toDate) {
		this.getter = getter;
		this.context = context;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}
	
	protected InternetListData loadData(Void... params) {
		CachePreferences cachePreferences = CachePreferences.getInstance(context);
		InternetListData data = loadCachedList(cachePreferences);
		if (data == null) {
			data = new InternetListData();
			data.data = DatabaseSelector.getInstance(context).getAppListInternetData(fromDate, toDate);
			// An empty range still reports true if the database holds any internet rows, so the
			// flag separates "no traffic in this period" from "no traffic recorded at all".
			data.haveDataInTable = data.data.size() != 0 || DatabaseInterface.getInstance(context).hasInternetData();
	
			Collections.sort(data.data, new InternetDataComparator(this));
			// SIM 0 matches the 0 passed to matches() in loadCachedList, so a cache hit depends
			// only on the two dates.
			data.cache = new PeriodCacheKey(fromDate, toDate, 0, 0, null);
			cachePreferences.putSerializableObject(CachePreferences.CachedView.InternetList, 0, data);
		}
		return data;
	}

	protected void deliverResult(InternetListData data) {
		for (DataListener internetListener : (List<DataListener>) AsyncListDataGetter.getInternetListeners(getter)) {
			if (internetListener != null) {
				internetListener.onDataReceive(data.data, data.haveDataInTable);
			}
		}
		AsyncListDataGetter.getInternetListeners(getter).clear();
	}
	
	/**
	 * A cached entry built for another period is cleared and null is returned, which makes
	 * loadData query the database again.
	 */
	private InternetListData loadCachedList(CachePreferences cachePreferences) {
		InternetListData data = (InternetListData) cachePreferences.getSerializableObject(CachePreferences.CachedView.InternetList, 0);
		if (data != null) {
			if (data.cache.matches(fromDate, toDate, 0)) {
				return data;
			} else {
				cachePreferences.clearCache(CachePreferences.CachedView.InternetList, 0);
			}
		}
		return null;
	}

	@Override
	public Object doInBackground(Void[] params) {
		return loadData(params);
	}

	@Override
	public void onPostExecute(Object result) {
		deliverResult((InternetListData) result);
	}
}
