/*
 * Background task that produces the call list for one date range and SIM, and reuses a cached copy
 * when its key matches. doInBackground runs loadData, which first asks CachePreferences for a
 * stored CallsListData. If none fits, it queries DatabaseSelector, sorts the rows, tags them with
 * a PeriodCacheKey and stores them back. onPostExecute hands the result to each non-null calls
 * listener registered on the getter and then empties that list, so each listener is notified once
 * per load.
 */
package unnamed;

import android.content.Context;

import java.sql.Date;
import java.util.Collections;
import java.util.List;

import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.CallsListData;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.DataListener;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class CallsListLoader extends FillerTask {
	final AsyncListDataGetter getter;
	final Context context;
	final Date fromDate;
	final Date toDate;
	final int simId;

	public CallsListLoader(AsyncListDataGetter getter, Context context, Date fromDate, Date toDate, int simId) {
		this.getter = getter;
		this.context = context;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.simId = simId;
	}

	/**
	 * Returns the cached list only when its key has the same from and to millis and the same SIM.
	 * A stale entry is cleared and null is returned, so loadData rebuilds the list and overwrites
	 * the entry.
	 */
	private CallsListData loadCachedList(CachePreferences cachePreferences) {
		CallsListData data = (CallsListData) cachePreferences.getSerializableObject(CachePreferences.CachedView.CallsList, simId);
		if (data != null) {
			if (data.cache.matches(fromDate, toDate, simId)) {
				return data;
			} else {
				cachePreferences.clearCache(CachePreferences.CachedView.CallsList, simId);
			}
		}
		return null;
	}

	protected CallsListData loadData(Void... params) {
		CachePreferences cachePreferences = CachePreferences.getInstance(context);
		CallsListData data = loadCachedList(cachePreferences);
		if (data == null) {
			data = new CallsListData();
			data.data = DatabaseSelector.getInstance(context).getCallsListData(fromDate, toDate, simId);
			// True when the range has rows. Otherwise it falls back to asking the database whether
			// this SIM has any call records at all, so an empty period is told apart from an empty
			// table.
			data.haveDataInTable = data.data.size() != 0 || DatabaseInterface.getInstance(context).hasCallsData(simId);
	
			Collections.sort(data.data, new CallsDataComparator(this));
			// Subtype 0 and no cost settings, so matches() in loadCachedList compares only the
			// dates and the SIM.
			data.cache = new PeriodCacheKey(fromDate, toDate, simId, 0, null);
			cachePreferences.putSerializableObject(CachePreferences.CachedView.CallsList, simId, data);
		}
		return data;
	}

	protected void deliverResult(CallsListData data) {
		for (DataListener callsListener : (List<DataListener>) AsyncListDataGetter.getCallsListeners(getter)) {
			if (callsListener != null) {
				callsListener.onDataReceive(data.data, data.haveDataInTable);
			}
		}
		// Listeners are removed after delivery, so a later load notifies only listeners registered
		// after this point.
		AsyncListDataGetter.getCallsListeners(getter).clear();
	}

	@Override
	public Object doInBackground(Void[] params) {
		return loadData(params);
	}

	@Override
	public void onPostExecute(Object result) {
		deliverResult((CallsListData) result);
	}
}
