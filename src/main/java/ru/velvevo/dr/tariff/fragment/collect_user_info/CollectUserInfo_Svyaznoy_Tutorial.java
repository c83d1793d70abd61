package ru.velvevo.dr.tariff.fragment.collect_user_info;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.velvevo.dr.tariff.FlurryEvents;
import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_CollectUserInfo_Activity;
import ru.velvevo.dr.tariff.dualsim_telephony.TelephonyWrapper;
import ru.velvevo.dr.tariff.utils.ImageLoader;
import ru.velvevo.dr.tariff.utils.Tools;

import unnamed.BitmapLoadTask;
import unnamed.SvyaznoyTutorialClickListener;
import unnamed.SvyaznoyTutorialDismissListener;

/**
 * Opening screen of the flow: four pages of pictures the user leafs through with the Next button.
 * After the last page the app asks for the overlay permission of the caller region window, unless
 * it has it, and then the flow goes on to the number screen.
 */
public class CollectUserInfo_Svyaznoy_Tutorial extends CollectUserInfoFragment implements View.OnClickListener {

    private static final int[] PAGES = new int[]{
            R.drawable.svyaznoy_tutotial_1,
            R.drawable.svyaznoy_tutotial_2,
            R.drawable.svyaznoy_tutotial_3,
            R.drawable.svyaznoy_tutotial_4};

    private ViewPager viewPager;

    @Override
    public CollectUserInfoFragmentType getType() {
        return CollectUserInfoFragmentType.SvyaznoyTutorial;
    }

    // Accessors for the picture task and the timeout
    public static ViewPager getViewPager(CollectUserInfo_Svyaznoy_Tutorial tutorial) {
        return tutorial.viewPager;
    }

    public static void onTimeout(CollectUserInfo_Svyaznoy_Tutorial tutorial) {
        tutorial.nextPage();
    }

    /**
     * Decodes the picture at the smallest power-of-two reduction that still covers the requested
     * size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        options.inSampleSize = ImageLoader.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.svyaznoy_tutorial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final ImageView imageView = new ImageView(container.getContext());
                container.addView(imageView);
                // Pictures are decoded off the main thread to the pager's size.
                new BitmapLoadTask(CollectUserInfo_Svyaznoy_Tutorial.this, imageView).executeParallel(PAGES[position]);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        nextPage();
    }

    private void nextPage() {
        if (viewPager.getCurrentItem() < PAGES.length - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (!Tools.canDrawOverlays(getActivity())) {
            // Either button ends the tutorial, since the dialog's dismissal does.
            Tools.requestOverlayPermission(getActivity(), new SvyaznoyTutorialClickListener(this), new SvyaznoyTutorialDismissListener(this));
        } else {
            finishTutorial();
        }
    }

    /**
     * Goes on to the number screen: one field, or one per slot with two active SIM slots.
     */
    public void finishTutorial() {
        if (getActivity() == null)
            return;
        FlurryEvents.writeEvent(getActivity(), FlurryEvents.TUTORIAL_END);
        DrTariff_CollectUserInfo_Activity.changeFragment(getActivity(),
                TelephonyWrapper.getInstance(getActivity()).isActiveSimSlotsMoreThan1()
                        ? new CollectUserInfo_Number_Dualsim() : new CollectUserInfo_Number());
    }
}
