/*
 * Image loader for the costs statistics fragment. It loads a contact photo thumbnail from the
 * string form of data, at the loader's image size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import ru.velvevo.dr.tariff.fragment.StatisticsCostsFragment;
import ru.velvevo.dr.tariff.utils.ImageLoader;

public class StatisticsCostsImageLoader extends ImageLoader {
    final StatisticsCostsFragment fragment;

    public StatisticsCostsImageLoader(StatisticsCostsFragment fragment, Context context, int thumbSize) {
        super(context, thumbSize);
        this.fragment = fragment;
    }

    @Override
    public Bitmap processBitmap(Object data) {
        // When the fragment is not added or has no activity, it returns null without touching a
        // context.
        if (fragment.isAdded() && fragment.getActivity() != null) {
            return loadContactPhotoThumbnail(fragment.getActivity(), data.toString(), getImageSize());
        }
        return null;
    }
}
