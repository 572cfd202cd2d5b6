/*
 * Notifies a plain LocationListener at fine accuracy, posting each location or error to the UI
 * thread the same way the coarse notifier does. It is stricter than the ListenerCallback default:
 * availability needs a precise result, cached locations are not supported, and requests use a
 * different session from ApiSettings.
 */
package in.ubee.private_;

import in.ubee.api.ApiSettings;
import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.LocationListener;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.Location;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;

public class FineLocationNotifier extends ListenerCallback<LocationListener> {
    @Override
    public void deliverLocation(final LocationListener listener, LocationResult locationResult, FixMap fixMap, final Location location) {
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

    /**
     * Returns null only when the result has precision; coordinates alone do not pass. Otherwise
     * the first failing check names the error: UBEE_SERVICE not pinned gives UNAVAILABLE, then
     * WIFI not pinned gives WIFI_UNAVAILABLE, then NETWORK not pinned gives NETWORK_UNAVAILABLE,
     * then an inactive UBEE_LOCATION gives UNAUTHORIZED, and anything past that gives UNAVAILABLE.
     * For example, a result with coordinates but no precision, with service and WiFi pinned but
     * network not, yields NETWORK_UNAVAILABLE.
     */
    @Override
    public LocationError checkAvailability(LocationResult locationResult, FixMap fixMap) {
        LocationFix locationServices = fixMap.getFix(LocationFix.Provider.UBEE_LOCATION);
        LocationFix wifiProvider = fixMap.getFix(LocationFix.Provider.WIFI);
        LocationFix networkProvider = fixMap.getFix(LocationFix.Provider.NETWORK);
        LocationFix ubeeServiceProvider = fixMap.getFix(LocationFix.Provider.UBEE_SERVICE);
        LocationError error = null;
        if (!locationResult.hasPrecision()) {
            if (!ubeeServiceProvider.isPinned()) {
                error = LocationError.UNAVAILABLE;
            } else {
                if (!wifiProvider.isPinned()) {
                    error = LocationError.WIFI_UNAVAILABLE;
                } else {
                    if (!networkProvider.isPinned()) {
                        error = LocationError.NETWORK_UNAVAILABLE;
                    } else {
                        if (!locationServices.isActive()) {
                            error = LocationError.UNAUTHORIZED;
                        } else {
                            if (!locationServices.isPinned()) {
                                error = LocationError.UNAVAILABLE;
                            } else {
                                error = LocationError.UNAVAILABLE;
                            }
                        }
                    }
                }
            }
        }
        return error;
    }

    /**
     * Unlike the base class, reports no support for cached locations.
     */
    @Override
    public boolean supportsCachedLocation() {
        return false;
    }

    @Override
    public LocationType getAccuracy() {
        return LocationType.FINE;
    }

    /**
     * Indoor fixes use the retail maps, which only the maps session may read.
     */
    @Override
    public AuthSession getAuthToken() {
        return ApiSettings.getFallbackModel(ContextHolder.getContext());
    }
}
