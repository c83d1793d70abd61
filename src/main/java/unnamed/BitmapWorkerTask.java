package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ru.velvevo.dr.tariff.ParallelAsyncTask;
import ru.velvevo.dr.tariff.utils.ImageLoader;

/**
 * The AsyncTask that processes the bitmap for an ImageView in the background.
 */
public class BitmapWorkerTask extends ParallelAsyncTask<Object, Void, Bitmap> {
    /* Constructs a new instance and associates the caller's loader and image view */
    public BitmapWorkerTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;

        imageViewReference = new WeakReference<>(imageView);

        // The task id is the shared counter's value after this increment; with the counter at 4,
        // this task gets 5.
        ImageLoader.maxConcurrentTasks += 1;
        taskId = ImageLoader.maxConcurrentTasks;
    }

    /**
     * Checks to see if the associated ImageView is still pointing to this specific task. If not, then there is
     * no reason to bother processing this request as it would just be discarded.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = imageViewReference.get();

        // We need to make sure the current tasks matches the ImageView's assigned tasks (via the drawable).
        final BitmapWorkerTask bitmapWorkerTask =
                ImageLoader.getBitmapWorkerTask(imageView);

        // Identity check: if the view has been bound to a newer task, this one gets null and
        // neither processes nor displays.
        if (this == bitmapWorkerTask) {
            return imageView;
        }

        return null;
    }

    /**
     * The main process method, which runs in a background thread.
     */
    @Override
    protected Bitmap doInBackground(Object... params) {
        data = params[0];
        // The string form of the request data is the cache key, so equal strings share one cache
        // entry.
        String imageData = String.valueOf(data);


        Bitmap bitmap = null;

        // Wait here if work is paused and the task is not cancelled
        synchronized (ImageLoader.getPauseWorkLock(loader)) {
            // Both conditions are rechecked after every wake-up, because wait can return
            // spuriously or be interrupted. A cancelled task leaves the loop once onCancelled
            // notifies the lock.
            while (ImageLoader.isPauseWork(loader) && !isCancelled()) {
                try {
                    ImageLoader.getPauseWorkLock(loader).wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // If this task has not been cancelled and the ImageView that was originally bound to
        // this task is still bound back to this task, then process the bitmap
        if (!isCancelled() && getAttachedImageView() != null) {
            bitmap = loader.processBitmap(params[0]);
        }

        // If the bitmap was processed and the image cache is available, then add the processed
        // bitmap to the cache for future use. Note we don't check if the task was cancelled
        // here, if it was, and the thread is still running, we may as well add the processed
        // bitmap to our cache as it might be used again in the future
        if (bitmap != null && ImageLoader.getImageCache(loader) != null) {
            ImageLoader.getImageCache(loader).addBitmapToCache(imageData, bitmap);
        }

        return bitmap;
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A cancelled result is dropped even if the bitmap was already made and cached.
        if (isCancelled()) {
            bitmap = null;
        }

        // Checked again on the UI thread, since the view may have been bound to another task while
        // this one ran.
        ImageView imageView = getAttachedImageView();
        // Nothing processed, or ImageView is no longer pointing at this task, nothing to do
        if (bitmap == null || imageView == null) {
            return;
        }

        ImageLoader.displayBitmapFor(loader, imageView,bitmap);
    }

    @Override
    protected void onCancelled(Bitmap bitmap) {

        super.onCancelled(bitmap);
        synchronized (ImageLoader.getPauseWorkLock(loader)) {
            // Wakes every task waiting on the shared pause lock so the cancelled one can see
            // isCancelled and exit. The others recheck and wait again if work is still paused.
            ImageLoader.getPauseWorkLock(loader).notifyAll();
        }


    }

    /**
     * A weak ref to the ImageView used to show the loaded bitmap by the worker processor. When
     * the task is finished, we pass this bitmap to this ImageView.
     */
    private final WeakReference<ImageView> imageViewReference;
    private Object data;
    final int taskId;
    final ImageLoader loader;

    // Returns the data object the task was started with
    public static Object getData(BitmapWorkerTask worker)
    {
        // Null until doInBackground has run.
        return worker.data;
    }
}
