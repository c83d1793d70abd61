/*
 * Reacts to the pager landing on a slide. The last slide closes the fragment if no costs are
 * cached. Any other slide is scrolled to, the pager is disabled and the slide's animation starts.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import ru.velvevo.dr.tariff.fragment.OptimizerSlidesFragment;

public class OptimizerSlidesPageListener implements ViewPager.OnPageChangeListener {

    final OptimizerSlidesFragment fragment;

    public OptimizerSlidesPageListener(OptimizerSlidesFragment optimizerSlidesFragment) {
        this.fragment = optimizerSlidesFragment;
    }
        
    @Override
    public void onPageSelected(int position) {
        if (position == OptimizerSlidesFragment.getSlides(fragment).length - 1 && OptimizerSlidesFragment.getCachedCosts(fragment) == null)
            fragment.finish();
        else {
            OptimizerSlidesFragment.getViewPager(fragment).setCurrentItem(position, true);
            OptimizerSlidesFragment.getViewPager(fragment).setEnabled(false);
            OptimizerSlidesFragment.getSlides(fragment)[position].animate();
        }
        // The shared page counter is reset in every case, so OptimizerSlidesAnimationTask times
        // the new slide from zero, including after manual swipes.
        OptimizerSlidesFragment.setCurrentPage(fragment, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
    
}
