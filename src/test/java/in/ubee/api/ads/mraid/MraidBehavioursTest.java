package in.ubee.api.ads.mraid;

import static in.ubee.api.ads.AdsTestSupport.pageFinished;
import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static in.ubee.api.ads.AdsTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import in.ubee.android.R;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdView;
import in.ubee.api.ads.AdViewListener;
import in.ubee.api.ads.AdsTestSupport;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.api.ads.interstitial.InterstitialAdListener;
import in.ubee.private_.MraidState;

import backend.ubee.UbeeBackend;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What an MRAID ad's page asks for (the mraid:// calls of mraid.js, after a tap), as the SDK carries it out. */
@RunWith(RobolectricTestRunner.class)
public class MraidBehavioursTest {
    /**
     * Listener callbacks append here while waitFor reads it; copy-on-write lets both happen at the
     * same time.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.start("ad-tests");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anInlineAdExpandsIntoAdActivityResizesAndClosesBack() throws Exception {
        // Auto refresh is disabled so a new load does not replace the page partway through the
        // test.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ubAdType, "display_banner_medium_rectangle")
                .addAttribute(R.attr.ubAutoRefreshInterval, "disabled").build();
        AdView view = new AdView(host, attrs);
        view.setAdListener(new AdViewListener() {
            @Override
            public void onAdViewReady(AdView adView) {
                told.add("ready");
            }

            @Override
            public void onAdError(AdView adView, AdError error) {
                told.add("error " + error.name());
            }
        });
        // The view sits in the host's content so that expand and close have a place to move its
        // page out of and back into.
        host.setContentView(view);
        view.loadAd();
        waitFor(() -> webViewIn(view) != null);
        WebView page = webViewIn(view);
        pageFinished(page);
        waitFor(() -> told.contains("ready"));

        // Expand starts AdActivity instead of growing in place, and the same WebView instance is
        // then found under the new activity's window.
        tapAndCall(page, "mraid://expand");
        Intent expand = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), expand.getComponent().getClassName());
        ActivityController<AdActivity> expanded = Robolectric.buildActivity(AdActivity.class, expand).setup();
        assertSame("the ad's page moves to the expanded screen", page, webViewIn(expanded.get().getWindow().getDecorView()));
        assertEquals(MraidState.EXPANDED, stateOf(view));

        // Closing from the expanded state finishes AdActivity and puts the page back under the
        // original AdView, with the state back to DEFAULT.
        tapAndCall(page, "mraid://close");
        assertTrue(expanded.get().isFinishing());
        assertEquals(MraidState.DEFAULT, stateOf(view));
        assertSame(view, ancestorOf(page, view));

        // Resize keeps the page in the banner, here at the medium rectangle's own 300 by 250;
        // closing from RESIZED also returns to DEFAULT.
        tapAndCall(page, "mraid://resize?width=300&height=250&offsetX=0&offsetY=0");
        assertEquals(MraidState.RESIZED, stateOf(view));
        tapAndCall(page, "mraid://close");
        assertEquals(MraidState.DEFAULT, stateOf(view));
    }

    @Test
    public void aShownInterstitialOpensPlaysStoresAddsToTheCalendarAndTurnsAsAsked() throws Exception {
        InterstitialAd ad = new InterstitialAd(host);
        // Only ready, closed and left are recorded, so the final assertion checks that a single
        // left is reported across all the actions below.
        ad.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                told.add("ready");
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                told.add("closed");
            }

            @Override
            public void onAdLeftApplication(InterstitialAd interstitialAd) {
                told.add("left");
            }
        });
        ad.loadAd();
        AdsTestSupport.pageLoaded(ad);
        waitFor(() -> told.contains("ready"));
        ad.show();
        AdsTestSupport.idle();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        WebView page = webViewIn(screen.get().getWindow().getDecorView());
        assertNotNull(page);

        // A forced portrait with orientation changes disallowed becomes a fixed portrait request
        // on AdActivity.
        tapAndCall(page, "mraid://setOrientationProperties?allowOrientationChange=false&forceOrientation=portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        // The button is looked up once, before the toggles: its drawable is cleared when the ad
        // draws its own close and comes back when the value is empty.
        View close = closeButtonOf(page);
        tapAndCall(page, "mraid://useCustomClose?shouldUseCustomClose=true");
        assertNull("the ad draws its own", ((ImageButton) close).getDrawable());
        tapAndCall(page, "mraid://useCustomClose?shouldUseCustomClose=");
        assertNotNull("an empty value is false: the SDK's own again", ((ImageButton) close).getDrawable());

        // The uri parameter is URL-encoded and must be decoded; playVideo starts a VIEW intent
        // typed video/mp4.
        tapAndCall(page, "mraid://playVideo?uri=http%3A%2F%2F127.0.0.1%2Fclip.mp4");
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());

        // storePicture does not save anything here: it starts AdActivity with the decoded picture
        // URL in the url extra.
        tapAndCall(page, "mraid://storePicture?uri=http%3A%2F%2F127.0.0.1%2Fpicture.png");
        Intent store = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("http://127.0.0.1/picture.png", store.getStringExtra("url"));

        // The start is an ISO time with a numeric offset, and the expected begin time is the
        // matching epoch milliseconds, so the offset has to be honoured when it is parsed.
        tapAndCall(page, "mraid://createCalendarEvent?description=Sale&start=2026-12-20T10%3A00%3A00-0800");
        Intent calendar = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Sale", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals(1797789600000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        String landing = UbeeBackend.start().url(UbeeBackend.ADS + "/landing/fullscreen-1");
        // open is given the encoded backend landing URL and brings up AdActivity rather than a
        // browser.
        tapAndCall(page, "mraid://open?url=" + URLEncoder.encode(landing, "UTF-8"));
        assertEquals(AdActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Lets two seconds of main-looper time pass after the last touch, then sends playVideo
        // with no touch first; nothing may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://playVideo?uri=http%3A%2F%2F127.0.0.1%2Fother.mp4");
        assertNull("without a tap the page may not start anything", shadowOf(host).getNextStartedActivity());

        // Close from the interstitial finishes AdActivity and fires onAdClosed after the single
        // left.
        tapAndCall(page, "mraid://close");
        assertEquals(List.of("ready", "left", "closed"), told);
        assertTrue(screen.get().isFinishing());
    }

    private static void tapAndCall(WebView page, String url) throws InterruptedException {
        // The ACTION_UP at (1, 1) uses the current uptime for both the down time and the event
        // time, and the page takes it as the user's tap before the URL arrives.
        long now = SystemClock.uptimeMillis();
        page.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        AdsTestSupport.idle();
    }

    private static MraidState stateOf(AdView view) throws Exception {
        // mAdViewController is a field of AdContentView read by reflection; the cast expects an
        // MraidAdController and throws for any other type.
        Field controller = AdContentView.class.getDeclaredField("mAdViewController");
        controller.setAccessible(true);
        return ((MraidAdController) controller.get(view)).getState();
    }

    private static View ancestorOf(View view, View wanted) {
        // Climbs parents while they are Views and returns wanted only if it is met on the way, so
        // null means the page sits under some other view.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == wanted) {
                return wanted;
            }
        }
        return null;
    }

    private static View closeButtonOf(View page) {
        // Checks the direct children of each ancestor group, nearest ancestor first, and returns
        // the first ImageButton, because the close button is a sibling of the page or of one of
        // its ancestors rather than inside the page.
        for (Object parent = page.getParent(); parent instanceof android.view.ViewGroup; parent = ((View) parent).getParent()) {
            android.view.ViewGroup group = (android.view.ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof android.widget.ImageButton) {
                    return group.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no close button");
    }
}
