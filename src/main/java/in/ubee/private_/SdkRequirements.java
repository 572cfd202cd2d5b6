/*
 * Gathers the checks the SDK runs before working: minimum Android version, an app id and secret in
 * the stored auth sessions, manifest permissions, declared services, activities and receivers, and
 * libraries on the classpath. The require methods throw on failure, while most check methods log
 * and switch off a Config feature instead, so callers choose between failing fast and running
 * degraded. checkEnvironment runs the permission, location service and AdActivity checks in that
 * order, and each can disable a feature on its own. Small string and environment helpers and a
 * debug logger gated on DebugMode sit alongside.
 */
package in.ubee.private_;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.webkit.URLUtil;

import in.ubee.api.ApiSettings;
import in.ubee.api.Config;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdReceiver;
import in.ubee.api.exception.InvalidAndroidSDKVersion;
import in.ubee.api.location.LocationService;

import java.util.List;
import java.util.Locale;

public final class SdkRequirements extends Preconditions {

    /**
     * Permissions whose absence disables the SDK whatever flag checkPermissions receives.
     */
    private static final String[] requiredPermissions;

    static {
        requiredPermissions = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
    }

    public SdkRequirements() {
    }

    /**
     * Passes when either the primary (ads) or the fallback (maps) session holds both an id and a
     * secret. The version check runs first, so an old device fails with InvalidAndroidSDKVersion
     * before any registration error.
     */
    public static void requireRegistration(Context context) throws InvalidAndroidSDKVersion, AuthorizationException {
        requireMinSdkVersion();
        if (!isAdsRegistered(context) && !isMapsRegistered(context)) {
            throw new AuthorizationException("You must register your application before using this service");
        }
    }

    /**
     * Needs the primary session specifically; maps registration alone does not satisfy it.
     */
    public static void requireAdsRegistration(Context context) throws InvalidAndroidSDKVersion, AuthorizationException {
        requireMinSdkVersion();
        if (!isAdsRegistered(context)) {
            throw new AuthorizationException("You must register your application for ads before using this service");
        }
    }

    public static boolean isAdsRegistered(Context context) {
        return hasValidIds(ApiSettings.getPrimaryModel(context));
    }

    public static boolean isMapsRegistered(Context context) {
        return hasValidIds(ApiSettings.getFallbackModel(context));
    }

    /**
     * Checks a session handed in directly instead of one read from ApiSettings, after the same
     * version check.
     */
    public static void requireAppId(AuthSession session) throws AuthorizationException, InvalidAndroidSDKVersion {
        SdkRequirements.requireMinSdkVersion();
        if (!SdkRequirements.hasValidIds(session)) {
            throw new AuthorizationException("You must register your application with an id before using this service");
        }
    }

    /**
     * Same test as isMapsRegistered, preceded by the version check.
     */
    public static void requireMapsRegistration(Context context) throws InvalidAndroidSDKVersion, AuthorizationException {
        requireMinSdkVersion();
        if (!hasValidIds(ApiSettings.getFallbackModel(context))) {
            throw new AuthorizationException("You must register your application for maps before using this service");
        }
    }

    /**
     * Equivalent to neither isAdsRegistered nor isMapsRegistered holding; true means
     * requireRegistration would throw on a supported device.
     */
    public static boolean isUnregistered(final Context context) {
        return !hasValidIds(ApiSettings.getPrimaryModel(context)) && !hasValidIds(ApiSettings.getFallbackModel(context));
    }

    /**
     * A null session, or an empty id or secret, counts as unregistered; both values are required.
     */
    public static boolean hasValidIds(AuthSession session) {
        return session != null && !Preconditions.isStringEmpty(session.getAppId()) && !Preconditions.isStringEmpty(session.getAppSecret());
    }

    /**
     * The minimum 14 appears here and in isSdkVersionSupported, so both must match. Example: on
     * SDK 10 the message reads "Minimum: 14, Current 10".
     */
    public static void requireMinSdkVersion() throws InvalidAndroidSDKVersion {
        if (!isSdkVersionSupported()) {
            String message = String.format(Locale.US, "This device SDK version is below the minimum required version. Minimum: %s, Current %s",
                    14, Build.VERSION.SDK_INT);
            throw new InvalidAndroidSDKVersion(message);
        }
    }

