/*
 * Turns a server JSON response into a list of micro geofences, an optional macro geofence and a
 * sleep value. Micro geofences watch enter and exit and must carry a category; the macro one
 * watches exit only. getGeofences flattens both into one list. Any parsing failure is reported
 * under the GEOFENCING feature and rethrown as GeofenceException.
 */
package in.ubee.api.ads.geofencing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.location.Geofence;

import in.ubee.api.Config;
import in.ubee.api.exception.GeofenceException;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;
import in.ubee.resources.exception.UbeeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeofencesServerModel {

    private static final String TAG = LogTags.tag(GeofencesServerModel.class);

    /**
     * microGeofences is null when the micro key is absent and macroGeofence is null when the macro
     * key is absent; sleep is always present after parsing.
     */
    public List<SimpleGeofence> microGeofences;
    public SimpleGeofence macroGeofence;
    public long sleep;

    private GeofencesServerModel(List<SimpleGeofence> microGeofences, @Nullable SimpleGeofence macroGeofence, long sleep) {
        this.microGeofences = microGeofences;
        this.macroGeofence = macroGeofence;
        this.sleep = sleep;
    }

    @Nullable
    public static GeofencesServerModel fromJson(@NonNull JSONObject json) throws GeofenceException {
        try {

            List<SimpleGeofence> microGeofences = null;
            if (json.has("micro")) {
                JSONArray array = json.getJSONArray("micro");
                if (array != null) {
                    microGeofences = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Type GEOFENCE_TRANSITION_ENTER makes the SimpleGeofence constructor
                        // require a category, and the transition mask covers both enter and exit.
                        SimpleGeofence geofence = new SimpleGeofence(Geofence.GEOFENCE_TRANSITION_ENTER,
                                Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT,
                                object);
                        microGeofences.add(geofence);
                    }
                }
            }

            SimpleGeofence macroGeofence = null;
            if (json.has("macro")) {
                JSONObject object = json.getJSONObject("macro");
                // Type GEOFENCE_TRANSITION_EXIT makes the constructor set the category to null,
                // and the geofence reports exits only.
                macroGeofence = new SimpleGeofence(Geofence.GEOFENCE_TRANSITION_EXIT,
                        Geofence.GEOFENCE_TRANSITION_EXIT,
                        object);
            }

            long sleep = json.getLong("sleep");

            return new GeofencesServerModel(microGeofences, macroGeofence, sleep);
        } catch (Throwable e) {
            ErrorReporter.reportError(TAG, e, Config.Feature.GEOFENCING);
            throw new GeofenceException("Geofence Serialization has failed: " + UbeeException.getFormattedMessage(e), e);
        }
    }

    /**
     * Builds a new list on each call with the micro geofences first and the macro geofence last.
     * For example, two micro geofences and a macro one give three items, with the macro at index
     * 2; with neither present the list is empty.
     */
    public ArrayList<SimpleGeofence> getGeofences() {
        ArrayList<SimpleGeofence> geofences = new ArrayList<>();
        if (!Preconditions.isCollectionEmpty(microGeofences)) {
            geofences.addAll(microGeofences);
        }
        if (macroGeofence != null) {
            geofences.add(macroGeofence);
        }
        return geofences;
    }

    @Override
    public String toString() {
        return "GeofencesServerModel{" +
                "microGeofences=" + microGeofences +
                ", macroGeofence=" + macroGeofence +
                ", sleep=" + sleep +
                '}';
    }
}
