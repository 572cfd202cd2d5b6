package com.dradero.tlplib.ads;

/**
 * The interstitial calls Unity makes on every bridge.
 */
public interface IStandardInterstitial {
  void load();
  boolean isReady();
  void show();
}
