package in.ubee.api.ads.interstitial;

import static in.ubee.api.ads.AdsTestSupport.pageFinished;
import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static in.ubee.api.ads.AdsTestSupport.webViewIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdsTestSupport;

import backend.ubee.UbeeBackend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An interstitial loaded, shown by AdActivity and closed, as an app drives it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Callbacks may append from another thread while waitFor polls from the test thread, and
     * copy-on-write lets both touch the list at once; the entries keep the order the callbacks
     * fired in.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        AdsTestSupport.start("ad-tests");
        // The host is only the context the ad starts AdActivity from; its started-activity queue
        // is what the tests read.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadedShownAndClosedWithEachCallback() throws Exception {
        InterstitialAd ad = new InterstitialAd(host);
        ad.setInterstitialAdListener(listener());
        ad.setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
        ad.setRequestTimeout(2);
        ad.loadAd();
        InterstitialAdView view = loaded(ad);
        assertEquals(List.of("ready"), told);

        ad.show();
        ActivityController<AdActivity> screen = started();
        assertEquals(List.of("ready", "opened"), told);
        assertTrue(view.getParent() != null);
        // Landscape set on the ad becomes a sensor-landscape request on the shown activity, so the
        // screen may turn between both landscape sides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());

        // Hands the close URL to the page's web view client directly, with no touch first, and
        // then waits, because the closed callback may arrive later.
        shadowOf(webViewIn(view)).getWebViewClient().shouldOverrideUrlLoading(webViewIn(view), "mraid://close");
        waitFor(() -> told.size() == 3);
        assertEquals("closed", told.get(2));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void showBeforeLoadOrASecondTimeIsRefusedAndOpensNothing() throws Exception {
        InterstitialAd ad = new InterstitialAd(host);
        ad.setInterstitialAdListener(listener());
        // Showing with nothing loaded is refused through onAdError, and the empty started-activity
        // queue shows that no activity was started.
        ad.show();
        waitFor(() -> told.size() == 1);
        assertEquals("error REQUEST_INVALID", told.get(0));
        assertNull(shadowOf(host).getNextStartedActivity());

        ad.loadAd();
        loaded(ad);
        ad.show();
        started();
        // A second show after a successful one is refused the same way, so told ends with four
        // entries, the last one an error.
        ad.show();
        waitFor(() -> told.size() == 4);
        assertEquals(List.of("error REQUEST_INVALID", "ready", "opened", "error REQUEST_INVALID"), told);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aSecondLoadWhileLoadingAsksForNoSecondAd() throws Exception {
        // The backend is shared across tests, so earlier ad requests are counted first; the
        // assertion then checks that the two loadAd calls made only one more POST.
        int asked = UbeeBackend.start().count("POST " + UbeeBackend.ADS + "/ad_for");
        InterstitialAd ad = new InterstitialAd(host);
        ad.setInterstitialAdListener(listener());
        ad.loadAd();
        ad.loadAd();
        loaded(ad);
        assertEquals(List.of("ready"), told);
        assertEquals(asked + 1, UbeeBackend.start().count("POST " + UbeeBackend.ADS + "/ad_for"));
    }

    @Test
    public void backClosesTheAdAndTellsOnAdClosed() throws Exception {
        InterstitialAd ad = new InterstitialAd(host);
        ad.setInterstitialAdListener(listener());
        ad.loadAd();
        loaded(ad);
        ad.show();
        ActivityController<AdActivity> screen = started();

        // The closed callback is in told right after onBackPressed, with no wait, and the activity
        // is finishing.
        screen.get().onBackPressed();
        assertEquals(List.of("ready", "opened", "closed"), told);
        assertTrue(screen.get().isFinishing());
    }

    private InterstitialAdView loaded(InterstitialAd ad) throws Exception {
        // Both checks are needed: the ad view exists before its web view is attached, and
        // pageFinished needs that web view.
        waitFor(() -> ad.getInterstitialAdView() != null && webViewIn(ad.getInterstitialAdView()) != null);
        pageFinished(webViewIn(ad.getInterstitialAdView()));
        waitFor(ad::isLoaded);
        return ad.getInterstitialAdView();
    }

    private ActivityController<AdActivity> started() throws Exception {
        // Idles so the start request posted by show reaches the host's shadow;
        // getNextStartedActivity also removes the intent from the queue, which the later
        // assertNull calls depend on.
        AdsTestSupport.idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the ad view is in place by
        // the time the first test checks its parent.
        return Robolectric.buildActivity(AdActivity.class, intent).setup();
    }

    private InterstitialAdListener listener() {
        // Each callback appends a fixed word, and errors add the enum name, so tests compare told
        // against literal lists.
        return new InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd ad) {
                told.add("ready");
            }

            @Override
            public void onAdError(InterstitialAd ad, AdError error) {
                told.add("error " + error.name());
            }

            @Override
            public void onAdOpened(InterstitialAd ad) {
                told.add("opened");
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                told.add("closed");
            }

            @Override
            public void onAdLeftApplication(InterstitialAd ad) {
                told.add("left");
            }
        };
    }
}
