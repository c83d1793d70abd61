/*
 * Decodes a drawable resource into a bitmap sized to the tutorial's view pager and sets it on an
 * ImageView; doInBackground delegates to decodeInBackground and onPostExecute delegates to
 * showBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.fragment.collect_user_info.CollectUserInfo_Svyaznoy_Tutorial;

public class BitmapLoadTask extends ParallelAsyncTask<Integer, Void, Bitmap> {

	private int resourceId = 0;

	/**
	 * Weak, so the task does not keep the ImageView alive; get() may return null once the view has
	 * been collected.
	 */
	private final WeakReference<ImageView> imageViewRef;

	final CollectUserInfo_Svyaznoy_Tutorial tutorial;

	public BitmapLoadTask(
			CollectUserInfo_Svyaznoy_Tutorial tutorial,
			ImageView imageView) {
		super();
		this.tutorial = tutorial;
		imageViewRef = new WeakReference<ImageView>(imageView);
	}

	protected Bitmap decodeInBackground(Integer... params) {
		Bitmap im = null;
		// params must hold at least one element; params[0] is the resource id that gets decoded.
		resourceId = params[0];
		if (imageViewRef != null) {
			int reqWidth = CollectUserInfo_Svyaznoy_Tutorial.getViewPager(tutorial).getWidth();
			int reqHeight = CollectUserInfo_Svyaznoy_Tutorial.getViewPager(tutorial).getHeight();
			// A zero width means the pager has no size yet, so a 480x800 target is used instead.
			if (reqWidth == 0) { reqWidth = 480; reqHeight = 800; }
			// Wide pagers decode at half size, e.g. 1440x2560 becomes 720x1280.
			if (reqWidth > 1000) {
				reqWidth /= 2;
				reqHeight /= 2;
			}
			try {
				im = CollectUserInfo_Svyaznoy_Tutorial.decodeSampledBitmapFromResource(tutorial.getResources(), resourceId, reqWidth, reqHeight);
			} catch (OutOfMemoryError e) {
				Crashlytics.logException(e);
			}
		}
		return im;
	}

	protected void showBitmap(Bitmap bitmap) {
		if (imageViewRef != null) {
			if (bitmap == null) return;
			final ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		return decodeInBackground(params);
	}

	@Override
	public void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

}
