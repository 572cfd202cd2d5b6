/*
 * Carries one location estimate: indoor coordinates and precisions as nullable boxed values, a
 * retail id, entry and exit timestamps, geographic coordinates, an address and a crowdsourcing
 * flag. It maps to and from a flat JSON object in which the address keys sit beside the location
 * keys, and only fields that are set are written. Copy helpers split the fields into an indoor
 * group and a geographic group so another result can be filled in parts, and conversions produce
 * Position and Location values. Equality, hashing and toString derive from the fields, with
 * toString giving the JSON text.
 */
package in.ubee.api.models;

import android.support.annotation.Nullable;
import android.util.Log;

import in.ubee.models.exceptions.InvalidMappingException;
import in.ubee.models.util.Jsonable;
import in.ubee.private_.DebugMode;
import in.ubee.private_.LogTags;
import in.ubee.private_.Position;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResult implements Jsonable, Serializable {

    private static final String logTag = LogTags.tag(LocationResult.class);

    /**
     * Indoor fields are boxed so that unset (null) can be told apart from zero; JSON output and
     * equality depend on that difference.
     */
    private Float xCoord;
    private Float yCoord;
    private Integer zLevel;
    private Double floorPrecision;
    private Float angle;
    private String retailId;
    /**
     * Timestamps are primitives, so 0 stands for unset and fillJson omits them when they are 0.
     */
    private long inTimestamp;
    private long outTimestamp;
    private Double latitude;
    private Double longitude;
    private Double precision;
    /**
     * Starts as an empty address rather than null, so hasAnyData can read it on a fresh instance;
     * parseFromJSON replaces it with a new instance.
     */
    private SerializableAddress address = new SerializableAddress();
    private boolean needsCrowdsourcing;

    public LocationResult() {}

    public LocationResult(JSONObject jsonObject) throws InvalidMappingException {
        parseFromJSON(jsonObject);
    }

    /**
     * Unset reads as 0 here and in the other primitive getters below; hasPrecision is the only
     * check that tells an unset precision from 0.
     */
    public float getXCoord() {
        return xCoord != null ? xCoord : 0;
    }

    public float getYCoord() {
        return yCoord != null ? yCoord : 0;
    }

    public int getZLevel() {
        return zLevel != null ? zLevel : 0;
    }

    public void setAngle(Float heading) {
        this.angle = heading;
    }

    public double getPrecision() {
        return precision != null ? precision : 0;
    }

    public double getFloorPrecision() {
        return floorPrecision != null ? floorPrecision : 0;
    }

    public String getRetailId() {
        return retailId;
    }

    public long getInTimestamp() {
        return inTimestamp;
    }

    public long getOutTimestamp() {
        return outTimestamp;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public SerializableAddress getAddress() {
        return address;
    }

    public void setAddress(SerializableAddress address) {
        this.address = address;
    }

    public boolean isNeedsCrowdsourcing() {
        return needsCrowdsourcing;
    }

    public void setNeedsCrowdsourcing(boolean needsCrowdsourcing) {
        this.needsCrowdsourcing = needsCrowdsourcing;
    }

    public boolean hasCoordinates() {
        return latitude != null && longitude != null;
    }

    /**
     * True when there is a retail id, both coordinates, or an address city, state or country code;
     * the address's city and state are its subAdminArea and adminArea.
     */
    public boolean hasAnyData() {
        return hasRetailId() || hasCoordinates() || this.address.getCity() != null || this.address.getState() != null || this.address.getCountryCode() != null;
    }

    public boolean hasPrecision() {
        return precision != null;
    }

    public boolean hasRetailId() {
        return getRetailId() != null;
    }

    /**
     * Overwrites only latitude, longitude and the exit timestamp; indoor fields, retail id and
     * address keep their values.
     */
    public void setFromLocation(android.location.Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        outTimestamp = location.getTime();
    }

    @Nullable
    public Position toPrecisionInfo() {
        // Without a precision no Position is built, whatever the x, y and z values are.
        if (!hasPrecision()) {
            return null;
        }
        return new Position(xCoord, yCoord, zLevel, precision, floorPrecision);
    }

    /**
     * Maps Position's offsetX, offsetY, count, altitude and accuracy onto x, y, z, precision and
     * floor precision; toPrecisionInfo passes these same five fields to Position's constructor in
     * that order.
     */
    public void setPrecisionInfo(Position precisionInfo) {
        xCoord = precisionInfo.getOffsetX();
        yCoord = precisionInfo.getOffsetY();
        zLevel = precisionInfo.getCount();
        precision = precisionInfo.getAltitude();
        floorPrecision = precisionInfo.getAccuracy();
    }

    @Override
    public JSONObject parseToJSON() {
        return fillJson(null);
    }

    /**
     * Writes set fields into the given object, or into a new one when null, which lets callers
     * merge this result into a larger JSON payload. On a JSON error the object is returned with
     * whatever was written before the failure, and the error is logged only in debug mode.
     */
    public JSONObject fillJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            if (xCoord != null)
                jsonObject.put("x", xCoord);
            if (yCoord != null)
                jsonObject.put("y", yCoord);
            if (zLevel != null)
                jsonObject.put("z", zLevel);
            if (precision != null) {
                jsonObject.put("precision", getPrecision());
            }
            if (floorPrecision != null) {
                jsonObject.put("floor_precision", floorPrecision);
            }
            if (angle != null) {
                jsonObject.put("ang", angle);
            }
            if (retailId != null) {
                jsonObject.put("retail_id", retailId);
            }
            // Zero timestamps are skipped, so a result with inTimestamp 0 parses back with 0 as
            // well.
            if (inTimestamp != 0) {
                jsonObject.put("in_ts", inTimestamp);
            }
            if (outTimestamp != 0) {
                jsonObject.put("out_ts", outTimestamp);
            }
            if (latitude != null) {
                jsonObject.put("lat", latitude);
            }
            if (longitude != null) {
                jsonObject.put("lng", longitude);
            }
            // Address fields land in this same object, e.g. a city becomes a top-level city key
            // next to lat and lng.
            if (address != null) {
                address.fillJson(jsonObject);
            }
            if (needsCrowdsourcing) {
                jsonObject.put("needs_crowdsourcing", true);
            }
        } catch (InvalidMappingException | JSONException e) {
            if (DebugMode.isEnabled()) {
                Log.e(logTag, "Invalid LocationResult json mapping", new InvalidMappingException("Invalid LocationResult json mapping", e));
            }
        }
        return jsonObject;
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
        try {
            if (jsonObject.has("x")) {
                xCoord = (float) jsonObject.getDouble("x");
            }
            if (jsonObject.has("y")) {
                yCoord = (float) jsonObject.getDouble("y");
            }
            if (jsonObject.has("z")) {
                zLevel = jsonObject.getInt("z");
            }
            if (jsonObject.has("precision")) {
                precision = jsonObject.getDouble("precision");
            }
            if (jsonObject.has("floor_precision")) {
                floorPrecision = jsonObject.getDouble("floor_precision");
            }
            if (jsonObject.has("ang")) {
                angle = (float) jsonObject.getDouble("ang");
            }
            if (jsonObject.has("in_ts")) {
                inTimestamp = jsonObject.getLong("in_ts");
            }
            if (jsonObject.has("retail_id")) {
                retailId = jsonObject.getString("retail_id");
            }
            if (jsonObject.has("lat")) {
                latitude = jsonObject.getDouble("lat");
            }
            if (jsonObject.has("lng")) {
                longitude = jsonObject.getDouble("lng");
            }
            if (jsonObject.has("out_ts")) {
                outTimestamp = jsonObject.getLong("out_ts");
            }
            // The address reads its keys from the same flat object that fillJson wrote them into.
            address = new SerializableAddress();
            address.parseFromJSON(jsonObject);
            if (jsonObject.has("needs_crowdsourcing")) {
                needsCrowdsourcing = jsonObject.getBoolean("needs_crowdsourcing");
            }
        } catch (JSONException e) {
            InvalidMappingException mapException = new InvalidMappingException("Invalid LocationResult json mapping", e);
            if (DebugMode.isEnabled()) {
                Log.e(logTag, "Invalid LocationResult json mapping", mapException);
            }
            throw mapException;
        }
    }

    /**
     * Copies the indoor group: coordinates, both precisions, retail id and entry timestamp. Angle,
     * geographic fields, exit timestamp and address are not copied.
     */
    public void copyBasicTo(LocationResult other) {
        other.xCoord = xCoord;
        other.yCoord = yCoord;
        other.zLevel = zLevel;
        other.floorPrecision = floorPrecision;
        other.precision = precision;
        other.retailId = retailId;
        other.inTimestamp = inTimestamp;
    }

    /**
     * Copies the geographic group; the address reference is shared, so later changes to its fields
     * show in both results. Retail id is copied by both helpers.
     */
    public void copyLocationTo(LocationResult other) {
        other.address = address;
        other.latitude = latitude;
        other.longitude = longitude;
        other.retailId = retailId;
        other.outTimestamp = outTimestamp;
    }

    @Override
    public String toString() {
        return parseToJSON().toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field; Float and Double equals compare bit patterns, so NaN equals NaN
        // and 0.0 differs from -0.0.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationResult that = (LocationResult) o;

        if (inTimestamp != that.inTimestamp) return false;
        if (needsCrowdsourcing != that.needsCrowdsourcing) return false;
        if (outTimestamp != that.outTimestamp) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (angle != null ? !angle.equals(that.angle) : that.angle != null) return false;
        if (zLevel != null ? !zLevel.equals(that.zLevel) : that.zLevel != null) return false;
        if (floorPrecision != null ? !floorPrecision.equals(that.floorPrecision) : that.floorPrecision != null ) return false;
        if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null) return false;
        if (longitude != null ? !longitude.equals(that.longitude) : that.longitude != null) return false;
        if (precision != null ? !precision.equals(that.precision) : that.precision != null ) return false;
        if (retailId != null ? !retailId.equals(that.retailId) : that.retailId != null) return false;
        if (xCoord != null ? !xCoord.equals(that.xCoord) : that.xCoord != null) return false;
        return !(yCoord != null ? !yCoord.equals(that.yCoord) : that.yCoord != null);

    }

    @Override
    public int hashCode() {
        int result = xCoord != null ? xCoord.hashCode() : 0;
        result = 31 * result + (yCoord != null ? yCoord.hashCode() : 0);
        result = 31 * result + (zLevel != null ? zLevel.hashCode() : 0);
        result = 31 * result + (precision != null ? precision.hashCode() : 0);
        result = 31 * result + (floorPrecision != null ? floorPrecision.hashCode() : 0);
        result = 31 * result + (angle != null ? angle.hashCode() : 0);
        result = 31 * result + (retailId != null ? retailId.hashCode() : 0);
        result = 31 * result + (int) (inTimestamp ^ (inTimestamp >>> 32));
        result = 31 * result + (int) (outTimestamp ^ (outTimestamp >>> 32));
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (needsCrowdsourcing ? 1 : 0);
        return result;
    }

    /**
     * Passes the boxed indoor and geographic fields through without substituting defaults;
     * timestamps, address and the crowdsourcing flag are not passed.
     */
    public Location toLocation() {
        return new Location(
                xCoord,
                yCoord,
                zLevel,
                angle,
                precision,
                retailId,
                latitude,
                longitude
        );
    }
}
