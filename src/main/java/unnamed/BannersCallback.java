/*
 * Server callback for banner downloads. It supplies the card's banner place for the request. On
 * delivery it posts a BannersLoadedRunnable to the UI thread to show the banners, and it stores
 * the list in CachePreferences.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$IBannersCallback;

public class BannersCallback
		implements HttpsServer$IBannersCallback
{
	final BannersCard card;

	public BannersCallback(BannersCard card)
	{
		this.card = card;
	}

	public BannerPlace getPlace()
	{
		return BannersCard.getBannerPlace(this.card);
	}

	public void onBannersLoaded(ArrayList<BannerData> banners)
	{
		FragmentActivity localBannersCard = this.card.getActivity();
		// If the card has no activity, there is no UI thread to post to and no context for the
		// cache, so the delivered banners are dropped.
		if (localBannersCard != null)
		{
			localBannersCard.runOnUiThread(new BannersLoadedRunnable(
					                                                        this, banners));

			// Caching runs on the calling thread right after posting, so it can finish before the
			// runnable has shown anything.
			CachePreferences.getInstance(localBannersCard).putParcelableObject(
					BannersCard.getCachedViewOf(this.card), banners);
		}
	}
}
