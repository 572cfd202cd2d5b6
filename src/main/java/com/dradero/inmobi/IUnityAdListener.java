/*
 * Receiver that UnityBridge hands to banners and interstitials for load, reward, interaction,
 * display, dismissal and leave-app events.
 */
package com.dradero.inmobi;

public interface IUnityAdListener {
    void onAdLoadSucceeded();

    void onAdLoadFailed(int errorCode, String message);

    void onAdRewardActionCompleted();

    void onAdInteraction();

    void onAdDisplayed();

    void onAdDismissed();

    void onUserLeftApplication();
}
