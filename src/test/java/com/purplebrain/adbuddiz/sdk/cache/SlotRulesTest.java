/*
 * Robolectric tests of the rules that decide whether a slot can hand out an ad. Each test changes
 * the local backend before AdBuddiz.start, then reads the reason through whyNotReady, which is the
 * type of AdBuddizException that getAd throws. Other tests cover throttling of repeated requests,
 * skipping ads for installed apps, the size limit for RTB ads, apps the backend refuses, and when
 * the stored config is fetched again.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.cache.strategy.AdStrategy;
import com.purplebrain.adbuddiz.sdk.exception.AdAlreadyShownException;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;
import com.purplebrain.adbuddiz.sdk.exception.AdExpiredException;
import com.purplebrain.adbuddiz.sdk.exception.AdNotCachedException;
import com.purplebrain.adbuddiz.sdk.exception.AdNotValidException;
import com.purplebrain.adbuddiz.sdk.exception.NoAdAvailableException;
import com.purplebrain.adbuddiz.sdk.exception.NoAdsLoadedException;
import com.purplebrain.adbuddiz.sdk.exception.NoConfigException;
import com.purplebrain.adbuddiz.sdk.request.AdFetchTask;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;
import com.purplebrain.adbuddiz.sdk.util.storage.InstalledAppsStore;
import com.purplebrain.adbuddiz.standin.AdBuddizBackend;

import org.json.JSONObject;
import org.junit.Test;

/** The rules the slots and the config rest on. */
public class SlotRulesTest extends SdkTestBase {
    @Test
    public void aSlotSaysWhyItHasNoAdBeforeAndWhileItLoads() throws Exception {
        // Before start, the reason is NoConfigException.
        assertTrue(whyNotReady(false) instanceof NoConfigException);
        AdBuddiz.start(game);
        // Checked right after start, without draining the Looper, while the config is still
        // pending.
        assertTrue("waiting for the config", whyNotReady(false) instanceof NoAdsLoadedException);
        waitFor(() -> AdBuddiz.isReady(false));
        // Emptying the slot and setting a running request by hand creates the in-flight case
        // without depending on timing.
        manager().nextAdStrategy.setNextAd(null);
        manager().nextAdStrategy.currentRequest = new AdFetchTask();
        assertTrue("a request is running", whyNotReady(false) instanceof AdNotCachedException);
    }

    @Test
    public void aSlotThatGotNoAdIsPausedAndThrottled() throws Exception {
        backend.ads.clear();
        AdBuddiz.start(game);
        AdStrategy slot = manager().nextAdStrategy;
        // An empty ad list from the backend makes the slot pause, and the reason becomes
        // NoAdAvailableException.
        waitFor(() -> slot.paused);
        assertTrue(whyNotReady(false) instanceof NoAdAvailableException);

        manager().requestSlot(slot, null);
        // Right after the failed request, a new request is refused, so currentRequest stays null.
        assertNull("throttled", slot.currentRequest);
        // Moves the normal slot's last request time back by exactly the minimum interval, so the
        // next request is allowed without sleeping. The test relies on create(false) returning the
        // policy that this slot uses.
        PlacementPolicy.create(false).lastRequestTime -= PlacementPolicy.getMinRequestInterval();
        manager().requestSlot(slot, null);
        assertNotNull("asked again once the interval has passed", slot.currentRequest);
    }

    @Test
    public void aFetchErrorIsKeptByTheSlot() throws Exception {
        backend.adError = "UNSUPPORTED_DEVICE";
        AdBuddiz.start(game);
        waitFor(() -> manager().nextAdStrategy.lastError != null);
        AdBuddizException why = whyNotReady(false);
        // A fetch error is reported as AdAlreadyShownException whose message starts with the
        // backend's error code.
        assertTrue(why instanceof AdAlreadyShownException);
        assertTrue(why.getMessage().startsWith("UNSUPPORTED_DEVICE"));
    }

