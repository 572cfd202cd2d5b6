package com.purplebrain.adbuddiz.sdk.cache;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.exception.AdBuddizException;
import com.purplebrain.adbuddiz.sdk.listener.RewardedVideoNotifier;
import com.purplebrain.adbuddiz.sdk.util.PlacementPolicy;
import com.purplebrain.adbuddiz.standin.AdBuddizBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each test gets a fresh SDK (as in a new process), the stand-in backend and the game's Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected AdBuddizBackend backend;
    protected Activity game;

    @Before
    public void startBackend() throws Exception {
        forgetSdk();
        backend = new AdBuddizBackend();
        System.setProperty("adbuddiz.url", backend.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the SDK's threads and their answers finish before the backend goes, so none reaches the next test. */
    @After
    public void stopBackend() throws InterruptedException {
        settle();
        backend.close();
    }

    /** Waits until no SDK thread runs and the main thread has nothing left to do. */
    protected static void settle() throws InterruptedException {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t != Thread.currentThread()
                && Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().startsWith("com.purplebrain.adbuddiz.sdk.")))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Drops the SDK's singletons and static state; its files stay. */
    protected static void forgetSdk() throws IllegalAccessException {
        for (Class<?> type : new Class<?>[] {AdBuddiz.class, AdManager.class, ConfigManager.class, PlacementPolicy.class, RewardedVideoNotifier.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main thread's tasks until the condition holds (at most 10 s). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static AdManager manager() {
        return AdManager.getInstance();
    }

    /** The requests the backend recorded on a path. */
    protected List<String> recorded(String path) {
        return backend.recorded.stream().filter(r -> r.startsWith(path + " ")).collect(Collectors.toList());
    }

    /** Why the slot has no ad, or null when it has one. */
    protected static AdBuddizException whyNotReady(boolean incentive) {
        try {
            manager().getAd(incentive);
            return null;
        } catch (AdBuddizException e) {
            return e;
        }
    }
}
