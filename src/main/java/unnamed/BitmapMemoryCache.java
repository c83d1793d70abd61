package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import ru.velvevo.dr.tariff.utils.ImageCache;

/**
 * Memory cache for bitmaps, backed by a {@link android.support.v4.util.LruCache}
 * whose size is measured in kilobytes.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class BitmapMemoryCache extends LruCache<String, Bitmap> {

    /* Creates an instance with the given cache size */
    public BitmapMemoryCache(ImageCache cache, int defaultLruCacheSize)
    {
        // The limit is in kilobytes, because sizeOf reports each entry in kilobytes.
        super(defaultLruCacheSize);

        this.cache = cache;
    }

    /**
     * Size of an entry in kilobytes, never less than 1.
     */
    @Override
    protected int sizeOf(String key, Bitmap object) {
        // The cache size will be measured in kilobytes rather than
        // number of items.
        int bitmapSize = ImageCache.getBitmapSize(object) /  1024;



        // Integer division gives 0 for bitmaps under 1024 bytes (800 bytes / 1024 = 0), so such
        // entries are counted as 1 to keep them within the limit.
        return bitmapSize == 0 ? 1 : bitmapSize;
    }

    final ImageCache cache;
}
