/*
 * Robolectric tests that drive the static UnityBridge entry points the way a game would, then
 * check the Android SDK objects and the view tree they produce. Each test builds a fresh Activity
 * and publishes it as UnityPlayer.currentActivity, which is where the bridge finds its host. A
 * Recorder turns the bridge's listener calls into strings in unity.calls, so the order of
 * callbacks can be asserted. Work the bridge posts to the main thread runs only when idle() drains
 * the main Looper, so every create, load, show and destroy is followed by it.
 */
package com.dradero.inneractive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dradero.Recorder;
import com.dradero.inneractive.banner.Banner;
import com.dradero.inneractive.interstitial.Interstitial;
import com.inneractive.api.ads.sdk.InneractiveAdManager;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveUserConfig;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
  Activity activity;
  /**
   * JUnit creates a new test instance for each test method, so the calls recorded in one test
   * never show up in another.
   */
  Recorder unity = new Recorder();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The bridge reads its host Activity from this static field, so the field is reset to each
    // test's new Activity.
    UnityPlayer.currentActivity = activity;
  }

  /**
   * Runs every task queued on the main Looper. Without it, posted view placement and listener
   * callbacks would not have run yet when the assertions check them.
   */
  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /**
   * Scans the direct children of the content FrameLayout and returns the first InneractiveAdView.
   * It returns null when no banner is attached, and the destroy check relies on that.
   */
  InneractiveAdView placedBanner() {
    FrameLayout content = activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof InneractiveAdView) return (InneractiveAdView) content.getChildAt(i);
    }
    return null;
  }

  @Test
  public void initAndVideoTestMode() {
    UnityBridge.init();
    idle();
    assertTrue(InneractiveAdManager.wasInitialized());
    UnityBridge.setVideoTestMode(true);
    assertTrue(InneractiveAdManager.getVideoParams().isTestAd());
    UnityBridge.setVideoTestMode(false);
    assertFalse(InneractiveAdManager.getVideoParams().isTestAd());
  }

  @Test
  public void bannerIsPlacedWithItsTargetingLoadedAndDestroyed() {
    // The assertions below read the arguments as: refresh interval 45, age 30, gender index 1, zip
    // code "12345" and keywords "games". The boolean true goes with top-centred placement; the
    // failure test passes false and gets the bottom.
    Banner banner = UnityBridge.createBanner(
      "app", true, unity.listener(com.dradero.inneractive.banner.IUnityAdListener.class), 45, 30, 1, "12345", "games");
    idle();
    InneractiveAdView view = placedBanner();
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    float density = activity.getResources().getDisplayMetrics().density;
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
    // Expects a 320 by 50 dp banner converted to pixels with rounding. For example, density 1.5
    // gives 480 by 75.
    assertEquals(Math.round(320 * density), params.width);
    assertEquals(Math.round(50 * density), params.height);
    InneractiveUserConfig config = view.getUserParams();
    assertEquals(30, config.getAge());
    // Gender is passed as an index into the enum's values, so 1 selects the second constant.
    assertEquals(InneractiveUserConfig.Gender.values()[1], config.getGender());
    assertEquals("12345", config.getZipCode());
    assertEquals("games", view.getKeywords());
    assertEquals(45, view.getRefreshInterval());

    banner.load();
    idle();
    // Exactly one callback, "loaded", must have reached the listener passed to createBanner.
    assertEquals(Arrays.asList("loaded"), unity.calls);

    banner.destroy();
    idle();
    // Destroy must both detach the view from the content layout and destroy the ad view itself.
    assertNull(placedBanner());
    assertTrue(view.isDestroyed());
  }

  @Test
  public void bannerFailureWithoutTargeting() {
    Banner banner = UnityBridge.createBanner(
      "", false, unity.listener(com.dradero.inneractive.banner.IUnityAdListener.class), 0, 0, -1, null, null);
    idle();
    InneractiveAdView view = placedBanner();
    InneractiveUserConfig config = view.getUserParams();
    assertEquals(0, config.getAge());
    assertNull(config.getGender());
    assertNull(config.getZipCode());
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    banner.load();
    idle();
    // The failure callback reports the error code's ordinal in brackets. This test expects the
    // invalid-input code.
    assertEquals(Arrays.asList("failed[" + InneractiveErrorCode.INVALID_INPUT.ordinal() + "]"), unity.calls);
  }

  /**
   * A gender index equal to the enum's length is one past the last constant. The test expects
   * createConfig to let the array index exception escape.
   */
  @Test(expected = ArrayIndexOutOfBoundsException.class)
  public void outOfRangeGenderThrows() {
    UnityBridge.createConfig(0, InneractiveUserConfig.Gender.values().length, null);
  }

  @Test
  public void interstitialLoadsAndShows() {
    Interstitial interstitial = UnityBridge.createInterstitial(
      "app", 20, 0, null, "kw", true, unity.listener(com.dradero.inneractive.interstitial.IUnityAdListener.class));
    // The interstitial is not ready until load has run and the main Looper has been drained.
    assertFalse(interstitial.isReady());
    interstitial.load();
    idle();
    assertTrue(interstitial.isReady());
    interstitial.show();
    idle();
    // Both callbacks must arrive, and "loaded" must come before "shown".
    assertEquals(Arrays.asList("loaded", "shown"), unity.calls);
  }
}
