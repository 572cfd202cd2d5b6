package in.ubee.api.ads.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import in.ubee.api.ads.AdReceiver;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Plays the part of Google Play services, the program on the device that these machines lack (the
 * served client libraries stay): Play services is available, the geofencing client keeps the
 * geofences it is given, and enter() sends the transition to their PendingIntent as Play services
 * would, with its extras. Tests and examples register the shadows with @Config(shadows = ...).
 * PageLoads finishes WebView page loads, which Robolectric's WebView never reports.
 */
public final class PlayServicesPart {

    /** The geofences registered now, by request id, and the PendingIntent they report to. */
    public static final Map<String, Geofence> geofences = new ConcurrentHashMap<>();
    public static volatile PendingIntent transitions;
    public static volatile int registrations;

    private PlayServicesPart() { }

    /** GooglePlayServicesUtil, which the SDK calls by reflection: Play services is there. */
    @Implements(className = "com.google.android.gms.common.GooglePlayServicesUtil", isInAndroidSdk = false)
    public static class Availability {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    @Implements(className = "com.google.android.gms.location.GeofencingClient", isInAndroidSdk = false)
    public static class Geofencing {
        @Implementation
        protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            for (Geofence geofence : request.getGeofences()) {
                geofences.put(geofence.getRequestId(), geofence);
            }
            transitions = intent;
            registrations++;
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeGeofences(PendingIntent intent) {
            geofences.clear();
            return Tasks.forResult(null);
        }
    }

    @Implements(WebView.class)
    public static class PageLoads extends ShadowWebView {
        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** Reports that the device, at lat/lng, entered the registered geofence with this id. */
    public static void enter(Context context, String id, double lat, double lng) throws PendingIntent.CanceledException {
        Geofence geofence = geofences.get(id);
        if (geofence == null) {
            throw new AssertionError("geofence " + id + " is not registered; registered: " + geofences.keySet());
        }
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        Intent fillIn = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        deliver(context, transitions, fillIn);
    }

    /**
     * Does what the system does when a PendingIntent of AdReceiver fires (an alarm, a transition,
     * a tap on a notification): hands its intent, with the fill-in extras, to a new AdReceiver.
     */
    public static void deliver(Context context, PendingIntent pending, Intent fillIn) {
        Intent intent = new Intent(shadowOf(pending).getSavedIntent());
        if (fillIn != null) {
            intent.fillIn(fillIn, 0);
        }
        new AdReceiver().onReceive(context, intent);
    }

    public static void reset() {
        geofences.clear();
        transitions = null;
        registrations = 0;
    }

    public static List<String> ids() {
        return new ArrayList<>(geofences.keySet());
    }
}
