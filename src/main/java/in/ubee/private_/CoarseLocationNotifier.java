/*
 * Adapts location results for a plain LocationListener at coarse accuracy. Only the Location
 * reaches the listener, through onLocationReceived or onLocationError run later on the UI thread.
 * Availability checks, cache support and the auth session come from ListenerCallback's defaults.
 */
package in.ubee.private_;

import android.os.Bundle;

import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.LocationListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationResult;

public class CoarseLocationNotifier extends ListenerCallback<LocationListener> {
    /**
     * locationResult and fixMap are dropped here; listener and location are final so the posted
     * Runnable can capture them.
     */
    @Override
    public void deliverLocation(final LocationListener listener, LocationResult locationResult, FixMap fixMap, final Location location) {
        // Callbacks go through ThreadUtils.postToUiThread rather than running on the caller's thread.
        ThreadUtils.postToUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLocationReceived(location);
            }
        });
    }

    @Override
    public void deliverError(final LocationListener listener, final LocationError locationError, FixMap fixMap) {
        ThreadUtils.postToUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLocationError(locationError);
            }
        });
    }

    @Override
    public LocationType getAccuracy() {
        return LocationType.COARSE;
    }

    @Override
    public Bundle getBundle() {
        return null;
    }
}
