/*
 * Holds a single address together with the coordinate it was resolved for, and hands it back only
 * for queries very close to that point. All access is synchronized.
 */
package in.ubee.private_;

import android.location.Location;
import android.support.annotation.Nullable;

import in.ubee.api.models.SerializableAddress;

public final class LocationCache {
    private SerializableAddress cachedResult;
    private double lat;
    private double lng;

    /**
     * Returns null when nothing is cached or the query point is 10 m or more from the stored
     * point.
     */
    public synchronized @Nullable SerializableAddress getNearby(double lat, double lng) {
        SerializableAddress result = null;
        if(cachedResult != null) {
            float[] diff = new float[3];
            Location.distanceBetween(lat, lng, this.lat, this.lng, diff);
            // distanceBetween writes the distance in metres to diff[0]. For example, points 9.5 m
            // apart reuse the cached address, and 12 m apart do not.
            if(diff[0] < 10) {
                result = cachedResult;
            }
        }
        return result;
    }

    public synchronized void put(SerializableAddress result, double lat, double lng) {
        cachedResult = result;
        this.lat = lat;
        this.lng = lng;
    }

}
