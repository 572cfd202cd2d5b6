/*
 * Records a finished asset download. When the server reports success with a Boolean true, it sets
 * the image, parental-lock and sound asset flags and saves the config it was built with as the
 * cached app config. Any other outcome writes nothing.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

class AssetsDownloadCallback implements ServerCallback<Boolean> {

    /**
     * Used only for its context, through which the flags and the database are reached.
     */
    final ConfigResponseCallback parent;
    /**
     * Config to persist once every resource is present; ConfigResponseCallback passes the server's
     * config here.
     */
    final AppConfig config;

    AssetsDownloadCallback(ConfigResponseCallback callbackRef, AppConfig configRef) {
        parent = callbackRef;
        config = configRef;
    }

    @Override
    public void onResponse(ServerResponse<?> response) {
        if (response != null && response.getResponseStatus() != null) {
            if (response.getResponseStatus().isSuccessful()) {
                if (response.getData() != null && response.getData() instanceof Boolean) {
                    // A false result leaves the flags and the cached config untouched.
                    if ((Boolean) response.getData()) {

                        Logger.logDebug(DorlebexSDK.TAG, ">>>>All resources downloaded");
                        PreferenceStore.setFlag(parent.context, "IMAGE_ASSETS_SYNCED_FLAG");
                        PreferenceStore.setFlag(parent.context, "PARENTAL_LOCK_ASSETS_SYNCED_FLAG");
                        PreferenceStore.setFlag(parent.context, "SOUND_ASSETS_SYNCED_FLAG");
                        CacheDatabase.getInstance(parent.context).getConfigTable().saveAppConfig(config);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure() {

    }
}
