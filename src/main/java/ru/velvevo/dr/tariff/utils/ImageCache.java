package ru.velvevo.dr.tariff.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import unnamed.BitmapMemoryCache;

/**
 * Memory cache of decoded images, keyed by the string form of what was loaded. A screen's cache
 * is kept in a retained fragment, so it outlives configuration changes.
 */
public class ImageCache {
    private static final String TAG = "ImageCache";

    /**
     * The cache of the call dialog, which has no fragment manager to keep one in.
     */
    public static ImageCache sCallDialogCache = new ImageCache(0.1f);

    private final BitmapMemoryCache memoryCache;

    /**
     * memoryCachePercent is the share of the heap limit the cache may take, 0.1f for a tenth.
     */
    private ImageCache(float memoryCachePercent) {
        memoryCache = new BitmapMemoryCache(this, Math.round(memoryCachePercent * Runtime.getRuntime().maxMemory() / 1024));
    }

    /**
     * Returns the cache kept in fragmentManager, making it on first use.
     */
    public static ImageCache getInstance(FragmentManager fragmentManager, float memoryCachePercent) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
        }
        if (retainFragment.cache == null) {
            retainFragment.cache = new ImageCache(memoryCachePercent);
        }
        return retainFragment.cache;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (memoryCache.get(data) == null) {
            memoryCache.put(data, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String data) {
        return memoryCache.get(data);
    }

    /**
     * Holds a cache across the recreation of its activity.
     */
    public static class RetainFragment extends Fragment {
        ImageCache cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
