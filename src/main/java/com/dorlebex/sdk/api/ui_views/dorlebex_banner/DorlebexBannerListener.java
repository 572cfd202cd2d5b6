package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

/**
 * The game's listener of a banner: told when it shows and hides and when its feed loaded or failed.
 */
public interface DorlebexBannerListener {
    void onBannerShow();

    void onBannerHide();

    void onBannerContentLoaded();

    void onBannerContentLoadFailed();
}
