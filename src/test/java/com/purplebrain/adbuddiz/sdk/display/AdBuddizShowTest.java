/*
 * Robolectric tests of showing ads. AdBuddiz.show is expected to start AdBuddizActivity, and each
 * test builds that activity from the started intent and inspects its AdBuddizAdDisplayer. They
 * check which creative is drawn, and what is requested, reported and trimmed after an impression.
 * They also check how a tap loads the click page, how the container becomes active again after the
 * show delay, and which errors reach the rewarded-video delegate.
 */
package com.purplebrain.adbuddiz.sdk.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;
import com.purplebrain.adbuddiz.sdk.cache.AdManager;
import com.purplebrain.adbuddiz.sdk.cache.SdkTestBase;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The jobs of AdBuddiz part 2: showing an ad, its click-through and the rewarded ad. */
public class AdBuddizShowTest extends SdkTestBase {
    /**
     * Kept so a test can run later lifecycle steps, such as destroy, on the activity it showed.
     */
    private ActivityController<AdBuddizActivity> shown;

    private AdBuddizActivity showNext(boolean incentive) {
        assertTrue(AdBuddiz.show(game, incentive));
        // show only starts an intent, so the activity is built from that intent by hand.
        shown = Robolectric.buildActivity(AdBuddizActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return shown.get();
    }

    /**
     * Reads the activity's private displayer field by reflection.
     */
    private static AdBuddizAdDisplayer displayer(AdBuddizActivity activity) throws Exception {
        java.lang.reflect.Field field = AdBuddizActivity.class.getDeclaredField("displayer");
        field.setAccessible(true);
        return (AdBuddizAdDisplayer) field.get(activity);
    }

    private static ImageView adView(AdBuddizAdDisplayer displayer) {
        // Takes the ad's ImageView as the first child of the container.
        return (ImageView) displayer.adContainer.getChildAt(0);
    }

    @Test
    public void showTakesTheSlotsAdShowsItsImageReportsTheImpressionAndTrimsTheCache() throws Exception {
        // Caps the creative cache at four files, so the leftover file must be trimmed after the
        // impression.
        backend.config.put("imageCacheMaxCount", 4);
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
        File leftover = new File(FileStorage.folder(game, AdProvider.ADBUDDIZ), "leftover");
        // A modification time of 1000 ms after the epoch makes the leftover older than every
        // cached creative. The test expects it to be the file that is removed.
        assertTrue(leftover.createNewFile() && leftover.setLastModified(1000));
        AdBuddizAdDisplayer displayer = displayer(showNext(false));

        BitmapDrawable image = (BitmapDrawable) adView(displayer).getDrawable();
        // The 80-pixel height identifies the portrait creative. The landscape one in the next test
        // is 48 high.
        assertEquals("the portrait creative", 80, image.getBitmap().getHeight());
        assertTrue(Base64Util.decode(FileStorage.read(game, "prev")).contains("\"id\":\"i1\""));
        waitFor(() -> recorded("ad").size() == 3 && recorded("report").size() == 1);
        // After the impression the slot asks for a new ad. That third ad request names i1 as the
        // previous ad.
        assertTrue(recorded("ad").get(2).contains("\"previousAd\":\"i1\""));
        assertTrue(recorded("report").get(0).contains("\"message\":\"impression interstitial\""));
        waitFor(() -> !leftover.exists());
        assertEquals(4, FileStorage.listFiles(game, AdProvider.ADBUDDIZ, false).size());
    }

    @Test
    public void anAdWithoutACreativeForTheScreensOrientationShowsTheOther() throws Exception {
        // Removing the first resource leaves only the creative for the other orientation.
        backend.ads.get(0).getJSONArray("resources").remove(0);
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        BitmapDrawable image = (BitmapDrawable) adView(displayer(showNext(false))).getDrawable();
        assertEquals("the landscape creative", 48, image.getBitmap().getHeight());
    }

    @Test
    public void aTapLoadsTheClickPageWhileTheSpinnerShowsAndTheActivityDestroysItsWebView() throws Exception {
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        AdBuddizAdDisplayer displayer = displayer(showNext(false));

        // The tap must show the spinner and block display until the click page has loaded.
        adView(displayer).performClick();
        assertEquals(View.VISIBLE, displayer.loadingView.getVisibility());
        assertFalse(displayer.canDisplay());
        waitFor(() -> displayer.loadingView.getVisibility() == View.GONE);
        assertTrue(displayer.canDisplay());
        assertEquals(1, recorded("click/i1").size());

        // Destroying the activity must also destroy the click page's WebView.
        shown.destroy();
        assertTrue(shadowOf(displayer.adWebView.content).wasDestroyCalled());
    }

    @Test
    public void theShowDelayReactivatesTheContainerWhenTheClickPageDoesNotLoad() throws Exception {
        // An unreachable click URL keeps the page from loading, so only the show delay can make
        // the container active again.
        backend.ads.get(0).put("url", "nowhere");
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        AdBuddizAdDisplayer displayer = displayer(showNext(false));

        adView(displayer).performClick();
        settle();
        assertTrue("inactive", displayer.adContainer.onInterceptTouchEvent(null));
        // Advancing the main Looper's clock by 3000 ms runs the delayed reactivation, while the
        // spinner stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse("active again", displayer.adContainer.onInterceptTouchEvent(null));
        assertEquals(View.VISIBLE, displayer.loadingView.getVisibility());
    }

    @Test
    public void theRewardedAdIsShownTheSameWayAndItsSlotIsNotAskedAgain() throws Exception {
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(true));
        AdBuddizAdDisplayer displayer = displayer(showNext(true));
        assertNotNull(((BitmapDrawable) adView(displayer).getDrawable()).getBitmap());
        assertEquals("v1", displayer.ad.getId());
        waitFor(() -> recorded("report").size() == 1);
        assertTrue(recorded("report").get(0).contains("\"message\":\"impression rewarded\""));
        // Only two ad requests are recorded, so the rewarded slot does not ask again after its ad
        // is shown.
        assertEquals(2, recorded("ad").size());
    }

