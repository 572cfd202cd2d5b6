/*
 * Adapts InMobi's banner listener callbacks to the Unity-side listener. The banner and any map
 * arguments are dropped, so only which event happened is passed on.
 */
package com.dradero.inmobi.banner;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.dradero.inmobi.IUnityAdListener;

import java.util.Map;

public class BannerAdListenerBridge implements InMobiBanner.BannerAdListener {
  final IUnityAdListener unity;

  public BannerAdListenerBridge(IUnityAdListener unity) {
    this.unity = unity;
  }

  @Override
  public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
    unity.onAdLoadSucceeded();
  }

  @Override
  public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
    // The failure status is reduced to its status code's enum ordinal plus its message, so the
    // receiver sees a position in InMobi's status-code enum rather than a name.
    unity.onAdLoadFailed(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
  }

  @Override
  public void onAdDisplayed(InMobiBanner inMobiBanner) {
    unity.onAdDisplayed();
  }

  @Override
  public void onAdDismissed(InMobiBanner inMobiBanner) {
    unity.onAdDismissed();
  }

  @Override
  public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
    unity.onAdInteraction();
  }

  @Override
  public void onUserLeftApplication(InMobiBanner inMobiBanner) {
    unity.onUserLeftApplication();
  }

  /**
   * The reward map is dropped, so only the fact that the reward action completed reaches Unity.
   */
  @Override
  public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
    unity.onAdRewardActionCompleted();
  }
}
