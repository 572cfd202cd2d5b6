/*
 * Follows a notification ad from request to tap in one Robolectric test, with PlayServicesPart's
 * shadows taking Play services' place for availability, geofencing and page loads. After Ubee.init
 * with the ads key, the app sets and enables a NotificationAdRequest. The test waits until the SDK
 * has registered the push geofence with PlayServicesPart, fires the entry, and waits for the
 * posted notification and for AdsRoutes to record its view. Delivering the notification's content
 * intent then starts activities that the test builds one after another, until the backend records
 * the click.
 */
package in.ubee;

import static com.dradero.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.geofencing.PlayServicesPart;
import in.ubee.api.ads.notification.NotificationAdRequest;

import backend.ubee.AdsRoutes;
import backend.ubee.GeofenceRoutes;
import backend.ubee.UbeeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Plays the app's part for in.ubee's notification ads against the stand-in backend, and the part
 * of Google Play services (PlayServicesPart): the app starts the SDK with its ads key, asks for
 * notification ads, the device enters the "push" geofence, the notification ad is posted, and the
 * user taps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPart.Availability.class, PlayServicesPart.Geofencing.class, PlayServicesPart.PageLoads.class})
public class NotificationExample {
    @Test
    public void play() throws Exception {
        UbeeBackend backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        UbeeOptions options = UbeeOptions.getInstance(context);
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(context, options);

        NotificationAdRequest request = new NotificationAdRequest();
        // Vibration is turned off before the request is handed to the SDK.
        request.setVibrationEnabled(false);
        Ubee.setNotificationAdRequest(context, request);
        // Notification ads are enabled only after the request is set, so the enabled state applies
        // to that request.
        Ubee.setNotificationAdEnabled(context, true);
        // Enabling alone is not enough to go on: the wait also needs the push geofence to appear
        // in PlayServicesPart.geofences.
        waitFor(() -> Ubee.isNotificationAdEnabled(context) && PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));
        System.out.println("notification ads enabled: " + Ubee.isNotificationAdEnabled(context));
        System.out.println("geofences registered with Play services: " + PlayServicesPart.ids());

        System.out.println("Play services: entered geofence " + GeofenceRoutes.PUSH);
        // Entry is reported at GeofenceRoutes' own LAT and LNG, the point the push geofence
        // belongs to.
        PlayServicesPart.enter(context, GeofenceRoutes.PUSH, GeofenceRoutes.LAT, GeofenceRoutes.LNG);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification is looked up by id 8233 in the NotificationManager's shadow, and
        // polled until present.
        waitFor(() -> shadowOf(manager).getNotification(8233) != null);
        Notification notification = shadowOf(manager).getNotification(8233);
        // The picture extra can be missing, in which case "none" is printed instead of its size.
        Bitmap picture = (Bitmap) notification.extras.get(Notification.EXTRA_PICTURE);
        System.out.println("notification posted: title \"" + notification.extras.getString(Notification.EXTRA_TITLE)
                + "\", text \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\", picture "
                + (picture == null ? "none" : picture.getWidth() + "x" + picture.getHeight()));
        waitFor(() -> AdsRoutes.recorded().contains("view notification-1"));
        System.out.println("impression recorded by the backend: " + AdsRoutes.recorded());

        System.out.println("user taps the notification");
        PlayServicesPart.deliver(context, notification.contentIntent, null);
        // Two AdActivity starts follow the tap. The first is built and left unused; the second is
        // kept, and its fragment in android.R.id.content is printed.
        Robolectric.buildActivity(AdActivity.class, nextActivity(context)).setup();
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, nextActivity(context)).setup().get();
        waitFor(() -> AdsRoutes.recorded().contains("click notification-1"));
        System.out.println("ad screen shown: " + shown.getFragmentManager().findFragmentById(android.R.id.content).getClass().getSimpleName());
        System.out.println("click recorded by the backend: " + AdsRoutes.recorded());
        System.out.println("backend calls: " + backend.calls());
    }

    // peekNextStartedActivity leaves the intent queued, so the wait doesn't consume it;
    // getNextStartedActivity then takes it off the queue.
    private static Intent nextActivity(Application context) throws InterruptedException {
        waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
        return shadowOf(context).getNextStartedActivity();
    }
}
