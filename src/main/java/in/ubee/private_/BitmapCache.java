package in.ubee.private_;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

public final class BitmapCache {

    private static BitmapCache instance;

    private static final String TAG = LogTags.tag(BitmapCache.class);

    /**
     * A lazily created, synchronized singleton.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    /**
     * Stores the bitmap under the cache id key.
     * @param key cache id
     * @param bitmap to be put on cache.
     * @return previous bitmap under the key
     */
    public Bitmap put(String key, Bitmap bitmap) {
        return lruCache != null ? lruCache.put(key, bitmap) : null;
    }

    /**
     * Retrieves the bitmap under the cache id key.
     * @param key cache id
     * @return existing bitmap
     */
    public Bitmap get(String key) {
        return lruCache != null ? lruCache.get(key) :  null;
    }

    private LruCache<String, Bitmap> lruCache = null;

    private BitmapCache() {
        try {
            lruCache = new BitmapLruCache(6 * 1024 * 1024);
        } catch (Throwable e) {
            // go on with no cache
        }
    }

    static class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are sized in bytes against the 6 MB cap; the fallback computes rows times
            // height.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ?
                   value.getByteCount() : value.getRowBytes() * value.getHeight();
        }
    }
}
