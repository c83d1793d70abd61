/*
 * Background task that records the form's data as an activated banner form through
 * DatabaseInterface. It then notifies CachePreferences that the Banners cache changed, using
 * singletons obtained from the given context.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_EconomyFormVipabonent;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.CachePreferences.Notification;

public class VipabonentFormActivateTask extends ParallelAsyncTask<Void, Void, Void>
{
	final DrTariff_EconomyFormVipabonent vipabonentForm;
	final Context context;
	
	public VipabonentFormActivateTask(DrTariff_EconomyFormVipabonent vipabonentForm, Context context)
	{
		this.vipabonentForm = vipabonentForm;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		DatabaseInterface.getInstance(context).insertBannersFormActivated(vipabonentForm.mData);
		// The notification follows the insert on the same background thread, so listeners are told
		// only after the row is written.
		CachePreferences.getInstance(context).notifyCacheChange(Notification.Banners);
		return null;
	}
}
