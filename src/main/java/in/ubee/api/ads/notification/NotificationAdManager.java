/*
 * Turns geofence events into system notifications for web ads. setEnabled runs in the background
 * and checks preconditions. When enabling, it asks for fine location permission. It then registers
 * or removes this singleton as a geofence listener with GeofenceDispatcher and stores the enabled
 * flag in NotificationPreferences. When a matching "push" geofence is reported and notifications
 * are enabled, requestNotification starts a rate-limited NotificationAdLoader. The loader's ready
 * callback builds and posts the notification, whose tap intent carries the ad for
 * onNotificationClicked. applyRequest stores the icon, sound and vibration settings that
 * showNotification reads later.
 */
package in.ubee.api.ads.notification;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdReceiver;
import in.ubee.api.ads.AdRequest;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.core.AdCache;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.ads.geofencing.GeofenceDispatcher;
import in.ubee.api.ads.geofencing.GeofenceListener;
import in.ubee.api.ads.geofencing.SimpleGeofence;
import in.ubee.api.models.LocationResult;
import in.ubee.api.models.WebAdvertisement;
import in.ubee.private_.AdRegistration;
import in.ubee.private_.AdRequestConfig;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.PermissionManager;
import in.ubee.private_.RateLimiter;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;

import java.util.ArrayList;

public final class NotificationAdManager implements GeofenceListener {

    private static final String LOG_TAG = LogTags.tag(NotificationAdManager.class);
    /**
     * One per process, created lazily by getInstance and shared by the static entry points and the
     * geofence callbacks.
     */
    private static NotificationAdManager instance;
    /**
     * The application context is kept so that an Activity passed in is not held by the long-lived
     * singleton.
     */
    private final Context appContext;
    /**
     * Guards requestNotification. It is replaced with a new limiter each time notifications are
     * enabled, so it is not final.
     */
    private RateLimiter rateLimiter;

