/*
 * Starts SDK features on demand. Each requested Config.Feature goes through startModule. The first
 * accepted call runs a one-time setup under a class lock: it checks the platform version, applies
 * the logging and cache options, stores the credentials through ApiSettings, and may cancel the
 * SDK feature when no credentials are registered. Each feature's own work is then handed to a
 * background task. That task locks on the feature, skips it if it is already completed, and marks
 * it completed when done. SDK, ADS and GEOFENCING request further features through recursive
 * startModule calls.
 */
package in.ubee.api;

import android.content.Context;
import android.os.Build;

import in.ubee.api.ads.geofencing.GeofenceDispatcher;
import in.ubee.api.ads.geofencing.GeofenceListener;
import in.ubee.api.ads.notification.NotificationAdManager;
import in.ubee.api.location.LocationBroadcasts;
import in.ubee.api.profile.UrlIntentChecker;
import in.ubee.api.profile.UserDataStorage;
import in.ubee.models.util.SdkPreferences;
import in.ubee.private_.AdGeofenceManager;
import in.ubee.private_.AnalyticsTracker;
import in.ubee.private_.CacheManager;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ContextHolder;
import in.ubee.private_.CrowdsourcingListener;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LocationDispatcher;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.Preconditions;
import in.ubee.private_.SdkRequirements;
import in.ubee.private_.ThreadUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Entry point for initializing the SDK
 */
public class AdsSdk {
    private static final String TAG = LogTags.tag(AdsSdk.class);

    /**
     * Set once the synchronous setup has run, or once an unsupported platform version was
     * detected. It is only ever set to true, so the setup block runs at most once per process.
     */
    private static boolean initialized;

    /**
     * Uses the shared UbeeOptions instance, so options saved earlier apply. ContextHolder is
     * initialized first because most background tasks read the context from it rather than from
     * the argument.
     */
    public static void start(Context context, Config.Feature... features) {
        ContextHolder.init(context);
        for (Config.Feature feature : features) {
            startModule(context, UbeeOptions.getInstance(context), feature);
        }
    }

    /**
     * Same as start, but with caller-supplied options. Keys, logging and cache size are applied
     * only by the first successful setup, so options passed on a later call cannot change them.
     */
    public static void startWithOptions(Context context, UbeeOptions options, Config.Feature... features) {
        ContextHolder.init(context);
        for (Config.Feature feature : features) {
            startModule(context, options, feature);
        }
    }

