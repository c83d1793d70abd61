/*
 * Background task that stores the form's data as an activated banner form through
 * DatabaseInterface. It then reports a Banners cache change through CachePreferences. Both
 * singletons come from the given context.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_YotaFormEconomy;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.CachePreferences.Notification;

public class YotaFormActivateTask extends ParallelAsyncTask<Void, Void, Void>
{
	final DrTariff_YotaFormEconomy economy;
	final Context context;
	
	public YotaFormActivateTask(DrTariff_YotaFormEconomy economy, Context context)
	{
		this.economy = economy;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		DatabaseInterface.getInstance(context).insertBannersFormActivated(economy.mData);
		// The notification is sent after the insert has run, so anything reacting to it sees the
		// stored row.
		CachePreferences.getInstance(context).notifyCacheChange(Notification.Banners);
		return null;
	}
}
