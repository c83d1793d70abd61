package unnamed;

import android.content.Context;

import java.sql.Date;

import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter;
import ru.velvevo.dr.tariff.graphic.AsyncListDataGetter$CostsLkListData;
import ru.velvevo.dr.tariff.graphic.CostsSettingsData;
import ru.velvevo.dr.tariff.graphic.FillerTask;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

/**
 * Loads the expenses of one SIM slot from the personal cabinet's details, up to count entries
 * dated no later than toDate; significant keeps only the suspicious ones, which are cached apart.
 * A cached list is used when it was built for the same settings, period, slot and count.
 */
public class CostsLkListLoader extends FillerTask<AsyncListDataGetter$CostsLkListData> {
	final Context context;
	final boolean significant;
	final CostsSettingsData settingsData;
	final Date fromDate;
	final Date toDate;
	final int simId;
	final int count;
	final AsyncListDataGetter.DataListener dataListener;
	private boolean fromCache;

	public CostsLkListLoader(AsyncListDataGetter getter, Context context, boolean significant, CostsSettingsData settingsData, Date toDate, int simId, int count, Date fromDate, AsyncListDataGetter.DataListener dataListener) {
		this.context = context;
		this.significant = significant;
		this.settingsData = settingsData;
		this.toDate = toDate;
		this.simId = simId;
		this.count = count;
		this.fromDate = fromDate;
		this.dataListener = dataListener;
	}

	@Override
	public AsyncListDataGetter$CostsLkListData doInBackground(Void... params) {
		CachePreferences.CachedView cachedView = significant ? CachePreferences.CachedView.CostsLkSuspiciousList : CachePreferences.CachedView.CostsLkList;
		CachePreferences cachePreferences = CachePreferences.getInstance(context);
		AsyncListDataGetter$CostsLkListData data = cachePreferences.getSerializableObject(cachedView, simId);
		// A page of another size is built again, so that a longer page really holds more entries.
		fromCache = data != null && data.cache.matchesWithSettings(settingsData, fromDate, toDate, simId) && data.cache.subtype == count;
		if (!fromCache) {
			data = new AsyncListDataGetter$CostsLkListData();
			data.data = DatabaseSelector.getInstance(context).getCostsLkListData(settingsData, toDate, simId, count, significant);
			data.cache = new PeriodCacheKey(settingsData, fromDate, toDate, simId, count);
			cachePreferences.putSerializableObject(cachedView, simId, data);
		}
		return data;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPostExecute(AsyncListDataGetter$CostsLkListData data) {
		if (dataListener != null) {
			dataListener.onDataReceive(data.data, fromCache);
		}
	}
}
