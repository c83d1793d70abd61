package ru.velvevo.dr.tariff.fragment.banners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.velvevo.dr.tariff.R;
import ru.velvevo.dr.tariff.activity.DrTariff_Main_Activity;
import ru.velvevo.dr.tariff.activity.FragmentChangeType;

import unnamed.BannerImageLoader;

/**
 * Banner page showing the banner's downloaded image. A tap opens the banner's form: a call
 * dialog, a link, or a form screen.
 */
public class ImageBanner extends BannerFragment implements View.OnClickListener
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.banners_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        showImage((ImageView) view.findViewById(R.id.banner_image));
        // The pager's own click listener never fires, since ViewPager handles its touches itself,
        // so the page takes the tap.
        view.setOnClickListener(this);
    }

    /**
     * The image file is decoded no larger than the screen width.
     */
    protected void showImage(ImageView imageView)
    {
        new BannerImageLoader(this, getActivity(), getResources().getDisplayMetrics().widthPixels)
                .loadImage(getBannerData().downloadPath, imageView);
    }

    @Override
    public void onClick(View v)
    {
        performBannerClick();
    }

    /**
     * A banner without form data does nothing on a tap.
     */
    @Override
    protected void onBannerClick()
    {
        final FormData formData = getFormData();
        if (formData == null)
            return;
        switch (formData.currentFragment)
        {
            case BannerCall:
                handleCall();
                break;
            case BannerLink:
                handleLink();
                break;
            default:
                DrTariff_Main_Activity.changeMainFragment(getActivity(), getFormFragment(), FragmentChangeType.AddToBackStack);
                break;
        }
    }
}
