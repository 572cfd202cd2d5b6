/*
 * Probes Google Play Services through reflection and caches what it learns in static fields, so
 * each answer is computed once per process. isPlayServicesAvailable gates the other checks: the
 * class lookups, the advertising id and the limit-ad-tracking flag all fall back to their defaults
 * when it is false. Every public method that reads or fills the cache is synchronized on the
 * class, which keeps the null-means-unknown fields from being filled by two threads at once.
 */
package in.ubee.private_;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;

public final class PlayServicesHelper {
    private static String advertisingId;
    /**
     * Set after the first lookup and true only when a non-empty id was obtained; a failed lookup
     * still sets it, so it is never retried.
     */
    private static Boolean advertisingIdResolved;
    /**
     * Null means not yet checked; each getter replaces null with a definite value before
     * returning.
     */
    private static Boolean playServicesAvailable;
    private static Boolean limitAdTracking;

    /**
     * Checks if the device supports Google Play Services
     *
     * @param context An android Context
     * @return true if available
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public synchronized static boolean isPlayServicesAvailable(final Context context) {

        // If the class or method cannot be found, the exception is caught below and availability
        // becomes false.
        if (playServicesAvailable == null) {
            SdkRequirements.debug("GooglePlayServices isAvailable");
            Integer errorCode = null;
            try {
                final Object o = new ReflectionUtils.MethodInvoker(null, "isGooglePlayServicesAvailable")
                        .onClass(Class.forName("com.google.android.gms.common.GooglePlayServicesUtil"))
                        .withArgument(Context.class, context)
                        .invoke();
                // A null result leaves the flag unset, and the finally block then turns it into
                // false.
                if (o != null) {
                    errorCode = (Integer) o;
                    playServicesAvailable = (errorCode == ConnectionResult.SUCCESS);
                }
            } catch (final Exception ignore) {
                playServicesAvailable = false;
            } finally {
                // Runs on every path, so the flag is always decided; the warnings below are logged
                // only on the first call, since the whole block is skipped once the flag is set.
                if (playServicesAvailable == null) {
                    playServicesAvailable = false;
                }
                if (!playServicesAvailable) {
                    // A known error code means the library answered but reported a problem; no
                    // code means the call failed or returned nothing, so the dependency hint is
                    // logged instead.
                    if (errorCode != null) {
                        final String errorExplanation = describeErrorCode(errorCode);
                        // describeErrorCode gives an empty string for codes it does not list, so
                        // the bracketed explanation is dropped for them.
                        if (errorExplanation.length() > 0) {
                            Logger.warn("GooglePlayServices access error. GooglePlayServices isAvailable returned error code: "
                                    + errorCode + " (" + errorExplanation + ")");
                        } else {
                            Logger.warn("GooglePlayServices access error. GooglePlayServices isAvailable returned error code: "
                                    + errorCode);
                        }
                    } else {
                        Logger.warn("GooglePlayServices access error. Did you add the 'com.google.android.gms:play-services' dependency?");
                    }
                }
            }
        }

        return playServicesAvailable;
    }

    private synchronized static boolean hasAdvertisingIdClient(final Context context) {
        return hasClass(context, "com.google.android.gms.ads.identifier.AdvertisingIdClient");
    }

    public synchronized static boolean hasGeofencing(final Context context) {
        return hasClass(context, "com.google.android.gms.location.Geofence");
    }

    /**
     * Returns false without probing when Play Services is unavailable, otherwise true when the
     * named class loads. The result is not cached, so each call repeats the class lookup.
     */
    private static boolean hasClass(final Context context, final String classname) {
        boolean available = false;
        if (isPlayServicesAvailable(context)) {
            try {
                available = (Class.forName(classname) != null);
            } catch (final ClassNotFoundException ignore) {
            }
        }
        return available;
    }

    /**
     * Resolves the Google advertising ID once and caches it
     *
     * @param context An Android Context
     * @return The advertising ID
     */
    public synchronized static String getAdvertisingId(final Context context) {
        // Runs at most once: a missing client or a failed lookup leaves advertisingId null and the
        // resolved flag false, and later calls return null without retrying. getAdvertisingIdInfo
        // blocks and throws when called on the main thread; that exception is caught here too.
        if (advertisingIdResolved == null) {
            if (hasAdvertisingIdClient(context)) {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (final Exception ignore) {
                    Logger.warn("GooglePlayServices access error: Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo()");
                }
            }

            advertisingIdResolved = !Preconditions.isStringEmpty(advertisingId);
        }

        return advertisingId;
    }

    /**
     * @param context An Android Context
     * @return True if Google Play services is enabled and limit ad tracking should be applied
     */
    public synchronized static boolean isLimitAdTrackingEnabled(final Context context) {
        // Same one-shot pattern as the advertising id, with a separate info lookup; any failure
        // settles the flag at false, so tracking is then reported as not limited.
        if (limitAdTracking == null) {
            if (hasAdvertisingIdClient(context)) {
                try {
                    limitAdTracking = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
                } catch (final Exception ignore) {
                    Logger.warn("GooglePlayServices access error: Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo()");
                }
            }
            if (limitAdTracking == null) {
                limitAdTracking = false;
            }
        }
        return limitAdTracking;
    }

    /**
     * Maps ConnectionResult codes to short labels for log messages; unknown codes give an empty
     * string, which callers test by length.
     */
    public static String describeErrorCode(final int code) {
        String ans;
        switch (code) {
            case ConnectionResult.DEVELOPER_ERROR:
                ans = "Developer error";
                break;
            case ConnectionResult.INTERNAL_ERROR:
                ans = "Internal Error";
                break;
            case ConnectionResult.INTERRUPTED:
                ans = "Interrupted";
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                ans = "Invalid Account";
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                ans = "License check failed";
                break;
            case ConnectionResult.NETWORK_ERROR:
                ans = "Network Error";
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                ans = "Resolution Required";
                break;
            case ConnectionResult.SERVICE_DISABLED:
                ans = "Service Disabled";
                break;
            case ConnectionResult.SERVICE_INVALID:
                ans = "Service Invalid";
                break;
            case ConnectionResult.SERVICE_MISSING:
                ans = "Service Missing";
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                ans = "Service Version Update Required";
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                ans = "Sign in Required";
                break;
            case ConnectionResult.TIMEOUT:
                ans = "Timeout";
                break;
            case ConnectionResult.CANCELED:
                ans = "Canceled";
                break;
            case ConnectionResult.API_UNAVAILABLE:
                ans = "API Unavailable";
                break;
            case ConnectionResult.SIGN_IN_FAILED:
                ans = "Sign in Failed";
                break;
            case ConnectionResult.SERVICE_UPDATING:
                ans = "Service Updating";
                break;
            default:
                ans = "";
                break;
        }
        return ans;
    }
}
