/*
 * Drives the SDK through one test method that calls helper steps in a fixed order, each waiting on
 * Robolectric's main looper either by polling a condition or by advancing its clock. The banner
 * and feed button that placeWidgets puts in the Activity are kept in fields and reused by the
 * item-opening and PIN steps. The panel step's carousel tap expects the PIN that useParentalPin
 * set earlier. openFeeds and openPanels restart the SDK once per style, after moving that style to
 * the front of the backend's widget list. Views are found by a depth-first walk of the view tree
 * for a type, a tag or a click listener's class name.
 */
package com.dorlebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.BannerProperties;
import com.dorlebex.sdk.api.DorlebexBanner;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.FamilyFeedParams;
import com.dorlebex.sdk.api.FeedButton;
import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.FeedView;
import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.ConfigReadyEvent;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.PromoButton;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.panel_view.HANDLE_POSITION;
import com.dorlebex.sdk.api.ui_views.panel_view.PANEL_TYPE;
import com.dorlebex.standin.DorlebexBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import de.greenrobot.event.EventBus;

/**
 * Plays the game's part against the backend stand-in: starts the SDK, waits for ConfigReadyEvent,
 * loads the feed of each widget type, places a banner and a feed button in the Activity, pages the
 * banner, opens an item of each type, sets and uses a parental PIN, opens the feed with each dialog
 * style (a carousel and a grid), taps an item and opens the about screens, places a slide-in panel of
 * each style (a list and a carousel), opens it, taps an item and closes it, and prints the items, the
 * feed and panel listeners' calls, the intents and dialogs started and the events that the backend got.
 */
@RunWith(RobolectricTestRunner.class)
public class DorlebexExample {

    /**
     * Set by onEvent and polled by runMainLooperUntil; startWithStyle clears it before each new
     * init so that the wait that follows needs a fresh ConfigReadyEvent.
     */
    private boolean configReady;
    /**
     * Count of feed loads still waiting for a callback; each load adds one and each onLoaded or
     * onFailure takes one away, so zero means the current load has finished.
     */
    private int pending;

    /**
     * EventBus calls this because the test registers itself with the default bus, and the method's
     * name and argument type match ConfigReadyEvent.
     */
    public void onEvent(ConfigReadyEvent event) {
        System.out.println("ConfigReadyEvent");
        configReady = true;
    }

    /**
     * Checks the condition before each round, so a condition that already holds costs no idling.
     * On timeout it returns without an error, and the caller's next step runs with whatever state
     * exists.
     */
    private static void runMainLooperUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // The 10000 ms limit is wall-clock time, not the looper's clock. Each round runs all
        // main-looper tasks that are due, then sleeps 10 ms so that work on other threads, such as
        // network replies, can arrive.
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
        // Registering before init ensures a ConfigReadyEvent posted during or soon after init
        // reaches onEvent.
        EventBus.getDefault().register(this);

        DorlebexSDK.init(activity);
        runMainLooperUntil(() -> configReady);
        System.out.println("initialised=" + DorlebexSDK.isInitialised() + " tracking=" + EventTracker.trackingEnabled);

        // Types load one at a time: the wait at the end of each pass holds the next load until
        // pending is back to zero, so the printed item lists of different types do not interleave.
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