    @Test
    public void theRewardedSlotsErrorsReachTheGamesDelegate() throws Exception {
        List<AdBuddizRewardedVideoError> heard = new ArrayList<>();
        AdBuddiz.setRewardedVideoDelegate(heard::add);
        backend.adError = "UNSUPPORTED_DEVICE";
        AdBuddiz.start(game);
        waitFor(() -> heard.contains(AdBuddizRewardedVideoError.UNSUPPORTED_DEVICE));

        forgetSdk();
        // forgetSdk also drops the delegate, so it is set again before each new start.
        AdBuddiz.setRewardedVideoDelegate(heard::add);
        backend.adError = null;
        backend.ads.clear();
        AdBuddiz.start(game);
        waitFor(() -> heard.contains(AdBuddizRewardedVideoError.NO_MORE_AVAILABLE_ADS));

        int port;
        // Opening a server socket on a free loopback port and closing it leaves a port nothing
        // listens on. The SDK's connection is then refused, and the delegate must hear
        // NETWORK_TOO_SLOW.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        System.setProperty("adbuddiz.url", "http://127.0.0.1:" + port + "/");
        forgetSdk();
        AdBuddiz.setRewardedVideoDelegate(heard::add);
        AdBuddiz.start(game);
        waitFor(() -> heard.contains(AdBuddizRewardedVideoError.NETWORK_TOO_SLOW));
    }

    @Test
    public void aCreativeThatCannotBeReadIsReportedAndShowsNothing() throws Exception {
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        for (AdCreative.CreativeEntry entry : AdManager.getInstance().nextAdStrategy.nextAd.getResources()) {
            // Deleting the cached creative files after the ad is ready makes the ad unreadable
            // when it is shown.
            assertTrue(new File(game.getFilesDir(), entry.file).delete());
        }
        ImageView view = adView(displayer(showNext(false)));
        assertNull(view.getDrawable());
        // With no drawable and no click listener, nothing can be tapped. An INVALID_AD report
        // saying the ad cannot be shown is expected.
        assertFalse(view.hasOnClickListeners());
        waitFor(() -> recorded("report").stream().anyMatch(r -> r.contains("INVALID_AD") && r.contains("cannot be shown")));
    }

    @Test
    public void aSlotWithNoReadyAdShowsNothingAndSaysWhy() throws Exception {
        backend.ads.clear();
        AdBuddiz.start(game);
        waitFor(() -> AdManager.getInstance().nextAdStrategy.paused);
        // With the slot paused and empty, show returns false, starts no activity and logs the
        // NoAdAvailableException under the AdBuddiz tag.
        assertFalse(AdBuddiz.show(game, false));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("AdBuddiz").stream().anyMatch(l -> l.msg.contains("NoAdAvailableException")));
    }
}
