/*
 * Shows a pager of banners for one place (Home, Optimizer or Instruments), taken from the "place"
 * argument. When the view is created, unless banners are disabled in preferences, it first shows
 * the banners cached for that place. It then registers a callback with HttpsServer and starts
 * BannerLoadTask in parallel. The helper classes reach back through the static accessors to read
 * the cache key and to call showBanners with fresh lists. An empty or null list hides the card.
 * AutoScrollingPager runs between onStart and onStop, and each fillPager hands it the new adapter.
 */
package ru.velvevo.dr.tariff.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.fragment.banners.BannerData;
import ru.velvevo.dr.tariff.fragment.banners.BannerPlace;
import ru.velvevo.dr.tariff.fragment.general.GeneralFragment;
import ru.velvevo.dr.tariff.preferences.CachePreferences;
import ru.velvevo.dr.tariff.preferences.DefaultPreferences;
import ru.velvevo.dr.tariff.server.HttpsServer;
import ru.velvevo.dr.tariff.server.HttpsServer$IBannersCallback;
import ru.velvevo.dr.tariff.ui_elements.PageIndicator;
import ru.velvevo.dr.tariff.ussd.AutoScrollingPager;

import unnamed.BannerClickListener2;
import unnamed.BannerLoadTask;
import unnamed.BannerPageChangeListener;
import unnamed.BannersCallback;
import unnamed.BannersPagerAdapter;

public class BannersCard extends GeneralFragment {

    /**
     * Stays Home when no "place" argument is given.
     */
    private BannerPlace bannerPlace = BannerPlace.Home;

    private HttpsServer$IBannersCallback bannersCallback = new BannersCallback(this);

    // Accessors for the listener and task classes
    public static CachePreferences.CachedView getCachedViewOf(BannersCard card) {
        return card.getCachedView();
    }

    public static void showBannersOf(BannersCard card, View view, ArrayList banners) {
        card.showBanners(view, banners);
    }

    public static BannerPlace getBannerPlace(BannersCard card) {
        return card.bannerPlace;
    }

    private void showBanners(View view, ArrayList<BannerData> banners) {
        if (banners == null || banners.size() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            fillPager(view, banners);
        }
    }

    /**
     * Started in onStart and stopped in onStop. Each fillPager call gives it the current adapter,
     * pager and indicator.
     */
    private AutoScrollingPager autoScrollingPager = new AutoScrollingPager(3000);

    /**
     * Maps the place to its cache key. Any other place throws a RuntimeException.
     */
    private CachePreferences.CachedView getCachedView() {
        CachePreferences.CachedView view = null;
        switch (bannerPlace) {
            case Home:
                view = CachePreferences.CachedView.BannersHome;
                break;

            case Optimizer:
                view = CachePreferences.CachedView.BannersOptimizer;
                break;

            case Instruments:
                view = CachePreferences.CachedView.BannersInstruments;
                break;

            default:
                throw new RuntimeException();
        }

        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_banners, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        autoScrollingPager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        autoScrollingPager.stop();
    }

    private void fillPager(View view, ArrayList<BannerData> banners) {
        // Creates one fragment per banner, with the fragment class chosen by bannerType. Each
        // fragment gets the banner as the "bannerData" argument.
        ArrayList<Fragment> fragments = new ArrayList<>(banners.size());

        for (BannerData data : banners) {
            Bundle arg = new Bundle();
            arg.putParcelable("bannerData", data);

            Fragment fragment = BannerData.getBannerFragment(data.bannerType);
            fragment.setArguments(arg);
            fragments.add(fragment);
        }

        BannersPagerAdapter adapter =
                new BannersPagerAdapter(this, getChildFragmentManager(), fragments);

        final ViewPager pager = (ViewPager) view.findViewById(R.id.pager_viewPager);
        pager.setAdapter(adapter);

        final PageIndicator indicator =
                (PageIndicator) view.findViewById(R.id.pager_pageIndicator);
        // The page indicator is shown only when there is more than one page.
        indicator.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setFades(false);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new BannerPageChangeListener(this, banners));

        final BannerClickListener2 onClickListener = new BannerClickListener2(this, fragments, pager);

        autoScrollingPager.insertPagerData(adapter, pager, indicator);

        //noinspection ConstantConditions
        pager.setOnClickListener(onClickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean disableBanners = DefaultPreferences.getInstance(getActivity())
                .getValue(DefaultPreferences.isBannersDisabled);

        if (!disableBanners) {
            view.setVisibility(View.VISIBLE);

            Bundle arg = getArguments();
            // The place must be read before getCachedView is called below, because the cache key
            // depends on it.
            if (arg != null && arg.containsKey("place")) {
                bannerPlace = (BannerPlace) arg.getSerializable("place");
            }

            CachePreferences preferences = CachePreferences.getInstance(getActivity());
            ArrayList<BannerData> banners = (ArrayList<BannerData>) preferences.getParcelableObject(getCachedView(),
                    BannerData.class.getClassLoader());
            // Cached banners are shown right away. On a first run the list can be null, which
            // hides the card until fresh data arrives.
            showBanners(view, banners);

            HttpsServer.getServer(getActivity()).setBannersCallback(bannersCallback);

            new BannerLoadTask(this, this, preferences)
                    .executeParallel();
        } else {
            // With banners disabled, the card is hidden and nothing is read from the cache or the
            // server.
            view.setVisibility(View.GONE);
        }
    }
}
