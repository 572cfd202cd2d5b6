/*
 * Keeps one process-wide LRU cache of byte arrays keyed by string, sized by array length, so least
 * recently used entries are evicted once the summed lengths pass the limit. Null keys and values
 * are ignored.
 */
package in.ubee.private_;

import android.content.Context;
import android.util.LruCache;

/**
 * The response cache, by cache key (UpdatePolicy), of at most the size UbeeOptions gives.
 */
public final class CacheManager {

    /**
     * 10 MiB, in effect until setMaxSize is called.
     */
    private static final int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;
    private static CacheManager instance;

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(DEFAULT_MAX_SIZE) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    private CacheManager() {
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void setMaxSize(long bytes) {
        // The limit is clamped: zero or a negative value gives 1 byte, and 5000000000L gives
        // Integer.MAX_VALUE.
        cache.resize((int) Math.min(Integer.MAX_VALUE, Math.max(1, bytes)));
    }

    public byte[] get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, byte[] value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
