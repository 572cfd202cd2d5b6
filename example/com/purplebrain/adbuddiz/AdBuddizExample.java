package com.purplebrain.adbuddiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.standin.AdBuddizBackend;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game's part: starts the AdBuddiz SDK with the game's Activity against the stand-in
 * backend, waits for both slots and prints whether an ad is ready for each.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBuddizExample {
    @Test
    public void play() throws Exception {
        try (AdBuddizBackend backend = new AdBuddizBackend()) {
            System.setProperty("adbuddiz.url", backend.url());
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();

            AdBuddiz.start(game);
            waitFor(() -> AdBuddiz.isReady(false) && AdBuddiz.isReady(true));
            System.out.println("interstitial ad ready: " + AdBuddiz.isReady(false));
            System.out.println("rewarded ad ready: " + AdBuddiz.isReady(true));

            for (String request : backend.recorded) {
                System.out.println("backend recorded: " + request);
            }
        }
    }

    /** Runs the main thread's tasks until the condition holds, for at most 20 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
