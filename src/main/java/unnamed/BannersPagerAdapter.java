/*
 * Serves the elements of a list to a pager as its fragments; the page count and positions follow
 * that list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.fragment.BannersCard;

public class BannersPagerAdapter extends FragmentStatePagerAdapter
{
    final BannersCard card;
    final ArrayList banners;

    public BannersPagerAdapter(BannersCard card, FragmentManager fragmentManager, ArrayList list)
    {
        super(fragmentManager);

        this.card = card;
        this.banners = list;
    }

    public int getCount()
    {
        return this.banners.size();
    }

    public Fragment getItem(int position)
    {
        // Each element must be a Fragment, or this cast throws.
        return (Fragment)this.banners.get(position);
    }

    public int getItemPosition(Object object)
    {
        // An object no longer in the list reports POSITION_NONE, so the pager drops that page when
        // data changes. Objects still in the list keep their place.
        return this.banners.indexOf(object) == -1 ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
