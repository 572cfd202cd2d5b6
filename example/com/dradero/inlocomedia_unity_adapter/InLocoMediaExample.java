/*
 * Steps through an interstitial's life in order: SDK start, load, show, then close. Waits use
 * MainLooper.waitFor, which fails after 10 s. Private view fields are read by reflection, and view
 * trees are searched depth first by type. The Intent that show starts is turned into a real
 * AdActivity with Robolectric, standing in for what Android does.
 */
package com.dradero.inlocomedia_unity_adapter;

import static com.dradero.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dradero.UnityCallbacks;
import com.unity3d.player.UnityPlayer;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.UbeeOptions;
import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.interstitial.InterstitialAd;

import backend.ubee.UbeeBackend;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Does Unity's part for the InLocoMedia adapter: the game hands the adapter's InterstitialListener
 * (over its own InterstitialListenerInterface proxy) to an in.ubee InterstitialAd, loads it from
 * the stand-in backend, shows it, closes it with its close button, and prints each forwarded
 * callback. Robolectric's WebView runs no page, so this also plays the device's web engine telling
 * the ad that its page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class InLocoMediaExample {

    @Test
    public void playTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter side reads the Activity from this static field, so it must be set before the
        // InterstitialAd is built from it below.
        UnityPlayer.currentActivity = activity;
        UbeeBackend.start().addKey("ads-key", "ads-secret");
        // Grants the permissions before the SDK starts, so any permission check made at startup
        // passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        UbeeOptions options = UbeeOptions.newInstance(activity);
        options.setAdsKey("ads-key", "ads-secret");
        AdsSdk.startWithOptions(activity, options, Config.Feature.SDK);

        InterstitialAd interstitial = new InterstitialAd(UnityPlayer.currentActivity);
        // The adapter's InterstitialListener forwards to the printing proxy, so each callback it
        // passes on is printed with its arguments.
        interstitial.setInterstitialAdListener(new InterstitialListener(
                UnityCallbacks.printing("InLocoMedia interstitial", InterstitialListenerInterface.class)));
        interstitial.loadAd();
        WebView page = adPage(interstitial);
        // Calling the page client's onPageFinished by hand stands in for the loaded page, since
        // the shadow WebView loads nothing.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/inlocomedia/");
        waitFor(interstitial::isLoaded);
        System.out.println("InLocoMedia interstitial loaded: " + interstitial.isLoaded());

        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Builds and sets up the AdActivity from the Intent the first show started, standing in
        // for Android's launch of it.
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // show is called again now that the AdActivity exists.
        interstitial.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicks the first ImageButton found in the ad screen's window.
        closeButton(screen.get().getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("InLocoMedia interstitial screen finishing: " + screen.get().isFinishing());
    }

    /**
     * Reads the private field mInterstitialAdView, waits until loadAd has filled it, and returns
     * the first WebView inside it. An access failure inside the wait is rethrown as
     * IllegalStateException, because the supplier cannot throw checked exceptions.
     */
    private static WebView adPage(InterstitialAd interstitial) throws Exception {
        Field view = InterstitialAd.class.getDeclaredField("mInterstitialAdView");
        view.setAccessible(true);
        waitFor(() -> {
            try {
                return view.get(interstitial) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return (WebView) find((View) view.get(interstitial), WebView.class);
    }

    private static ImageButton closeButton(View root) {
        return (ImageButton) find(root, ImageButton.class);
    }

    /**
     * Depth-first, parent before children, in child order; returns null when no view in the tree
     * is of the type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
