package ru.velvevo.dr.tariff.fragment.banners;

import android.widget.ImageView;

/**
 * Image banner whose picture is bundled with the app rather than downloaded.
 */
public class NativeImageBanner extends ImageBanner
{
    private int drawableId;

    /**
     * Returns this banner, so the call can follow the constructor.
     */
    public NativeImageBanner setDrawableId(int drawableId)
    {
        this.drawableId = drawableId;
        return this;
    }

    @Override
    protected void showImage(ImageView imageView)
    {
        imageView.setImageResource(drawableId);
    }
}
