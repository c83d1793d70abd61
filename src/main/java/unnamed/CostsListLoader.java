package unnamed;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter$CostsListData;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

/**
 * Loads the expenses list of one SIM slot, up to count entries dated no later than toDate. A
 * cached list is used when it was built for the same settings, period, slot and count; otherwise
 * the list is built and stored.
 */
public class CostsListLoader extends FillerTask<AsyncListDataGetter$CostsListData> {
	final Context context;
	final CostsSettingsData settingsData;
	final Date fromDate;
	final Date toDate;
	final int simId;
	final int count;
	final AsyncListDataGetter.DataListener dataListener;
	private boolean fromCache;

	public CostsListLoader(AsyncListDataGetter getter, Context context, CostsSettingsData settingsData, Date toDate, int simId, int count, Date fromDate, AsyncListDataGetter.DataListener dataListener) {
		this.context = context;
		this.settingsData = settingsData;
		this.toDate = toDate;
		this.simId = simId;
		this.count = count;
		this.fromDate = fromDate;
		this.dataListener = dataListener;
	}

	@Override
	public AsyncListDataGetter$CostsListData doInBackground(Void... params) {
		CachePreferences cachePreferences = CachePreferences.getInstance(context);
		AsyncListDataGetter$CostsListData data = cachePreferences.getSerializableObject(CachePreferences.CachedView.CostsList, simId);
		// A page of another size is built again, so that a longer page really holds more entries.
		fromCache = data != null && data.cache.matchesWithSettings(settingsData, fromDate, toDate, simId) && data.cache.subtype == count;
		if (!fromCache) {
			data = new AsyncListDataGetter$CostsListData();
			data.data = DatabaseSelector.getInstance(context).getCostsListData(settingsData, toDate, simId, count);
			data.cache = new PeriodCacheKey(settingsData, fromDate, toDate, simId, count);
			cachePreferences.putSerializableObject(CachePreferences.CachedView.CostsList, simId, data);
		}
		return data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPostExecute(AsyncListDataGetter$CostsListData data) {
		if (dataListener != null) {
			dataListener.onDataReceive(data.data, fromCache);
		}
	}
}