    private static void startModule(final Context context, final UbeeOptions options, final Config.Feature feature) {
        // Skip features that cannot start or are already completed
        if (!feature.isReady() || feature.isCompleted()) {
            return;
        }

        // Double-checked locking on the class: the outer read skips the lock once setup is done,
        // and the inner read stops a concurrent caller from repeating the setup.
        try {
            if (!initialized) {
                synchronized (AdsSdk.class) {
                    if (!initialized) {

                        /**
                         * Perform Synchronous Initialization of Internal stuff
                         */
                        if (!SdkRequirements.isSdkVersionSupported()) {
                            // Only the feature being started is cancelled here. Later calls are
                            // still turned away because isReady also checks the platform version.
                            feature.cancel();
                            Logger.warn(String.format(Locale.US, "This device SDK version is below the minimum required version. Minimum: %s, Current %s", Build.VERSION_CODES.ICE_CREAM_SANDWICH, Build.VERSION.SDK_INT));

                            // Set singleton flag so we never get here again
                            initialized = true;

                            return;
                        }

                        // LOG
                        Config.setEnabled(options.isLogEnabled());
                        Logger.info("InLocoMedia 1.11.3 is running");

                        // only set up cache once
                        CacheManager.getInstance(context)
                                .setMaxSize(options.getCacheSize());

                        // Init error reporter
                        ErrorReporter.getInstance(ContextHolder.getContext());

                        // save the SDK version code
                        SdkPreferences.saveSdkVersion(context, 11103);

                        // save keys from the SDK
                        ApiSettings.initFallbackModel(context, options.getMapsKey(), options.getMapsSecret());
                        ApiSettings.initPrimaryModel(context, options.getAdsKey(), options.getAdsSecret());
                        // Runs after both models are stored and receives whether each key is
                        // non-empty; with a maps key but no ads key it gets true and false.
                        SdkRequirements.checkEnvironment(context, !Preconditions.isStringEmpty(options.getMapsKey()), !Preconditions.isStringEmpty(options.getAdsKey()));

                        // Check for required libraries
                        SdkRequirements.checkRequiredLibraries();

                        // Check for API keys
                        if (SdkRequirements.isUnregistered(ContextHolder.getContext())) {
                            if (feature == Config.Feature.ADS) {
                                Logger.error("Error: Ad init without id or secret.  You must call Ubee.init with your credentials before trying to show Ads");
                            } else {
                                Logger.error("Error: Ubee.init called without any id or secret");
                            }
                            Config.Feature.SDK.cancel();
                        }

                        // Set singleton flag so we never get here again
                        initialized = true;
                    }
                }
            }

            // Work runs through ThreadUtils.runInBackground. If it throws, the error is reported
            // and the feature stays uncompleted, because markCompleted is only reached after the
            // switch finishes.
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Locking on the enum constant serializes tasks for the same feature.
                        // LOCATION is requested by both SDK and GEOFENCING, and whichever task
                        // runs second finds it completed and does nothing.
                        synchronized (feature) {
                            if (!feature.isCompleted()) {
                                switch (feature) {
                                    case SDK:
                                        startModule(ContextHolder.getContext(), options, Config.Feature.ERROR_UPLOAD);
                                        startModule(ContextHolder.getContext(), options, Config.Feature.LOCATION);
                                        startModule(ContextHolder.getContext(), options, Config.Feature.CROWDSOURCING);
                                        startModule(ContextHolder.getContext(), options, Config.Feature.CONFIGURABLE_MODELS);
                                        startModule(ContextHolder.getContext(), options, Config.Feature.USER_DATA);
                                        // Ad features start only when the primary model holds
                                        // valid ids. Otherwise SDK completes with only error
                                        // upload, location, crowdsourcing, configs and user data
                                        // requested.
                                        if (SdkRequirements.hasValidIds(ApiSettings.getPrimaryModel(ContextHolder.getContext()))) {
                                            startModule(ContextHolder.getContext(), options, Config.Feature.ADS);
                                            startModule(ContextHolder.getContext(), options, Config.Feature.ADS_ANALYTICS);
                                            startModule(ContextHolder.getContext(), options, Config.Feature.GEOFENCING);
                                        }
                                        LocationDispatcher.refresh(ContextHolder.getContext());
                                        break;

                                    case ADS:
                                        // Outside development mode the device hash is logged.
                                        // Passing that hash to UbeeOptions.setDevelopmentDevices
                                        // turns development mode on for this device.
                                        if (!options.isDevelopmentEnvironment()) {
                                            String hash = UrlIntentChecker.getDeviceHash(ContextHolder.getContext());
                                            Logger.info(String.format("To get test ads on this device, call ubeeOptions.setDevelopmentDevices(\"%s\");", hash));
                                        }

                                        // SDK may also have requested ADS_ANALYTICS; the
                                        // completion checks keep it from running twice.
                                        startModule(ContextHolder.getContext(), options, Config.Feature.ADS_ANALYTICS);
                                        break;

                                    case ADS_ANALYTICS:
                                        AnalyticsTracker.sendAnalytics(ContextHolder.getContext(), null);
                                        break;

                                    case LOCATION:
                                        // Registering first means the dispatcher hears the
                                        // service that starts with the current provider: the
                                        // primary one if its key is non-empty, otherwise the fallback.
                                        LocationDispatcher.register(ContextHolder.getContext());
                                        LocationBroadcasts.startWithAuthToken(ContextHolder.getContext(), ApiSettings.getActiveProvider(ContextHolder.getContext()));

                                        CrowdsourcingListener.reportPassive(ContextHolder.getContext());
                                        break;

                                    case ERROR_UPLOAD:
                                        ErrorReporter.uploadErrors(ContextHolder.getContext(), null);
                                        break;

                                    case CONFIGURABLE_MODELS:
                                        ConfigManager.refreshConfigs(ContextHolder.getContext(), null);
                                        break;

                                    case GEOFENCING:
                                        // Geofencing needs location, so LOCATION is requested
                                        // first. This is a no-op when location has already
                                        // completed.
                                        startModule(ContextHolder.getContext(), options, Config.Feature.LOCATION);
                                        // Holds only the managers that report themselves enabled;
                                        // the list may be empty and is still passed on.
                                        ArrayList<GeofenceListener> listeners = new ArrayList<>();
                                        if (NotificationAdManager.isEnabled(ContextHolder.getContext())) {
                                            listeners.add(NotificationAdManager.getInstance(ContextHolder.getContext()));
                                        }
                                        if (AdGeofenceManager.isEnabled(ContextHolder.getContext())) {
                                            listeners.add(AdGeofenceManager.getInstance(ContextHolder.getContext()));
                                        }
                                        GeofenceDispatcher.addGeofences(context, listeners);
                                        break;

                                    case USER_DATA:
                                        UserDataStorage.refresh(ContextHolder.getContext(), null);
                                        break;

                                    case CROWDSOURCING:
                                        // Nothing runs here beyond being marked completed; passive
                                        // crowdsourcing reporting is started in the LOCATION case.
                                        break;
                                }

                                feature.markCompleted();
                            }
                        }
                    } catch (Throwable t) {
                        ErrorReporter.reportError(TAG, t);
                    }
                }
            });
        } catch (Throwable t) {
            // Failures in the synchronous setup are reported rather than thrown to the caller. If
            // one happens before initialized is set, a later call repeats the setup.
            ErrorReporter.reportError(TAG, t);
        }
    }
}
