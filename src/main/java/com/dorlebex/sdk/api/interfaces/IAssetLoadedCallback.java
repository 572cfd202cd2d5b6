package com.dorlebex.sdk.api.interfaces;

import android.view.View;

/** Told whether an AssetView could show its cached file. */
public interface IAssetLoadedCallback {
    void onLoaded(View view);

    void onNoAssetFound();
}
