/*
 * Robolectric tests of the SDK's start-up jobs, run through AdBuddiz.start against the local
 * backend that SdkTestBase sets up. They check that start fetches and stores the config, fills the
 * normal and the rewarded slot, and writes each slot's ad and creative files. They also check that
 * a creative which cannot be cached is reported and replaced. waitFor drains the main Looper until
 * the background work reaches the expected state. forgetSdk drops the static state but keeps the
 * files, so a second start behaves like a new process.
 */
package com.purplebrain.adbuddiz.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative;
import com.purplebrain.adbuddiz.sdk.model.ad.AdProvider;
import com.purplebrain.adbuddiz.sdk.util.Base64Util;
import com.purplebrain.adbuddiz.sdk.util.FileStorage;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;

/** The jobs of AdBuddiz part 1, started the way the game starts them. */
public class AdBuddizJobsTest extends SdkTestBase {
    @Test
    public void startWatchesOrientationFetchesAndStoresTheConfigAndReadsItBackOnTheNextStart() throws Exception {
        AdBuddiz.start(game);
        // The orientation listener and the stored config both appear asynchronously, so the test
        // waits for both before reading the file.
        waitFor(() -> manager().orientationListener != null && FileStorage.read(game, "ABZ_31_cfg.abz") != null);
        // The stored config is Base64-encoded JSON, and decoding it shows the backend's maxAge was
        // saved with it.
        JSONObject stored = new JSONObject(Base64Util.decode(FileStorage.read(game, "ABZ_31_cfg.abz")));
        assertEquals(86400000L, stored.getLong("maxAge"));
        assertEquals(10000, ConfigManager.getInstance().getConfig().maxRtbContentLength);
        waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));

        forgetSdk();
        // Changing the backend's value shows whether the config was fetched again. The old 10000
        // must stay in effect, and only one config request may be recorded.
        backend.config.put("maxRtbContentLength", 5);
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
        assertEquals(1, recorded("config").size());
        assertEquals(10000, ConfigManager.getInstance().getConfig().maxRtbContentLength);
        // Two ad requests in total means the second start reused the ads stored on disk for both
        // slots.
        assertEquals("the stored ads are used again " + backend.recorded, 2, recorded("ad").size());
    }

    @Test
    public void startPreloadsBothSlotsAndCachesTheirCreatives() throws Exception {
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
        // false selects the normal slot and true the rewarded one. Each slot must hold its own
        // first ad, i1 or v1.
        assertEquals("i1", manager().nextAdStrategy.nextAd.getId());
        assertEquals("v1", manager().incentiveStrategy.nextAd.getId());
        assertNotNull(FileStorage.read(game, "next"));
        assertNotNull(FileStorage.read(game, "next_incent"));
        for (AdCreative.CreativeEntry entry : manager().nextAdStrategy.nextAd.getResources()) {
            assertTrue(new File(game.getFilesDir(), entry.file).length() > 0);
        }
        // Four files are expected in the SDK's creative folder once both slots are filled.
        assertEquals(4, FileStorage.listFiles(game, AdProvider.ADBUDDIZ, false).size());
    }

    @Test
    public void aCreativeThatCannotBeCachedIsReportedAndTheSlotAsksAgain() throws Exception {
        JSONObject broken = backend.ads.get(0);
        // Pointing ad i1's first creative at an unreachable name makes its caching fail, so the
        // slot must move on to r1.
        broken.getJSONArray("resources").getJSONObject(0).put("url", "nowhere.png");
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        assertEquals("r1", manager().nextAdStrategy.nextAd.getId());
        String report = recorded("report").get(0);
        // The report must name the ad, the INVALID_AD kind and the CACHE_AD step. The report text
        // is also the assertion message, so a failure shows it.
        assertTrue(report, report.contains("\"ad\":\"i1\"") && report.contains("INVALID_AD") && report.contains("CACHE_AD"));
    }

    @Test
    public void isReadySaysWhetherTheSlotHasAValidAd() throws Exception {
        // Before start there is no config, yet isReady must answer false instead of throwing.
        assertFalse(AdBuddiz.isReady(false));
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false));
        assertNotNull(manager().getAd(false));
    }

    @Test
    public void clearAllEmptiesTheSlotsAndDeletesTheFilesAndTheConfig() throws Exception {
        AdBuddiz.start(game);
        waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
        // Together, these two calls must empty both slots, remove the slot files, the stored
        // config and the creatives, and leave no config in memory.
        manager().clearAll();
        ConfigManager.getInstance().reset();
        assertNull(manager().nextAdStrategy.nextAd);
        assertNull(manager().incentiveStrategy.nextAd);
        for (String name : new String[] {"next", "next_incent", "prev", "ABZ_31_cfg.abz"}) {
            assertNull(name, FileStorage.read(game, name));
        }
        assertTrue(FileStorage.listFiles(game, AdProvider.ADBUDDIZ, true).isEmpty());
        assertNull(ConfigManager.getInstance().getConfig());
    }
}
