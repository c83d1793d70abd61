package ru.velvevo.dr.tariff.fragment.banners;

import android.os.Bundle;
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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            drawableId = savedInstanceState.getInt("drawableId", drawableId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("drawableId", drawableId);
    }

    @Override
    protected void showImage(ImageView imageView)
    {
        imageView.setImageResource(drawableId);
    }
}
