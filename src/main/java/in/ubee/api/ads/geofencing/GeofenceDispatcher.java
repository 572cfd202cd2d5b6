/*
 * Public entry points that move each request onto a background thread through
 * ThreadUtils.runInBackground and return at once. On that thread each request goes to the
 * GeofencingManager instance for the context, but only if isAvailable returns true; otherwise it
 * is dropped. isAvailable caches its answer in a static field: the permission and Play Services
 * checks run once per process. A failed check also turns the GEOFENCING feature off.
 */
package in.ubee.api.ads.geofencing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.ubee.api.Config;
import in.ubee.private_.LogTags;
import in.ubee.private_.PlayServicesHelper;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;

import java.util.ArrayList;

/**
 * A class that dispatches events to the {@link GeofencingManager} when geofencing is available.
 * Calls are asynchronous and return immediately.
 */
public class GeofenceDispatcher {

    private static final String TAG = LogTags.tag(GeofenceDispatcher.class);

    /**
     * Null means the checks have not run yet; after that it holds their result for the rest of the
     * process.
     */
    private static Boolean enabledCache = null;

    /** Add a batch of geofence listeners */
    public static void addGeofences(final Context context, final ArrayList<GeofenceListener> geofences) {
        // The availability check and the manager lookup both run on the background thread, not the
        // caller's.
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    // Forwards the whole batch in one call to addGeofencesOnce.
                    GeofencingManager.getInstance(context).addGeofencesOnce(geofences);
                }
            }
        });
    }

    /** Add a single geofence listener */
    public static void addGeofence(final Context context, final GeofenceListener listener) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).addGeofence(listener);
                }
            }
        });
    }

    /** Remove a single geofence listener */
    public static void removeGeofence(final Context context, final GeofenceListener listener) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).removeGeofence(listener);
                }
            }
        });
    }

    /**
     * Forwards to the manager's refresh.
     */
    public static void clearGeofences(final Context context) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).refresh();
                }
            }
        });
    }

    /**
     * Forwards to the manager's timer alarm handling.
     */
    public static void resumeGeofences(final Context context) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).onTimerAlarm();
                }
            }
        });
    }

    /**
     * Hands the bundle to the manager's sleep alarm handling.
     */
    public static void dispatchBundle(final Context context, final Bundle bundle) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).onSleepAlarm(bundle);
                }
            }
        });
    }

    /**
     * Hands the intent to the manager's geofence intent handling.
     */
    public static void dispatchIntent(final Context context, final Intent data) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).onGeofenceIntent(data);
                }
            }
        });
    }

    /**
     * Forwards to the manager's triggerRefresh.
     */
    public static void pauseGeofences(final Context context, Bundle bundle) {
        ThreadUtils.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (isAvailable(context)) {
                    GeofencingManager.getInstance(context).triggerRefresh();
                }
            }
        });
    }

    /**
     * Example: on the first call with the permission and Play Services geofencing present, the
     * cache becomes true and later calls return it without checking again. If either check fails,
     * the feature is disabled and false is cached, and later calls return false at the feature
     * test.
     */
    public static boolean isAvailable(Context ctx) {
        if (Config.Feature.GEOFENCING.isEnabled()) {
            // This read outside the lock is the fast path once a result exists.
            if (enabledCache != null) {
                return enabledCache;
            }
            synchronized (GeofenceDispatcher.class) {
                // Checked again under the lock so that when several threads arrive together, only
                // the first one runs the checks.
                if (enabledCache != null) {
                    return enabledCache;
                }

                // Geofencing needs the fine location permission and Play Services geofencing support
                if (SdkRequirements.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) && PlayServicesHelper.hasGeofencing(ctx)) {
                    enabledCache = true;
                    return enabledCache;
                } else {
                    // Once the feature is disabled, the outer test fails on every later call, so
                    // false is returned before the cache is read.
                    Config.Feature.GEOFENCING.disable();
                }

                // Reached only when a check failed, because the success path has already returned.
                enabledCache = false;
            }
        }
        return false;
    }

}
