/*
 * Runs notification ads end to end. The SDK is set up with an ads key and notification ads are
 * turned on, while shadows for availability, geofencing and page loads let the test enter
 * geofences and deliver pending intents as the system would. Entering the push geofence posts a
 * notification, and delivering its content intent leads through two AdActivity starts. The
 * backend's recorded views, clicks and geofence fetch counts are then checked. setUp sets the
 * SDK's cached statics back to null so that each test starts with nothing left from the one
 * before.
 */
package in.ubee.api.ads.notification;

import static in.ubee.api.ads.AdsTestSupport.forget;
import static in.ubee.api.ads.AdsTestSupport.forgetSdkState;
import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static in.ubee.api.ads.AdsTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdReceiver;
import in.ubee.api.ads.geofencing.GeofenceAlarms;
import in.ubee.api.ads.geofencing.GeofenceDispatcher;
import in.ubee.api.ads.geofencing.GeofencingManager;
import in.ubee.api.ads.geofencing.PlayServicesPart;
import in.ubee.private_.PlayServicesHelper;

import backend.ubee.AdsRoutes;
import backend.ubee.GeofenceRoutes;
import backend.ubee.UbeeBackend;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Notification ads, geofencing and AdReceiver as an app and the system run them; Play services' part is played. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesPart.Availability.class, PlayServicesPart.Geofencing.class, PlayServicesPart.PageLoads.class})
public class NotificationAdsTest {
    // The shared backend gets the same key and secret that init later hands to the SDK.
    private UbeeBackend backend;
    private Application context;

    @Before
    public void setUp() throws Exception {
        backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        context = RuntimeEnvironment.getApplication();
        // Only the network permissions are granted here; fine location is granted per test, so one
        // test can run without it.
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Geofencing, the notification manager and the availability check keep instances and
        // caches in statics, and these would otherwise carry one test's state into the next.
        forgetSdkState();
        forget(GeofenceDispatcher.class, "enabledCache", null);
        forget(GeofencingManager.class, "instance", null);
        forget(NotificationAdManager.class, "instance", null);
        forget(PlayServicesHelper.class, "playServicesAvailable", null);
        PlayServicesPart.reset();
    }

