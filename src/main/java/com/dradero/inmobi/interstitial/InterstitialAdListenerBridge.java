/*
 * Adapts InMobi's interstitial listener callbacks to the Unity-side listener, forwarding each
 * event with no arguments except load failure. The event-to-method mapping matches the banner
 * bridge, so both ad types report through the same IUnityAdListener shape.
 */
package com.dradero.inmobi.interstitial;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.dradero.inmobi.IUnityAdListener;

import java.util.Map;

public class InterstitialAdListenerBridge implements InMobiInterstitial.InterstitialAdListener {
  final IUnityAdListener unity;

  public InterstitialAdListenerBridge(IUnityAdListener unity) {
    this.unity = unity;
  }

  @Override
  public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    unity.onAdRewardActionCompleted();
  }

  @Override
  public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
    unity.onAdDisplayed();
  }

  @Override
  public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
    unity.onAdDismissed();
  }

  @Override
  public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    unity.onAdInteraction();
  }

  @Override
  public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
    unity.onAdLoadSucceeded();
  }

  @Override
  public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
    // Only the status code's enum ordinal and the message cross over, so the first status-code
    // constant arrives as 0.
    unity.onAdLoadFailed(inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage());
  }

  @Override
  public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    unity.onUserLeftApplication();
  }
}
