/*
 * Performs one blocking location request and reports it to a listener together with three fix
 * records. When the request already has coordinates, a geocode runs first and stores the address
 * on the request; otherwise a geocode runs after the request if the result has coordinates but an
 * empty address. A recoverable failure produces a fallback result built from the request, whereas
 * a FatalException goes to the listener's uncaughtException and nothing is reported. The geocode,
 * service and network fixes are added to the shared FixMap before onLocationReady is called.
 */
package in.ubee.private_;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import in.ubee.api.location.RetailLocations;
import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationData;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;
import in.ubee.api.models.SerializableAddress;
import in.ubee.resources.exception.FatalException;
import in.ubee.resources.exception.UbeeException;

public class LocationTask {

    private static final String TAG = LogTags.tag(LocationTask.class);
    private final LocationData data;
    private final LocateListener listener;
    private final FixMap stats;
    private final Context context;

    public LocationTask(Context context, LocationData data, FixMap stats,
                        LocateListener listener) {
        this.context = context;
        this.data = data;
        this.stats = stats;
        this.listener = listener;
    }

    public void run() {
        LocationFix locationFix =
                new LocationFix(LocationFix.Provider.UBEE_LOCATION);
        LocationFix geocodeFix =
                new LocationFix(LocationFix.Provider.GEOCODE);
        LocationFix networkFix = new LocationFix(LocationFix.Provider.NETWORK);

        // Remembers whether the request itself had coordinates, so that the result is not geocoded
        // a second time.
        boolean geocodeData = data.hasGeoLocation();
        if (data.hasGeoLocation()) {
            SerializableAddress address = geocode(data.getLatitude(),
                    data.getLongitude(), geocodeFix);
            if (address != null) {
                data.setAddress(address);
            }
        }

        long startTime = SystemClock.elapsedRealtime();
        LocationResult result;
        try {
            // The network fix is pinned up front and unpinned only by a NetworkException; the
            // service fix is active before the call and pinned only if requestLocation returns.
            networkFix.setPinned(true);
            locationFix.setActive(true);
            result = RetailLocations.requestLocation(context, data);
            locationFix.setPinned(true);
            if (!geocodeData &&
                    !geocodeFix.isPinned() &&
                    needsGeocode(result)) {
                SerializableAddress address =
                        geocode(result.getLatitude(),
                                result.getLongitude(), geocodeFix);
                if (address != null) {
                    data.setAddress(address);
                    result.setAddress(address);
                }
            }
        } catch (UbeeException ex) {
            if (ex instanceof FatalException) {
                listener.uncaughtException(Thread.currentThread(), ex);
                return;
            }

            if (ex instanceof AuthorizationException) {
                locationFix.setActive(false);
            }

            if (ex instanceof NetworkException) {
                networkFix.setPinned(false);
            }

            // The fallback carries only the request's angle and a copy of its address, and only
            // when the request had coordinates.
            result = new LocationResult();
            if (data.hasGeoLocation()) {
                result.setAngle(data.getAngle());
                if (data.getAddress() != null) {
                    result.setAddress(new SerializableAddress(
                            data.getAddress().getCountryCode(),
                            data.getAddress().getCity(),
                            data.getAddress().getState(),
                            data.getAddress().getNeighbourhood()
                    ));
                }
            }
        } finally {
            // This also runs on the fatal early return, although those fixes are then never added
            // to stats; duration gets wall-clock time and timestamp gets elapsed milliseconds.
            locationFix.setDuration(System.currentTimeMillis());
            locationFix.setTimestamp(SystemClock.elapsedRealtime() - startTime);
        }
        stats.addFix(geocodeFix);
        stats.addFix(locationFix);
        stats.addFix(networkFix);
        listener.onLocationReady(result, data, stats);
    }

    @Nullable
    private SerializableAddress geocode(double latitude,
                                                           double longitude,
                                                           LocationFix geocodeFix) {
        long startTime = System.currentTimeMillis();
        SerializableAddress address =
                RetailLocations.getLocation(context, latitude, longitude);
        // The geocode fix records the lookup time in milliseconds and is pinned only when an
        // address came back.
        geocodeFix.setTimestamp(System.currentTimeMillis() - startTime);
        geocodeFix.setPinned(address != null);
        return address;
    }

    /**
     * True only when the result has both coordinates and every address field is null; the result
     * must carry an address object, since it is dereferenced.
     */
    private boolean needsGeocode(LocationResult result) {
        SerializableAddress address = result.getAddress();
        return result.getLatitude() != null &&
                result.getLongitude() != null &&
                address.getCity() == null &&
                address.getState() == null &&
                address.getNeighbourhood() == null &&
                address.getCountryCode() == null;
    }
}
