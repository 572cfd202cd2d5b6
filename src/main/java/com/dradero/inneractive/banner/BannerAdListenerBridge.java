/*
 * Adapts Inneractive's banner listener to the Unity-side banner listener, forwarding each callback
 * as an argument-free event except failures. Expanded, collapsed and resized are banner-only
 * events on top of the base ones.
 */
package com.dradero.inneractive.banner;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;

public class BannerAdListenerBridge implements InneractiveAdView.InneractiveBannerAdListener {
  final IUnityAdListener unity;

  public BannerAdListenerBridge(IUnityAdListener unity) {
    this.unity = unity;
  }

  @Override
  public void inneractiveBannerLoaded(InneractiveAdView inneractiveAdView) {
    unity.loaded();
  }

  @Override
  public void inneractiveDefaultBannerLoaded(InneractiveAdView inneractiveAdView) {
    // Default-banner loads are reported separately from normal loads.
    unity.defaultLoaded();
  }

  @Override
  public void inneractiveBannerFailed(InneractiveAdView inneractiveAdView, InneractiveErrorCode inneractiveErrorCode) {
    // The error code is reduced to its enum ordinal, so the Unity side receives a position in
    // InneractiveErrorCode, not a name or message.
    unity.failed(inneractiveErrorCode.ordinal());
  }

  @Override
  public void inneractiveBannerClicked(InneractiveAdView inneractiveAdView) {
    unity.clicked();
  }

  @Override
  public void inneractiveBannerExpanded(InneractiveAdView inneractiveAdView) {
    unity.expanded();
  }

  @Override
  public void inneractiveBannerCollapsed(InneractiveAdView inneractiveAdView) {
    unity.collapsed();
  }

  @Override
  public void inneractiveBannerResized(InneractiveAdView inneractiveAdView) {
    unity.resized();
  }

  @Override
  public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {
    unity.adWillOpenExternalApp();
  }

  @Override
  public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
    unity.internalBrowserDismissed();
  }
}
