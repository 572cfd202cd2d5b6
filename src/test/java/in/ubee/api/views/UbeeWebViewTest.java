/*
 * Checks UbeeWebView inside an Activity against UbeeBackend. loadUrl fetches the page itself and
 * hands the body to loadDataWithBaseURL with the URL as base, which Robolectric's WebView shadow
 * records. Load failures go to the WebViewClient's onReceivedError, and the test keeps each error
 * code. waitFor steps the main looper in 20 ms slices and sleeps in real time, so fetches made
 * away from the test thread can finish and their results reach the view.
 */
package in.ubee.api.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.ubee.UbeeBackend;
import backend.ubee.UbeeBackend.Answer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UbeeWebView in an app's Activity: pages fetched through the request core from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UbeeWebViewTest {
    private UbeeBackend backend;
    private UbeeWebView view;
    /**
     * Error codes in the order they arrive; the second test expects a timeout first, then a
     * connect error.
     */
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = UbeeBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new UbeeWebView(activity);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                errors.add(errorCode);
            }
        });
        activity.setContentView(view);
    }

    @Test
    public void loadUrlFetchesThePageAndShowsItWithItsUrlAsBase() throws Exception {
        // The backend's landing route answers with a page that names its id, and exactly one GET
        // is expected for this load.
        String url = backend.url(UbeeBackend.ADS + "/landing/page-1");
        view.loadUrl(url);
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertEquals(url, shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Landing page of page-1"));
        assertEquals(1, backend.count("GET " + UbeeBackend.ADS + "/landing/page-1"));

        // This route writes the request's Authorization header into the page, which shows that
        // headers passed to loadUrl reach the request.
        backend.route("GET", UbeeBackend.ADS + "/web_test/private", call -> new Answer(200, "text/html",
                ("<p>" + call.authorization + "</p>").getBytes()));
        view.loadUrl(backend.url(UbeeBackend.ADS + "/web_test/private"), Map.of("Authorization", "Bearer page-token"));
        // The wait is on the new page's opening tag, because the first page's load is still the
        // recorded one until the second arrives.
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL().data.startsWith("<p>"));
        assertEquals("<p>Bearer page-token</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aTimeoutOrNoNetworkReachesTheListener() throws Exception {
        // The handler answers only after 2.5 s, so with setLoadTimeout(1) the load has to end in
        // ERROR_TIMEOUT rather than show the late page.
        backend.route("GET", UbeeBackend.ADS + "/web_test/slow", call -> {
            Thread.sleep(2500);
            return new Answer(200, "text/html", "<p>late</p>".getBytes());
        });
        view.setLoadTimeout(1);
        view.loadUrl(backend.url(UbeeBackend.ADS + "/web_test/slow"));
        waitFor(() -> !errors.isEmpty());
        assertEquals(WebViewClient.ERROR_TIMEOUT, (int) errors.get(0));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load has to fail with ERROR_CONNECT before any fetch, and
        // nothing is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        view.setLoadTimeout(0);
        view.loadUrl(backend.url(UbeeBackend.ADS + "/landing/page-2"));
        waitFor(() -> errors.size() == 2);
        assertEquals(WebViewClient.ERROR_CONNECT, (int) errors.get(1));
        // This test's view never got a page, so the shadow still records no loadDataWithBaseURL
        // call.
        assertEquals(null, shadowOf(view).getLastLoadDataWithBaseURL());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 10 s of real time, idling the main looper and sleeping 20 ms per round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