    @Test
    public void enteringAPushGeofencePostsTheNotificationAdAndATapOpensIt() throws Exception {
        enable();
        Notification notification = enterPushGeofence();
        assertEquals("Sample notification ad", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull("the icon loaded", notification.getLargeIcon());
        assertNotNull("the picture loaded", notification.extras.get(Notification.EXTRA_PICTURE));
        // The view is recorded when the notification is posted, before any tap.
        waitFor(() -> AdsRoutes.recorded().contains("view notification-1"));

        // Counted before the tap; after a pause the count must be unchanged, so the tap records no
        // second view.
        long views = views();
        AdActivity shown = tap(notification);
        assertTrue(shown.getFragmentManager().findFragmentById(android.R.id.content) instanceof NotificationAdFragment);
        // A fixed pause is used because there is no event to wait for when nothing should happen.
        Thread.sleep(300);
        assertEquals("the impression was registered when posted", views, views());

        // Turning the feature off must clear the registered geofences as well as the enabled flag.
        Ubee.setNotificationAdEnabled(context, false);
        waitFor(() -> !Ubee.isNotificationAdEnabled(context) && PlayServicesPart.geofences.isEmpty());
    }

    @Test
    public void aNotificationAdWithOnlyMarkupShowsItsMarkupWhenTapped() throws Exception {
        String markup = "<p>Markup only</p>";
        // setAd returns the route's previous ad, and the finally block puts it back so later tests
        // see the sample again.
        String sample = AdsRoutes.setAd("notification_small", AdsRoutes.ad(backend, "notification-1")
                .put("title", "Markup notification ad").put("ad_text", "Shown from its markup").put("markup", markup).toString());
        try {
            enable();
            AdActivity shown = tap(enterPushGeofence());
            View content = shown.getFragmentManager().findFragmentById(android.R.id.content).getView();
            WebView page = webViewIn(content);
            // The markup reaches the page through loadDataWithBaseURL, which can happen after the
            // fragment is shown, so the test waits for it.
            waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            assertEquals(markup, shadowOf(page).getLastLoadDataWithBaseURL().data);
        } finally {
            AdsRoutes.setAd("notification_small", sample);
        }
    }

    @Test
    public void adReceiverHandsEachSystemBroadcastOnToGeofencing() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        init();
        // Enabled from an activity context rather than the application, which has to work as well.
        Ubee.setNotificationAdEnabled(Robolectric.buildActivity(Activity.class).setup().get(), true);
        waitFor(() -> Ubee.isNotificationAdEnabled(context) && PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));
        // For each scheduled alarm action the test waits until it is scheduled, fires its pending
        // intent and expects exactly one more geofence fetch, with the push geofence registered
        // again.
        for (String action : new String[] {"inlocomedia_qxbkneuicgkethkxenokxe", "inlocomedia_eutohioeideuoxoke9u"}) {
            waitFor(() -> alarm(action) != null);
            int fetched = fetches();
            PlayServicesPart.deliver(context, alarm(action), null);
            waitFor(() -> fetches() == fetched + 1 && PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));
        }
        int fetched = fetches();
        // The sleep intent from GeofenceAlarms also leads to exactly one fetch.
        PlayServicesPart.deliver(context, GeofenceAlarms.getSleepIntent(context, new Bundle()), null);
        waitFor(() -> fetches() == fetched + 1 && PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));

        // after a reboot the stored geofences are registered again, with no fetch
        PlayServicesPart.geofences.clear();
        int registrations = PlayServicesPart.registrations;
        // BOOT_COMPLETED registers the geofences again from storage: one more registration, the
        // push geofence back, and the fetch count still at fetched + 1.
        new AdReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> PlayServicesPart.registrations == registrations + 1);
        assertTrue(PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));
        assertEquals(fetched + 1, fetches());
    }

    @Test
    public void afterAClickTheVisitGeofencesAreFetchedAndAVisitIsPosted() throws Exception {
        // Stored before enable, so the setting is already in place when the SDK starts.
        trackVisits();
        enable();
        int fetched = fetches();
        tap(enterPushGeofence());
        // A click makes the SDK fetch geofences once more, and this time the visit geofence is
        // registered.
        waitFor(() -> fetches() == fetched + 1 && PlayServicesPart.geofences.containsKey(GeofenceRoutes.VISIT));

        int visits = GeofenceRoutes.visits().size();
        // Enters the visit geofence at a point north of its centre; the posted visit must list
        // cpv-1 as its only geofence id.
        PlayServicesPart.enter(context, GeofenceRoutes.VISIT, GeofenceRoutes.LAT + 0.0027, GeofenceRoutes.LNG);
        waitFor(() -> GeofenceRoutes.visits().size() == visits + 1);
        assertEquals("[\"cpv-1\"]", new JSONObject(GeofenceRoutes.visits().get(visits)).getJSONArray("geofence_ids").toString());
    }

    @Test
    public void withoutTheFineLocationPermissionNotificationAdsStayOff() throws Exception {
        init();
        Ubee.setNotificationAdEnabled(context, true);
        // Fifty rounds of idling with 20 ms sleeps, about one second in all, because the expected
        // outcome is that nothing turns on and there is no condition to wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(Ubee.isNotificationAdEnabled(context));
        assertTrue(PlayServicesPart.geofences.isEmpty());
    }

    @Test
    public void enteringAGeofenceOfAnotherCategoryPostsNoNotification() throws Exception {
        trackVisits();
        enable();
        waitFor(() -> PlayServicesPart.geofences.containsKey(GeofenceRoutes.VISIT));
        int visits = GeofenceRoutes.visits().size();
        PlayServicesPart.enter(context, GeofenceRoutes.VISIT, GeofenceRoutes.LAT + 0.0027, GeofenceRoutes.LNG);
        waitFor(() -> GeofenceRoutes.visits().size() == visits + 1);
        // The pause and the idle give a notification time to appear; none may appear under the id
        // the push path posts to.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(8233));
    }

    /** Ubee's start and then the public calls an app makes to have notification ads. */
    private void enable() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        init();
        NotificationAdRequest request = new NotificationAdRequest();
        request.setVibrationEnabled(false);
        // The request is set before notification ads are enabled, with vibration turned off.
        Ubee.setNotificationAdRequest(context, request);
        Ubee.setNotificationAdEnabled(context, true);
        waitFor(() -> Ubee.isNotificationAdEnabled(context) && PlayServicesPart.geofences.containsKey(GeofenceRoutes.PUSH));
    }

    private void init() {
        UbeeOptions options = UbeeOptions.getInstance(context);
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(context, options);
    }

    /** Visit tracking on, as the SDK's stored setting holds it. */
    private void trackVisits() {
        // Writes the preference the SDK reads for visit tracking; commit writes it synchronously,
        // before init runs.
        context.getSharedPreferences("in.ubee.api.notification.AdVisitTrackerConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("enabled", true).commit();
    }

    private Notification enterPushGeofence() throws Exception {
        // Enters the push geofence at its exact centre, then waits for the notification under the
        // id the push path uses.
        PlayServicesPart.enter(context, GeofenceRoutes.PUSH, GeofenceRoutes.LAT, GeofenceRoutes.LNG);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(8233) != null);
        return shadowOf(manager).getNotification(8233);
    }

    /** The tap: the system sends the notification's intent, then starts the activities asked for. */
    private AdActivity tap(Notification notification) throws Exception {
        // The first AdActivity built from the tap's intent asks in turn for another; the second
        // one is returned, and by then the click has been recorded.
        PlayServicesPart.deliver(context, notification.contentIntent, null);
        Robolectric.buildActivity(AdActivity.class, nextActivity()).setup();
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, nextActivity()).setup().get();
        waitFor(() -> AdsRoutes.recorded().contains("click notification-1"));
        return shown;
    }

    /** The alarm the SDK scheduled with this action, as the system holds it, or null. */
    private PendingIntent alarm(String action) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            // Matches on the action of the intent saved in each pending intent and returns the
            // first match.
            if (action.equals(shadowOf(scheduled.operation).getSavedIntent().getAction())) {
                return scheduled.operation;
            }
        }
        return null;
    }

    private static long views() {
        return AdsRoutes.recorded().stream().filter("view notification-1"::equals).count();
    }

    private int fetches() {
        // Both POST and GET to the geofences route count as fetches, so the assertions hold
        // whichever method the SDK uses.
        return backend.count("POST " + UbeeBackend.ADS + "/geofences") + backend.count("GET " + UbeeBackend.ADS + "/geofences");
    }

    private Intent nextActivity() throws InterruptedException {
        // peek waits without taking the intent, and get then removes it, so the next call sees the
        // next intent.
        waitFor(() -> shadowOf(context).peekNextStartedActivity() != null);
        return shadowOf(context).getNextStartedActivity();
    }
}
