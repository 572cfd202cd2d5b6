/*
 * Routes broadcast intents from the ads receiver to geofence and notification handling on a
 * background thread. handleIntent does nothing unless the ads feature is available and an ads key
 * is configured. It then switches on the intent action, starting the SDK for geofencing before
 * each geofence operation and passing notification clicks straight to the notification manager.
 * Any throwable inside the background work is reported against the ads feature instead of being
 * thrown. Handlers come from the shared static factory, whose create method returns a new handler
 * on each call.
 */
package in.ubee.api.ads;

import android.content.Context;
import android.content.Intent;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.ads.geofencing.GeofenceDispatcher;
import in.ubee.api.ads.notification.NotificationAdManager;
import in.ubee.private_.LogTags;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.ThreadUtils;

public class AdReceiverHandler {

  private static final String TAG = LogTags.tag(AdReceiver.class);
  /**
   * One static factory shared by all callers; getFactory hands it out, so handlers are created in
   * one place.
   */
  private static AdReceiverFactory factory = new AdReceiverFactory();

  protected AdReceiverHandler() {}

  public void handleIntent(final Context context, final Intent intent) {
    // The work runs off the calling thread, so the context and intent are captured as finals for
    // the Runnable.
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        try {
          if (Config.Feature.ADS.isAvailable()) {
            if (!Config.isAdsKeyMissing(context)) {
              String action = intent.getAction();
              // An intent without an action is ignored, and so is an action that matches no case.
              if (action != null) {
                switch (action) {
                  case "inlocomedia_qxbkneuicgkethkxenokxe":
                    AdsSdk.start(context, Config.Feature.GEOFENCING);
                    GeofenceDispatcher.clearGeofences(context);
                    break;
                  case "inlocomedia_eutohioeideuoxoke9u":
                    AdsSdk.start(context, Config.Feature.GEOFENCING);
                    GeofenceDispatcher.pauseGeofences(context, intent.getExtras());
                    break;
                  case "in.ubee.api.NOTIFICATION_CLICKED":
                    // notification clicked
                    NotificationAdManager.onNotificationClicked(context, intent);
                    break;
                  // After device boot, geofences are resumed only once the SDK has been started
                  // for geofencing.
                  case Intent.ACTION_BOOT_COMPLETED:
                    AdsSdk.start(context, Config.Feature.GEOFENCING);
                    GeofenceDispatcher.resumeGeofences(context);
                    break;
                  case "inlocomedia_jkbxenxlcgxeukjkqjk":
                    AdsSdk.start(context, Config.Feature.GEOFENCING);
                    GeofenceDispatcher.dispatchBundle(context, intent.getExtras());
                    break;
                  case "inlocomedia_oeuxanuioeaogiatohexmxqjng":
                    AdsSdk.start(context, Config.Feature.GEOFENCING);
                    GeofenceDispatcher.dispatchIntent(context, intent);
                    break;
                }
              }
            }
          }
        } catch (Throwable e) {
          // Throwable is caught, so no failure escapes the background Runnable.
          ErrorReporter.reportError(TAG, e, Config.Feature.ADS);
        }
      }
    });
  }

  public static AdReceiverFactory getFactory() {
    return factory;
  }

  public static class AdReceiverFactory {

    public AdReceiverHandler create() {
      return new AdReceiverHandler();
    }
  }
}
