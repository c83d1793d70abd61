package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A BitmapDrawable that keeps a reference to the worker task that generated it.
 *
 */
public class AsyncDrawable extends BitmapDrawable {
	public AsyncDrawable(Resources res, Bitmap bitmap,
						 BitmapWorkerTask bitmapWorkerTask) {
		super(res, bitmap);
		// Held weakly so the drawable does not keep the task alive.
		taskReference = new WeakReference<>(bitmapWorkerTask);
	}

	public BitmapWorkerTask getBitmapWorkerTask() {
		// Returns null once the task has been collected.
		return taskReference.get();
	}

	private final WeakReference<BitmapWorkerTask> taskReference;
}
