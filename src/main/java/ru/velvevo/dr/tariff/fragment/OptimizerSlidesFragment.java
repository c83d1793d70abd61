/*
 * Hosts the seven optimizer slide cards in a ViewPager and runs them as a timed slideshow.
 * onViewCreated makes this fragment every slide's animation-finish listener, attaches the pager
 * adapter and page listener, disables the pager and animates the first slide; onAnimationFinish
 * enables the pager again. onResume starts OptimizerCostsTask while no costs are cached, and
 * always starts OptimizerSlidesAnimationTask, which onPause cancels. The static setters and
 * accessors give code outside the class read and write access to the fragment's private state.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;
import ru.velvevo.dr.tariff.fragment.general.DrTariffFragment;
import ru.velvevo.dr.tariff.preferences.PersonalInfoPreferences;
import ru.velvevo.dr.tariff.server.PersonalCabinetRequestCallback;

import unnamed.OptimizerCostsTask;
import unnamed.OptimizerSlidesAnimationTask;
import unnamed.OptimizerSlidesPageListener;
import unnamed.OptimizerSlidesPagerAdapter;

public class OptimizerSlidesFragment extends DrTariffFragment implements GeneralSlideFragment.OnAnimationFinishListener {
    private ViewPager viewPager;
    private int currentPage;
    /**
     * The slide instances are created once with the fragment and reused on each view build; their
     * order here is the page order.
     */
    private final GeneralSlideFragment[] slides = new GeneralSlideFragment[] {
            new OptimizerSlide1Card(),
            new OptimizerSlide2Card(),
            new OptimizerSlide3Card(),
            new OptimizerSlide4Card(),
            new OptimizerSlide5Card(),
            new OptimizerSlide6Card(),
            new OptimizerSlide7Card(),
    };
    /**
     * Per-slide durations in milliseconds, index-aligned with slides: 15 s for each of the first
     * six, and Integer.MAX_VALUE (about 24.8 days) for the last.
     */
    private final int[] slideDurations = new int[] { 15 * 1000, 15 * 1000, 15 * 1000, 15 * 1000, 15 * 1000, 15 * 1000, Integer.MAX_VALUE };
    /**
     * Null until a cost value is stored; onResume starts the cost task only while it is null.
     */
    private Double cachedCosts;
    private PersonalCabinetRequestCallback requestCallback;
    /**
     * True from onResume until onPause.
     */
    private boolean pageActive;
    /**
     * Kept so that onPause can cancel the task started in onResume.
     */
    private ParallelAsyncTask<Integer, Integer, Void> refreshTask;
    public OptimizerSlidesFragment() {
        super();
    }
    public static int setCurrentPage(OptimizerSlidesFragment fragment, int page) {
        fragment.currentPage = page;
        return page;
    }
    public static Double setCachedCosts(OptimizerSlidesFragment fragment, Double costs) {
        fragment.cachedCosts = costs;
        return costs;
    }
    public static PersonalCabinetRequestCallback setRequestCallback(OptimizerSlidesFragment fragment, PersonalCabinetRequestCallback callback) {
        fragment.requestCallback = callback;
        return callback;
    }
    public static GeneralSlideFragment[] getSlides(OptimizerSlidesFragment fragment) {
        return fragment.slides;
    }
    /**
     * Adds delta and returns the new page: from page 2 with a delta of 1 the result is 3.
     */
    public static int advancePage(OptimizerSlidesFragment fragment, int delta) {
        return fragment.currentPage += delta;
    }
    public static Double getCachedCosts(OptimizerSlidesFragment fragment) {
        return fragment.cachedCosts;
    }
    public static ViewPager getViewPager(OptimizerSlidesFragment fragment) {
        return fragment.viewPager;
    }
    public static PersonalCabinetRequestCallback getRequestCallback(OptimizerSlidesFragment fragment) {
        return fragment.requestCallback;
    }
    public static boolean isPageActive(OptimizerSlidesFragment fragment) {
        return fragment.pageActive;
    }
    public static int getCurrentPage(OptimizerSlidesFragment fragment) {
        return fragment.currentPage;
    }
    public static int[] getSlideDurations(OptimizerSlidesFragment fragment) {
        return fragment.slideDurations;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_optimizer_slides, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.optimizer_slides_viewPager);
        // Registered again on each view build, because the slide objects outlive the view.
        for (GeneralSlideFragment slide : slides) {
            slide.setOnAnimationFinishListener(this);
        }
        OptimizerSlidesPagerAdapter adapter = new OptimizerSlidesPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new OptimizerSlidesPageListener(this));
        // The pager stays disabled until a slide reports its animation finished.
        viewPager.setEnabled(false);
        // Only the first slide is animated here.
        slides[0].animate();
        PersonalInfoPreferences.getInstance(getContext()).putValue(PersonalInfoPreferences.isSlidesShown, true);
    }
    public void finish() {
        try {
            // popBackStack runs only while this fragment still has a view; an
            // IllegalStateException from either call is caught and ignored.
            if(getView() != null)
                getFragmentManager().popBackStack();
            DrTariff_Main_Activity.changeMainFragmentWithAnimation(getActivity(), FragmentType.Optimizer, FragmentChangeType.AddToBackStack);
        } catch(IllegalStateException e) {}
    }
    @Override
    public void onPause() {
        super.onPause();

        pageActive = false;
        // cancel(true) may interrupt the running task; the next onResume creates a new one.
        if(refreshTask != null)
            refreshTask.cancel(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A cached cost value is reused across resumes instead of being fetched again.
        if (cachedCosts == null)
            new OptimizerCostsTask(this).executeParallel();
        pageActive = true;
        refreshTask = new OptimizerSlidesAnimationTask(this).executeParallel();
    }
    @Override
    public FragmentType getType() {
        return FragmentType.OptimizerSlides;
    }
    @Override
    public void onAnimationFinish() {
        viewPager.setEnabled(true);
    }
}
