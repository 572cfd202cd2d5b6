/*
 * Static argument and thread checks: check* methods throw when a condition fails, while is* and
 * allNotEmpty only report it. Two further methods answer API-level questions from Build.VERSION.
 */
package in.ubee.private_;

import android.os.Build;
import android.os.Looper;
import android.webkit.URLUtil;

import java.util.Collection;
import java.util.Map;

public abstract class Preconditions {

    public static void checkNotNull(Object obj, String argumentName) {
        if (obj == null) {
            throw new NullPointerException("Argument '" + argumentName + "' cannot be null");
        }
    }

    public static void checkValidUrl(String url, String argumentName) {
        // Runs first, so null or empty input fails with the 'cannot be null or empty' message
        // before URL validation.
        checkNotEmpty(url, argumentName);

        if (!URLUtil.isValidUrl(url)) {
            throw new IllegalArgumentException("Url argument '" + argumentName + "' is invalid");
        }
    }

    public static void checkNotEmpty(String s, String argumentName) {
        if (isStringEmpty(s)) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' cannot be null or empty");
        }
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean allNotEmpty(String... strings) {
        // A null or zero-length varargs array returns false, the same as an array holding an empty
        // string.
        if (strings == null || strings.length == 0) {
            return false;
        }

        for (String s : strings) {
            if (isStringEmpty(s))
                return false;
        }
        return true;
    }

    public static boolean isStringEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isOnUiThread() throws RuntimeException {
        // myLooper() is null on a thread without a looper, so such threads report false.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    public static void checkOnUiThread(String message) throws RuntimeException {
        if (!isOnUiThread()) {
            throw new RuntimeException("[" + message + "] You need to be on the UI Thread to perform this operation");
        }
    }

    public static void checkNotOnUiThread(String message) throws RuntimeException {
        if (isOnUiThread()) {
            throw new RuntimeException("[" + message + "] You can't execute this operation on the UI Thread");
        }
    }

    public static boolean isAtLeastGingerbread() {
        // Greater than FROYO (API 8) means API 9 or higher.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    public static boolean isBelowMarshmallow() {
        // True for API 22 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
