/*
 * Holds process-wide switches: a logging flag that AdsSdk sets from UbeeOptions, the debug and
 * global flags fixed once by the static initializer, and the Feature enum. Each Feature constant
 * tracks whether it may still start and whether it has finished. Because enum constants are
 * singletons, these flags are shared by every caller in the process.
 */
package in.ubee.api;

import android.content.Context;

import in.ubee.private_.BackgroundTask2;
import in.ubee.private_.DebugMode;
import in.ubee.private_.GlobalFlag;
import in.ubee.private_.SdkRequirements;

import java.util.concurrent.atomic.AtomicBoolean;

public class Config {
    private static boolean enabled = true;
    private static Config instance = new Config();

    static {
        // The selector is the constant 3, so only that branch runs. It switches debug mode and the
        // global flag off and leaves the BackgroundTask2 delays unassigned.
        switch (3) {
            case 3:
                DebugMode.setEnabled(false);
                DebugMode.setVisible(false);
                DebugMode.setActive(false);

                GlobalFlag.setEnabled(false);
                break;
            case 4:
                DebugMode.setEnabled(true);
                DebugMode.setVisible(true);
                DebugMode.setActive(true);

                GlobalFlag.setEnabled(true);
                break;

            case 1:
            default:
                BackgroundTask2.baseDelaySeconds = 2;
                BackgroundTask2.jitterSeconds = 2;

                DebugMode.setEnabled(true);
                DebugMode.setVisible(true);
                DebugMode.setActive(true);

                GlobalFlag.setEnabled(true);
                break;
        }
    }

    private Config() {
    }

    public static boolean isAdsKeyMissing(Context context) {
        return !SdkRequirements.hasValidIds(ApiSettings.getPrimaryModel(context));
    }

    public static boolean isDevelopmentEnvironment2(Context context) {
        return UbeeOptions.getInstance(context).isDevelopmentEnvironment();
    }

    /**
     * Always true, since checkActive returns a constant.
     */
    public static boolean isActive() {
        return instance.checkActive();
    }

    public boolean checkActive() {
        return true;
    }

    /**
     * AdsSdk calls this with UbeeOptions.isLogEnabled during its one-time setup.
     */
    public static void setEnabled(boolean enabled) {
        Config.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Reports DebugMode, which the static initializer switches off.
     */
    public static boolean isDevelopmentState() {
        return DebugMode.isEnabled();
    }

    public enum Feature {
        SDK,
        ADS,
        LOCATION,
        ADS_ANALYTICS,
        ERROR_UPLOAD,
        CONFIGURABLE_MODELS,
        GEOFENCING,
        USER_DATA,
        CROWDSOURCING;

        /**
         * Only ever moves from false to true, through markCompleted.
         */
        private AtomicBoolean completed = new AtomicBoolean(false);

        /**
         * Starts true and is cleared by cancel or tryClaim. The code never sets it back.
         */
        private volatile boolean pending = true;

        public boolean isReady() {
            // Example: after SDK.cancel(), LOCATION.isReady() is false even though
            // LOCATION.pending is still true.
            return pending && SDK.pending && SdkRequirements.isSdkVersionSupported();
        }

        public synchronized boolean tryClaim() {
            // Runs under the constant's monitor, so among concurrent callers only the first gets
            // true and clears pending. Every caller gets false once SDK is cancelled.
            boolean claim = pending && SDK.pending;
            if (claim) {
                pending = false;
            }
            return claim;
        }

        public void markCompleted() {
            completed.set(true);
        }

        public boolean isCompleted() {
            return completed.get();
        }

        public void cancel() {
            pending = false;
        }

        public void disable() {
            cancel();
        }

        /**
         * isEnabled, isAvailable, isValid and isReportable all return isReady.
         */
        public boolean isEnabled() {
            return isReady();
        }

        public boolean isAvailable() {
            return isReady();
        }

        public boolean isValid() {
            return isReady();
        }

        public boolean isReportable() {
            return isReady();
        }

        public void trackError() {
            // errors are kept by ErrorReporter, not counted per feature
        }

        @Override
        public String toString() {
            // Every constant has a case, so the result is never null.
            String result = null;
            switch (this) {
                case SDK:
                    result = "Sdk";
                    break;
                case ADS:
                    result = "Ads";
                    break;
                case LOCATION:
                    result = "Location";
                    break;
                case ADS_ANALYTICS:
                    result = "Ads Analytics";
                    break;
                case ERROR_UPLOAD:
                    result = "Error Upload";
                    break;
                case CONFIGURABLE_MODELS:
                    result = "Configurable Models";
                    break;
                case GEOFENCING:
                    result = "Geofencing";
                    break;
                case USER_DATA:
                    result = "UserData";
                    break;
                case CROWDSOURCING:
                    result = "Crowdsourcing";
                    break;
            }
            return result;
        }
    }
}
