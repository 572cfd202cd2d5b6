/*
 * Static entry points for Unity that set up the Inneractive SDK and create banner and interstitial
 * wrappers bound to UnityPlayer.currentActivity. init posts SDK initialization to the UI thread,
 * while setLogLevel and setVideoTestMode call the SDK on the caller's thread. Both create methods
 * build user targeting through createConfig, which leaves out any field given its unset value.
 */
package com.dradero.inneractive;

import android.app.Activity;

import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveUserConfig;
import com.inneractive.api.ads.sdk.InneractiveVideoConfig;
import com.dradero.inneractive.interstitial.Interstitial;
import com.unity3d.player.UnityPlayer;

public class UnityBridge {
  // Init //
  public static void init() {
    final Activity activity = UnityPlayer.currentActivity;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        InneractiveAdManager.initialize(activity);
      }
    });
  }

  public static void setLogLevel(int logLevel) {
    InneractiveAdManager.setLogLevel(logLevel);
  }

  /**
   * A fresh video config is passed on every call, and it asks for the test ad only when enable is
   * true.
   */
  public static void setVideoTestMode(boolean enable) {
    InneractiveVideoConfig config = new InneractiveVideoConfig();
    if (enable) config = config.useTestAd();
    InneractiveAdManager.setVideoParams(config);
  }

  // Banner //
  public static com.dradero.inneractive.banner.Banner createBanner(
    String appId, boolean isTopBanner,
    com.dradero.inneractive.banner.IUnityAdListener listener,
    int refreshInterval,
    int age, int gender, String zipCode, String keywords
  ) {
    return new com.dradero.inneractive.banner.Banner(
      UnityPlayer.currentActivity, isTopBanner, appId, createConfig(age, gender, zipCode),
      refreshInterval, listener, keywords
    );
  }

  // Interstitial //
  public static Interstitial createInterstitial(
    String appId, int age, int gender, String zipCode, String keywords, boolean showMuteButton,
    com.dradero.inneractive.interstitial.IUnityAdListener listener
  ) {
    return new Interstitial(
      UnityPlayer.currentActivity, appId, createConfig(age, gender, zipCode), keywords,
      showMuteButton, listener
    );
  }

  // Util //
  static InneractiveUserConfig createConfig(int age, int gender, String zipCode) {
    // Unset values are skipped: age must be above 0, a gender of -1 means none, and a null zip
    // code is left out. For example, (0, -1, null) yields a config with nothing set.
    InneractiveUserConfig config = new InneractiveUserConfig();
    if (age > 0) config = config.setAge(age);
    // gender indexes Gender.values() by position, so it must be -1 or a valid index; 0 picks the
    // first constant.
    if (gender != -1) config = config.setGender(InneractiveUserConfig.Gender.values()[gender]);
    if (zipCode != null) config = config.setZipCode(zipCode);
    return config;
  }
}
