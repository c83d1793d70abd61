/*
 * Logs a FlurryEvents entry each time the banner pager settles on a new page, and ignores scroll
 * callbacks. The page position is used directly as an index into banners, so the list has to line
 * up with the pager's pages.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;

public class BannerPageChangeListener
        implements ViewPager.OnPageChangeListener
{
    final BannersCard card;
    /**
     * Raw list of BannerData items; each element is cast when it is read.
     */
    final ArrayList banners;

    public BannerPageChangeListener(BannersCard card, ArrayList list)
    {
        this.card = card;
        this.banners = list;
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Logs the selected banner's place and id; position must be below banners.size(), or get()
     * throws. Skipped when the card has no activity.
     */
    public void onPageSelected(int position)
    {
        FragmentActivity activity = card.getActivity();
        // The event text is the banner's place, then "; id = " and its id, for example "<place>;
        // id = 7".
        if (activity != null)
            FlurryEvents.writePrioritizedEventWithParameter(activity, "banner_show",                            (new StringBuilder().append(((BannerData)banners.get(position)).bannerPlace)).append("; id = ").append(((BannerData)
                    banners.get(position)).id)
                    .toString());
    }
}
