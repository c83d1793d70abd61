/*
 * Loads bitmaps into ImageViews on background tasks, using an optional memory cache and sampling
 * images down to a requested size. loadImage checks the cache first, then cancels any earlier task
 * bound to the same view. It then attaches a new BitmapWorkerTask through an AsyncDrawable, which
 * shows a placeholder and lets later calls find that task from the view. Subclasses supply
 * processBitmap to load the bitmap for one data object. The static helpers hand private state and
 * display logic to the worker task and provide two-pass sampled decoding from files and content
 * URIs.
 */
package ru.velvevo.dr.tariff.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import unnamed.AsyncDrawable;
import unnamed.BitmapWorkerTask;

public abstract class ImageLoader {


    private Resources resources;
    private int loadingImageResId;
    /**
     * Held weakly so the decoded placeholder can be collected; loadImage decodes it again from
     * loadingImageResId once it is gone.
     */
    private WeakReference<Bitmap> loadingBitmap = new WeakReference<Bitmap>(null);
    private int imageSize;
    private boolean fadeIn = true;
    private boolean pauseWork = false;
    /**
     * Guards pauseWork; setPauseWork notifies waiters on it when work resumes.
     */
    private final Object pauseWorkLock = new Object();
    private ImageCache imageCache;
    private static final Object sLock = new Object();
    public static int maxConcurrentTasks = 0;


    /**
     * Implemented by subclasses to produce the bitmap for one data object passed to loadImage.
     */
    public abstract Bitmap processBitmap(Object data);


    public ImageLoader(Context context, int imageSize) {
        this.resources = context.getResources();
        this.imageSize = imageSize;
    }

    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        return findBitmapWorkerTask(imageView);
    }

    public static Object getPauseWorkLock(ImageLoader loader) {
        return loader.pauseWorkLock;
    }

    /**
     * With fade-in, the view's current drawable becomes its background and a 200 ms transition
     * fades the new bitmap in over it, so the old picture stays visible during the fade.
     */
    private void displayBitmap(ImageView imageView, Bitmap bitmap) {
        if (fadeIn) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[]{
                            new ColorDrawable(android.R.color.transparent),
                            new BitmapDrawable(resources, bitmap)
                    });
            imageView.setBackgroundDrawable(imageView.getDrawable());
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void displayBitmapFor(ImageLoader loader, ImageView imageView, Bitmap bitmap) {
        loader.displayBitmap(imageView, bitmap);
    }

    /**
     * A view has a pending task only while its drawable is the AsyncDrawable set by loadImage;
     * once a plain bitmap is shown this returns null.
     */
    private static BitmapWorkerTask findBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static boolean isPauseWork(ImageLoader loader) {
        return loader.pauseWork;
    }

    public static ImageCache getImageCache(ImageLoader loader) {
        return loader.imageCache;
    }

    /**
     * Returns the BitmapFactory subsampling factor for a decode of about reqWidth by reqHeight; -1
     * for either size turns scaling off and gives 1. It takes the smaller of the rounded height
     * and width ratios, then raises it until the pixel count is at most twice the requested area.
     * Example: an 800x1000 source at 100x100 gives ratios 8 and 10, so 8; 800000/64 = 12500 is
     * within 20000, so 8 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth != -1 && reqHeight != -1) {
            if (height > reqHeight || width > reqWidth) {
                inSampleSize = (int) Math.round((float) height / (float) reqHeight);
                final int widthRatio = (int) Math.round((float) width / (float) reqWidth);
                if (inSampleSize >= widthRatio) inSampleSize = widthRatio;
                final float totalPixels = width * height;
                final float totalReqPixelsCap = reqWidth * reqHeight * 2;
                while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                    inSampleSize++;
                }

            }
        }
        return inSampleSize;
    }

    /**
     * Returns false when the view is already loading equal data, so no new task is started.
     * Otherwise it cancels a task holding null or different data and returns true.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = findBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final Object bitmapData = BitmapWorkerTask.getData(bitmapWorkerTask);
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = findBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }


    /**
     * Two passes: the first reads only the dimensions to compute the sample size, and the second
     * decodes the pixels at that reduced size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String file, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }


    /**
     * The stream is opened twice because the bounds pass consumes it. Returns null if the resolver
     * gives no stream, and FileNotFoundException from openInputStream reaches the caller.
     */
    public static Bitmap decodeSampledBitmapFromUri(ContentResolver contentResolver, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        Bitmap result = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = contentResolver.openInputStream(uri);
        if (inputStream != null) {
            BitmapFactory.decodeStream(inputStream, null, options);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                result = BitmapFactory.decodeStream(inputStream, null, options);
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public static Bitmap loadBitmapFromFile(Context context, String file, int maxImageSize) {
        Bitmap bitmap = null;
        bitmap = ImageLoader.decodeSampledBitmapFromFile(file, maxImageSize, maxImageSize);
        return bitmap;
    }

    /**
     * Returns null when the photo cannot be opened.
     */
    public static Bitmap loadContactPhotoThumbnail(Context context, String photoData, int imageSize) {
        Bitmap bitmap = null;
        try {
            // From Honeycomb on, photoData is the thumbnail URI string stored by
            // ContactListHandler; before that it is a contact id, which is appended to the
            // contacts URI together with the photo directory.
            Uri uri = Tools.hasHoneycomb() ? Uri.parse(photoData)
                    : Uri.withAppendedPath(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, photoData),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            bitmap = ImageLoader.decodeSampledBitmapFromUri(context.getContentResolver(), uri, imageSize, imageSize);
        } catch (FileNotFoundException ignored) {
        }
        return bitmap;
    }

    public void addImageCache(FragmentManager fragmentManager, float memoryCachePercent) {
        imageCache = ImageCache.getInstance(fragmentManager, memoryCachePercent);
    }

    public int getImageSize() {
        return imageSize;
    }

    /**
     * Null data shows the placeholder resource directly. The cache key is String.valueOf(data), so
     * data objects with the same string form share one cache entry.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null) {
            imageView.setImageResource(loadingImageResId);
        } else {
            Bitmap bitmap = null;
            if (imageCache != null) {
                bitmap = imageCache.getBitmapFromMemCache(String.valueOf(data));
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (cancelPotentialWork(data, imageView)) {
                final BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
                // The weakly held placeholder may have been collected, so it is decoded again
                // before the AsyncDrawable needs it.
                if (loadingBitmap.get() == null) setLoadingImage(loadingImageResId);
                final AsyncDrawable asyncDrawable =
                        new AsyncDrawable(resources, loadingBitmap.get(),
                                task);
                imageView.setImageDrawable(asyncDrawable);
                // The AsyncDrawable set just above links the view to this task, which
                // cancelPotentialWork and getBitmapWorkerTask rely on.
                task.executeParallel(data);
            }
        }
    }

    /**
     * Uses the shared ImageCache.sCallDialogCache in place of a cache obtained through
     * addImageCache.
     */
    public void setCallImageCache() {
        imageCache = ImageCache.sCallDialogCache;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * Decodes the placeholder right away but holds it only weakly.
     */
    public void setLoadingImage(int resId) {
        loadingImageResId = resId;
        loadingBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(resources, resId));
    }

    /**
     * Clearing the flag wakes every thread waiting on pauseWorkLock so paused loads carry on.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }
}
