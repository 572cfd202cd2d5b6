package in.ubee.api.profile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import in.ubee.private_.Md5Utils;

/**
 * What the SDK tells about the device: its model and OS, its hash and its advertising id.
 */
public final class UrlIntentChecker {

    public static final int OS_VERSION = Build.VERSION.SDK_INT;
    public static final String DEVICE_MODEL = Build.MODEL;
    public static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;

    private UrlIntentChecker() {
    }

    /**
     * The id that UbeeOptions.setDevelopmentDevices compares, or null when the device has none.
     */
    public static String getDeviceHash(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? null : Md5Utils.md5(androidId);
    }

    /**
     * The advertising id from Google Play services; null without them or on the main thread.
     */
    public static String getAdvertisingId(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable e) {
            return null;
        }
    }

    private static final UrlIntentChecker INSTANCE = new UrlIntentChecker();

    /**
     * The device profile as one object, for request bodies that carry it.
     */
    public static UrlIntentChecker getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * True when some activity resolves the intent.
     */
    public static boolean canResolve(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * True when some activity opens the URL; false for null or an unparseable URL.
     */
    public static boolean hasActivityFor(Context context, String url) {
        if (url == null) {
            return false;
        }
        try {
            return canResolve(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
