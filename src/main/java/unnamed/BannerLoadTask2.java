/*
 * Runs DatabaseSelector.loadBannerData for one banner place on a background thread, using the
 * database instance obtained from the given context. The task returns nothing and does no work
 * after finishing.
 */
package unnamed;

import android.content.Context;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;

public final class BannerLoadTask2 extends ParallelAsyncTask<Void, Void, Void>
{
	final Context context;
	final BannerPlace bannerPlace;
	
	public BannerLoadTask2(Context context, BannerPlace bannerPlace)
	{
		this.context = context;
		this.bannerPlace = bannerPlace;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		DatabaseSelector.getInstance(context).loadBannerData(bannerPlace);
		return null;
	}
}
