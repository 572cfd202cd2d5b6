/*
 * Callback contract for geofence consumers: each listener names a category and receives geofence
 * lists with the current location.
 */
package in.ubee.api.ads.geofencing;

import in.ubee.api.models.LocationResult;

import java.util.ArrayList;

public interface GeofenceListener {

    String getCategory();

    void onGeofencesUpdate(ArrayList<SimpleGeofence> geofences, LocationResult currentLocation);

    void onGeofencesResult(int result,
                           ArrayList<SimpleGeofence> geofences,
                           LocationResult currentLocation);

}
