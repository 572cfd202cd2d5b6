/*
 * Asset listener that calls openDialog on its FamilyFeedDialog host as soon as the AssetView
 * reports its asset loaded.
 */
package com.dorlebex.sdk.api;

import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

class AssetBannerLockOpener implements AssetView.AssetListener
{

    final FamilyFeedDialog host;

    AssetBannerLockOpener(FamilyFeedDialog familyfeeddialog)
    {
        host = familyfeeddialog;
    }

    @Override
    public void onAssetLoaded()
    {
        host.openDialog();
    }
}
