/*
 * Wraps an InMobiInterstitial behind IStandardInterstitial, creating it at construction with the
 * given listener and loading it on the activity's UI thread.
 */
package com.dradero.inmobi.interstitial;

import android.app.Activity;

import com.inmobi.ads.InMobiInterstitial;
import com.dradero.tlplib.ads.IStandardInterstitial;

public class Interstitial implements IStandardInterstitial {
  final InMobiInterstitial backing;
  final Activity activity;

  public Interstitial(Activity activity, long placementId, InMobiInterstitial.InterstitialAdListener listener) {
    this.activity = activity;
    backing = new InMobiInterstitial(activity, placementId, listener);
  }

  @Override
  public void load() {
    // Only load is posted to the UI thread; isReady and show call the InMobi object directly on
    // the caller's thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        backing.load();
      }
    });
  }

  @Override
  public boolean isReady() { return backing.isReady(); }

  @Override
  public void show() {
    backing.show();
  }
}
