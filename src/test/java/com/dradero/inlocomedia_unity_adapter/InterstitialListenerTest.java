/*
 * Checks that an InterstitialListener wrapped around a proxy of InterstitialListenerInterface
 * passes each InterstitialAd event through, in order. The events are an error for showing before
 * load, then ready, then opened when the ad screen starts, then closed on back press.
 */
package com.dradero.inlocomedia_unity_adapter;

import static in.ubee.api.ads.AdsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdsTestSupport;
import in.ubee.api.ads.interstitial.InterstitialAd;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Unity side's listener, handed to an InterstitialAd, forwards each callback to the game's interface. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialListenerTest {

    @Test
    public void forwardsEachInterstitialCallbackUnchanged() throws Exception {
        AdsTestSupport.start("ad-tests");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(game);
        // A list that tolerates appends from other threads while the test reads it.
        List<String> forwarded = new CopyOnWriteArrayList<>();
        ad.setInterstitialAdListener(new InterstitialListener((InterstitialListenerInterface) Proxy.newProxyInstance(
                InterstitialListenerInterface.class.getClassLoader(), new Class<?>[] {InterstitialListenerInterface.class},
                (proxy, method, args) -> {
                    // Logs the method name, marks a first argument that is not this ad, and
                    // appends any second argument. So onAdError(ad, status) logs as onAdError
                    // followed by the status text.
                    forwarded.add(method.getName() + (args[0] == ad ? "" : " of another ad") + (args.length > 1 ? " " + args[1] : ""));
                    return null;
                })));

        // Showing before any load yields the Request Invalid error.
        ad.show();
        ad.loadAd();
        AdsTestSupport.pageLoaded(ad);
        waitFor(ad::isLoaded);
        ad.show();
        AdsTestSupport.idle();
        // The ad screen is built from the intent the game activity started, and its back press
        // yields onAdClosed.
        AdActivity screen = Robolectric.buildActivity(AdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        screen.onBackPressed();
        assertEquals(List.of("onAdError Request Invalid", "onAdReady", "onAdOpened", "onAdClosed"), forwarded);
    }
}
