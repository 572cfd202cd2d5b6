package com.dorlebex.sdk.api.general.assets_handling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.server_connect.ServerCallback;
import com.dorlebex.sdk.api.server_connect.ServerResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * The SDK's own asset files (the item-click sound, the panel buttons' images, the promoted badge), named by URL in the stored config's
 * "assets" object under their AssetType.
 */
public class AssetsHandler {

    public enum AssetType {
        ITEM_CLICK,
        PANEL_BUTTON_HANDLE,
        PANEL_BUTTON_EXIT,
        PANEL_BUTTON_ABOUT_DORLEBEX,
        PANEL_BUTTON_PARENTAL_LOCK,
        PROMOTED_INDICATION
    }

    /** The cached file of an asset; it does not exist until downloadAssets fetched it. */
    public static File getAssetFile(Context context, AssetType type) {
        return FileCache.getCachedFile(context, assets(context).optString(type.name()));
    }

    private static JSONObject assets(Context context) {
        AppConfig config = CacheDatabase.getInstance(context).getConfigTable().loadAppConfig();
        JSONObject assets = config == null ? null : config.getConfigJson().optJSONObject("assets");
        return assets == null ? new JSONObject() : assets;
    }

    /**
     * Downloads every asset of the stored config on a worker thread; the callback gets true on the
     * main thread when all of them arrived.
     */
    public void downloadAssets(final Context context, final ServerCallback<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject assets = assets(context);
                boolean all = true;
                for (Iterator<String> keys = assets.keys(); keys.hasNext(); ) {
                    all &= FileCache.downloadFile(context, assets.optString(keys.next()));
                }
                final ServerResponse<Boolean> response = new ServerResponse<>(all, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }
}
