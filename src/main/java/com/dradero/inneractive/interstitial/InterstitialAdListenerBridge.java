/*
 * Adapts Inneractive's interstitial listener to the Unity-side interstitial listener, forwarding
 * each callback as an argument-free event except failures. Shown, dismissed and video-completed go
 * to the interstitial-only methods; the rest use IBaseUnityAdListener.
 */
package com.dradero.inneractive.interstitial;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;

public class InterstitialAdListenerBridge implements InneractiveInterstitialView.InneractiveInterstitialAdListener {
  /**
   * This field is public and non-final, unlike the banner bridge's field, so the Unity listener
   * can be replaced after construction.
   */
  public IUnityAdListener unity;

  public InterstitialAdListenerBridge(IUnityAdListener unity) {
    this.unity = unity;
  }

  @Override
  public void inneractiveInterstitialLoaded(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.loaded();
  }

  @Override
  public void inneractiveDefaultInterstitialLoaded(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.defaultLoaded();
  }

  @Override
  public void inneractiveInterstitialFailed(
    InneractiveInterstitialView inneractiveInterstitialView, InneractiveErrorCode inneractiveErrorCode
  ) {
    // Only the error code's enum ordinal is sent, so the first InneractiveErrorCode constant
    // arrives as 0.
    unity.failed(inneractiveErrorCode.ordinal());
  }

  @Override
  public void inneractiveInterstitialShown(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.shown();
  }

  @Override
  public void inneractiveInterstitialClicked(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.clicked();
  }

  @Override
  public void inneractiveInterstitialDismissed(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.dismissed();
  }

  /**
   * This callback and the next receive an InneractiveAdView rather than the interstitial view, and
   * the argument is ignored in both.
   */
  @Override
  public void inneractiveAdWillOpenExternalApp(InneractiveAdView inneractiveAdView) {
    unity.adWillOpenExternalApp();
  }

  @Override
  public void inneractiveInternalBrowserDismissed(InneractiveAdView inneractiveAdView) {
    unity.internalBrowserDismissed();
  }

  @Override
  public void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView inneractiveInterstitialView) {
    unity.videoCompleted();
  }
}
