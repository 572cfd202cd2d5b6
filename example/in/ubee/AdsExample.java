/*
 * Runs a small display banner and a small native ad through one Robolectric test. After Ubee.init
 * with the ads key, both AdView instances sit in a vertical LinearLayout in a bare Activity and
 * load, and waitFor polls until their content appears. The display ad's page is finished by hand
 * through its WebViewClient before the test waits for isLoaded. The test then clicks the native
 * ad's button, builds the AdActivity from the intent that click started, pauses and resumes it,
 * and prints what AdsRoutes recorded and the backend's calls. Nothing is asserted beyond waitFor's
 * timeouts; results go to System.out through Printer and println.
 */
package in.ubee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.AdView;
import in.ubee.api.ads.AdViewListener;

import backend.ubee.AdsRoutes;
import backend.ubee.UbeeBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays an app's part for the in.ubee ads views against the stand-in backend: a display ad and a
 * native ad in an Activity, a click on the native ad, then what the backend recorded. Robolectric
 * has no web engine, so the example tells the display ad's web view that its page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    @Test
    public void play() throws Exception {
        // Registers the same key pair that the options hand to setAdsKey below, so the SDK's ads
        // calls carry a key this backend knows.
        UbeeBackend backend = UbeeBackend.start().addKey("ads-key", "ads-secret");
        // Permissions go on the Robolectric application before Ubee.init, because the SDK starts
        // right after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        UbeeOptions options = UbeeOptions.newInstance(RuntimeEnvironment.getApplication());
        options.setAdsKey("ads-key", "ads-secret");
        Ubee.init(RuntimeEnvironment.getApplication(), options);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        AdView display = new AdView(activity);
        display.setType(AdType.DISPLAY_BANNER_SMALL);
        display.setAdListener(new Printer("display"));
        screen.addView(display);
        AdView nativeAd = new AdView(activity);
        nativeAd.setType(AdType.NATIVE_SMALL);
        nativeAd.setAdListener(new Printer("native"));
        // The native ad's slots are found by id: ub_title and ub_description become TextViews,
        // ub_image an ImageView and ub_button a Button. All are added straight into the AdView
        // before loading, and later steps read them back by id or by reference.
        for (int id : new int[] {R.id.ub_title, R.id.ub_description}) {
            TextView text = new TextView(activity);
            text.setId(id);
            nativeAd.addView(text);
        }
        ImageView image = new ImageView(activity);
        image.setId(R.id.ub_image);
        nativeAd.addView(image);
        Button button = new Button(activity);
        button.setId(R.id.ub_button);
        nativeAd.addView(button);
        screen.addView(nativeAd);
        // The layout is attached to the Activity window before either loadAd call.
        activity.setContentView(screen);

        // Neither load blocks. The wait below polls until the display AdView's first child is a
        // WebView that has received markup through loadDataWithBaseURL.
        display.loadAd();
        nativeAd.loadAd();
        waitFor(() -> display.getChildCount() > 0 && display.getChildAt(0) instanceof WebView
                && shadowOf((WebView) display.getChildAt(0)).getLastLoadDataWithBaseURL() != null);
        WebView web = (WebView) display.getChildAt(0);
        System.out.println("display ad markup: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
        // Robolectric's WebView never finishes a page, so the WebViewClient the SDK installed is
        // called directly, with a null url, before waiting for both ads to report isLoaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        waitFor(() -> display.isLoaded() && nativeAd.isLoaded());
        System.out.println("native ad: title '" + ((TextView) nativeAd.findViewById(R.id.ub_title)).getText()
                + "', description '" + ((TextView) nativeAd.findViewById(R.id.ub_description)).getText()
                + "', button '" + button.getText() + "'");
        // The native image arrives after the text fields, so it gets a wait of its own until the
        // ImageView holds a drawable.
        waitFor(() -> image.getDrawable() != null);
        System.out.println("native ad image: " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());

        // The click's intent is queued on the Activity's shadow. getNextStartedActivity removes it
        // from the queue, and its component's short class name is printed.
        button.performClick();
        Intent click = shadowOf(activity).getNextStartedActivity();
        System.out.println("click opens " + click.getComponent().getShortClassName());
        // The AdActivity is built with the click intent. Whatever it starts next may be absent,
        // which prints as null.
        ActivityController<AdActivity> clickScreen = Robolectric.buildActivity(AdActivity.class, click).setup();
        Intent page = shadowOf(clickScreen.get()).getNextStartedActivity();
        System.out.println("the ad's page, in the in-app web view: " + (page == null ? null : page.getStringExtra("url")));
        // Pausing, sleeping 300 ms and resuming plays a trip out of the app and back; the wait
        // then lasts until AdsRoutes holds a call starting with "back".
        clickScreen.pause();
        Thread.sleep(300);
        clickScreen.resume();
        waitFor(() -> AdsRoutes.recorded().stream().anyMatch(call -> call.startsWith("back")));
        System.out.println("back in the app; click screen finishing: " + clickScreen.get().isFinishing());

        System.out.println("backend recorded: " + AdsRoutes.recorded());
        System.out.println("backend calls: " + backend.calls());
    }

    /**
     * Prefixes each of the three AdViewListener callbacks it overrides with the ad's name, so the
     * two ads' output can be told apart.
     */
    private static final class Printer extends AdViewListener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        @Override
        public void onAdViewReady(AdView adView) {
            System.out.println(name + ": onAdViewReady");
        }

        @Override
        public void onAdError(AdView adView, AdError error) {
            System.out.println(name + ": onAdError " + error);
        }

        @Override
        public void onAdLeftApplication(AdView adView) {
            System.out.println(name + ": onAdLeftApplication");
        }
    }

    /**
     * Polls with a 10-second wall-clock deadline. Each round runs main-looper tasks due within 20
     * ms of Robolectric's clock, then sleeps 20 ms of real time so background threads can move on.
     * The condition is checked once more after the loop, so a condition met right at the deadline
     * still passes; otherwise AssertionError("timed out"). For example, a condition that turns
     * true after three rounds returns in about 60 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
