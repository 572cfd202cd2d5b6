/*
 * Wraps an Inneractive interstitial view behind IStandardInterstitial. The view is built and
 * configured in a UI-thread runnable started by the constructor, and load and show are posted to
 * the main looper. Because backing is assigned inside that runnable, it stays null until the
 * runnable has run.
 */
package com.dradero.inneractive.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.inneractive.api.ads.sdk.InneractiveUserConfig;
import com.dradero.tlplib.ads.IStandardInterstitial;

public class Interstitial implements IStandardInterstitial {
  final Activity activity;
  InneractiveInterstitialView backing;

  public Interstitial(
    final Activity activity, final String appId,
    final InneractiveUserConfig config, final String keywords, final boolean showMuteButton,
    final IUnityAdListener listener
  ) {
    this.activity = activity;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        backing = new InneractiveInterstitialView(activity, appId);
        if (config != null) backing.setUserParams(config);
        if (keywords != null) backing.setKeywords(keywords);
        backing.showMuteButton(showMuteButton);
        backing.setInterstitialAdListener(new InterstitialAdListenerBridge(listener));
      }
    });
  }

  @Override
  public void load() {
    // This is posted to the main looper. When the constructor and load are called from the same
    // non-UI thread, it is therefore queued after the constructor's runnable, so backing is set by
    // the time loadAd runs.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        backing.loadAd();
      }
    });
  }

  @Override
  public void show() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        backing.showAd();
      }
    });
  }

  @Override
  public boolean isReady() {
    // Returns false while backing is still null, before the constructor's runnable has run.
    return backing != null && backing.isReady();
  }
}
