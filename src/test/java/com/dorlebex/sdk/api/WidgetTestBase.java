/*
 * Gives each widget test a newly started backend, a running Activity and a registration on the
 * default EventBus that counts ConfigReadyEvent deliveries. The backend's base URL goes into the
 * dorlebex.base.url system property. start() reorders the backend's widgets, inits the SDK and
 * blocks until that count grows. waitFor and idle run main-looper work on the test thread.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorlebex.sdk.api.structure.ConfigReadyEvent;
import com.dorlebex.standin.DorlebexBackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The widget tests' Activity on the stand-in backend, and the SDK started with chosen styles served first. */
public abstract class WidgetTestBase {

    protected final DorlebexBackend backend = new DorlebexBackend();
    protected Activity activity;
    protected int configEvents;
    /** What the widget's listener was told, in order. */
    protected final List<String> calls = new ArrayList<>();

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first. Due main-looper tasks then run between 10 ms sleeps, and
        // the test fails with "timed out" after 10 s of wall time.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void idle(int ms) {
        // Moves the main looper's clock forward so that delayed posts fall due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void onEvent(ConfigReadyEvent event) {
        configEvents++;
    }

    @Before
    public void setUp() throws Exception {
        backend.start();
        System.setProperty("dorlebex.base.url", backend.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static field outlives a single test, so it is zeroed here; otherwise a tap from an
        // earlier test would count.
        FeedClickRouter.lastClickTime = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /** Starts the SDK with the styles of the given widget classes served first. */
    protected void start(String... widgetClasses) throws Exception {
        // Walking back from the last name and moving each one to index 0 leaves the names at the
        // front in the order given, each once. For example, [A, B, C] with start("C", "B") becomes
        // [B, A, C] and then [C, B, A].
        for (int i = widgetClasses.length - 1; i >= 0; i--) {
            backend.widgets.remove(widgetClasses[i]);
            backend.widgets.add(0, widgetClasses[i]);
        }
        // Taken before init, so an event raised during init itself still counts as new.
        final int before = configEvents;
        DorlebexSDK.init(activity);
        waitFor(() -> configEvents > before);
    }
}
