/*
 * Handles the app-config response from the server. It merges the server config into the cached
 * one, or seeds the cache when none exists, then sets the tracking switch and starts an asset
 * download when the server version is newer. Finally it marks the SDK config as ready and posts a
 * ConfigReadyEvent. The download finishes later through AssetsDownloadCallback, so readiness is
 * announced before the assets arrive.
 */
package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;
import com.dorlebex.sdk.api.structure.ConfigReadyEvent;

import de.greenrobot.event.EventBus;

final class ConfigResponseCallback implements ServerCallback<AppConfig> {

    /**
     * Shared with AssetsDownloadCallback, which reads it for preference and database access.
     */
    final Context context;

    ConfigResponseCallback(Context appContext) {
        context = appContext;
    }

    @Override
    public void onResponse(ServerResponse<?> response) {
        if (response != null && response.getResponseStatus() != null) {
            if (response.getResponseStatus().isSuccessful()) {
                if (response.getData() != null && response.getData() instanceof AppConfig) {

                    AppConfig serverConfig = (AppConfig) response.getData();
                    // Cached config from before this response; null selects the seeding branch
                    // below.
                    AppConfig config = CacheDatabase.getInstance(context).getConfigTable().loadAppConfig();

                    if (serverConfig != null) {
                        Logger.logDebug(DorlebexSDK.TAG,
                                ">>>>Server config version = " + serverConfig.getVersion());
                    }

                    if (config != null) {
                        Logger.logDebug(DorlebexSDK.TAG,
                                ">>>>App config version = " + (config == null ? "NULL" : config.getVersion()));
                    }

                    //FIRST TIME FIRST CONFIG
                    if (config == null) {
                        AppConfig saveConfig = new AppConfig(serverConfig.getConfigJson());
                        // -1 indicates first time - thus causing the assets to be downloaded
                        saveConfig.setVersion(-1);
                        CacheDatabase.getInstance(context).getConfigTable().saveAppConfig(saveConfig);

                    } else {
                        // update runs before the version check below, so that comparison uses
                        // whatever version update leaves on the cached config.
                        config.update(serverConfig);
                        CacheDatabase.getInstance(context).getConfigTable().saveAppConfig(config);
                    }

                    // Enable or disable tracking
                    if (serverConfig != null) {
                        EventTracker.trackingEnabled = serverConfig.isTrackingEnabled();
                    }

                    //Check if we need to download new assets
                    // since none loaded or config version is bigger then the one that's been downloaded
                    if (config == null || config.getVersion() < serverConfig.getVersion()) {
                        Logger.logDebug(DorlebexSDK.TAG, ">>>>Going to download resources...");
                        DorlebexSDK.getAssetsManager(context)
                                .downloadAssets(context, new AssetsDownloadCallback(this, serverConfig));
                    }

                    // Set on every successful config response, whether or not a download was
                    // started.
                    DorlebexSDK.configReady = true;

                    EventBus.getDefault().post(new ConfigReadyEvent());
                }
            }
        }
    }

    @Override
    public void onFailure() {

    }
}
