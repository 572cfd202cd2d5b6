/*
 * Adapts the ad library's interstitial callback class to a plain interface: each of the five
 * overridden callbacks passes its arguments unchanged to the stored InterstitialListenerInterface,
 * so a caller receives interstitial events by implementing an interface instead of subclassing.
 */
package com.dradero.inlocomedia_unity_adapter;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.api.ads.interstitial.InterstitialAdListener;

public class InterstitialListener extends InterstitialAdListener {
    /**
     * Target of every forwarded callback; each override dereferences it, so it must be non-null
     * before any event arrives.
     */
    InterstitialListenerInterface listener;

    public InterstitialListener(InterstitialListenerInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onAdReady(InterstitialAd interstitialAd) {
        listener.onAdReady(interstitialAd);
    }

    @Override
    public void onAdError(InterstitialAd interstitialAd, AdError adError) {
        listener.onAdError(interstitialAd, adError);
    }

    @Override
    public void onAdOpened(InterstitialAd interstitialAd) {
        listener.onAdOpened(interstitialAd);
    }

    @Override
    public void onAdClosed(InterstitialAd interstitialAd) {
        listener.onAdClosed(interstitialAd);
    }

    @Override
    public void onAdLeftApplication(InterstitialAd interstitialAd) {
        listener.onAdLeftApplication(interstitialAd);
    }
}
