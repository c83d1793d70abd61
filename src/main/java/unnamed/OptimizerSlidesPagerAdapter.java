/*
 * Serves the fragment's slide array to the ViewPager without creating fragments, so the count and
 * the items always follow the current array.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.velvevo.dr.tariff.fragment.OptimizerSlidesFragment;

public class OptimizerSlidesPagerAdapter extends FragmentStatePagerAdapter {
    
    final OptimizerSlidesFragment fragment;

    public OptimizerSlidesPagerAdapter(OptimizerSlidesFragment optimizerSlidesFragment, FragmentManager fm) {
        super(fm);
        
        this.fragment = optimizerSlidesFragment;
    }

    /**
     * Linear search by equals; returns -1 when needle is not in the array.
     */
    int indexOf(Fragment[] haystack, Object needle) {
        for (int i = 0; i < haystack.length; i++)
            if (haystack[i].equals(needle))
                return i;
        return -1;
    }
    
    @Override
    public int getCount() {
        return OptimizerSlidesFragment.getSlides(fragment).length;
    }

    @Override
    public Fragment getItem(int position) {
        return OptimizerSlidesFragment.getSlides(fragment)[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for fragments no longer in the array tells the pager to remove
        // them on notifyDataSetChanged.
        boolean isInArray = indexOf(OptimizerSlidesFragment.getSlides(fragment), object) != -1;
        return isInArray ? POSITION_UNCHANGED : POSITION_NONE;
    }

}
