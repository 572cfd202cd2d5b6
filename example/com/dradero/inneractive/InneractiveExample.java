/*
 * Makes the calls the game would make through the static UnityBridge: init, log level and video
 * test mode, a banner with full arguments, one with empty or null ones, and an interstitial. Each
 * has a printing listener. Then the interstitial is shown and the banners destroyed, with looper
 * idles letting the posted callbacks run.
 */
package com.dradero.inneractive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dradero.UnityCallbacks;
import com.dradero.inneractive.banner.Banner;
import com.dradero.inneractive.interstitial.Interstitial;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does Unity's part for the Inneractive bridge: the calls the game makes, and the callbacks printed. */
@RunWith(RobolectricTestRunner.class)
public class InneractiveExample {
  @Test
  public void playTheGame() {
    UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityBridge.init();
    UnityBridge.setLogLevel(1);
    // Enabled before any ad is created, so every banner and the interstitial are made with test
    // mode already on.
    UnityBridge.setVideoTestMode(true);

    Banner banner = UnityBridge.createBanner("example-app", true,
      UnityCallbacks.printing("Inneractive banner", com.dradero.inneractive.banner.IUnityAdListener.class),
      30, 25, 0, "10001", "islands");
    banner.load();
    // An empty app id, zeros, -1 and nulls; its own label keeps its callbacks apart from the valid
    // banner's.
    Banner bad = UnityBridge.createBanner("", false,
      UnityCallbacks.printing("Inneractive banner (no app id)", com.dradero.inneractive.banner.IUnityAdListener.class),
      0, 0, -1, null, null);
    bad.load();
    // Banners and the interstitial use separate IUnityAdListener interfaces, so each proxy is
    // built for its own type.
    Interstitial interstitial = UnityBridge.createInterstitial("example-app", 25, 1, null, null, true,
      UnityCallbacks.printing("Inneractive interstitial", com.dradero.inneractive.interstitial.IUnityAdListener.class));
    interstitial.load();
    // Runs the main-thread work the loads posted, so their callbacks print before readiness is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Inneractive interstitial ready: " + interstitial.isReady());
    interstitial.show();
    banner.destroy();
    bad.destroy();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
