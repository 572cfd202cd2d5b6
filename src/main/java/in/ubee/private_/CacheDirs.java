/*
 * Builds File paths for the SDK cache root inside the app cache dir and for two subfolders under
 * it; none of these methods creates the directories.
 */
package in.ubee.private_;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

    public static File getRootCacheDir(Context context) {
        return new File(context.getCacheDir(), "inlocomedia.com");
    }

    public static class CacheSubdirs {

        public static File getWifiCacheDir(Context context) {
            return new File(getRootCacheDir(context), "cswifi");
        }

        public static File getLogsCacheDir(Context context) {
            return new File(getRootCacheDir(context), "cslogs");
        }
    }
}
