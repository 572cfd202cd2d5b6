/*
 * Delivers the whole LocationResult with its FixMap to a LocationResultListener synchronously on
 * the calling thread, with no UI-thread hop, and reports COARSE accuracy and no bundle.
 */
package in.ubee.private_;

import android.os.Bundle;

import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.LocationResultListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationResult;

public class ExpiredRequestMessage extends ListenerCallback<LocationResultListener> {
    /**
     * The separate Location argument is ignored; the listener reads everything from locationResult
     * and fixMap.
     */
    @Override
    public void deliverLocation(LocationResultListener listener, LocationResult locationResult, FixMap fixMap, Location location) {
        listener.onLocationUpdate(locationResult, fixMap);
    }

    @Override
    public void deliverError(LocationResultListener listener, LocationError locationError, FixMap fixMap) {
        listener.onLocationFailure(locationError, fixMap);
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
