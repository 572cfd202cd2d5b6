/*
 * Drives UnityBridge's static entry points against the InMobi SDK. Recorder proxies act as the
 * IUnityAdListener. Tests cover init picking the newest last-known location, settings given as
 * enum ordinals, banner placement, size and refresh, a banner made off the main thread, load
 * failure and the interstitial load-and-show path. Each step is followed by idle() so queued
 * main-looper tasks run before checks.
 */
package com.dradero.inmobi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dradero.Recorder;
import com.dradero.inmobi.banner.Banner;
import com.dradero.inmobi.interstitial.Interstitial;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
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
  Recorder unity = new Recorder();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Points the static UnityPlayer.currentActivity at this test's activity, whose content frame
    // placedBanner searches.
    UnityPlayer.currentActivity = activity;
  }

  static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

  /**
   * Only direct children of the content frame are checked. A null result means no banner is
   * placed, which the destroy check relies on.
   */
  InMobiBanner placedBanner() {
    FrameLayout content = activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof InMobiBanner) return (InMobiBanner) content.getChildAt(i);
    }
    return null;
  }

  @Test
  public void initHandsTheSdkTheNewestKnownLocation() {
    LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    // The GPS location has time 1000 and the network one has time 2000. The newer network location
    // must be the very object handed to the SDK, hence assertSame.
    Location old = new Location(LocationManager.GPS_PROVIDER);
    old.setTime(1000);
    Location newer = new Location(LocationManager.NETWORK_PROVIDER);
    newer.setTime(2000);
    shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
    shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, newer);

    UnityBridge.init("account-1");
    idle();

    assertTrue(InMobiSdk.isInitialized());
    assertSame(newer, InMobiSdk.getLocation());
  }

  @Test
  public void settingsTakeEnumOrdinalsAndRefuseOutOfRange() {
    assertNotNull(UnityBridge.getVersion());
    // Each setter indexes its enum's values() with the int, so 2 picks LogLevel.values()[2]. An
    // index equal to the length throws ArrayIndexOutOfBoundsException.
    UnityBridge.setLogLevel(2);
    UnityBridge.setAgeGroup(1);
    UnityBridge.setGender(0);
    assertEquals(InMobiSdk.LogLevel.values()[2], InMobiSdk.getLogLevel());
    assertEquals(InMobiSdk.AgeGroup.values()[1], InMobiSdk.getAgeGroup());
    assertEquals(InMobiSdk.Gender.values()[0], InMobiSdk.getGender());
    try {
      UnityBridge.setGender(InMobiSdk.Gender.values().length);
      fail();
    } catch (ArrayIndexOutOfBoundsException expected) {
    }
  }

  @Test
  public void bannerIsPlacedLoadedAndRemoved() {
    Banner banner = UnityBridge.createBanner(42, false, 320, 50, 30, unity.listener(IUnityAdListener.class));
    idle();
    InMobiBanner view = placedBanner();
    assertNotNull(view);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
    float density = activity.getResources().getDisplayMetrics().density;
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
    // dp values are scaled by density and rounded; at density 1.5, 320 x 50 becomes 480 x 75 px.
    assertEquals(Math.round(320 * density), params.width);
    assertEquals(Math.round(50 * density), params.height);
    assertTrue(view.isAutoRefreshEnabled());
    assertEquals(30, view.getRefreshInterval());

    banner.load();
    idle();
    assertEquals(Arrays.asList("onAdLoadSucceeded"), unity.calls);

    banner.destroy();
    idle();
    assertNull(placedBanner());
  }

  @Test
  public void bannerMadeOffTheUiThreadLoadsAfterItsPostedSetup() throws Exception {
    Banner[] made = new Banner[1];
    // The array carries the banner out of the lambda. join ensures creation has returned before
    // load, and idle then runs the setup that thread posted.
    Thread maker = new Thread(() -> made[0] = UnityBridge.createBanner(42, false, 320, 50, 30, unity.listener(IUnityAdListener.class)));
    maker.start();
    maker.join();
    made[0].load();
    idle();
    assertEquals(Arrays.asList("onAdLoadSucceeded"), unity.calls);
  }

  @Test
  public void bannerFailureAndZeroRefresh() {
    // Passing true places the banner top-centred, and a refresh of 0 turns auto refresh off.
    Banner banner = UnityBridge.createBanner(0, true, 300, 250, 0, unity.listener(IUnityAdListener.class));
    idle();
    InMobiBanner view = placedBanner();
    assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    assertFalse(view.isAutoRefreshEnabled());

    banner.load();
    idle();
    assertEquals(1, unity.calls.size());
    // Only the prefix is fixed: the status code's ordinal as the first argument. The message after
    // it is not checked.
    assertTrue(unity.calls.get(0).startsWith(
      "onAdLoadFailed[" + InMobiAdRequestStatus.StatusCode.REQUEST_INVALID.ordinal() + ", "));
  }

  @Test
  public void interstitialLoadsAndShows() {
    Interstitial interstitial = UnityBridge.createInterstitial(7, unity.listener(IUnityAdListener.class));
    assertFalse(interstitial.isReady());
    interstitial.load();
    idle();
    assertTrue(interstitial.isReady());
    interstitial.show();
    idle();
    assertEquals(Arrays.asList("onAdLoadSucceeded", "onAdDisplayed"), unity.calls);
  }
}
