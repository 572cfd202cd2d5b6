/*
 * Robolectric tests of the SDK's start-up and background work, run against a local backend object
 * that records every request, event and transaction it receives. Before each test the backend is
 * started, its base URL is put in the dorlebex.base.url system property that the SDK reads, and
 * this instance registers on the default EventBus. That registration lets onEvent count
 * ConfigReadyEvent posts, and startAndWait blocks on that count until an init has posted a new
 * one. fileRequests counts asset downloads among the recorded requests. The tests cover config
 * storage and asset sync, the file cache, feed loading, batched event sending, tracking turned off
 * and sound playback.
 */
package com.dorlebex;

import static com.dorlebex.sdk.api.WidgetTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorlebex.events.EventParams;
import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.general.assets_handling.AssetsHandler;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.FeedItemType;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.AppConfig;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.general.utils.ResourceOpener;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.ConfigReadyEvent;
import com.dorlebex.sdk.api.structure.ContentTransaction;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.standin.DorlebexBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class DorlebexSdkTest {

    /**
     * Robolectric's application context, passed to every SDK call in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh backend with
     * empty request, event and transaction lists. Tests change its version and trackingEnabled
     * fields to steer what the config reply holds.
     */
    private final DorlebexBackend backend = new DorlebexBackend();
    /**
     * Only ever grows; startAndWait compares it against a snapshot rather than an absolute value.
     */
    private int configEvents;

    /**
     * EventBus delivers each posted ConfigReadyEvent to this method on registered subscribers,
     * because its name is onEvent and its parameter type matches.
     */
    public void onEvent(ConfigReadyEvent event) {
        configEvents++;
    }

    @Before
    public void setUp() throws Exception {
        backend.start();
        // Set before any init so that every SDK request in the test goes to this backend.
        System.setProperty("dorlebex.base.url", backend.baseUrl());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared across tests in the JVM, so unregistering stops a finished
        // test instance from still receiving events.
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    private void startAndWait() throws Exception {
        // Taking a snapshot lets a second or third init wait for its own event. For example, with
        // one event already counted it waits until the count reaches 2.
        final int before = configEvents;
        DorlebexSDK.init(context);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return configEvents > before;
            }
        });
    }

    private int fileRequests() {
        int count = 0;
        // Loops over a copy, so appends made to the live list in the meantime don't disturb the
        // iteration.
        for (String path : new ArrayList<>(backend.requests)) {
            // Only paths under /files/ are asset downloads; config, feed and event requests are
            // not counted.
            count += path.startsWith("/files/") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startStoresConfigDownloadsAssetsOnceAndPostsReady() throws Exception {
        startAndWait();
        assertTrue(DorlebexSDK.isInitialised());
        assertTrue(DorlebexSDK.configReady);
        // Tracking is switched on from the config the backend served.
        assertTrue(EventTracker.trackingEnabled);
        final File click = AssetsHandler.getAssetFile(context, AssetsHandler.AssetType.ITEM_CLICK);
        // Waits on the sound flag only. The image and parental-lock flags are then asserted at
        // once, so the test relies on those syncs having finished by the time the sound flag is
        // set.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceStore.getString(context, "SOUND_ASSETS_SYNCED_FLAG") != null;
            }
        });
        assertTrue(click.exists());
        assertEquals("true", PreferenceStore.getString(context, "IMAGE_ASSETS_SYNCED_FLAG"));
        assertEquals("true", PreferenceStore.getString(context, "PARENTAL_LOCK_ASSETS_SYNCED_FLAG"));
        AppConfig stored = CacheDatabase.getInstance(context).getConfigTable().loadAppConfig();
        // The stored config mirrors the backend's reply: version 1 and seven styles.
        assertEquals(1, stored.getVersion());
        assertEquals(7, stored.getConfigJson().getJSONArray("styles").length());

        // A restart with the same version downloads nothing; a newer version downloads again.
        int downloads = fileRequests();
        startAndWait();
        // The sleep gives any download the restart might start time to reach the backend before
        // the count is compared.
        Thread.sleep(200);
        assertEquals(downloads, fileRequests());
        // Raising the served version makes the next init treat the config as new.
        backend.version = 2;
        startAndWait();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheDatabase.getInstance(context).getConfigTable().loadAppConfig().getVersion() == 2;
            }
        });
        // Each key of the assets object is downloaded exactly once more. With N keys, the count
        // becomes downloads + N.
        assertEquals(downloads + stored.getConfigJson().getJSONObject("assets").length(), fileRequests());
    }

    @Test
    public void styleAssetsAreCachedAndAFailedDownloadLeavesNoFile() throws Exception {
        // The backend builds the URL under which it serves the named file.
        String url = backend.file("lock_on.png");
        assertTrue(FileCache.downloadFile(context, url));
        assertTrue(FileCache.getCachedFile(context, url).length() > 0);
        // Deleting the cached copy leaves getCachedFile pointing at a path that no longer exists.
        FileCache.deleteCachedFile(context, url);
        assertFalse(FileCache.getCachedFile(context, url).exists());

        // Styles cached together may name one file: each of the downloads at once succeeds.
        final List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            threads.add(new Thread(() -> results.add(FileCache.downloadFile(context, url))));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // All four downloads of the same URL must report true, even though they write one cache
        // file concurrently.
        assertEquals("[true, true, true, true]", results.toString());

        // A path the backend doesn't serve: the download reports false and leaves no file behind,
        // not even a partial one.
        String missing = backend.baseUrl() + "missing/lock_on.png";
        assertFalse(FileCache.downloadFile(context, missing));
        assertFalse(FileCache.getCachedFile(context, missing).exists());

        JSONObject style = new JSONObject().put("style_id", "s1").put("parentalLockActive", url);
        // The style JSON is stored under the widget name; loading it back returns the same fields,
        // and a name never saved returns null.
        CacheDatabase.getInstance(context).getConfigTable().saveConfig("DorlebexBanner", style);
        assertEquals(url, CacheDatabase.getInstance(context).getConfigTable().loadConfig("DorlebexBanner")
                .getString("parentalLockActive"));
        assertNull(CacheDatabase.getInstance(context).getConfigTable().loadConfig("PanelView"));
    }

    @Test
    public void feedIsLoadedPerWidgetTypeAndNoNetworkSaysSo() throws Exception {
        final List<BannerContent> loaded = new ArrayList<>();
        // One-element arrays, so the anonymous listener can change these values.
        final int[] failures = {0};
        final FeedViewLoader[] retry = {null};
        FeedViewLoader loader = new FeedViewLoader(new FeedViewLoader.ContentLoadListener() {
            public void onLoaded(BannerContent content) {
                loaded.add(content);
            }

            public void onFailure() {
                failures[0]++;
                if (retry[0] != null) {
                    // a load started from inside the callback goes out
                    retry[0].load(context, WidgetType.WIDGET_TYPE_BANNER.getValue(), "banner-style");
                    retry[0] = null;
                }
            }
        });
        // The panel feed is asked for by its widget type's value and a style id.
        loader.load(context, WidgetType.WIDGET_TYPE_PANEL.getValue(), "panel-style");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loaded.size() == 1;
            }
        });
        EnumSet<FeedItemType> types = EnumSet.noneOf(FeedItemType.class);
        for (FeedItem item : loaded.get(0).getItems()) {
            types.add(item.getContentType());
            assertTrue(item.getTitle().startsWith("panel item"));
        }
        // Every FeedItemType appears at least once among the panel items, and every title starts
        // with "panel item".
        assertEquals(EnumSet.allOf(FeedItemType.class), types);

        // Nothing listens on port 1, so every load after this point fails as if there were no
        // network.
        System.setProperty("dorlebex.base.url", "http://127.0.0.1:1/");
        retry[0] = loader;
        loader.load(context, WidgetType.WIDGET_TYPE_BANNER.getValue(), "banner-style");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 2 proves both the direct load and the load started inside the
                // callback failed.
                return failures[0] == 2;
            }
        });
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsAndTransactionsAreSentInBatchesWhileTrackingIsOn() throws Exception {
        startAndWait();
        EventTracker tracker = EventTracker.getInstance(context);
        EventParams params = new EventParams();
        params.put("Open Type", "1");
        // The long overload takes an EventParams map, which reaches the backend under the event's
        // "params" object.
        tracker.logEvent(context, "feed", "style-1", EventTracker.OPEN_EVENT, params, "Sponsored Content",
                "Widget View", "Feed View", false);
        // The short overload's numeric argument arrives as the event's "value".
        tracker.logEvent(context, "banner", "style-2", "Feed Click", "URL", "item-1", 3, false);
        ContentTransaction transaction = new ContentTransaction();
        transaction.setItemId("com.example.app1");
        CacheDatabase.getInstance(context).getTransactionsTable().addTransaction(transaction);
        // Logged events wait in the tracker and nothing has been sent yet; endSession sends the
        // events and the stored transaction.
        assertTrue(backend.events.isEmpty());
        tracker.endSession();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.events.size() == 2 && backend.transactions.size() == 1;
            }
        });
        JSONObject open = backend.events.get(0);
        assertEquals("open", open.getString("type"));
        assertEquals("1", open.getJSONObject("params").getString("Open Type"));
        assertEquals(3, backend.events.get(1).getInt("value"));
        assertEquals("com.example.app1", backend.transactions.get(0).getString("itemId"));
        // A transaction that has been sent is removed from the local table.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CacheDatabase.getInstance(context).getTransactionsTable().loadTransactions().isEmpty();
            }
        });

        // A full batch goes out without waiting for a send.
        for (int i = 0; i < 20; i++) {
            tracker.logEvent(context, "panel", "style-3", EventTracker.EVENT_TYPE, "SDK", "Button View", "x", false);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.events.size() == 22;
            }
        });
        // Events sent after endSession carry a different session id from the first batch.
        assertFalse(open.getString("session").equals(backend.events.get(2).getString("session")));
    }

    @Test
    public void trackingOffSendsNoEvents() throws Exception {
        // The config reply will say that tracking is off.
        backend.trackingEnabled = false;
        startAndWait();
        assertFalse(EventTracker.trackingEnabled);
        EventTracker tracker = EventTracker.getInstance(context);
        tracker.logEvent(context, "banner", "style-1", EventTracker.DEFAULT_ACTION, "SDK", "Banner View", "x", false);
        tracker.sendEvents();
        // The sleep lets any send thread run, and idling the main looper runs anything it posted,
        // before the test checks that no /events request arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backend.requests.contains("/events"));
    }

    @Test
    public void itemClickPlaysTheCachedSound() throws Exception {
        startAndWait();
        final File click = AssetsHandler.getAssetFile(context, AssetsHandler.AssetType.ITEM_CLICK);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return click.exists();
            }
        });
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Captures the shadow of each MediaPlayer created from here on, so the test can inspect
        // the player playSound makes.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        DataSource source = DataSource.toDataSource(click.getAbsolutePath());
        // Registers a 100 ms duration with no preparation delay for this path, so the shadow
        // player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(100, 0));
        ResourceOpener.playSound(context, click.getAbsolutePath());
        // playSound creates exactly one player, sets the cached file as its source and leaves it
        // in the STARTED state.
        assertEquals(1, players.size());
        assertEquals(source, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
