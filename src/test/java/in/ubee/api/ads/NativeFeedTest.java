/*
 * Exercises native ad requests, the feed adapter's paging, the ads categories and the nearest
 * retails of an offer against a backend started afresh by start(), which every test calls first
 * because it sets both backend and app. The SDK answers through listeners that append short
 * strings to told, and each test polls told or an AtomicReference with waitFor, which idles the
 * main looper so that callbacks posted there run. feed() and listener() build the adapter and
 * native-ad listener that write into told, so their output can be compared as plain lists of
 * strings.
 */
package in.ubee.api.ads;

import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import in.ubee.api.Ubee;
import in.ubee.api.ads.feed.AdFeedListener;
import in.ubee.api.ads.feed.AdFeedRecyclerViewAdapter;
import in.ubee.api.ads.nativeads.NativeAdManager;
import in.ubee.api.ads.nativeads.NativeAdResponse;
import in.ubee.api.communication.listeners.CategoriesRequestListener;
import in.ubee.api.communication.listeners.RetailsRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.models.Ad;
import in.ubee.models.Category;
import in.ubee.models.Retail;

import backend.ubee.AdFeedRoutes;
import backend.ubee.AdsRoutes;
import backend.ubee.UbeeBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Native ads as data, the ad feed, the ad categories and the retails near an offer, from the app's calls. */
@RunWith(RobolectricTestRunner.class)
public class NativeFeedTest {
    /**
     * The backend's request key for a feed page; tests read its count before loading and compare
     * the difference, since requests made earlier in the same backend would otherwise be counted
     * too.
     */
    private static final String FEED = "POST " + UbeeBackend.ADS + "/feed";

