package in.ubee.api.ads.geofencing;

import android.content.Context;
import android.support.annotation.Nullable;

import in.ubee.api.models.LocationResult;
import in.ubee.api.profile.UrlIntentChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Body of the geofences request: the categories of the registered listeners, the device and the
 * last known location (left out when there is none).
 */
public class GeofenceRequest {

    private final Collection<String> categories;
    private final LocationResult location;

    public GeofenceRequest(Collection<String> categories, @Nullable LocationResult location) {
        this.categories = categories;
        this.location = location;
    }

    public JSONObject toJson(Context context) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("categories", new JSONArray(categories));
        json.put("device_id", UrlIntentChecker.getDeviceHash(context));
        json.put("mad_id", UrlIntentChecker.getAdvertisingId(context));
        if (location != null && location.hasCoordinates()) {
            json.put("location", location.fillJson(new JSONObject()));
        }
        return json;
    }
}
