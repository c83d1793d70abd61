/*
 * Background task that records the form's data as an activated banner form through
 * DatabaseInterface. It then signals a Banners cache change through CachePreferences. Both
 * singletons come from the context passed in.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseInterface;
import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_Tele2TariffForm;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.CachePreferences.Notification;

public class Tele2FormActivateTask extends ParallelAsyncTask<Void, Void, Void>
{
	final DrTariff_Tele2TariffForm form;
	final Context context;
	
	public Tele2FormActivateTask(DrTariff_Tele2TariffForm form, Context context)
	{
		this.form = form;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		DatabaseInterface.getInstance(context).insertBannersFormActivated(form.mData);
		// The notification is sent only after the insert returns, so anything reacting to it can
		// already see the new row.
		CachePreferences.getInstance(context).notifyCacheChange(Notification.Banners);
		return null;
	}
}
