/*
 * Opens the FamilyFeedDialog host through openDialog once the AssetView it listens to reports a
 * loaded asset.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class AssetInfoLockOpener implements AssetView.AssetListener
{

    final FamilyFeedDialog host;

    AssetInfoLockOpener(FamilyFeedDialog familyfeeddialog)
    {
        host = familyfeeddialog;
    }

    @Override
    public void onAssetLoaded()
    {
        host.openDialog();
    }
}