    @Test
    public void anExpiredAdOrOneForTheOtherOrientationIsNotReady() throws Exception {
        backend.ads.clear();
        // Ad e1 has a duration of 1, so it has expired by the time it is checked. Ad l1 is
        // landscape-only. As the checks below read them, e1 fills the normal slot and l1 the
        // rewarded one.
        backend.ads.add(AdBuddizBackend.imageAd("e1", false).put("duration", 1));
        backend.ads.add(AdBuddizBackend.imageAd("l1", true).put("orientation", "LANDSCAPE"));
        AdBuddiz.start(game);
        waitFor(() -> manager().nextAdStrategy.nextAd != null && manager().incentiveStrategy.nextAd != null);
        assertTrue(whyNotReady(false) instanceof AdExpiredException);
        // Waits until the creative is stored on disk, so the reason reported is not a pending
        // download.
        waitFor(() -> manager().incentiveStrategy.nextAd.getResources().iterator().next().isStoredOnDisk());
        assertTrue(whyNotReady(true) instanceof AdNotValidException);
    }

    @Test
    public void anAdForAnInstalledAppIsSkippedAndItsAppRemembered() throws Exception {
        PackageInfo installed = new PackageInfo();
        // Installing this package is expected to make ad i1 count as installed, so the slot skips
        // to r1.
        installed.packageName = "com.example.i1";
        shadowOf(game.getPackageManager()).installPackage(installed);
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        assertEquals("r1", manager().nextAdStrategy.nextAd.getId());
        // The skipped ad's id is saved under the key "aia", and the third ad request sends it in
        // its installed list.
        assertEquals("[\"i1\"]", InstalledAppsStore.load(game, "aia").toString());
        assertTrue(recorded("ad").get(2).contains("\"installed\":[\"i1\"]"));
    }

    @Test
    public void anRtbAdOverTheSizeLimitIsReportedAndAnotherAsked() throws Exception {
        // Moves the second ad, r1, to the front so it is offered first. With a limit of 10, its
        // content is over the limit, so the slot falls back to i1.
        backend.ads.add(0, backend.ads.remove(1));
        backend.config.put("maxRtbContentLength", 10);
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        assertEquals("i1", manager().nextAdStrategy.nextAd.getId());
        String report = recorded("report").get(0);
        assertTrue(report, report.contains("\"ad\":\"r1\"") && report.contains("over the limit") && report.contains("INVALID_AD"));
    }

    @Test
    public void anAppTheBackendRefusesGetsTheBackendsErrorAndNoAd() throws Exception {
        backend.refusedApps.add(game.getPackageName());
        AdBuddiz.start(game);
        // The refusal appears as a permission error whose message ends with ": APP_REFUSED", and
        // no ad request is ever made.
        waitFor(() -> String.valueOf(permissionError()).endsWith(": APP_REFUSED"));
        assertFalse(AdBuddiz.isReady(false));
        assertTrue(recorded("ad").isEmpty());
    }

    @Test
    public void theConfigIsFetchedAgainWhenOlderThanItsMaxAgeOrFromTheFuture() throws Exception {
        // A maxAge of 1 ms makes the stored config stale after the short sleep below, so the
        // second start must fetch it again and store the new maxAge.
        backend.config.put("maxAge", 1);
        AdBuddiz.start(game);
        waitFor(() -> FileStorage.read(game, "ABZ_31_cfg.abz") != null);
        backend.config.put("maxAge", 86400000L);
        Thread.sleep(5);
        forgetSdk();
        AdBuddiz.start(game);
        waitFor(() -> recorded("config").size() == 2);
        waitFor(() -> ConfigManager.getInstance().getConfig().maxAge == 86400000L);
        JSONObject stored = new JSONObject(Base64Util.decode(FileStorage.read(game, "ABZ_31_cfg.abz")));
        // A fetchTime one minute in the future also counts as invalid, so the third start must
        // make a third config request.
        FileStorage.write(game, "ABZ_31_cfg.abz", Base64Util.encode(stored.put("fetchTime", System.currentTimeMillis() + 60000).toString()));
        forgetSdk();
        AdBuddiz.start(game);
        waitFor(() -> recorded("config").size() == 3);
    }

    /**
     * Turns checkPermissions into a value: null when it passes, otherwise the exception, so
     * waitFor can poll it.
     */
    private static AdBuddizException permissionError() {
        try {
            ConfigManager.getInstance().checkPermissions();
            return null;
        } catch (AdBuddizException e) {
            return e;
        }
    }
}