    /**
     * Appended to by the listeners while waitFor polls its size, hence a concurrent list; its
     * order is the order the callbacks arrived in.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private UbeeBackend backend;
    private Activity app;

    /**
     * backend and app stay null until this runs, so feed() and listener() may only be used after
     * it.
     */
    private void start(String key) throws Exception {
        backend = AdsTestSupport.start(key);
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aNativeAdComesAsDataOnTheMainThreadAndCountsItsImpressionAndClick() throws Exception {
        start("ad-tests");
        AtomicReference<NativeAdResponse> received = new AtomicReference<>();
        // requestAd returns at once; the ad arrives later through the listener, which also checks
        // that it is called on the main looper.
        NativeAdManager.requestAd(app, new AdRequest(), listener(received));
        waitFor(() -> received.get() != null);
        NativeAdResponse ad = received.get();
        assertEquals("Sample native ad", ad.getTitle());
        assertEquals("A native ad from the stand-in", ad.getDescription());
        assertEquals(4.5, ad.getRating(), 0);
        assertEquals("New", ad.getHighlightText());
        assertEquals("Open", ad.getCallToAction());
        // The image URLs hold the backend's address, which changes per run, so only their path
        // endings are compared.
        assertTrue(ad.getMainImageUrl().endsWith("/images/native-1.png") && ad.getIconUrl().endsWith("/images/native-1-icon.png"));

        // The impression is sent in the background, so the test waits until the backend has
        // recorded it as "view native-1".
        ad.registerImpression(app);
        waitFor(() -> AdsRoutes.recorded().contains("view native-1"));
        // A click is seen through the activity it starts, taken from the shadow's queue of started
        // activities.
        ad.performClick(app);
        Intent click = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), click.getComponent().getClassName());
    }

    @Test
    public void aNativeAdWithoutATitleIsRefused() throws Exception {
        start("ad-tests");
        // The ad gets text and an image but no title, which is what the SDK must refuse.
        JSONObject untitled = AdsRoutes.ad(backend, "native-2").put("ad_text", "No title").put("iurl", backend.url(UbeeBackend.ADS + "/images/native-2.png"));
        // The replacement ad is cleared in the finally block so that later tests in this JVM get
        // the default native ad again.
        AdsRoutes.setAd(AdType.NATIVE_LARGE.getValue(), untitled.toString());
        try {
            AtomicReference<NativeAdResponse> received = new AtomicReference<>();
            NativeAdManager.requestAd(app, new AdRequest(), listener(received));
            // A refusal comes as onAdError, recorded in told as "error" plus the error name, and
            // the success listener is never called.
            waitFor(() -> !told.isEmpty());
            assertTrue(told.get(0).startsWith("error"));
            assertNull(received.get());
        } finally {
            AdsRoutes.setAd(AdType.NATIVE_LARGE.getValue(), null);
        }
    }

    @Test
    public void theFeedLoadsPagesWithItsTokenAndGivesTheAdsToATrustedApp() throws Exception {
        start("ad-tests");
        int requests = backend.count(FEED);
        AdFeedRecyclerViewAdapter feed = feed(AdType.NATIVE_OFFER);
        List<String> rows = new ArrayList<>();
        // Records each notification the adapter sends, to check it tells a RecyclerView how its
        // rows change.
        feed.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows.add("all " + feed.getItemCount());
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                rows.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                rows.add("changed " + start + "+" + count);
            }
        });
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);
        feed.loadNextPage();
        waitFor(() -> told.size() == 2);
        // Each page reports 3 ads, so two pages give "page 3" twice and 6 items; items 0 and 3 are
        // the first ad of each page.
        assertEquals(List.of("page 3", "page 3"), told);
        assertEquals(6, feed.getItemCount());
        assertEquals(requests + 2, backend.count(FEED));
        assertEquals("Feed ad 1", feed.getContent(0).getTitle());
        assertEquals("Feed ad 4", feed.getContent(3).getTitle());

        // a new feed over the shown pages empties the list and tells the RecyclerView
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 3);
        // Trace: the first loadFeed clears the list ("all 0") then inserts page one at 0,
        // loadNextPage inserts the next three at 3, and the second loadFeed again clears first and
        // inserts at 0.
        assertEquals(List.of("all 0", "inserted 0+3", "inserted 3+3", "all 0", "inserted 0+3"), rows);
    }

    @Test
    public void anUntrustedAppGetsNoAdFromTheFeed() throws Exception {
        start("untrusted-app");
        // Trust is withdrawn after start, so only the feed call sees this key as untrusted.
        AdFeedRoutes.setTrusted("untrusted-app", false);
        AdFeedRecyclerViewAdapter feed = feed(AdType.NATIVE_OFFER);
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);
        // The page still reports 3 slots and the adapter counts them, but it holds no ad at
        // position 0.
        assertEquals(3, feed.getItemCount());
        assertNull(feed.getContent(0));
    }

    @Test
    public void loadNextPageWhileAPageIsLoadingStartsNoSecondRequest() throws Exception {
        start("ad-tests");
        int requests = backend.count(FEED);
        AdFeedRecyclerViewAdapter feed = feed(AdType.NATIVE_LARGE);
        feed.loadFeed(new AdRequest());
        // Called while the first page is still loading; the assertions below expect it to be
        // ignored.
        feed.loadNextPage();
        waitFor(() -> told.size() == 1);
        // The sleep and idle give any second request time to reach the backend and its callback
        // time to run before asserting there was only one.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("page 3"), told);
        assertEquals(requests + 1, backend.count(FEED));
    }

    @Test
    public void theCategoriesComeSortedInTheLocalesLanguage() throws Exception {
        start("ad-tests");
        AtomicReference<List<String>> names = new AtomicReference<>();
        // The pt-BR locale selects the Portuguese names, which must come back already sorted
        // alphabetically.
        Ubee.requestAdsCategories(app, new Locale("pt", "BR"), new CategoriesRequestListener() {
            @Override
            public void onRequestFinished(List<Category> categories) {
                List<String> list = new ArrayList<>();
                for (Category category : categories) {
                    list.add(category.getName());
                }
                names.set(list);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                // Any failure throws, so names is only set on success.
                throw new AssertionError(exception);
            }
        });
        waitFor(() -> names.get() != null);
        assertEquals(List.of("Alimentação", "Eletrônicos", "Livros", "Outros"), names.get());
    }

    @Test
    public void theRetailsNearestAnOfferComeFromItsTemplate() throws Exception {
        start("ad-tests");
        AdFeedRecyclerViewAdapter feed = feed(AdType.NATIVE_OFFER);
        feed.loadFeed(new AdRequest());
        waitFor(() -> told.size() == 1);
        // The first offer of the loaded page is the ad whose retails are asked for.
        Ad offer = feed.getContent(0);

        AtomicReference<List<String>> ids = new AtomicReference<>();
        Ubee.requestNearestRetailsByOffer(app, offer, -23.56, -46.65, 2, new RetailsRequestListener() {
            @Override
            public void onRequestFinished(List<Retail> retails) {
                List<String> list = new ArrayList<>();
                for (Retail retail : retails) {
                    list.add(retail.getId());
                }
                ids.set(list);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                throw new AssertionError(exception);
            }
        });
        waitFor(() -> ids.get() != null);
        // The backend's answer is kept in order, so the retail ids must come in exactly this
        // sequence.
        assertEquals(List.of("mall-1", "mall-2"), ids.get());
    }

    /**
     * Builds an adapter that never creates rows, which these tests don't need, with 3 as the page
     * size seen in every "page 3" below.
     */
    private AdFeedRecyclerViewAdapter feed(AdType type) {
        AdFeedRecyclerViewAdapter feed = new AdFeedRecyclerViewAdapter(app, type, 3) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                throw new UnsupportedOperationException("no views in this test");
            }
        };
        // Page loads record their ad count and errors their name in told; the other callbacks keep
        // the listener's defaults.
        feed.setAdFeedListener(new AdFeedListener() {
            @Override
            public void onPageLoaded(int pageIndex, int adCount) {
                told.add("page " + adCount);
            }

            @Override
            public void onAdError(AdError error) {
                told.add("error " + error.name());
            }
        });
        return feed;
    }

    /**
     * Records a received ad in the reference after checking it arrived on the main looper; errors
     * go to told.
     */
    private NativeAdManager.RequestListener listener(AtomicReference<NativeAdResponse> received) {
        return new NativeAdManager.RequestListener() {
            @Override
            public void onAdReceived(NativeAdResponse response) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                received.set(response);
            }

            @Override
            public void onAdError(AdError error) {
                told.add("error " + error.name());
            }
        };
    }
}
