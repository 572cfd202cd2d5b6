package in.ubee.api.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;

import backend.ubee.AdsRoutes;
import backend.ubee.UbeeBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdView in an app's Activity, against the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        UbeeBackend.start().addKey("ads-key", "ads-secret");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        UbeeOptions options = UbeeOptions.getInstance(RuntimeEnvironment.getApplication());
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(RuntimeEnvironment.getApplication(), options);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDisplayAdMadeInCodeIsLoadedShownAndItsImpressionSent() throws Exception {
        AdView view = new AdView(activity);
        view.setType(AdType.DISPLAY_BANNER_SMALL);
        view.setAdListener(listener());
        activity.setContentView(view);
        view.loadAd();

        waitFor(() -> webView(view) != null && shadowOf(webView(view)).getLastLoadDataWithBaseURL() != null);
        System.out.println(UbeeBackend.start().calls());
        System.out.println(shadowOf(webView(view)).getLastLoadDataWithBaseURL().data);
        pageFinished(webView(view));
        waitFor(() -> !events.isEmpty());
        assertEquals("[ready]", events.toString());
        waitFor(() -> AdsRoutes.recorded().contains("view display-1"));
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
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
    }

    private static WebView webView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup && webView((ViewGroup) child) != null) {
                return webView((ViewGroup) child);
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
