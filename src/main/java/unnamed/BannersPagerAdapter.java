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

    public BannersPagerAdapter(BannersCard card, FragmentManager paramFragmentManager, ArrayList list)
    {
        super(paramFragmentManager);

        this.card = card;
        this.banners = list;
    }

    public int getCount()
    {
        return this.banners.size();
    }

    /**
     * Each list element must itself be a Fragment, or the cast throws.
     */
    public Fragment getItem(int paramInt)
    {
        return (Fragment)this.banners.get(paramInt);
    }

    public int getItemPosition(Object paramObject)
    {
        // Items no longer in the list report POSITION_NONE so the pager drops their pages; the
        // rest keep their place.
        return this.banners.indexOf(paramObject) == -1 ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
