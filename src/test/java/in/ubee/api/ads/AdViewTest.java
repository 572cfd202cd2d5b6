/*
 * Exercises AdView and AdvertisementAdapter inside a Robolectric Activity against a local backend
 * with an ads key. setUp clears SDK state, inits Ubee with that key and builds a fresh host
 * activity. Every AdViewListener made by listener() appends to one events list, so each test
 * asserts the exact order of ready, error and left callbacks. Display ads render in a WebView
 * whose page finish Robolectric never signals, so tests call pageFinished themselves before
 * expecting ready; native ads fill the ub_* children built by nativeAdView. Server-side effects
 * such as impressions, clicks and back durations are observed through AdsRoutes.recorded, and all
 * waiting goes through this class's own waitFor.
 */
package in.ubee.api.ads;

import static in.ubee.api.ads.AdsTestSupport.forgetSdkState;
import static in.ubee.api.ads.AdsTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.ubee.android.R;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.private_.ImageLoader;

import backend.ubee.AdsRoutes;
import backend.ubee.UbeeBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** AdView in an app's Activity, against the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private Activity activity;
    /**
     * Filled in callback order by every listener this test creates; JUnit builds a new test
     * instance per method, so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        UbeeBackend.start().addKey("ads-key", "ads-secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        forgetSdkState();
        UbeeOptions options = UbeeOptions.newInstance(RuntimeEnvironment.getApplication());
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(RuntimeEnvironment.getApplication(), options);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDisplayAdMadeInCodeIsLoadedShownAndItsImpressionSent() throws Exception {
        // Made in code, so type and listener are set by hand and loadAd is called explicitly.
        AdView view = new AdView(activity);
        view.setType(AdType.DISPLAY_BANNER_SMALL);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();

        // The markup goes into a WebView created during the load, so the test waits for both the
        // view and its loaded data before marking the page finished.
        waitFor(() -> webViewIn(view) != null && shadowOf(webViewIn(view)).getLastLoadDataWithBaseURL() != null);
        pageFinished(webViewIn(view));
        waitFor(() -> !events.isEmpty());
        assertEquals("[ready]", events.toString());
        // The impression for display-1 is sent separately from ready, so it is awaited on its own.
        waitFor(() -> AdsRoutes.recorded().contains("view display-1"));
    }

    @Test
    public void aNativeAdInTheAppsLayoutFillsItsChildrenAndLoadsItsImages() throws Exception {
        AdView view = nativeAdView();
        activity.setContentView(view);
        // No loadAd here: the ubLoadOnAttach attribute makes setContentView start the load.
        waitFor(() -> !events.isEmpty());
        assertEquals("[ready]", events.toString());

        assertEquals("Sample native ad", text(view, R.id.ub_title));
        assertEquals("A native ad from the stand-in", text(view, R.id.ub_description));
        assertEquals("Open", text(view, R.id.ub_button));
        assertEquals("50% off", text(view, R.id.ub_offer));
        // ub_expiration exists in the layout, but the ad has no value for it, so it is hidden
        // rather than left empty.
        assertEquals("a field the ad has not is hidden", View.GONE, view.findViewById(R.id.ub_expiration).getVisibility());
        waitFor(() -> bitmap(view, R.id.ub_image) != null && bitmap(view, R.id.ub_icon) != null);
        assertEquals(120, bitmap(view, R.id.ub_image).getWidth());
        assertEquals(0xFF8E24AA, bitmap(view, R.id.ub_icon).getPixel(0, 0));
        waitFor(() -> AdsRoutes.recorded().contains("view native-1"));

        // the same picture in the same place again comes from the memory cache, at once
        FrameLayout again = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setId(R.id.ub_image);
        again.addView(image);
        ImageLoader.load(image, UbeeBackend.start().url(UbeeBackend.ADS + "/images/native-1.png"));
        // assertSame compares identity, not pixels, so a second decode of the same URL would fail
        // it.
        assertSame(bitmap(view, R.id.ub_image), bitmap(again, R.id.ub_image));

        // The close button is the last child of the AdView, after the app's layout, and is placed
        // top-right as ubCloseButtonGravity asked.
        View close = view.getChildAt(view.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);
        close.performClick();
        assertEquals("the close button hides the ad", View.GONE, view.getVisibility());
    }

    @Test
    public void anAdClickRegistersTheClickOpensThePageAndSendsTheTimeBackInTheApp() throws Exception {
        AdView view = nativeAdView();
        activity.setContentView(view);
        waitFor(() -> events.contains("ready"));
        // Clicking the call-to-action reports left at once, before any started activity has run.
        view.findViewById(R.id.ub_button).performClick();
        assertEquals("[ready, left]", events.toString());

        // The click first starts an AdActivity; that activity registers the click and then starts
        // another AdActivity carrying the landing page in its url extra.
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), click.getComponent().getClassName());
        ActivityController<AdActivity> clickScreen = Robolectric.buildActivity(AdActivity.class, click).setup();
        waitFor(() -> AdsRoutes.recorded().contains("click native-1"));
        Intent page = shadowOf(clickScreen.get()).getNextStartedActivity();
        assertEquals(UbeeBackend.start().url(UbeeBackend.ADS + "/landing/native-1"), page.getStringExtra("url"));
        Robolectric.buildActivity(AdActivity.class, page).setup();
        UbeeBackend backend = UbeeBackend.start();
        waitFor(() -> backend.count("GET " + UbeeBackend.ADS + "/landing/native-1") > 0);

        // Pausing and then resuming the click screen makes it report how long the user was away as
        // a duration query, and then finish.
        clickScreen.pause();
        Thread.sleep(50);
        clickScreen.resume();
        waitFor(() -> AdsRoutes.recorded().stream().anyMatch(call -> call.startsWith("back native-1?duration=")));
        assertTrue(clickScreen.get().isFinishing());
    }

    @Test
    public void anMraidAdGoesThroughTheBridgeAndOpensItsPageOnATouch() throws Exception {
        AdView view = new AdView(activity);
        view.setType(AdType.DISPLAY_BANNER_MEDIUM_RECTANGLE);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();
        waitFor(() -> webViewIn(view) != null && shadowOf(webViewIn(view)).getLastLoadDataWithBaseURL() != null);
        WebView webView = webViewIn(view);
        // The MRAID markup is loaded with the inlocomedia asset folder as its base URL, so
        // relative references resolve against the bundled assets.
        assertEquals("file:///android_asset/inlocomedia/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
        pageFinished(webView);
        waitFor(() -> events.contains("ready"));
        // After the page finishes, the bridge's ready event is fired through evaluated JavaScript.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("fireReadyEvent"));

        String open = "mraid://open?url=" + java.net.URLEncoder.encode(UbeeBackend.start().url(UbeeBackend.ADS + "/landing/mraid-1"), "UTF-8");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, open);
        assertEquals("no open without a touch", "[ready]", events.toString());
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, open);
        assertEquals("[ready, left]", events.toString());
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pauseResumeAndDestroyStopTheRefreshTimer() throws Exception {
        AdView view = new AdView(activity);
        view.setType(AdType.DISPLAY_BANNER_LARGE);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();
        waitFor(() -> webViewIn(view) != null && shadowOf(webViewIn(view)).getLastLoadDataWithBaseURL() != null);
        pageFinished(webViewIn(view));
        waitFor(() -> events.contains("ready"));
        // The start message contains the interval in ms from getAutoRefreshIntervalInMillis, so
        // the expected text is built from it.
        assertTrue(logged("AdView refresh was started. Will refresh in " + view.getAutoRefreshIntervalInMillis() + "ms."));

        view.pause(false);
        assertTrue(logged("AdView refresh was paused"));
        view.resume();
        assertTrue(logged("AdView refresh was resumed"));
        // destroy hides the view, and a later loadAd fails at once with REQUEST_INVALID, which is
        // appended after ready.
        view.destroy();
        assertEquals(View.GONE, view.getVisibility());
        view.loadAd();
        assertEquals("[ready, error " + AdError.REQUEST_INVALID + "]", events.toString());
    }

    @Test
    public void aTypeTheBackendHasNoAdForReachesOnAdErrorAsNoFill() throws Exception {
        AdView view = new AdView(activity);
        // The backend has no ad for DISPLAY_TILE, so the only event is a NO_FILL error and ready
        // never comes.
        view.setType(AdType.DISPLAY_TILE);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("[error " + AdError.NO_FILL + "]", events.toString());
    }

    @Test
    public void anAdMissingItsImpressionUrlIsRefused() throws Exception {
        // Takes display-2 from AdsRoutes, replaces its markup and removes viurl, then serves it
        // for the tablet banner type. The finally block clears that override so other tests get
        // the default ad.
        JSONObject ad = AdsRoutes.ad(UbeeBackend.start(), "display-2").put("markup", "<p>no viurl</p>");
        ad.remove("viurl");
        AdsRoutes.setAd(AdType.DISPLAY_BANNER_TABLET.getValue(), ad.toString());
        try {
            AdView view = new AdView(activity);
            view.setType(AdType.DISPLAY_BANNER_TABLET);
            view.setAdListener(listener());
            activity.setContentView(view);
            view.loadAd();
            waitFor(() -> !events.isEmpty());
            assertEquals("[error " + AdError.INTERNAL_ERROR + "]", events.toString());
            // The ad is refused before rendering: INTERNAL_ERROR, no WebView, and a log line about
            // the visualization url.
            assertEquals(null, webViewIn(view));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Ad visualization url")));
        } finally {
            AdsRoutes.setAd(AdType.DISPLAY_BANNER_TABLET.getValue(), null);
        }
    }

    @Test
    public void theRefreshIntervalIsClampedAndADisabledOneSchedulesNothing() throws Exception {
        AdView view = new AdView(activity);
        // Out-of-range values are clamped: 1 rises to AUTO_REFRESH_INTERVAL_MIN and
        // Integer.MAX_VALUE drops to AUTO_REFRESH_INTERVAL_MAX.
        view.setAutoRefreshInterval(1);
        assertEquals(AdView.AUTO_REFRESH_INTERVAL_MIN, view.getAutoRefreshInterval());
        view.setAutoRefreshInterval(Integer.MAX_VALUE);
        assertEquals(AdView.AUTO_REFRESH_INTERVAL_MAX, view.getAutoRefreshInterval());

        // 0 turns auto refresh off instead of being raised to the minimum, so after ready no
        // refresh start is logged.
        view.setAutoRefreshInterval(0);
        view.setType(AdType.DISPLAY_BANNER_SMALL_LANDSCAPE);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();
        waitFor(() -> webViewIn(view) != null && shadowOf(webViewIn(view)).getLastLoadDataWithBaseURL() != null);
        pageFinished(webViewIn(view));
        waitFor(() -> events.contains("ready"));
        assertFalse(view.isAutoRefreshEnabled());
        assertFalse(logged("AdView refresh was started"));
    }

    @Test
    public void theAdapterPutsAnAdFromTheAppsAdLayoutAfterEveryNRows() throws Exception {
        // The layout id the inflater below answers with nativeAdView; it only has to match between
        // the adapter and that inflater.
        final int adLayout = 0x7f0300ff;
        // Wraps the activity so the adapter gets this LayoutInflater from getSystemService.
        // cloneInContext returns the same inflater, so a cloned inflater still intercepts
        // adLayout.
        Context app = new ContextWrapper(activity) {
            final LayoutInflater inflater = new LayoutInflater(activity) {
                @Override
                public LayoutInflater cloneInContext(Context context) {
                    return this;
                }

                @Override
                public View inflate(int resource, ViewGroup root) {
                    // the app's ad layout: a native AdView with its children
                    return resource == adLayout ? nativeAdView() : super.inflate(resource, root);
                }
            };

            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
        ArrayAdapter<String> rows = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"r0", "r1", "r2", "r3", "r4", "r5", "r6"});
        // The last argument 3 sets the ad spacing. Once the ad has loaded the count is 8: r0, r1
        // and r2, the ad at position 3, then r3 to r6.
        AdvertisementAdapter adapter = new AdvertisementAdapter(app, rows, adLayout, 3);
        ListView list = new ListView(activity);
        // getView runs for every row so the adapter can start loading its ad; until the ad loads,
        // getCount stays at the seven rows.
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, list);
        }
        assertEquals("no row for an ad before it is loaded", 7, adapter.getCount());
        waitFor(() -> adapter.getCount() == 8);

        // Position 3 now gives the inflated native AdView, already filled with the ad's title.
        View ad = adapter.getView(3, null, list);
        assertTrue(ad instanceof AdView);
        assertEquals("Sample native ad", text(ad, R.id.ub_title));
        assertEquals("r2", adapter.getItem(2));
        // getItem maps positions around the ad: the ad's position returns null, and each later
        // position returns the row one index back.
        assertEquals(null, adapter.getItem(3));
        assertEquals("r3", adapter.getItem(4));
    }

    private static boolean logged(String start) {
        // Matches log messages by prefix, so a message that continues past the given text still
        // counts.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** An app's native ad layout: AdView with its XML attributes and the ub_* children. */
    private AdView nativeAdView() {
        // The attributes an app would set in XML: native_large type, load on attach, no auto
        // refresh, and a top-right close button.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ubAdType, "native_large")
                .addAttribute(R.attr.ubLoadOnAttach, "true")
                .addAttribute(R.attr.ubAutoRefreshInterval, "disabled")
                .addAttribute(R.attr.ubCloseEnabled, "true")
                .addAttribute(R.attr.ubCloseButtonGravity, "top|right").build();
        AdView view = new AdView(activity, attrs);
        LinearLayout layout = new LinearLayout(activity);
        // Text slots, including ub_expiration, which the sample ad leaves empty.
        int[] texts = {R.id.ub_title, R.id.ub_description, R.id.ub_highlight, R.id.ub_offer, R.id.ub_expiration};
        for (int id : texts) {
            TextView text = new TextView(activity);
            text.setId(id);
            layout.addView(text);
        }
        Button button = new Button(activity);
        button.setId(R.id.ub_button);
        layout.addView(button);
        for (int id : new int[] {R.id.ub_image, R.id.ub_icon}) {
            ImageView image = new ImageView(activity);
            image.setId(id);
            image.setClickable(true);
            layout.addView(image);
        }
        // The ub_* views sit one level down, inside this LinearLayout, and the close button is
        // added after it.
        view.addView(layout);
        view.setAdListener(listener());
        return view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // Returns null while the ImageView has no drawable or a non-bitmap one, which lets waitFor
        // poll until the image arrives.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private AdViewListener listener() {
        return new AdViewListener() {
            @Override
            public void onAdViewReady(AdView adView) {
                events.add("ready");
            }

            @Override
            public void onAdError(AdView adView, AdError error) {
                events.add("error " + error);
            }

            @Override
            public void onAdLeftApplication(AdView adView) {
                events.add("left");
            }
        };
    }

    /** Plays the web engine's part, which Robolectric has not: the page has finished loading. */
    private static void pageFinished(WebView webView) {
        // The client captured by the shadow is the one AdView installed, so this call runs
        // AdView's own page-finished handling.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
    }

    /**
     * idleFor also advances the main looper clock by 20 ms each round, so posts delayed by that
     * much run too. The condition is checked once more after the ten-second deadline for the
     * assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
