/*
 * Keeps one process-wide set of five UpdatableConfig objects, built on first access from the given
 * Context, and exposes each through a typed static getter over a fixed array slot. refreshConfigs
 * starts a BackgroundTask2 that calls update on every config in slot order, but only when at least
 * one config is due and no earlier refresh task is still running. Results reach the optional
 * callback as a list aligned with the slots, with null where a config's update threw
 * UbeeException.
 */
package in.ubee.private_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.Config;
import in.ubee.resources.exception.UbeeException;
import in.ubee.resources.exception.WrappedException;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {

    private static final String logTag = LogTags.tag(ConfigManager.class);

    private static volatile ConfigManager instance;

    public static ScanConfig getScanConfig(@NonNull Context context) {
        return (ScanConfig) getInstance(context).configs[0];
    }

    public static LocationConfig getLocationConfig(@NonNull Context context) {
        return (LocationConfig) getInstance(context).configs[1];
    }

    public static ServiceConfig getServiceConfig(@NonNull Context context) {
        return (ServiceConfig) getInstance(context).configs[2];
    }

    public static CrowdSourcingConfig getCrowdConfig(@NonNull Context context) {
        return (CrowdSourcingConfig) getInstance(context).configs[3];
    }

    public static UserDataConfig getUserDataConfig(@NonNull Context context) {
        return (UserDataConfig) getInstance(context).configs[4];
    }

    /**
     * Last started refresh task; isRefreshing reads it, and it stays null until the first refresh.
     */
    private BackgroundTask2 refreshTask;
    // Slots: scan, location, service, crowd sourcing, user data
    private UpdatableConfig[] configs = new UpdatableConfig[5];

    /**
     * Each config loads its defaults and stored values in its own constructor. The order here
     * fixes the slot indexes that the getters cast, so a swap breaks those casts with
     * ClassCastException.
     */
    private ConfigManager(@NonNull Context context) {
        configs[0] = new ScanConfig(context);
        configs[1] = new LocationConfig(context);
        configs[2] = new ServiceConfig(context);
        configs[3] = new CrowdSourcingConfig(context);
        configs[4] = new UserDataConfig(context);
    }

    /**
     * Double-checked locking on the volatile field. Only the first caller's context builds the
     * configs, and contexts passed later are ignored.
     */
    protected static ConfigManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean refreshConfigs(@NonNull final Context context,
                                         @Nullable final ResultCallback<List<UpdatableConfig>> callback) {

        final ConfigManager manager = getInstance(context);
        boolean ret = false;
        // One due config is enough to start a refresh of all five. A refresh still running makes
        // this call do nothing and return false.
        if (!manager.isUpToDate() && !manager.isRefreshing()) {
            manager.refreshTask = new BackgroundTask2() {

                @Override
                protected void runTask() {
                    List<UpdatableConfig> ret = new ArrayList<>(5);
                    for (UpdatableConfig config : manager.configs) {

                        try {
                            // update fetches only when that config is itself due, so configs not
                            // yet due are added unchanged. For example, if only slot 2 is due, the
                            // other four entries are the existing objects, not refetched.
                            config.update(context);
                            ret.add(config);
                        } catch (UbeeException e) {
                            // Null keeps the list aligned with slot order. A Throwable other than
                            // UbeeException escapes the loop and skips the remaining configs in
                            // this run.
                            ret.add(null);
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(ret);
                    }
                }

                @Override
                protected void onError(Throwable throwable) {
                    ErrorReporter.reportError(logTag, throwable, Config.Feature.CONFIGURABLE_MODELS, true);
                    if (callback != null) {
                        callback.onError(new WrappedException(throwable));
                    }
                }
            };
            // True means only that a task was started, not that any update succeeded.
            ret = true;
            manager.refreshTask.start(logTag);
        }
        return ret;
    }

    private boolean isRefreshing() {
        return this.refreshTask != null && !this.refreshTask.isFinished();
    }

    /**
     * False as soon as any single config is due.
     */
    private boolean isUpToDate() {
        for (UpdatableConfig config : configs) {
            if (config.isUpdateDue()) {
                return false;
            }
        }
        return true;
    }
}
