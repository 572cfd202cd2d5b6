package com.dorlebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.ConfigReadyEvent;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.standin.DorlebexBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Plays the game's part against the backend stand-in: starts the SDK, waits for ConfigReadyEvent,
 * loads the feed of each widget type and prints the items and the events that the backend got.
 */
@RunWith(RobolectricTestRunner.class)
public class DorlebexExample {

    private boolean configReady;
    private int pending;

    public void onEvent(ConfigReadyEvent event) {
        System.out.println("ConfigReadyEvent");
        configReady = true;
    }

    private static void runMainLooperUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void playTheGame() throws Exception {
        DorlebexBackend backend = new DorlebexBackend().start();
        System.setProperty("dorlebex.base.url", backend.baseUrl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);

        DorlebexSDK.init(activity);
        runMainLooperUntil(() -> configReady);
        System.out.println("initialised=" + DorlebexSDK.isInitialised() + " tracking=" + EventTracker.trackingEnabled);

        for (final WidgetType type : WidgetType.values()) {
            pending++;
            new FeedViewLoader(new FeedViewLoader.ContentLoadListener() {
                public void onLoaded(BannerContent content) {
                    System.out.println(type + ": " + content.getItems().size() + " items, request " + content.getRequestId());
                    for (FeedItem item : content.getItems()) {
                        System.out.println("  " + item);
                    }
                    pending--;
                }

                public void onFailure() {
                    System.out.println(type + ": failed");
                    pending--;
                }
            }).load(activity, type.getValue(), type.getValue() + "-style");
            runMainLooperUntil(() -> pending == 0);
        }

        EventTracker.getInstance(activity).endSession();
        runMainLooperUntil(() -> backend.events.size() >= WidgetType.values().length);
        System.out.println("backend requests: " + backend.requests);
        for (JSONObject event : new ArrayList<>(backend.events)) {
            System.out.println("event: " + event);
        }
        EventBus.getDefault().unregister(this);
        backend.stop();
    }
}
