/*
 * Describes one circular geofence as a value object that can be built from server JSON, from
 * database columns or from a Parcel, and converted into a Play Services Geofence. Expiration is
 * held as an absolute wall-clock time in milliseconds, and toGeofence turns it back into a
 * remaining duration. equals and hashCode cover every field, retail ids included.
 */
package in.ubee.api.ads.geofencing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleGeofence implements Parcelable {

    /**
     * Five minutes, that is 300000 ms, which fits in an int and is passed as the notification
     * responsiveness.
     */
    private static final int RESPONSIVENESS_MS = (int) TimeUnit.MINUTES.toMillis(5);

    public final int type;
    public final String category;
    public final String id;
    public final double latitude;
    public final double longitude;
    public final double radius;
    /**
     * An absolute time in milliseconds since the epoch, not a duration.
     */
    public final long expirationDate;
    public final long inPollRate;
    public final long outPollRate;
    public final int transitionTypes;
    /**
     * Never null: each constructor puts an empty list here when there are no retail ids.
     */
    public final List<String> monitoredRetailIds;
    public final boolean trackTransition;

    /**
     * Used when reading database rows; a null retail list is replaced by an empty one.
     */
    SimpleGeofence(int type, String category, String id, double latitude, double longitude, double radius,
                   long expirationDate, long inPollRate, long outPollRate, int transitionTypes,
                   boolean trackTransition, List<String> monitoredRetailIds) {
        this.type = type;
        this.category = category;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDate = expirationDate;
        this.inPollRate = inPollRate;
        this.outPollRate = outPollRate;
        this.transitionTypes = transitionTypes;
        this.monitoredRetailIds = monitoredRetailIds == null ? new ArrayList<String>() : monitoredRetailIds;
        this.trackTransition = trackTransition;
    }

    /**
     * Only category, lat, lng, radius and ttl are required. The poll rates default to 0,
     * register_visit defaults to false and indoor_ids to an empty list. The category is read only
     * for ENTER-type geofences and stays null otherwise, even if the JSON has one.
     */
    public SimpleGeofence(int type,
                          int transitionTypes,
                          JSONObject json) throws JSONException {


        this.type = type;
        this.transitionTypes = transitionTypes;
        // generateId runs even when the JSON has an id, because the default argument is evaluated
        // first; its UUID is used only when the key is missing.
        this.id = json.optString("id", generateId());
        this.category = type == Geofence.GEOFENCE_TRANSITION_ENTER ? json.getString("category") : null;
        this.latitude = json.getDouble("lat");
        this.longitude = json.getDouble("lng");
        this.radius = json.getDouble("radius");
        // The server sends a relative ttl: with ttl = 600000 and the current time T,
        // expirationDate becomes T + 600000.
        this.expirationDate = System.currentTimeMillis() + json.getLong("ttl");
        this.inPollRate = json.optLong("in_poll_rate");
        this.outPollRate = json.optLong("out_poll_rate");

        this.monitoredRetailIds = new ArrayList<>();

        JSONArray indoorIds = json.optJSONArray("indoor_ids");
        if (indoorIds != null) {
            for (int i = 0; i < indoorIds.length(); i++) {
                String indoorId = indoorIds.getString(i);
                monitoredRetailIds.add(indoorId);
            }
        }

        this.trackTransition = json.optBoolean("register_visit", false);

    }


    /**
     * The expiration duration is computed at call time: if expirationDate = now + 600000, the
     * Geofence gets 600000 ms, and calling later gives a shorter duration. The radius is narrowed
     * to float.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(this.id)
                .setTransitionTypes(this.transitionTypes)
                .setCircularRegion(
                        this.latitude,
                        this.longitude,
                        (float) this.radius)
                .setExpirationDuration(this.expirationDate - System.currentTimeMillis())
                .setNotificationResponsiveness(RESPONSIVENESS_MS)
                .build();
    }

    /**
     * Returns a random UUID string.
     */
    static String generateId() {
        return UUID.randomUUID().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor exactly, because Parcel values are read back
     * by position; the boolean travels as an int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.category);
        dest.writeString(this.id);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.radius);
        dest.writeLong(this.expirationDate);
        dest.writeLong(this.inPollRate);
        dest.writeLong(this.outPollRate);
        dest.writeInt(this.transitionTypes);
        dest.writeInt(trackTransition ? 1 : 0);
        dest.writeStringList(this.monitoredRetailIds);
    }

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    private SimpleGeofence(Parcel in) {
        this.type = in.readInt();
        this.category = in.readString();
        this.id = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.radius = in.readDouble();
        this.expirationDate = in.readLong();
        this.inPollRate = in.readLong();
        this.outPollRate = in.readLong();
        this.transitionTypes = in.readInt();
        this.trackTransition = in.readInt() != 0;
        this.monitoredRetailIds = new ArrayList<>();
        in.readStringList(this.monitoredRetailIds);
    }

    public static final Parcelable.Creator<SimpleGeofence> CREATOR = new Parcelable.Creator<SimpleGeofence>() {
        @Override
        public SimpleGeofence createFromParcel(Parcel source) {
            return new SimpleGeofence(source);
        }

        @Override
        public SimpleGeofence[] newArray(int size) {
            return new SimpleGeofence[size];
        }
    };

    @Override
    public String toString() {
        return "SimpleGeofence{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", expirationDate=" + expirationDate +
                ", inPollRate=" + inPollRate +
                ", outPollRate=" + outPollRate +
                ", transitionTypes=" + transitionTypes +
                ", monitoredRetailIds=" + monitoredRetailIds +
                ", trackTransition=" + trackTransition +
                '}';
    }

    /**
     * Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from −0.0.
     * expirationDate is compared too, so two objects parsed from the same JSON at different
     * moments are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleGeofence that = (SimpleGeofence) o;

        if (type != that.type) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (Double.compare(that.radius, radius) != 0) return false;
        if (expirationDate != that.expirationDate) return false;
        if (inPollRate != that.inPollRate) return false;
        if (outPollRate != that.outPollRate) return false;
        if (transitionTypes != that.transitionTypes) return false;
        if (trackTransition != that.trackTransition) return false;
        // Only micro geofences carry a category
        if (category != null ? !category.equals(that.category) : that.category != null) return false;
        if (!id.equals(that.id)) return false;
        return monitoredRetailIds.equals(that.monitoredRetailIds);

    }

    /**
     * Uses the same fields as equals, and folds doubles through doubleToLongBits to match
     * Double.compare, so equal objects always hash alike.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = type;
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + id.hashCode();
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(radius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (expirationDate ^ (expirationDate >>> 32));
        result = 31 * result + (int) (inPollRate ^ (inPollRate >>> 32));
        result = 31 * result + (int) (outPollRate ^ (outPollRate >>> 32));
        result = 31 * result + transitionTypes;
        result = 31 * result + monitoredRetailIds.hashCode();
        result = 31 * result + (trackTransition ? 1 : 0);
        return result;
    }
}
