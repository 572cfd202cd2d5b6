package in.ubee.api.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.private_.ConfigManager;
import in.ubee.private_.ContextHolder;

import backend.ubee.UbeeBackend;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK with an ads key against the stand-in backend, as an app does, and waits on the main looper. */
public final class AdsTestSupport {

    private AdsTestSupport() { }

    /** The SDK set up afresh (its process-wide state forgotten) with the key pair, the backend knowing it. */
    public static UbeeBackend start(String key) throws Exception {
        UbeeBackend backend = UbeeBackend.start().addKey(key, key + "-secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        forgetSdkState();
        UbeeOptions options = UbeeOptions.newInstance(app);
        options.setAdsKey(key, key + "-secret");
        AdsSdk.startWithOptions(app, options, Config.Feature.SDK);
        // the start's background work done, so that none of it is left running into a later test
        long end = System.currentTimeMillis() + 3000;
        while (!allCompleted() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return backend;
    }

    /** The SDK's process-wide state, whatever an earlier test of this JVM left in it, forgotten as before an app's first start. */
    public static void forgetSdkState() throws Exception {
        forget(ConfigManager.class, "instance", null);
        ContextHolder.applicationContext = null;
        forget(AdsSdk.class, "initialized", false);
        for (Config.Feature feature : Config.Feature.values()) {
            forget(Config.Feature.class, "pending", true, feature);
            forget(Config.Feature.class, "completed", new AtomicBoolean(), feature);
        }
    }

    private static boolean allCompleted() {
        for (Config.Feature feature : Config.Feature.values()) {
            if (!feature.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first web view under the view, or null. */
    public static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the device's web engine: the page has loaded (Robolectric's WebView runs no page). */
    public static void pageFinished(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/inlocomedia/");
    }

    /** Waits for the interstitial's ad page and plays its load (the view is the interstitial's own). */
    public static void pageLoaded(InterstitialAd ad) throws Exception {
        Field field = InterstitialAd.class.getDeclaredField("mInterstitialAdView");
        field.setAccessible(true);
        waitFor(() -> {
            try {
                return field.get(ad) != null && webViewIn((View) field.get(ad)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        pageFinished(webViewIn((View) field.get(ad)));
    }

    public static void forget(Class<?> type, String name, Object value, Object... target) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target.length == 0 ? null : target[0], value);
    }
}
