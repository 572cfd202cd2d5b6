package com.dorlebex.sdk.api.ui_views.parental_lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.interfaces.IAssetLoadedCallback;

import java.io.File;

/**
 * An image from a cached asset file. It counts as loaded once a file was decoded and shown; a
 * missing or unreadable file leaves it unloaded and its listener untold.
 */
public class AssetView extends ImageView {

    /** Told when the asset is shown. */
    public interface AssetListener {
        void onAssetLoaded();
    }

    private boolean assetLoaded;

    public AssetView(Context context) {
        super(context);
    }

    public void loadAsset(File file, AssetListener listener) {
        if (show(file) && listener != null) {
            listener.onAssetLoaded();
        }
    }

    /** Shows the file, or the fallback drawing when there is none; the listener is told either way. */
    public void loadAsset(File file, Drawable fallback, AssetListener listener) {
        if (!show(file)) {
            setImageDrawable(fallback);
        }
        if (listener != null) {
            listener.onAssetLoaded();
        }
    }

    public void loadAsset(File file, IAssetLoadedCallback callback) {
        boolean shown = show(file);
        if (callback != null && shown) {
            callback.onLoaded(this);
        } else if (callback != null) {
            callback.onNoAssetFound();
        }
    }

    private boolean show(File file) {
        Bitmap bitmap = file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap == null) {
            Logger.warn("AssetView", "No asset at " + file);
            return false;
        }
        setImageBitmap(bitmap);
        assetLoaded = true;
        return true;
    }

    public boolean getIsAssetLoaded() {
        return assetLoaded;
    }
}
