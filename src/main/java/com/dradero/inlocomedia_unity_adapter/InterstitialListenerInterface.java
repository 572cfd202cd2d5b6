/*
 * Declares the five interstitial events that InterstitialListener forwards, each with the same
 * parameters as the callback it mirrors, including the error on failure.
 */
package com.dradero.inlocomedia_unity_adapter;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.interstitial.InterstitialAd;

public interface InterstitialListenerInterface {
    void onAdReady(InterstitialAd interstitialAd);

    void onAdError(InterstitialAd interstitialAd, AdError adError);

    void onAdOpened(InterstitialAd interstitialAd);

    void onAdClosed(InterstitialAd interstitialAd);

    void onAdLeftApplication(InterstitialAd interstitialAd);
}
