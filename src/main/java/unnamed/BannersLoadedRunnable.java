/*
 * Posted to the UI thread by BannersCallback. It shows the delivered banners in the card, but only
 * if the card still has a view when it runs.
 */
package unnamed;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;

class BannersLoadedRunnable
        implements Runnable
{
    final BannersCallback parent;
    final ArrayList banners;

    BannersLoadedRunnable(BannersCallback parent, ArrayList banners)
    {
        this.parent = parent;
        this.banners = banners;
    }

    public void run()
    {
        // The card's view can go away between posting and running. In that case nothing is logged
        // or shown, although BannersCallback has already cached the list.
        if (this.parent.card.getView() != null)
        {
            // Same text format as in BannerLoadTask but with its own event name, for example
            // "dataId = 42", or "dataId = null" for an empty list.
            FlurryEvents.writePrioritizedEventWithParameter(this.parent.card.getActivity(), "banner_on_screen_callback",
                    new StringBuilder().append("dataId = ")
                            .append(this.banners.size() > 0 ? Integer.valueOf(((BannerData)this.banners.get(0)).id) : "null")
                            .toString());

            BannersCard.showBannersOf(this.parent.card, this.parent.card.getView(), this.banners);
        }
    }
}
