/*
 * Base for notifiers that hand location results or errors to a listener of type T. Subclasses
 * supply the two deliver methods and may override the defaults for availability, caching,
 * accuracy, bundle and auth session.
 */
package in.ubee.private_;

import android.os.Bundle;

import in.ubee.api.ApiSettings;
import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.BaseLocationListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

public abstract class ListenerCallback<T extends BaseLocationListener> {
    public abstract void deliverLocation(T listener, LocationResult locationResult, FixMap fixMap, Location location);

    public abstract void deliverError(T listener, LocationError locationError, FixMap fixMap);

    /**
     * Returns null when the result has precision or coordinates. Otherwise the first failing check
     * picks the error: UBEE_SERVICE not pinned gives UNAVAILABLE, an inactive UBEE_LOCATION gives
     * UNAUTHORIZED, and an unpinned NETWORK gives NETWORK_UNAVAILABLE. A result that passes all
     * three still gets UNAVAILABLE, so a result with neither precision nor coordinates always gets
     * a non-null error.
     */
    public LocationError checkAvailability(LocationResult locationResult, FixMap fixMap) {
        LocationFix locationServices = fixMap.getFix(LocationFix.Provider.UBEE_LOCATION);
        LocationFix networkProvider = fixMap.getFix(LocationFix.Provider.NETWORK);
        LocationFix ubeeServiceProvider = fixMap.getFix(LocationFix.Provider.UBEE_SERVICE);
        LocationError error = null;
        if (!locationResult.hasPrecision() && !locationResult.hasCoordinates()) {
            if (!ubeeServiceProvider.isPinned()) {
                error = LocationError.UNAVAILABLE;
            } else {
                if (!locationServices.isActive()) {
                    error = LocationError.UNAUTHORIZED;
                } else {
                    if (!networkProvider.isPinned()) {
                        error = LocationError.NETWORK_UNAVAILABLE;
                    } else {
                        error = LocationError.UNAVAILABLE;
                    }
                }
            }
        }
        return error;
    }

    /**
     * The coarse notifiers keep these defaults, and FineLocationNotifier overrides some of them.
     */
    public boolean supportsCachedLocation() {
        return true;
    }

    public LocationType getAccuracy() {
        return LocationType.COARSE;
    }

    public Bundle getBundle() {
        return null;
    }

    /**
     * The session the location service signs its requests with.
     */
    public AuthSession getAuthToken() {
        return ApiSettings.getActiveProvider(ContextHolder.getContext());
    }
}
