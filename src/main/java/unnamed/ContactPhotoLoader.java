/*
 * Image loader whose processBitmap loads a contact photo thumbnail at the loader's image size,
 * using data.toString() as the contact key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import ru.velvevo.dr.tariff.fragment.general.StatisticsGraphicGeneralFragment;
import ru.velvevo.dr.tariff.utils.ImageLoader;

public class ContactPhotoLoader extends ImageLoader {

	final StatisticsGraphicGeneralFragment fragment;

	public ContactPhotoLoader(StatisticsGraphicGeneralFragment fragment, Context context, int imageSize) {
		super(context, imageSize);
		this.fragment = fragment;
	}

	@Override
	public Bitmap processBitmap(Object data) {
		// Returns null, without touching data, while the fragment is not added or has no activity.
		return fragment.isAdded()
				&& fragment.getActivity() != null
				? loadContactPhotoThumbnail(fragment.getActivity(), data.toString(), getImageSize()) : null;
	}

}
