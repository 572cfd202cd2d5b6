/*
 * Robolectric tests for the Wapstart ad client. The client sends its JSON ad requests to a local
 * AdBackend whose URL is passed through a system property, caches one interstitial and one banner,
 * and shows them in MRAID views. Each test starts the backend with a list of ad kinds ("rich",
 * "graphic") it can answer with. It then calls cacheInterstitial or cacheBanner and polls the load
 * state until it leaves LOADING. Finally it inspects the requests the backend recorded for their
 * device, site and impression fields. tearDown stops the backend and clears the property, so each
 * test starts without either.
 */
package com.dradero.wapstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import wapstart.AdBackend;

@RunWith(RobolectricTestRunner.class)
public class WapstartTest {
    private Activity activity;
    private AdBackend backend;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The browser test never calls start, so backend stays null there, and the guard avoids a
        // NullPointerException in tearDown.
        if (backend != null) backend.stop();
        // Cleared so that no later test sends requests to a backend that has already stopped.
        System.clearProperty(AdBackend.PROPERTY);
    }

    /**
     * Sets the property before constructing the client, so it is in place for any request the
     * client makes. The 42 and the address become the site id and the device ip in the request, as
     * the Unity-activity test checks.
     */
    private Wapstart start(String... stock) throws Exception {
        backend = new AdBackend(stock);
        System.setProperty(AdBackend.PROPERTY, backend.url());
        return new Wapstart(42, "127.0.0.1", activity);
    }

    /**
     * Polls the condition and drains the main Looper between checks, so results posted from
     * background threads get delivered. It sleeps 5 ms per round and fails with "timed out" after
     * 10 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Returns the state the load ended in. That is CACHED on success, or NONE when nothing could
     * be cached, as the empty-stock test shows.
     */
    private static Wapstart.LoadState cacheInterstitial(Wapstart w) throws InterruptedException {
        w.cacheInterstitial();
        await(() -> w.interstitialState != Wapstart.LoadState.LOADING);
        return w.interstitialState;
    }

    /**
     * Takes the MRAID view's first child as its WebView. The WebView's shadow exposes the loaded
     * HTML and the client callbacks.
     */
    private static WebView webViewOf(View mraidView) {
        return (WebView) ((ViewGroup) mraidView).getChildAt(0);
    }

    @Test
    public void createdFromUnityActivityAsksWithoutAdvertisingIdWhenPlayServicesAreAbsent() throws Exception {
        backend = new AdBackend("rich");
        System.setProperty(AdBackend.PROPERTY, backend.url());
        // The two-argument constructor takes its Activity from UnityPlayer.currentActivity, which
        // this line provides.
        UnityPlayer.currentActivity = activity;
        Wapstart w = new Wapstart(42, "10.0.0.7");
        assertEquals(activity, w.activity);
        assertEquals(Wapstart.LoadState.CACHED, cacheInterstitial(w));
        // Without Play Services in the test environment, the advertising id stays null and the
        // device object must have no adid key.
        assertNull(w.advertisingId);
        JSONObject request = backend.requests.get(0);
        assertEquals("10.0.0.7", request.getJSONObject("device").getString("ip"));
        assertFalse(request.getJSONObject("device").has("adid"));
        assertEquals(42, request.getJSONObject("site").getInt("id"));
    }

    @Test
    public void cachedInterstitialShowsInMraidActivityThatFinishesWhenTheAdHides() throws Exception {
        Wapstart w = start("rich", "graphic");
        assertEquals(Wapstart.LoadState.CACHED, cacheInterstitial(w));
        assertTrue(w.cachedInterstitialSeat instanceof RichBannerSeat);
        // The HTML is captured before showing, because showing resets the interstitial state to
        // NONE. The same string must arrive as the intent extra.
        String html = w.cachedInterstitialSeat.toHtml(false);

        assertTrue(w.showInterstitial());
        assertEquals(Wapstart.LoadState.NONE, w.interstitialState);
        // A second show with nothing cached must return false rather than start another activity.
        assertFalse(w.showInterstitial());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(html, intent.getStringExtra(MraidActivity.HTML_IDENTIFIER_KEY));

        MraidActivity mraid = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        View ad = ((ViewGroup) mraid.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = webViewOf(ad);
        // The HTML is loaded with the asset folder as base URL. Only the end of the loaded data
        // must equal the seat's HTML, so the view may put content before it.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(html));
        // The ad stays invisible until the page has finished loading. Calling onPageFinished by
        // hand triggers the reveal.
        assertEquals(View.INVISIBLE, ad.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        assertEquals(View.VISIBLE, ad.getVisibility());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://close");
        assertTrue(mraid.isFinishing());
        assertNull(ad.getParent());
    }

    @Test
    public void bannerShowsAtTheBottomCentreOfTheWindowAndHides() throws Exception {
        Wapstart w = start("rich");
        w.cacheBanner();
        assertFalse(w.isBannerReady());
        await(() -> w.bannerState != Wapstart.LoadState.LOADING);
        assertTrue(w.isBannerReady());

        // The banner is added on the main thread, so the Looper is drained before its parent is
        // checked.
        assertTrue(w.showBanner());
        shadowOf(Looper.getMainLooper()).idle();
        MRAIDView banner = w.bannerView;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The banner goes straight into the window's decor view, not the content view.
        assertEquals(decor, banner.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // Pixels here are truncated by an int cast rather than rounded. For example, 320 × 1.33 =
        // 425.6 becomes 425.
        assertEquals((int) (320 * density), params.width);
        assertEquals((int) (50 * density), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertTrue(shadowOf(webViewOf(banner)).getLastLoadDataWithBaseURL().data.contains("rich1"));

        // Hiding must detach the view, destroy its WebView, clear bannerView and reset the banner
        // state to NONE.
        w.hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(banner.getParent());
        assertNull(w.bannerView);
        assertEquals(Wapstart.LoadState.NONE, w.bannerState);
        assertTrue(shadowOf(webViewOf(banner)).wasDestroyCalled());
    }

    @Test
    public void settersShapeTheRequest() throws Exception {
        Wapstart w = start("rich", "graphic");
        // All setters are called before any caching, so the recorded requests reflect them.
        w.setInterstitialImageSize(300, 250);
        w.setInterstitialTypes(new int[]{2});
        w.setBannerTypes(new int[]{3});
        assertEquals(Wapstart.LoadState.CACHED, cacheInterstitial(w));
        w.cacheBanner();
        await(w::isBannerReady);

        // Request 0 belongs to the interstitial. It carries the configured 300 by 250 size, a
        // btype list of [3] and no rmtype, and the seat built from the answer keeps the height
        // 250.
        JSONObject image = backend.requests.get(0).getJSONObject("impression").getJSONObject("banner");
        assertEquals("[3]", image.getJSONArray("btype").toString());
        assertEquals(300, image.getInt("w"));
        assertEquals(250, image.getInt("h"));
        assertFalse(image.has("rmtype"));
        assertEquals(250, ((GraphicBannerSeat) w.cachedInterstitialSeat).picture.h);

        // Request 1 belongs to the banner. It carries btype [4], api [5] and rmtype [2] but no
        // size, and the rich seat keeps rmtype 2.
        JSONObject rich = backend.requests.get(1).getJSONObject("impression").getJSONObject("banner");
        assertEquals("[4]", rich.getJSONArray("btype").toString());
        assertEquals("[5]", rich.getJSONArray("api").toString());
        assertEquals("[2]", rich.getJSONArray("rmtype").toString());
        assertFalse(rich.has("w"));
        assertEquals(2, ((RichBannerSeat) w.cachedBannerSeat).rmtype);
    }

    @Test
    public void openBrowserFeatureSendsViewIntentAndClosesTheAd() throws Exception {
        // The activity is started directly from an intent that carries only the HTML extra, so no
        // client or backend takes part in this test.
        Intent intent = new Intent(activity, MraidActivity.class)
                .putExtra(MraidActivity.HTML_IDENTIFIER_KEY, "<a href=\"http://127.0.0.1/click\">ad</a>");
        MraidActivity mraid = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        WebView web = webViewOf(((ViewGroup) mraid.findViewById(android.R.id.content)).getChildAt(0));
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://open?url=http%3A%2F%2F127.0.0.1%2Fclick");
        Intent view = shadowOf(mraid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/click", view.getDataString());
        assertTrue(mraid.isFinishing());
    }

    @Test
    public void noFillAndHttpErrorEachFallThroughToTheNextType() throws Exception {
        // With only a graphic ad available, the load takes two requests before it caches, and the
        // seat's picture is 480 wide.
        Wapstart w = start("graphic");
        assertEquals(Wapstart.LoadState.CACHED, cacheInterstitial(w));
        assertEquals(2, backend.requests.size());
        assertEquals(480, ((GraphicBannerSeat) w.cachedInterstitialSeat).picture.w);

        // Showing takes the cached interstitial, so the next cacheInterstitial has to request
        // again.
        w.showInterstitial();
        w.setInterstitialTypes(new int[]{9, 2});
        assertEquals(Wapstart.LoadState.CACHED, cacheInterstitial(w));
        // Request 2 is the first of this load, made for type 9. Its impression has no banner
        // object, and the load still goes on to type 2 and caches a graphic seat.
        assertFalse(backend.requests.get(2).getJSONObject("impression").has("banner"));
        assertTrue(w.cachedInterstitialSeat instanceof GraphicBannerSeat);
    }

    @Test
    public void exhaustedTypeListLeavesTheStateNone() throws Exception {
        Wapstart w = start();
        // When the backend has nothing to offer, two requests are made and the state ends as NONE,
        // so show returns false.
        assertEquals(Wapstart.LoadState.NONE, cacheInterstitial(w));
        assertEquals(2, backend.requests.size());
        assertFalse(w.showInterstitial());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletBannerSizeIsUsedOnTablets() throws Exception {
        Wapstart w = start("graphic");
        w.setBannerImageSize(300, 40);
        w.setTabletBannerImageSize(600, 80);
        w.cacheBanner();
        await(() -> w.bannerState != Wapstart.LoadState.LOADING);
        // The second recorded request must carry the tablet size 600 by 80, not the phone size 300
        // by 40.
        JSONObject banner = backend.requests.get(1).getJSONObject("impression").getJSONObject("banner");
        assertEquals(600, banner.getInt("w"));
        assertEquals(80, banner.getInt("h"));

        w.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (600 * density), w.bannerView.getLayoutParams().width);
    }
}
