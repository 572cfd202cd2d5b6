package in.ubee.private_;

import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.models.util.JsonModel;

import java.util.List;

/**
 * Body of visit_geofences: the device and the ids of the visit geofences it went through.
 */
public class VisitGeofencesBody extends JsonModel {

    @JsonField(key = "device_id")
    private String deviceId;

    @JsonField(key = "mad_id")
    private String advertisingId;

    @JsonField(key = "geofence_ids")
    private List<String> geofenceIds;

    /**
     * Reads the advertising id, so it must run off the main thread (the request core builds it in
     * the background).
     */
    public VisitGeofencesBody(UrlIntentChecker device, List<String> geofenceIds) {
        this.deviceId = UrlIntentChecker.getDeviceHash(ContextHolder.getContext());
        this.advertisingId = UrlIntentChecker.getAdvertisingId(ContextHolder.getContext());
        this.geofenceIds = geofenceIds;
    }
}
