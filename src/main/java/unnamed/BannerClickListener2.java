/*
 * Forwards a click on the banner card to the banner fragment on the pager's current page. The
 * banners list must be indexed like the pager's pages and hold BannerFragment instances, or the
 * lookup or cast fails.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.BannersCard;
import ru.velvevo.dr.tariff.fragment.banners.BannerFragment;

public class BannerClickListener2 implements View.OnClickListener {

    final BannersCard card;
    final ArrayList banners;
    final ViewPager pager;

    public BannerClickListener2(BannersCard card, ArrayList banners, ViewPager pager) {
        this.card = card;
        this.banners = banners;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        BannerFragment fragment = (BannerFragment) banners.get(pager.getCurrentItem());
        fragment.performBannerClick();
    }
}
