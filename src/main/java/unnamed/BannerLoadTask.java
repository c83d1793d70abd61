/*
 * Loads the card's banners from the local database in the background, then shows them in the card
 * and stores them in CachePreferences. doInBackground calls loadBanners, and onSafePostExecute
 * passes that result to showBanners. FlurryEvents logs the start of the select, its end with the
 * row count, and the on-screen event.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.FragmentAsyncTask;
import ru.velvevo.dr.tariff.database.DatabaseSelector;
import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.preferences.CachePreferences;

public class BannerLoadTask extends FragmentAsyncTask
{
    final BannersCard card;
    final CachePreferences preferences;

    public BannerLoadTask(BannersCard card, Fragment fragment, CachePreferences preferences_)
    {
        super(fragment);

        this.card = card;
        this.preferences = preferences_;
    }

    protected ArrayList<BannerData> loadBanners()
    {
	    ArrayList localObject = null;
        // If the card has no activity, there is no context for DatabaseSelector, so the task
        // returns null without logging anything.
        FragmentActivity local = card.getActivity();
        if (local == null)
        {
            localObject = null;
        }
        else
	    {
            FlurryEvents.writePrioritizedEventWithParameter(local, "banner_select_start", "");
            localObject = DatabaseSelector.getInstance(local).loadBannerData(BannersCard.getBannerPlace(card));
            // The event text holds the size of the loaded list, for example "data = 3" for three
            // banners.
            FlurryEvents.writePrioritizedEventWithParameter(local, "banner_select_end", new StringBuilder().append("data = ").append(((ArrayList) localObject).size()).toString());
	    }

        return localObject;
    }

    protected void showBanners(ArrayList<BannerData> localArrayList)
    {
        // The text holds the first banner's id, or the word null for an empty list, for example
        // "dataId = 42".
        FlurryEvents.writePrioritizedEventWithParameter(card.getActivity(), "banner_on_screen",
		        new StringBuilder().append("dataId = ")
				        .append(localArrayList.size() > 0 ? Integer.valueOf(localArrayList.get(0).id) : "null").toString());
        BannersCard.showBannersOf(this.card, this.card.getView(), localArrayList);
        // After showing, the same list is stored under the key from getCachedViewOf.
        this.preferences.putParcelableObject(BannersCard.getCachedViewOf(this.card), localArrayList);
    }

    protected Object doInBackground(Object[] params) {
        return loadBanners();
    }

    @SuppressWarnings("unchecked")
    protected void onSafePostExecute(Object result) {
        showBanners((ArrayList<BannerData>)result);
    }
}
