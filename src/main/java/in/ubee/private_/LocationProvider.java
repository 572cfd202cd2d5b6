/*
 * Wraps the platform LocationManager to report a location through a LocationCallback. start
 * subscribes to passive-provider updates on the worker's looper, and requestSingleUpdates asks the
 * GPS and network providers for one-shot fixes, or reports at once when neither can be used. Every
 * update, from any of these sources, makes onLocationChanged report the best last-known GPS or
 * network fix rather than the update itself, choosing by age and then by accuracy. stop
 * unsubscribes and clears the callback. Instances are built through a static Factory.
 */
package in.ubee.private_;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Provider for location in the case that the location service fails or is not
 * appropriate
 */
@SuppressWarnings({"MissingPermission", "ResourceType"})
public class LocationProvider implements LocationListener {
    public static final String TAG = LogTags.tag(LocationProvider.class);

    // Static and not final, so instances come from whatever Factory this field holds.
    private static Factory factory = new Factory();
    // When two fixes differ in time by more than this, the newer one wins regardless of accuracy.
    private static final long MAX_AGE_MS = TimeUnit.MINUTES.toMillis(2);
    // Minimum interval for passive updates; together with the 100 m minimum distance in start, it
    // limits how often updates arrive.
    private static final long UPDATE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(30);
    private final LocationManager locationManager;
    private final WorkerThread dispatchHandler;
    // Null until start and again after stop; onLocationChanged reports nothing while it is null.
    private LocationCallback callback;
    // Used for the permission checks; start replaces it.
    private Context context;

    protected LocationProvider(Context context, WorkerThread dispatchHandler) {
        this.dispatchHandler = dispatchHandler;
        this.context = context;
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    // Nothing is registered when fine permission is missing or the passive provider is disabled,
    // yet the callback is still stored, so requestSingleUpdates can still report through it.
    @SuppressWarnings("ResourceType")
    public void start(Context context, LocationCallback callback) {
        this.callback = callback;
        this.context = context;
        if (!isFineAllowed()) {
            return;
        }
        final boolean passiveEnabled = locationManager
                .isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        if (!passiveEnabled) {
            return;
        }
        // Passive updates come from fixes that other requests trigger, delivered on the worker's
        // looper.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                UPDATE_INTERVAL_MS, 100.0f, this, dispatchHandler.getLooper());
    }

    // removeUpdates can throw IllegalArgumentException; it is ignored so the callback is still
    // cleared.
    public void stop(Context context) {
        try {
            locationManager.removeUpdates(this);
        } catch (IllegalArgumentException ignore) {
        }
        callback = null;
    }

    // GPS needs fine permission, network needs coarse or fine, and each provider must be enabled.
    public void requestSingleUpdates(boolean requestGpsUpdate,
                                     boolean requestNetworkUpdate) {

        boolean requestGpsUpdate2 = isFineAllowed() && requestGpsUpdate
                && locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean requestNetworkUpdate2 = isCoarseAllowed()
                && requestNetworkUpdate
                && locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!requestGpsUpdate2 && !requestNetworkUpdate2) {
            // The argument is ignored, since onLocationChanged looks up the best last-known fix
            // itself.
            onLocationChanged(bestLastKnownLocation());
            return;
        }

        // Both providers may be asked; each answer arrives separately through onLocationChanged.
        if (requestGpsUpdate2) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                    this, dispatchHandler.getLooper());
        }
        if (requestNetworkUpdate2) {
            locationManager.requestSingleUpdate(
                    LocationManager.NETWORK_PROVIDER, this,
                    dispatchHandler.getLooper());
        }
    }

    public Location getLastKnownLocation(Context context) {
        return bestLastKnownLocation();
    }

    // Reports the best last-known location with its wall-clock getTime(), or null and 0 when
    // neither provider knows one.
    @Override
    public void onLocationChanged(Location location) {

        // Serializes reports, since this runs both from the looper and directly from
        // requestSingleUpdates.
        synchronized (this) {
            Location bestLocation = bestLastKnownLocation();

            if (callback != null) {
                if (bestLocation != null) {
                    callback.onLocation(bestLocation,
                            bestLocation.getTime());
                } else {
                    callback.onLocation(null, 0);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    // Each lookup needs its permission; with both fixes present chooseBetterLocation picks one,
    // otherwise whichever exists is returned, or null.
    private Location bestLastKnownLocation() {

        Location lastGpsLocation = null;
        Location lastNetworkLocation = null;

        if (isFineAllowed()) {
            lastGpsLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (isCoarseAllowed()) {
            lastNetworkLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (lastGpsLocation != null && lastNetworkLocation != null) {
            return chooseBetterLocation(lastGpsLocation, lastNetworkLocation);
        } else {
            return lastGpsLocation != null ? lastGpsLocation
                    : lastNetworkLocation;
        }
    }

    // Example: times of 1000000 and 1180000 ms differ by 180000 ms, more than 120000, so the newer
    // second fix wins. Within two minutes, the smaller accuracy radius wins, and a tie goes to
    // second.
    private Location chooseBetterLocation(Location first, Location second) {
        final long timeDiff = first.getTime() - second.getTime();
        if (Math.abs(timeDiff) > MAX_AGE_MS && timeDiff != 0) {
            // One is much newer than the other, choose the newer one
            return timeDiff > 0 ? first : second;
        }
        if (first.getAccuracy() < second.getAccuracy()) {
            return first;
        } else {
            return second;
        }
    }

    public static Factory getFactory() {
        return factory;
    }

    // Fine permission implies coarse.
    public boolean isCoarseAllowed() {
        return isFineAllowed()
                || SdkRequirements.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public boolean isFineAllowed() {
        return SdkRequirements.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    public static class Factory {

        public LocationProvider create(Context context,
                                       WorkerThread dispatchHandler) {
            return new LocationProvider(context, dispatchHandler);
        }
    }
}
