package com.dorlebex.sdk.api;

import android.content.Context;

import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.server_connect.ApiClient;

/**
 * The game's entry: init(context) once, then wait for ConfigReadyEvent on EventBus before placing
 * widgets.
 */
public class DorlebexSDK {

    public static final String TAG = "DorlebexSDK";

    /** Set once the server config has been stored. */
    public static boolean configReady;

    private static Context appContext;
    private static AssetsHandler assetsManager;

    /**
     * Starts the SDK: requests the server config, whose answer is stored, switches event tracking and downloads
     * the assets when the server has newer ones.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        new VideoPlayerInitTask(appContext).run();
        ApiClient.getInstance(appContext).loadConfig(appContext, new ConfigResponseCallback(appContext));
    }

    public static boolean isInitialised() {
        return appContext != null;
    }

    public static synchronized AssetsHandler getAssetsManager(Context context) {
        if (assetsManager == null) {
            assetsManager = new AssetsHandler();
        }
        return assetsManager;
    }
}
