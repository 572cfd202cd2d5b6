package in.ubee.private_;

import android.content.Context;

import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.models.LocationResult;
import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.models.exceptions.InvalidMappingException;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request as sent to the ads backend: the app's AdRequest, the requested type, the last
 * location and the device, with the time the request may take.
 */
public class AdRequestConfig {

    private final AdType adType;
    private final AdRequest request;
    private final int timeoutSeconds;
    private LocationResult location;

    public AdRequestConfig(AdType adType, AdRequest request, int timeoutSeconds) {
        this.adType = adType;
        this.request = request;
        this.timeoutSeconds = timeoutSeconds;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAgent() {
        return request == null ? null : request.getRequestAgent();
    }

    public void setLocation(LocationResult location) {
        this.location = location;
    }

    public long getTimeout() {
        return timeoutSeconds;
    }

    public TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    /**
     * The AdRequest's keys, then "type", the location keys, the device and the development flag.
     */
    public JSONObject toJson(Context context) throws JSONException, InvalidMappingException {
        JSONObject json = request != null ? request.parseToJSON() : new JSONObject();
        if (adType != null) {
            adType.parseToJSON(json);
        }
        if (location != null) {
            location.fillJson(json);
        }
        String deviceHash = UrlIntentChecker.getDeviceHash(context);
        if (deviceHash != null) {
            json.put("device_id", deviceHash);
        }
        json.put("device_model", UrlIntentChecker.DEVICE_MODEL);
        json.put("os_version", UrlIntentChecker.OS_VERSION);
        if (UbeeOptions.getInstance(context).isDevelopmentEnvironment()) {
            json.put("dev", true);
        }
        return json;
    }
}
