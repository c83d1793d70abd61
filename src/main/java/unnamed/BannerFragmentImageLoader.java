/*
 * Image loader tied to a banner fragment: processBitmap loads the bitmap from the file path given
 * by data.toString(), at the loader's image size, using the fragment's activity as context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import ru.velvevo.dr.tariff.fragment.banners_forms.DrTariff_BannerFragment;
import ru.velvevo.dr.tariff.utils.ImageLoader;

public class BannerFragmentImageLoader extends ImageLoader
{
	final DrTariff_BannerFragment fragment;
	public BannerFragmentImageLoader(DrTariff_BannerFragment fragment, Context context, int scale)
	{
		super(context, scale);
		this.fragment = fragment;
	}

	@Override
	public Bitmap processBitmap(Object data)
	{
		// Returns null once the fragment is detached or has no activity, because the activity is
		// needed to load the file.
		if (fragment.isAdded() && fragment.getActivity() != null)
			return loadBitmapFromFile(fragment.getActivity(), data.toString(), getImageSize());
		else return null;
	}
}
