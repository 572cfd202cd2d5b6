/*
 * Drives one Wapstart through an interstitial and then a banner, printing both load states after
 * each step. Loads are waited on by polling the state while idling the main looper. The
 * interstitial's started Intent is turned into a real MraidActivity, whose WebView client is
 * called by hand to report the page loaded and then to request close. The backend is stopped in
 * finally, so a failing step still shuts it down.
 */
package com.dradero.wapstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import wapstart.AdBackend;

/** Plays Unity's part: creates a Wapstart against the stand-in backend, shows an interstitial and a banner. */
@RunWith(RobolectricTestRunner.class)
public class WapstartExample {
    private Wapstart wapstart;

    /**
     * Reads the two state fields directly, so each line shows both loads at the moment it prints.
     */
    private void print(String what) {
        System.out.println("[Wapstart] " + what + ": interstitial " + wapstart.interstitialState + ", banner " + wapstart.bannerState);
    }

    /**
     * At most 2000 rounds of idling and a 5 ms sleep, roughly 10 s plus idle time; it returns
     * without an error if the state is still loading.
     */
    private void waitWhile(java.util.function.BooleanSupplier loading) throws InterruptedException {
        for (int i = 0; i < 2000 && loading.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured android.util.Log output to standard output, next to the
        // printed states.
        ShadowLog.stream = System.out;
        AdBackend backend = new AdBackend("rich", "graphic");
        System.setProperty(AdBackend.PROPERTY, backend.url());
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            wapstart = new Wapstart(42, "127.0.0.1");
            print("created against " + backend.url());

            wapstart.cacheInterstitial();
            print("cacheInterstitial()");
            waitWhile(() -> wapstart.interstitialState == Wapstart.LoadState.LOADING);
            print("interstitial seat " + wapstart.cachedInterstitialSeat.getClass().getSimpleName());
            System.out.println("[Wapstart] showInterstitial() = " + wapstart.showInterstitial());
            Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
            System.out.println("[Wapstart] started " + intent.getComponent().getShortClassName());
            MraidActivity mraid = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
            // The WebView is the first child of the first child of the Activity's content view.
            WebView web = (WebView) ((ViewGroup) ((ViewGroup) mraid.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mraid://close");
            System.out.println("[Wapstart] the ad closed; MraidActivity finishing = " + mraid.isFinishing());

            // Banner types are set before cacheBanner, so this load uses them.
            wapstart.setBannerTypes(new int[]{4});
            wapstart.cacheBanner();
            print("cacheBanner()");
            waitWhile(() -> wapstart.bannerState == Wapstart.LoadState.LOADING);
            print("isBannerReady() = " + wapstart.isBannerReady() + ", seat " + wapstart.cachedBannerSeat.getClass().getSimpleName());
            System.out.println("[Wapstart] showBanner() = " + wapstart.showBanner());
            shadowOf(Looper.getMainLooper()).idle();
            // Reads the banner view's layout params after an idle lets showBanner's posted work
            // run.
            print("banner " + wapstart.bannerView.getLayoutParams().width + "x" + wapstart.bannerView.getLayoutParams().height
                    + " px in the window");
            wapstart.hideBanner();
            shadowOf(Looper.getMainLooper()).idle();
            print("hideBanner()");
        } finally {
            backend.stop();
        }
    }
}
