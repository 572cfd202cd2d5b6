/*
 * Holds one lazily created geofence listener for the "cpv" category. It also offers a static
 * refresh that clears the registered geofences when ad visit tracking is enabled.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.api.ads.geofencing.GeofenceListener;
import in.ubee.api.ads.geofencing.GeofenceDispatcher;
import in.ubee.api.ads.geofencing.SimpleGeofence;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.LocationResult;

import java.util.ArrayList;

public class AdGeofenceManager implements GeofenceListener {
    private static volatile AdGeofenceManager instance;

    /**
     * Lazy initialized singleton method.
     */
    public static AdGeofenceManager getInstance(Context context) {
        // Double-checked locking on a volatile field, so every thread sees a fully built instance.
        if (instance == null) {
            synchronized (AdGeofenceManager.class) {
                if (instance == null) {
                    instance = new AdGeofenceManager();
                }
            }
        }

        return instance;
    }
    
    /**
     * Private so instances come only from getInstance.
     */
    private AdGeofenceManager() {}


    /**
     * Reads the same "enabled" preference as AdVisitTrackerPrefs, which counts as false until
     * written.
     */
    public static boolean isEnabled(Context context) {
        return AdVisitTrackerPrefs.isTrackingEnabled(context);
    }

    public static void refreshGeofences(final Context context, Advertisement ad) {
        // The enabled check and the clearing both run on a background thread, so the preferences
        // read never blocks the caller; when tracking is off nothing happens.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                //refresh only if geofencing is enabled
                if (isEnabled(context)) {
                    GeofenceDispatcher.clearGeofences(context);
                }
            }
        });
    }

    @Override
    public void onGeofencesResult(int statusCode, ArrayList<SimpleGeofence> geofences, LocationResult locationResult) {
    }

    @Override
    public void onGeofencesUpdate(ArrayList<SimpleGeofence> geofences, LocationResult locationResult) {
    }

    @Override
    public String getCategory() {
        return "cpv";
    }
}
