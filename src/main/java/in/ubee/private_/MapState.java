/*
 * Holds the current floor's map parameters and converts sensor motion into map coordinates. As a
 * location listener it receives each result, tracks speed between results on the same floor, and
 * reloads when the result's retail id differs from the loaded floor id. The reload reads scale,
 * rotation, level and coordinates from the retail JSON, then fetches the floor maps separately.
 * isReady requires rotation, scale and floor maps, so a floor whose maps fail to load stays not
 * ready.
 */
package in.ubee.private_;

import android.content.Context;
import android.os.SystemClock;

import in.ubee.api.location.RetailLocations;
import in.ubee.api.models.LocationResult;
import in.ubee.api.models.AdConstants.LocationListener2;
import in.ubee.api.models.Location;
import in.ubee.models.RetailMap;
import in.ubee.resources.exception.UbeeException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapState implements LocationListener2 {

    private static final String TAG = LogTags.tag(MapState.class);
    private String floorId;
    private Double rotation;
    private Double mapScale;
    /**
     * Not cleared by reset, so it keeps the previous floor's value until the JSON supplies a new
     * one.
     */
    private int csLevel;
    private List<RetailMap> retailMaps;
    private Double latitude;
    private Double longitude;
    private final Context context;
    private Location lastPosition;
    private long lastPositionTime;
    private double speed;

    public MapState(Context context) {
        this.context = context;
    }

    public void reset() {
        // Clears the map fields but not csLevel or the speed-tracking fields.
        mapScale = null;
        rotation = null;
        floorId = null;
        retailMaps = null;
        latitude = null;
        longitude = null;
    }

    /**
     * A JSONException stops parsing but keeps whatever fields were set before it; the floor id is
     * set either way.
     */
    public void load(JSONObject json, String retailId) {
        try {
            reset();
            setFloorId(retailId);
            if (json != null) {
                if (json.has("map_scale")) {
                    mapScale = json.getDouble("map_scale");
                }
                if (json.has("rotation")) {
                    // The stored rotation is in radians, converted from the JSON's degrees.
                    rotation = Math.toRadians(json.getDouble("rotation"));
                }
                if (json.has("cs_level")) {
                    csLevel = json.getInt("cs_level");
                }
                if (json.has("lat")) {
                    setLatitude(json.getDouble("lat"));
                }

                if (json.has("lng")) {
                    setLongitude(json.getDouble("lng"));
                }

            }
        } catch (JSONException ignored) {
        }
    }

    public double getMapScale() {
        return mapScale != null ? mapScale : 1.0;
    }

    public boolean isLevelReached() {
        return csLevel >= LEVEL_REACHED;
    }

    public boolean isLevelAbove() {
        return csLevel >= LEVEL_ABOVE;
    }

    public double getRotation() {
        return rotation != null ? rotation : 0;
    }

    public double scaleToMap(double meters) {
        // Unlike getMapScale, there is no 1.0 default here, so a scale must already be loaded.
        return mapScale * meters;
    }

    public boolean isReady() {
        return rotation != null && mapScale != null && retailMaps != null;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public List<RetailMap> getRetailMaps() {
        return retailMaps;
    }

    public void setRetailMaps(List<RetailMap> retailMaps) {
        this.retailMaps = retailMaps;
    }

    /**
     * Copies the delta, rotates it by the map rotation, negates Y and scales it; with rotation 0
     * and scale 10, (0, 1) becomes (0, −10).
     */
    public Vector2 transformPosition(Vector2 sensorDelta) {
        Vector2 delta = new Vector2(sensorDelta.getX(), sensorDelta.getY());
        delta.rotate(getRotation());
        delta.setY(-delta.getY());
        delta.multiplyInPlace(getMapScale());
        return delta;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * A failed retail lookup clears the floor id, so the next result counts as a floor change and
     * retries; a failed map lookup leaves the map not ready.
     */
    private void loadFloor(String retailId) throws UbeeException {
        reset();
        if (retailId != null) {
            setFloorId(retailId);
            try {
                JSONObject json =
                        RetailLocations.getRetail(context, retailId);
                load(json, retailId);
                loadGeoData(retailId);
            } catch (UbeeException ex) {
                setFloorId(null);
            }
        }
    }

    private void loadGeoData(String retailId) {
        try {
            setRetailMaps(RetailLocations.getRetailMaps(context, retailId));
        } catch (UbeeException ignored) {
        }
    }

    /**
     * Distance per second between the last two indoor results on the same floor, 0 until known.
     */
    public double getSpeed() {
        return speed;
    }

    private void updateSpeed(LocationResult locationResult) {
        // Results without precision leave speed and the last position untouched.
        if (!locationResult.hasPrecision()) {
            return;
        }
        Location position = locationResult.toLocation();
        long now = SystemClock.elapsedRealtime();
        // The strict time check avoids dividing by zero; across a floor change speed keeps its old
        // value but the reference point moves.
        if (lastPosition != null && now > lastPositionTime && !isFloorChanged(locationResult)) {
            // Distance units per second; for example, 5 units over 2500 ms gives 5·1000/2500 =
            // 2.0.
            speed = position.distanceTo(lastPosition) * 1000.0 / (now - lastPositionTime);
        }
        lastPosition = position;
        lastPositionTime = now;
    }

    @Override
    public void onLocationChanged(LocationResult locationResult) {
        try {
            // Speed is updated before the floor check, so isFloorChanged still compares against
            // the floor that was loaded.
            updateSpeed(locationResult);

            if (isFloorChanged(locationResult)) {
                loadFloor(locationResult.getRetailId());
            }
        } catch (UbeeException e) {
        }
    }

    private boolean isFloorChanged(LocationResult locationResult) {
        // The reference check handles both-null and identical strings, a null floor id against a
        // set retail id counts as a change, and otherwise the strings are compared by equals.
        return getFloorId() != locationResult.getRetailId() &&
                ((getFloorId() == null) ||
                        !getFloorId().equals(locationResult.getRetailId()));
    }

}
