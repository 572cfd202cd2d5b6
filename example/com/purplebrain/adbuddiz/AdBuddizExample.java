package com.purplebrain.adbuddiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.display.AdBuddizActivity;
import com.purplebrain.adbuddiz.standin.AdBuddizBackend;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part: starts the AdBuddiz SDK with the game's Activity against the stand-in
 * backend, waits for both slots and prints whether an ad is ready for each, shows an interstitial
 * (and taps it) and a rewarded ad, then prints what the backend recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBuddizExample {
    @Test
    public void play() throws Exception {
        try (AdBuddizBackend backend = new AdBuddizBackend()) {
            System.setProperty("adbuddiz.url", backend.url());
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            AdBuddiz.setRewardedVideoDelegate(error -> System.out.println("rewarded video error: " + error));

            AdBuddiz.start(game);
            waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
            System.out.println("interstitial ad ready: " + AdBuddiz.isReady(false));
            System.out.println("rewarded ad ready: " + AdBuddiz.isReady(true));

            System.out.println("show interstitial: " + AdBuddiz.show(game, false));
            ActivityController<AdBuddizActivity> interstitial = open(game);
            ViewGroup view = (ViewGroup) interstitial.get().findViewById(android.R.id.content);
            ViewGroup container = (ViewGroup) view.getChildAt(0);
            System.out.println("tap the interstitial: " + container.getChildAt(0).performClick());
            waitFor(() -> container.getChildAt(1).getVisibility() != android.view.View.VISIBLE);
            interstitial.pause().stop().destroy();

            System.out.println("show rewarded ad: " + AdBuddiz.show(game, true));
            open(game).pause().stop().destroy();
            System.out.println("show rewarded ad again: " + AdBuddiz.show(game, true));
            for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdBuddiz")) {
                System.out.println("AdBuddiz log: " + log.msg);
            }
            waitFor(() -> AdBuddiz.isReady(false));
            System.out.println("interstitial ad ready again: " + AdBuddiz.isReady(false));

            for (String request : backend.recorded) {
                System.out.println("backend recorded: " + request);
            }
        }
    }

    /** Starts the ad Activity that AdBuddiz asked for, as Android would. */
    private static ActivityController<AdBuddizActivity> open(Activity game) {
        return Robolectric.buildActivity(AdBuddizActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** Runs the main thread's tasks until the condition holds, for at most 20 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
