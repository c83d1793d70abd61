/*
 * Image loader tied to an ImageBanner: processBitmap loads the bitmap from the file path given by
 * data.toString(), at the loader's image size, through the banner's activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import ru.velvevo.dr.tariff.fragment.banners.ImageBanner;
import ru.velvevo.dr.tariff.utils.ImageLoader;

public class BannerImageLoader extends ImageLoader
{
	final ImageBanner banner;
	public BannerImageLoader(ImageBanner banner, Context context, int scale)
	{
		super(context, scale);
		this.banner = banner;
	}

	@Override
	public Bitmap processBitmap(Object data)
	{
		// Yields null instead of loading when the banner is not added or has no activity.
		if (banner.isAdded() && banner.getActivity() != null)
			return loadBitmapFromFile(banner.getActivity(), data.toString(), getImageSize());
		else return null;
	}
}