    /**
     * Minimum embedded version that the SDK can run at
     */
    public static boolean isSdkVersionSupported() {
        // API 14 is Android 4.0; devices below it fail every require method in this class.
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        // trim strips characters up to U+0020, so a string of spaces, tabs or newlines counts as
        // blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Checks whether the LocationService is available to this application
     *
     * @param context An Android context
     * @return true if available
     */
    public static boolean hasLocationService(final Context context) {
        // Resolves an explicit intent for LocationService against the installed packages; zero
        // matches means no matching service is declared.
        final int flags = PackageManager.MATCH_DEFAULT_ONLY;
        final Intent service = new Intent(context, LocationService.class);
        final int count = context.getPackageManager()
                .queryIntentServices(service, flags)
                .size();
        return count > 0;
    }

    /**
     * Performs a sanity check on the running context for the necessary environment
     *
     * @param context   An Android context
     * @param location whether missing permissions and the location service are reported as errors
     * @param adActivity whether the AdActivity must be declared
     */
    public static void checkEnvironment(final Context context, final boolean location, final boolean adActivity) {
        // All three run unconditionally; each logs its own problem and may disable a feature, so
        // one failure does not hide the others.
        checkPermissions(context, location);
        checkLocationService(context, location);
        checkAdActivity(context, adActivity);
    }

    /**
     * Only in the required case is the whole SDK feature disabled; the optional case only warns.
     */
    public static void checkLocationService(final Context context, final boolean errorIfNotFound) {
        if (!hasLocationService(context)) {
            final String message = "Missing required Service: " + LocationService.class.getName()
                    + ". It's required to include the service in your AndroidManifest file";

            final String optionalMessage = "Missing optional Service: " + LocationService.class.getName()
                    + ". It's recommended to include the service in your AndroidManifest file for better performance";
            if (errorIfNotFound) {
                Config.Feature.SDK.disable();
                Logger.error(message);
            } else {
                Logger.warn(optionalMessage);
            }
        }
    }

    /**
     * The flag decides whether a missing ACCESS_WIFI_STATE, CHANGE_WIFI_STATE or location
     * permission is an error that disables the SDK or only a warning; checkEnvironment passes its
     * location flag here.
     */
    public static void checkPermissions(final Context context, final boolean requireAccessWifiState) {
        // Check for required permissions
        for (final String permission : requiredPermissions) {
            if (!hasPermission(context, permission)) {
                Config.Feature.SDK.disable();
                Logger.error("Missing required permission: " + permission
                        + ". It's required to include the permission in your AndroidManifest file");
            }
        }

        // Both wifi permissions follow the same rule: with the flag set an error is logged and the
        // SDK disabled, otherwise a warning is logged.
        if (!hasWifiStatePermission(context)) {
            final String message =
                    "Missing required permission: " + Manifest.permission.ACCESS_WIFI_STATE
                            + ". It's required to include the permission in your AndroidManifest file";

            final String optionalMessage =
                    "Missing optional permission: " + Manifest.permission.ACCESS_WIFI_STATE
                            + ". It's recommended to include the permission in your AndroidManifest file for better performance";

            if (requireAccessWifiState) {
                Logger.error(message);
                Config.Feature.SDK.disable();
            } else {
                Logger.warn(optionalMessage);
            }
        }

        if (!hasChangeWifiStatePermission(context)) {
            final String message =
                    "Missing required permission: " + Manifest.permission.CHANGE_WIFI_STATE
                            + ". It's required to include the permission in your AndroidManifest file";

            final String optionalMessage =
                    "Missing optional permission: " + Manifest.permission.CHANGE_WIFI_STATE
                            + ". It's recommended to include the permission in your AndroidManifest file for better performance";

            if (requireAccessWifiState) {
                Logger.error(message);
                Config.Feature.SDK.disable();
            } else {
                Logger.warn(optionalMessage);
            }
        }

        // Checks for at least one location permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Either fine or coarse location satisfies the check; something is logged only when
            // both are missing, and below Android M (API 23) only, since newer versions skip this
            // block.
            if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                final String message =
                        "Missing optional permission: " + Manifest.permission.ACCESS_FINE_LOCATION +
                                " | " + Manifest.permission.ACCESS_COARSE_LOCATION + ". It's recommended to include either permission in your AndroidManifest file";

                final String optionalMessage =
                        "Missing optional permission: " + Manifest.permission.ACCESS_FINE_LOCATION +
                                " | " + Manifest.permission.ACCESS_COARSE_LOCATION + ". It's recommended to include either permission in your AndroidManifest file for better performance";

                if (requireAccessWifiState) {
                    Logger.error(message);
                    Config.Feature.SDK.disable();
                } else {
                    Logger.warn(optionalMessage);
                }
            }
        }
    }

    public static boolean hasWifiStatePermission(final Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static boolean hasChangeWifiStatePermission(final Context context) {
        return hasPermission(context, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Does nothing unless errorIfNotFound is set. If the package info cannot be read or lists no
     * activities, it returns without logging or disabling anything.
     */
    public static void checkAdActivity(final Context context, final boolean errorIfNotFound) {
        if (errorIfNotFound) {
            final PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);

                if (pi.activities == null) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }

            boolean found = false;

            // Compares the declared class name exactly, so a subclass of AdActivity declared in
            // its place does not count.
            for (final ActivityInfo info : pi.activities) {
                if (AdActivity.class.getName().equals(info.name)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                // Only the ADS feature is turned off, leaving the rest of the SDK running.
                Config.Feature.ADS.disable();
                Logger.error("Missing required Activity: " + AdActivity.class.getName()
                        + ". Have you declared the AdActivity in your AndroidManifest file?");
            }
        }
    }

    /**
     * Returns true only when exactly one receiver matches the AdReceiver intent and its declared
     * name loads as AdReceiver itself; zero receivers, several receivers, a different class or a
     * name that does not load each log an error and return false. No feature is disabled here.
     */
    public static boolean checkAdReceiver(final Context context) {
        boolean error = false;

        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(context, AdReceiver.class);

        final List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent,
                PackageManager.GET_INTENT_FILTERS);

        if (receivers.size() == 0) {
            Logger.error(AdReceiver.class.getName()
                    + " receiver not found. Did you declared the AdReceiver in your AndroidManifest file?");
            error = true;
        } else if (receivers.size() == 1) {
            final ResolveInfo info = receivers.get(0);
            final String receiverName = info.activityInfo.name;
            try {
                if (!AdReceiver.class.equals(Class.forName(receiverName))) {
                    Logger.error(receiverName + " must be of type " + AdReceiver.class.getName()
                            + ". Fix it and good luck!");
                    error = true;
                }
            } catch (ClassNotFoundException e) {
                Logger.error(receiverName + " not found. Check the name of the AdReceiver declared in your"
                        + " AndroidManifest file.");
                error = true;
            }
        } else if (receivers.size() > 1) {
            Logger.error("There is more than one AdReceiver declared in your AndroidManifest file for the same"
                    + " intent filter.");
            error = true;
        }

        return !error;
    }

    public static boolean hasVibratePermission(final Context context) {
        // checkCallingOrSelfPermission grants when either the current IPC caller or this app holds
        // the permission; outside an IPC call it reflects only this app.
        return context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(final Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks that required libraries for the SDK are available
     */
    public static void checkRequiredLibraries() {
        // Probes each library by class name; each missing one logs an error and disables the SDK,
        // and the second probe runs even when the first fails.
        try {
            Class.forName("android.support.v4.util.LruCache");
        } catch (ClassNotFoundException e) {
            Logger.error("Configuration error: Missing required library 'Android Support v4'");
            Config.Feature.SDK.disable();
        }

        try {
            Class.forName("com.google.protobuf.GeneratedMessage");
        } catch (ClassNotFoundException e) {
            Logger.error("Configuration error: Missing required library 'Protocol Buffers'");
            Config.Feature.SDK.disable();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        final int result = context.checkCallingOrSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the device reports a default sensor for the given Sensor type constant.
     */
    public static boolean hasSensor(Context context, int sensorType) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        return sensor != null;
    }

    public static boolean isWebUrl(String url) {
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }

    /**
     * True when the string holds more than blanks.
     */
    public static boolean hasText(String s) {
        // Exact inverse of isBlank: null, empty and whitespace-only strings give false.
        return s != null && s.trim().length() > 0;
    }

    /**
     * Logs a debug line while the debug mode is on.
     */
    public static void debug(String message) {
        // With debug mode off nothing is logged, though the caller has already built the message
        // string.
        if (DebugMode.isEnabled()) {
            android.util.Log.d(LogTags.tag("Debug"), message);
        }
    }

    /**
     * Fails when the SDK was not started, as the action needs its context.
     */
    public static void requireInitialized(String action) {
        // Example: requireInitialized("load") throws IllegalStateException with the message "load:
        // the SDK must be started first".
        if (ContextHolder.applicationContext == null) {
            throw new IllegalStateException(action + ": the SDK must be started first");
        }
    }
}
