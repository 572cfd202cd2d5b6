package in.ubee.api.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import in.ubee.api.Config;
import in.ubee.api.ads.core.AdRequestFactory;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LogTags;
import in.ubee.private_.ResultCallback;
import in.ubee.resources.exception.UbeeException;

/**
 * Sends the user data (feature USER_DATA) no more often than the user-data config allows, and keeps
 * the time of the last upload that the server took.
 */
public final class UserDataStorage {

    private static final String TAG = LogTags.tag(UserDataStorage.class);
    private static final String PREFERENCES = "in.ubee.api.profile.UserDataStorage";
    private static final String LAST_UPLOAD = "last_upload";
    private static final String SDK_VERSION = "1.11.3";
    private static final int SDK_CODE = 11103;

    private UserDataStorage() {
    }

    /**
     * Posts the profile message when the interval since the last upload has passed; the callback
     * (may be null) hears of the upload, or of success at once when it is not yet due.
     */
    public static void refresh(final Context context, @Nullable final ResultCallback<Void> callback) {
        try {
            final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            long interval = ConfigManager.getUserDataConfig(context).getIntervalBetweenUploads();
            long last = preferences.getLong(LAST_UPLOAD, 0L);
            if (last > 0 && System.currentTimeMillis() - last < interval) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
            ProfileMessage message = ProfileMessage.create(context, SDK_VERSION, SDK_CODE);
            AdRequestFactory.sendUserData(context, message, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    preferences.edit().putLong(LAST_UPLOAD, System.currentTimeMillis()).apply();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onError(UbeeException error) {
                    ErrorReporter.reportError(TAG, error, Config.Feature.USER_DATA);
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            });
        } catch (Throwable error) {
            ErrorReporter.reportError(TAG, error, Config.Feature.USER_DATA);
        }
    }
}
