/*
 * Loads contact photo thumbnails for the instruments screen, using the string form of data as the
 * key and the loader's configured size. It yields null instead of a bitmap once the fragment is no
 * longer added or has no activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import ru.velvevo.dr.tariff.fragment.InstrumentsFragment;
import ru.velvevo.dr.tariff.utils.ImageLoader;

public class InstrumentsImageLoader extends ImageLoader {

	final InstrumentsFragment fragment;

	public InstrumentsImageLoader(InstrumentsFragment fragment, Context context, int imageSize) {
		super(context, imageSize);
		this.fragment = fragment;
	}

	@Override
	public Bitmap processBitmap(Object data) {

		if (fragment.isAdded() && fragment.getActivity() != null) {
			return loadContactPhotoThumbnail(fragment.getActivity(), data.toString(), getImageSize());
		}

		return null;
	}

}
