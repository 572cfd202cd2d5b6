/*
 * Makes the calls the game would make through the static UnityBridge: init, a log level, two
 * banners and an interstitial, each with a printing listener. It then shows the interstitial and
 * destroys both banners. Looper idles let main-thread work and callbacks run between the steps.
 */
package com.dradero.inmobi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dradero.UnityCallbacks;
import com.dradero.inmobi.banner.Banner;
import com.dradero.inmobi.interstitial.Interstitial;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does Unity's part for the InMobi bridge: the calls the game makes, and the callbacks printed. */
@RunWith(RobolectricTestRunner.class)
public class InMobiExample {
  @Test
  public void playTheGame() {
    UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    UnityBridge.init("example-account");
    UnityBridge.setLogLevel(2);
    System.out.println("InMobi version " + UnityBridge.getVersion());

    Banner banner = UnityBridge.createBanner(1001, false, 320, 50, 60,
      UnityCallbacks.printing("InMobi banner", IUnityAdListener.class));
    banner.load();
    // A second banner with 0 as its first argument and different flag and last values; its own
    // label shows which callbacks belong to it.
    Banner bad = UnityBridge.createBanner(0, true, 320, 50, 0,
      UnityCallbacks.printing("InMobi banner (placement 0)", IUnityAdListener.class));
    bad.load();
    Interstitial interstitial = UnityBridge.createInterstitial(2002,
      UnityCallbacks.printing("InMobi interstitial", IUnityAdListener.class));
    interstitial.load();
    // Runs the main-thread work the loads posted, so their callbacks print before readiness is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("InMobi interstitial ready: " + interstitial.isReady());
    interstitial.show();
    banner.destroy();
    bad.destroy();
    // Runs the work posted by show and destroy so that their callbacks print as well.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
