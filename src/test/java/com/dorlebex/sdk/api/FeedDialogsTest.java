/*
 * Robolectric tests of FeedView and the two dialogs it can open: FamilyFeedDialog, a looping pager
 * with next, previous, close and about buttons, and FeedViewDialog, a grid with a top bar and an
 * expandable bottom bar. Each test starts the SDK with named widget styles. openFeed waits until a
 * FeedView holds its cached style and then shows it. The shared listener writes each callback into
 * the calls list, and sentEvents flushes the tracker and polls the backend for "Widget View"
 * events of one type. The find helpers walk a view tree to reach views that the dialogs don't
 * expose. The last test checks that a family feed won't open before the SDK has started or before
 * its images are cached.
 */
package com.dorlebex.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.dialogs.CustomDialog;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerMode;
import com.dorlebex.sdk.api.ui_views.DorlebexBottomBar;
import com.dorlebex.sdk.api.ui_views.PromoButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedDialogsTest extends WidgetTestBase {

    /**
     * Each callback appends a short string, so tests compare the whole calls list in one
     * assertion.
     */
    private final IOnFeedViewEventListener listener = new IOnFeedViewEventListener() {
        public void onItemClick(FamilyFeedParams params) {
            calls.add("item " + params.getId() + " " + params.getTitle());
        }

        public void onClose() {
            calls.add("close");
        }

        public void onDismissView() {
            calls.add("dismiss");
        }
    };

    /** A FeedView whose style is cached, opened. */
    private FeedView openFeed() throws Exception {
        FeedView feed = new FeedView(activity);
        feed.setOnFeedViewEventListener(listener);
        // A non-null cachedFeed means the style has loaded, so showView opens the dialog at once
        // instead of deferring.
        waitFor(() -> feed.cachedFeed != null);
        feed.showView();
        return feed;
    }

    private List<JSONObject> sentEvents(String type) throws Exception {
        EventTracker.getInstance(activity).endSession();
        List<JSONObject> found = new ArrayList<>();
        // found is cleared on every poll, so the returned list holds the matches of one snapshot
        // only.
        waitFor(() -> {
            found.clear();
            for (JSONObject event : new ArrayList<>(backend.events)) {
                if (event.optString("type").equals(type) && event.optString("action").equals("Widget View")) {
                    found.add(event);
                }
            }
            return !found.isEmpty();
        });
        return found;
    }

    @Test
    public void feedViewCachesTheFeedStyleAndOpensTheDialogItNames() throws Exception {
        for (Class<?> type : new Class<?>[]{FamilyFeedDialog.class, FeedViewDialog.class}) {
            // The SDK is started with the style named after the dialog class, and the test expects
            // exactly that class to open.
            start(type.getSimpleName());
            ShadowDialog.reset();
            // Asked to show before its style is cached, the feed opens once it is.
            FeedView feed = new FeedView(activity);
            feed.showView();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals(type, ShadowDialog.getLatestDialog().getClass());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The stored FeedView config names the dialog class under FeedView.TAG, and its
            // feedButton image is already in the file cache.
            JSONObject stored = CacheDatabase.getInstance(activity).getConfigTable().loadConfig(FeedView.TAG);
            assertEquals(type.getSimpleName(), stored.getString(FeedView.TAG));
            assertTrue(FileCache.getCachedFile(activity, stored.getString("feedButton")).exists());
            // Dismissed, so the next loop round starts with no dialog open.
            feed.dismissView();
        }
    }

    @Test
    public void familyFeedShowsItsFeedReportsATapAndClosesWithXOrBack() throws Exception {
        start("FamilyFeedDialog");
        FeedView feed = openFeed();
        FamilyFeedDialog dialog = feed.familyDialog;
        assertTrue(dialog.isShowing());
        // The banner feed has eight items.
        waitFor(() -> dialog.feedAdapter != null && dialog.feedAdapter.getCount() == 8);
        idle(500);
        // The looping pager starts far from 0, so it can page back as well as on.
        assertTrue(dialog.viewPager.getCurrentItem() > 0);
        // A feed opened through showView logs its open event with Open Type "0".
        assertEquals("0", sentEvents(EventTracker.OPEN_EVENT).get(0).getJSONObject("params").getString("Open Type"));

        dialog.viewPager.findViewWithTag("BannerThumbnailNumber_0").performClick();
        idle(500);
        // Tapping the first thumbnail passes that item's id and title to the listener.
        assertEquals("[item com.example.app0 " + dialog.feedItems.get(0).getTitle() + "]", calls.toString());

        // The X button closes the dialog, calls onClose and logs one closed event.
        dialog.xButtonView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("close", calls.get(1));
        assertEquals(1, sentEvents(EventTracker.CLOSED_EVENT).size());

        // Reopened, the next button pages on, the previous button back, and back closes it.
        feed.showView();
        FamilyFeedDialog again = feed.familyDialog;
        waitFor(() -> again.feedAdapter != null);
        int page = again.viewPager.getCurrentItem();
        again.nextButtonView.performClick();
        idle(500);
        // Next moves exactly one page on, and previous returns to the starting page.
        assertEquals(page + 1, again.viewPager.getCurrentItem());
        again.previousButtonView.performClick();
        idle(500);
        assertEquals(page, again.viewPager.getCurrentItem());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isShowing());
    }

    @Test
    public void gridFeedOpensATappedItemAndRestoresTheOrientationOnClose() throws Exception {
        start("FeedViewDialog");
        FeedView feed = openFeed();
        FeedViewDialog dialog = feed.feedDialog;
        // While the grid is open it asks for SENSOR orientation; closing it puts the orientation
        // back to PORTRAIT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        RecyclerView grid = find(dialog.contentView, RecyclerView.class);
        // Waits for all eight items and for enough rows to be laid out, so that position 2 has a
        // view holder to tap.
        waitFor(() -> grid.getAdapter().getItemCount() == 8 && grid.getChildCount() > 2);

        // Item 2 is a web game: it opens in the web player.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(500);
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(opened instanceof WebPlayerDialog);
        assertEquals(WebPlayerMode.ONLINE_GAME, ((WebPlayerDialog) opened).getMode());
        opened.dismiss();

        // The top bar's exit button closes it; the game hears of it.
        View exit = ((ViewGroup) dialog.contentView.getChildAt(0)).getChildAt(1);
        exit.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[close]", calls.toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void backWithTheBottomBarOpenOnlyCollapsesIt() throws Exception {
        start("FeedViewDialog");
        FeedViewDialog dialog = openFeed().feedDialog;
        DorlebexBottomBar bar = dialog.contentView.getViewBottomBar();
        find(bar, PromoButton.class).performClick();
        idle(500);
        // Tapping the promo button expands the bottom bar.
        assertTrue(bar.isExpanded());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(500);
        // The first back only collapses the bar: the dialog stays open and no listener callback
        // fires.
        assertFalse(bar.isExpanded());
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // The second back dismisses the dialog through onDismissView, not onClose.
        assertEquals("[dismiss]", calls.toString());
    }

    @Test
    public void aboutOpensFromTheBannerTheFamilyFeedAndTheBottomBar() throws Exception {
        start("DorlebexBannerView", "FamilyFeedDialog");
        DorlebexBanner banner = new DorlebexBanner(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(banner);
        activity.setContentView(root);
        // The banner gets its single child view once its style has loaded.
        waitFor(() -> banner.getChildCount() == 1);
        // The about control is found by the simple name of its click listener's class, and tapping
        // it shows a CustomDialog.
        find(banner, View.class, "BannerAboutClickListener").performClick();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FamilyFeedDialog family = openFeed().familyDialog;
        family.aboutView.performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(DorlebexAboutDialogActivity.class.getName(), about.getComponent().getClassName());
        // The about activity gets a bundle under BANNER_DATA_ID that names the class that opened
        // it. Once built, it loads the default privacy policy URL.
        assertEquals("FamilyFeedDialog", about.getBundleExtra(BannerProperties.BANNER_DATA_ID)
                .getString(BannerProperties.CLASS_NAME));
        DorlebexAboutDialogActivity page = Robolectric.buildActivity(DorlebexAboutDialogActivity.class, about)
                .setup().get();
        assertEquals(AppConfiguration.DEFAULT_PRIVACY_POLICY_URL, shadowOf(page.page).getLastLoadedUrl());
        family.closeDialog();

        start("FeedViewDialog");
        FeedViewDialog grid = openFeed().feedDialog;
        DorlebexBottomBar bar = grid.contentView.getViewBottomBar();
        DorlebexWebView policy = find(bar, DorlebexWebView.class);
        // The policy web view's container is hidden until the promo button expands the bar.
        assertEquals(View.INVISIBLE, ((View) policy.getParent()).getVisibility());
        find(bar, PromoButton.class).performClick();
        idle(500);
        assertEquals(View.VISIBLE, ((View) policy.getParent()).getVisibility());
        assertEquals(AppConfiguration.DEFAULT_PRIVACY_POLICY_URL, shadowOf(policy).getLastLoadedUrl());
    }

    @Test
    public void familyFeedDoesNotOpenBeforeTheSdkStartsOrItsAssetsAreLoaded() throws Exception {
        // Clearing appContext by reflection makes the SDK count as not started.
        java.lang.reflect.Field started = DorlebexSDK.class.getDeclaredField("appContext");
        started.setAccessible(true);
        started.set(null, null);
        JSONObject style = backend.config().getJSONArray("styles").getJSONObject(3);
        assertEquals("FamilyFeedDialog", style.getString("widget"));
        // Run on a worker thread and joined, so the style's properties are saved before the dialog
        // is built.
        Thread saving = new Thread(() -> FamilyFeedDialog.saveProperties(activity, style));
        saving.start();
        saving.join();

        FamilyFeedDialog dialog = new FamilyFeedDialog(activity, listener, true, style);
        assertTrue(dialog.getIsCanOpen());
        // getIsCanOpen reports true, yet openDialog shows nothing while the SDK is not started.
        dialog.openDialog();
        assertFalse(dialog.isShowing());

        start();
        // other.png is never downloaded, so this copy's background image isn't cached and the
        // dialog refuses to open even after start.
        JSONObject uncached = new JSONObject(style.toString()).put("bgImage", backend.file("other.png"));
        FamilyFeedDialog withoutAssets = new FamilyFeedDialog(activity, listener, true, uncached);
        withoutAssets.openDialog();
        assertFalse(withoutAssets.isShowing());

        // After start, the dialog built from the cached style opens.
        dialog.openDialog();
        assertTrue(dialog.isShowing());
    }

    static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of the type in the tree, with a click listener of the given class if one is named. */
    static <T extends View> T find(View view, Class<T> type, String listener) {
        // A view matches when it has the type and, if a listener class is named, a click listener
        // whose class has that simple name.
        if (type.isInstance(view) && (listener == null || view.hasOnClickListeners()
                && shadowOf(view).getOnClickListener().getClass().getSimpleName().equals(listener))) {
            return type.cast(view);
        }
        // Searches depth-first in child order and returns the first match, or null when no view in
        // the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, listener);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