                // Failure also lowers pending, so a failed type ends the wait at once instead of
                // using up the full 10 s.
                public void onFailure() {
                    System.out.println(type + ": failed");
                    pending--;
                }
            }).load(activity, type.getValue(), type.getValue() + "-style");
            runMainLooperUntil(() -> pending == 0);
        }

        // The order matters: placeWidgets fills the banner field that openEachItem and
        // useParentalPin read, and useParentalPin sets the PIN that a panel tap later asks for.
        placeWidgets(activity, backend);
        openEachItem(activity);
        useParentalPin(activity);
        openFeeds(activity, backend);
        openPanels(activity, backend);

        EventTracker.getInstance(activity).endSession();
        // Waits for at least one recorded event per widget type, or for 10 s, whichever comes
        // first; no error is raised if too few arrive.
        runMainLooperUntil(() -> backend.events.size() >= WidgetType.values().length);
        System.out.println("backend requests: " + backend.requests);
        // Walks a copy, so events the backend records while this loop prints do not change the
        // list being iterated.
        for (JSONObject event : new ArrayList<>(backend.events)) {
            System.out.println("event: " + event);
        }
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    /**
     * Set by placeWidgets; openEachItem and useParentalPin read its ViewPager and lock button, so
     * both must run after it.
     */
    private DorlebexBanner banner;
    private FeedButton feedButton;

    /**
     * Puts a banner and a 120 by 120 px feed button into a vertical layout as the Activity's
     * content, waits for each to be ready, advances the clock to show paging, then opens the
     * button's feed and taps its first item.
     */
    private void placeWidgets(Activity activity, DorlebexBackend backend) throws Exception {
        banner = new DorlebexBanner(activity);
        banner.setDorlebexBannerListener(new DorlebexBannerListener() {
            public void onBannerShow() {
                System.out.println("banner: onBannerShow");
            }

            public void onBannerHide() {
                System.out.println("banner: onBannerHide");
            }

            public void onBannerContentLoaded() {
                System.out.println("banner: onBannerContentLoaded");
            }

            public void onBannerContentLoadFailed() {
                System.out.println("banner: onBannerContentLoadFailed");
            }
        });
        // The game makes the feed with its listener and hands it to the button that opens it.
        FeedView buttonFeed = new FeedView(activity);
        // Uses the shared feedListener, so the listener's printed calls come from both this feed
        // and the ones that openFeeds opens.
        buttonFeed.setOnFeedViewEventListener(feedListener);
        feedButton = new FeedButton(activity);
        feedButton.setFeedView(buttonFeed);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(banner);
        layout.addView(feedButton, new LinearLayout.LayoutParams(120, 120));
        activity.setContentView(layout);

        // The pager must exist and have an adapter before its current page can be read; until
        // then, find returns null or getAdapter does.
        runMainLooperUntil(() -> find(banner, ViewPager.class) != null && find(banner, ViewPager.class).getAdapter() != null);
        ViewPager pager = find(banner, ViewPager.class);
        System.out.println("banner class: " + banner.getChildAt(0).getClass().getSimpleName() + ", visible="
                + (banner.getChildAt(0).getVisibility() == View.VISIBLE) + ", page " + pager.getCurrentItem());
        // idleFor moves the looper's virtual clock ahead 10 s and runs every task that falls due,
        // so any timed paging the banner posts happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("banner after 10 s: page " + pager.getCurrentItem());

        // The button's FeedView caches the feed style and posts INIT_FEED_BUTTON; the button shows.
        runMainLooperUntil(() -> feedButton.getVisibility() == View.VISIBLE);
        System.out.println("feed button visible=" + (feedButton.getVisibility() == View.VISIBLE));
        // Clicks the first ImageView found in the button's tree, which is the one the button
        // shows.
        find(feedButton, ImageView.class).performClick();
        runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog feedDialog = ShadowDialog.getLatestDialog();
        System.out.println("feed button tapped: " + feedDialog.getClass().getSimpleName() + " open");
        ViewPager carousel = find(feedDialog.getWindow().getDecorView(), ViewPager.class);
        // The carousel's item views carry tags numbered from 0; waiting for tag 0 means at least
        // the first item has been bound.
        runMainLooperUntil(() -> carousel.findViewWithTag("BannerThumbnailNumber_0") != null);
        System.out.println("tap the carousel's item in the feed the button opened");
        carousel.findViewWithTag("BannerThumbnailNumber_0").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        feedDialog.dismiss();
        // Clears the shadow's record of the latest dialog, so later getLatestDialog checks cannot
        // return this dialog.
        ShadowDialog.reset();
    }

    /**
     * Loads the banner widget's feed under the style "example" and waits until items arrive.
     * onFailure does nothing, so a failed load leaves the list empty after the 10 s wait, and
     * callers then see no items.
     */
    private List<FeedItem> bannerItems(Activity activity) throws Exception {
        List<FeedItem> items = new ArrayList<>();
        new FeedViewLoader(new FeedViewLoader.ContentLoadListener() {
            public void onLoaded(BannerContent content) {
                items.addAll(content.getItems());
            }

            public void onFailure() {
            }
        }).load(activity, WidgetType.WIDGET_TYPE_BANNER.getValue(), "example");
        runMainLooperUntil(() -> !items.isEmpty());
        return items;
    }

    /**
     * Reports what the last step opened: the next started Intent, which this call consumes, and
     * any dialog still showing. For a WebPlayerDialog it prints the mode; for any other dialog,
     * the class of the first child of its content view.
     */
    private static void printOpened(Activity activity) {
        // Advances the clock 200 ms so that a delayed start of an Activity or dialog has happened
        // before it is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("  started: " + (intent == null ? "no intent" : intent.getAction() + " " + intent.getDataString())
                + (dialog == null || !dialog.isShowing() ? "" : ", dialog " + (dialog instanceof WebPlayerDialog
                ? "WebPlayerDialog " + ((WebPlayerDialog) dialog).getMode()
                : "of " + ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName())));
        ShadowDialog.reset();
    }

    private void openEachItem(Activity activity) throws Exception {
        for (FeedItem item : bannerItems(activity)) {
            // The router ignores a click within 1.6 s of the last; the example does not wait.
            FeedClickRouter.lastClickTime = 0;
            System.out.println("open " + item.getContentType() + " " + item.getId());
            // Opens the item as if it were tapped at position 0 of the banner with style
            // "example"; the two boolean flags are passed as they stand.
            FeedClickRouter.handleFeedClick(activity, item, WidgetType.WIDGET_TYPE_BANNER.getValue(), "example", 0, true, false);
            printOpened(activity);
        }
        // A tap on the banner's current item opens it too.
        ViewPager pager = find(banner, ViewPager.class);
        FeedClickRouter.lastClickTime = 0;
        System.out.println("tap the banner's item");
        // The tag index is the current page modulo 8; for example, page 10 gives
        // "BannerThumbnailNumber_2".
        pager.findViewWithTag("BannerThumbnailNumber_" + (pager.getCurrentItem() % 8)).performClick();
        printOpened(activity);
    }

    /**
     * Needs a dialog to be the latest one shown; otherwise getLatestDialog returns null and the
     * first line fails. The PIN goes into the first EditText, and the Button whose text is exactly
     * "OK" is clicked.
     */
    private static void enterPin(String pin) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class, view -> true).setText(pin);
        find(root, Button.class, view -> ((Button) view).getText().toString().equals("OK")).performClick();
        // The printed flag is true when the preference key holds any value.
        System.out.println("  entered PIN " + pin + ", lock set=" + (PreferenceStore.getString(root.getContext(),
                "PARENTAL_LOCK_ACTIVE_KEY") != null));
    }

    /**
     * Sets the PIN through the banner, then opens the first banner item twice, first with a wrong
     * PIN and then with the one just set, printing what each attempt started.
     */
    private void useParentalPin(Activity activity) throws Exception {
        System.out.println("set a parental PIN with the banner's lock button");
        // The banner's first button is its lock.
        find(banner, ImageView.class, View::hasOnClickListeners).performClick();
        // Gives the PIN dialog 500 ms of virtual time to appear before enterPin reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        enterPin("2468");
        FeedItem store = bannerItems(activity).get(0);
        for (String pin : new String[]{"1111", "2468"}) {
            FeedClickRouter.lastClickTime = 0;
            System.out.println("open " + store.getContentType() + " behind the lock");
            FeedClickRouter.handleFeedClick(activity, store, WidgetType.WIDGET_TYPE_BANNER.getValue(), "example", 0, true, false);
            // Runs the posted work that shows the PIN dialog, so enterPin finds that dialog rather
            // than an older one.
            shadowOf(Looper.getMainLooper()).idle();
            enterPin(pin);
            printOpened(activity);
        }
    }

    /**
     * Shared by the button's feed and the feeds openFeeds opens; it only prints.
     */
    private final IOnFeedViewEventListener feedListener = new IOnFeedViewEventListener() {
        public void onItemClick(FamilyFeedParams params) {
            System.out.println("feed listener: onItemClick " + params.getId() + " \"" + params.getTitle() + "\" "
                    + params.getCategory() + " " + params.getUrl());
        }

        public void onClose() {
            System.out.println("feed listener: onClose");
        }

        public void onDismissView() {
            System.out.println("feed listener: onDismissView");
        }
    };

    /** Starts the SDK again with the given widget class's style served first. */
    private void startWithStyle(Activity activity, DorlebexBackend backend, String style) throws Exception {
        backend.widgets.remove(style);
        backend.widgets.add(0, style);
        // Cleared first so the wait below ends on this init's ConfigReadyEvent, not the one from
        // an earlier start.
        configReady = false;
        DorlebexSDK.init(activity);
        runMainLooperUntil(() -> configReady);
    }

    /** Opens the feed with each dialog style the config can name, taps an item and opens the about screens. */
    private void openFeeds(Activity activity, DorlebexBackend backend) throws Exception {
        for (String style : new String[]{"FamilyFeedDialog", "FeedViewDialog"}) {
            startWithStyle(activity, backend, style);
            // Cleared so the wait below ends only on the dialog that showView opens.
            ShadowDialog.reset();
            FeedView feed = new FeedView(activity);
            feed.setOnFeedViewEventListener(feedListener);
            feed.showView();
            runMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            System.out.println("feed opened with style " + style + ": " + dialog.getClass().getSimpleName());
            // The carousel style is checked through its item tag, its about and X buttons and the
            // focus call; the grid style through an item, the privacy page and the back key.
            if (style.equals("FamilyFeedDialog")) {
                ViewPager pager = find(root, ViewPager.class);
                runMainLooperUntil(() -> pager.findViewWithTag("BannerThumbnailNumber_0") != null);
                System.out.println("tap the carousel's item");
                pager.findViewWithTag("BannerThumbnailNumber_0").performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                System.out.println("tap about");
                clickable(root, "onAboutClickListener").performClick();
                // This consumes the about screen's Intent, so printOpened later does not see it;
                // the Intent carries a bundle under BANNER_DATA_ID that holds the about URL.
                Intent about = shadowOf(activity).getNextStartedActivity();
                System.out.println("  started: " + about.getComponent().getShortClassName() + " with "
                        + about.getBundleExtra(BannerProperties.BANNER_DATA_ID).getString(BannerProperties.ABOUT_URL));
                // The about screen closed: the feed has the focus again.
                dialog.onWindowFocusChanged(true);
                System.out.println("tap X");
                clickable(root, "onXButtonClickListener").performClick();
            } else {
                RecyclerView grid = find(root, RecyclerView.class);
                // Waiting for more than two laid-out children ensures a view holder exists at
                // position 2.
                runMainLooperUntil(() -> grid.getChildCount() > 2);
                FeedClickRouter.lastClickTime = 0;
                System.out.println("tap the grid's item 2");
                grid.findViewHolderForAdapterPosition(2).itemView.performClick();
                printOpened(activity);
                System.out.println("tap the bottom bar's privacy button");
                find(root, PromoButton.class).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                DorlebexWebView policy = find(root, DorlebexWebView.class);
                System.out.println("  privacy page visible=" + (((View) policy.getParent()).getVisibility() == View.VISIBLE)
                        + " " + shadowOf(policy).getLastLoadedUrl());
                // Sends the back key twice and prints whether the dialog is showing after each
                // press, so the output shows which press closes it.
                for (int press = 1; press <= 2; press++) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    System.out.println("back " + press + ": dialog showing=" + dialog.isShowing());
                }
            }
            System.out.println("  feed dialog showing=" + dialog.isShowing());
        }
    }

    /**
     * Only prints; attached to each panel so its ready, expanded and collapsed calls appear in the
     * output.
     */
    private final IOnPanelViewEventListener panelListener = new IOnPanelViewEventListener() {
        public void onPanelReady() {
            System.out.println("panel listener: onPanelReady");
        }

        public void onPanelViewExpanded() {
            System.out.println("panel listener: onPanelViewExpanded");
        }

        public void onPanelViewCollapsed() {
            System.out.println("panel listener: onPanelViewCollapsed");
        }
    };

    /** Places a panel of each style the config can name, opens it, taps an item and closes it. */
    private void openPanels(Activity activity, DorlebexBackend backend) throws Exception {
        for (String style : new String[]{"PanelWidget", "FamilyPanelView"}) {
            startWithStyle(activity, backend, style);
            ShadowDialog.reset();
            PanelView panel = new PanelView(activity);
            panel.setOnPanelViewEventListener(panelListener);
            // Docks the panel at the bottom with its handle centred.
            panel.setPanelPosition(PANEL_TYPE.BOTTOM, HANDLE_POSITION.CENTER);
            // Replaces the whole content view, so the banner and feed button from placeWidgets
            // leave the window from here on.
            activity.setContentView(panel);
            // The panel counts as placed once it holds exactly one child, whose class is printed
            // as the style's view.
            runMainLooperUntil(() -> panel.getChildCount() == 1);
            System.out.println("panel placed with style " + style + ": " + panel.getChildAt(0).getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("open the panel");
            panel.open();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("  expanded=" + panel.getIsPanelViewExpanded());
            // Reset before the tap in either branch, since both open an item through the router.
            FeedClickRouter.lastClickTime = 0;
            if (style.equals("PanelWidget")) {
                RecyclerView list = find(panel, RecyclerView.class);
                // Unlike the grid in openFeeds, there is no wait here; position 2 must already be
                // laid out after the 3 s of virtual time above.
                System.out.println("tap the list's item 2 of " + list.getAdapter().getItemCount());
                list.findViewHolderForAdapterPosition(2).itemView.performClick();
            } else {
                System.out.println("tap the carousel's next item (a promoted app: the PIN set above is asked for)");
                panel.findViewWithTag("BannerThumbnailNumber_1").performClick();
            }
            printOpened(activity);
            System.out.println("close the panel");
            panel.collapsePanel();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("  expanded=" + panel.getIsPanelViewExpanded());
        }
    }

    /** The first view with a click listener of the named class. */
    private static View clickable(View root, String listener) {
        // Matches on the listener's simple class name; an anonymous listener class has an empty
        // simple name and can never match.
        return find(root, View.class, view -> view.hasOnClickListeners()
                && shadowOf(view).getOnClickListener().getClass().getSimpleName().equals(listener));
    }

    /**
     * Same search with a test that accepts every view of the type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, found -> true);
    }

    /** The first view of the type in the tree that passes the test. */
    private static <T extends View> T find(View view, Class<T> type, Predicate<View> test) {
        // The view itself is checked before its children, so an outer match wins over any inner
        // one.
        if (type.isInstance(view) && test.test(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order, each fully before the next, so the first match
            // in this pre-order walk is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches; callers dereference the result directly.
        return null;
    }
}
