/*
 * Background task that produces the SMS list for one date range and SIM and reuses a cached copy
 * when its key matches. loadData checks CachePreferences first. On a miss it queries
 * DatabaseSelector, sorts the rows through SmsDataComparator, stamps a PeriodCacheKey and stores
 * the result under the SmsList view for that SIM. onPostExecute gives the result to each non-null
 * SMS listener on the getter and then clears the listener list, so each listener is notified once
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
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.DataListener;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter.SmsListData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class SmsListLoader extends FillerTask {
	final AsyncListDataGetter getter;
	final Context context;
	final Date fromDate;
	final Date toDate;
	final int simId;

	public SmsListLoader(AsyncListDataGetter getter, Context context, Date fromDate, Date toDate, int simId){
		this.getter = getter;
		this.context = context;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.simId = simId;
	}

	/**
	 * Returns the cached list only when its dates and SIM match. A mismatched entry is cleared, so
	 * the caller rebuilds the list and writes it back.
	 */
	private SmsListData loadCachedList(CachePreferences cachePreferences) {
		SmsListData data = (SmsListData) cachePreferences.getSerializableObject(CachePreferences.CachedView.SmsList, simId);
		if (data != null) {
			if (data.cache.matches(fromDate, toDate, simId)) {
				return data;
			} else {
				cachePreferences.clearCache(CachePreferences.CachedView.SmsList, simId);
			}
		}
		return null;
	}
	
	protected SmsListData loadData(Void... params) {
		CachePreferences cachePreferences = CachePreferences.getInstance(context);
		SmsListData data = loadCachedList(cachePreferences);
		if (data == null) {
			data = new SmsListData();
			data.data = DatabaseSelector.getInstance(context).getSmsListData(fromDate, toDate, simId);
			// True when the range has rows. Otherwise it asks the database whether this SIM has
			// any SMS records, which separates an empty period from an empty table.
			data.haveDataInTable = data.data.size() != 0 || DatabaseInterface.getInstance(context).hasSmsData(simId);

			Collections.sort(data.data, new SmsDataComparator(this));
			// Subtype 0 and null cost settings, so later matches() calls compare only the dates
			// and the SIM.
			data.cache = new PeriodCacheKey(fromDate, toDate, simId, 0, null);
			cachePreferences.putSerializableObject(CachePreferences.CachedView.SmsList, simId, data);
		}
		return data;
	}

	protected void deliverResult(SmsListData data) {
		for (DataListener smsListener : (List<DataListener>) AsyncListDataGetter.getSmsListeners(getter)) {
			if (smsListener != null) {
				smsListener.onDataReceive(data.data, data.haveDataInTable);
			}
		}
		// Listeners are dropped after delivery, so a later load notifies only listeners added
		// after this point.
		AsyncListDataGetter.getSmsListeners(getter).clear();
	}
	
	@Override
	public Object doInBackground(Void[] params) {
		return loadData(params);
	}

	@Override
	public void onPostExecute(Object result) {
		deliverResult((SmsListData) result);
	}
}