    private NotificationAdManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.rateLimiter = new RateLimiter(60000L);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; after the first call
     * the context argument is ignored.
     */
    public synchronized static NotificationAdManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new NotificationAdManager(context);
        }
        return instance;
    }

    public static void setEnabled(@NonNull final Context context, final boolean enabled) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsSdk.start(context.getApplicationContext(), Config.Feature.SDK);
                    // Nothing is done when the stored flag already matches, so repeated calls
                    // neither re-register the geofence nor ask for permission again.
                    if (NotificationPreferences.isNotificationEnabled(context) == enabled) {
                        return;
                    }
                    // These checks gate disabling as well as enabling; if any fails, the stored
                    // flag is left unchanged.
                    if (!canEnable(context)) {
                        return;
                    }
                    final NotificationAdManager manager = getInstance(context);
                    if (enabled) {
                        requestLocationPermission(context, new PermissionManager.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted, boolean showRationale) {
                                if (granted) {
                                    Logger.info("Enabling Notifications");
                                    // A new limiter replaces the old one, dropping whatever state
                                    // it held from earlier requests.
                                    manager.rateLimiter = new RateLimiter(60000L);
                                    // The geofence is registered before the flag is stored. The
                                    // geofence callbacks check the flag, so events arriving in
                                    // between are ignored.
                                    GeofenceDispatcher.addGeofence(context, manager);
                                    NotificationPreferences.setNotificationEnabled(context, true);
                                } else {
                                    Logger.warn("Notification error: Missing required permission " + Manifest.permission.ACCESS_FINE_LOCATION);
                                }
                            }
                        });
                    } else {
                        Logger.info("Disabling notifications");
                        GeofenceDispatcher.removeGeofence(context, manager);
                    }
                    // Enabling is stored only by the permission callback once it is granted; here
                    // only the disabled state is written.
                    if (!enabled) {
                        NotificationPreferences.setNotificationEnabled(context, enabled);
                    }
                } catch (Throwable error) {
                    ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS);
                }
            }
        });
    }

    private static void requestLocationPermission(Context context, final PermissionManager.PermissionCallback callback) {
        // Only an Activity can show the permission request. Its result is posted to the UI thread,
        // and errors thrown by the callback are reported, not rethrown.
        if (context instanceof Activity) {
            PermissionManager.requestPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionManager.PermissionCallback() {
                @Override
                public void onResult(final boolean granted, final boolean showRationale) {
                    ThreadUtils.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResult(granted, showRationale);
                            } catch (Throwable error) {
                                ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS);
                            }
                        }
                    });
                }
            });
        } else {
            // Without an Activity no request is made. The callback runs at once on the calling
            // thread (the background thread when called from setEnabled), with the current
            // permission state and no rationale.
            callback.onResult(PermissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION), false);
        }
    }

    public static void applyRequest(@NonNull Context context, @NonNull NotificationAdRequest request) {
        SdkRequirements.checkNotNull((Object) context, "Context");
        SdkRequirements.checkNotNull(request, "Notification Ad Request");
        try {
            // On an unsupported SDK version nothing is stored, so the preference defaults stay in
            // effect: sound and vibration off, and the default app icon.
            if (SdkRequirements.isSdkVersionSupported()) {
                // Vibration asked for without the vibrate permission is turned off, both in the
                // stored setting and in the caller's request object.
                if (request.isVibrationEnabled() && !SdkRequirements.hasVibratePermission(context)) {
                    request.setVibrationEnabled(false);
                }
                NotificationPreferences.setResourceId(context, request.getNotificationIconResourceId());
                NotificationPreferences.setSoundEnabled(context, request.isSoundEnabled());
                NotificationPreferences.setVibrationEnabled(context, request.isVibrationEnabled());
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
        }
    }

    public static boolean isEnabled(@NonNull Context context) {
        boolean result = false;

        // Any error reading the preference is reported and counts as disabled.
        try {
            result = NotificationPreferences.isNotificationEnabled(context);
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
        }
        return result;
    }

    public static void onNotificationClicked(@NonNull Context context, @NonNull Intent intent) {
        Logger.info("Notification clicked");
        try {
            // The ad is read from the same extra key that showNotification writes. A missing extra
            // ends in an exception that is reported, and nothing opens.
            WebAdvertisement advertisement = (WebAdvertisement) intent.getSerializableExtra("NOTIFICATION_EXTRA_NOTIFICATION_AD");
            AdActivity.startActivityToManageAdClick(context, advertisement, ClickDestination.fromAdvertisementData(advertisement, advertisement.getFirstClickKey()));
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
        }
    }

    @Override
    public void onGeofencesResult(int eventType, ArrayList<SimpleGeofence> triggered, LocationResult locationResult) {
        try {
            // The stored flag, not geofence registration, decides whether events are acted on.
            if (!isEnabled(appContext)) {
                return;
            }
            for (SimpleGeofence geofence : triggered) {
                // A triggered geofence counts only if eventType is 1, its type is 1 and its
                // category is "push". The first match requests one notification and ends the loop,
                // so several matches still give a single request.
                if (eventType == 1 && geofence.type == 1 && geofence.category.equals("push")) {
                    requestNotification();
                    return;
                }
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
        }
    }

    @Override
    public void onGeofencesUpdate(ArrayList<SimpleGeofence> registered, LocationResult locationResult) {
        try {
            if (!isEnabled(appContext)) {
                return;
            }
            for (SimpleGeofence geofence : registered) {
                // On an update, any registered "push" geofence triggers a request, whatever its
                // type.
                if (geofence.category.equals("push")) {
                    requestNotification();
                    return;
                }
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
        }
    }

    @NonNull
    @Override
    public String getCategory() {
        return "push_notification";
    }

    private void requestNotification() {
        try {
            // tryAcquire decides whether a request may start now. Every started request ends in
            // markExecuted, called from the ready callback, the error callback or the catch below.
            if (rateLimiter.tryAcquire()) {
                Logger.info("Requesting notification");
                AdRequestConfig config = new AdRequestConfig(AdType.NOTIFICATION, AdRequest.defaultRequest(appContext), 15);
                NotificationAdLoader notificationAdLoader = new NotificationAdLoader(appContext, config) {
                    @Override
                    public void onNotificationReady(NotificationContent notification) {
                        Logger.info("NotificationAd received");
                        try {
                            // The timestamp is stored before showing, so it records receipt even
                            // if showNotification throws.
                            NotificationPreferences.setLastReceivedTimestamp(appContext, System.currentTimeMillis());
                            showNotification(notification);
                        } catch (Throwable error) {
                            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
                        }
                        // Placed after the try, so it runs whether or not showing the notification
                        // succeeded.
                        rateLimiter.markExecuted();
                    }

                    @Override
                    public void onError(AdError error) {
                        Logger.warn("Notification request has failed with error: " + error);
                        rateLimiter.markExecuted();
                    }
                };
                // The loader is created here and passed straight to AdCache.startLoad.
                AdCache.startLoad(notificationAdLoader);
            }
        } catch (Throwable error) {
            ErrorReporter.reportError(LOG_TAG, error, Config.Feature.ADS, true);
            rateLimiter.markExecuted();
        }
    }

    @TargetApi(11)
    private void showNotification(NotificationContent notification) {
        // The flag is checked again because notifications may have been disabled while the ad was
        // loading. Versions below API 11 skip the builder path entirely.
        if (NotificationPreferences.isNotificationEnabled(appContext) && Build.VERSION.SDK_INT >= 11) {
            Intent intent = new Intent(appContext, AdReceiver.class);
            intent.setAction("in.ubee.api.NOTIFICATION_CLICKED");
            intent.putExtra("NOTIFICATION_EXTRA_NOTIFICATION_AD", notification.ad);
            intent.getSerializableExtra("NOTIFICATION_EXTRA_NOTIFICATION_AD");
            // FLAG_CANCEL_CURRENT with the fixed request code 0 cancels the pending intent of any
            // earlier notification, so only the newest ad's extra can be delivered.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(notification.ad.getTitle());
            // The icon id stored by applyRequest, or the system default app icon if none was
            // stored.
            builder.setSmallIcon(NotificationPreferences.getResourceId(appContext));
            builder.setContentText(notification.ad.getAdText());
            if (notification.largeIcon != null) {
                builder.setLargeIcon(notification.largeIcon);
            }
            // With a big picture, the ad text becomes the expanded summary; without one, the full
            // text is shown in big-text style. Each style is bound to the builder through its
            // constructor, so builder.build() applies it without a further call.
            if (notification.bigPicture != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                bigPictureStyle.bigPicture(notification.bigPicture);
                bigPictureStyle.setSummaryText(notification.ad.getAdText());
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
                bigTextStyle.bigText(notification.ad.getAdText());
            }
            Notification realNotification = builder.build();
            // default sound
            if (NotificationPreferences.isSoundEnabled(appContext)) {
                realNotification.defaults |= 1;
            }
            // default vibration
            if (NotificationPreferences.isVibrationEnabled(appContext)) {
                realNotification.defaults |= 2;
            }
            ((NotificationManager) appContext.getSystemService("notification")).notify(8233, realNotification);
            new AdRegistration(notification.ad).register(appContext);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each logging why except checkAdReceiver.
     * true is returned only when every check passes and GeofenceDispatcher reports itself
     * available.
     */
    private static boolean canEnable(Context context) {
        if (!SdkRequirements.isSdkVersionSupported()) {
            Logger.warn("Notifications could not be toggled: " + AdError.INVALID_SDK_VERSION);
            return false;
        }
        if (!SdkRequirements.isAdsRegistered(context)) {
            Logger.warn("Notifications could not be enabled. You must register your application for ads before using this service");
            return false;
        }
        if (!Config.Feature.ADS.isValid()) {
            Logger.warn("Notifications could not be enabled: Invalid application state. Check your log for more details");
            return false;
        }
        if (!SdkRequirements.checkAdReceiver(context)) {
            return false;
        }
        if (GeofenceDispatcher.isAvailable(context)) {
            return true;
        }
        Logger.warn("Notifications could not be enabled. Check your log for missing GooglePlayServices dependencies");
        return false;
    }

}
