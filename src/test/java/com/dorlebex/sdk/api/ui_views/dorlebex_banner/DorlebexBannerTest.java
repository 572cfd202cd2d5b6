/*
 * Drives DorlebexBanner against the test backend. Each test puts the wanted style first with
 * start(), places a banner and checks what it builds and does. The checks cover: which
 * BaseBannerView subclass the stored style names; waiting for a config that is not ready; paging
 * and the tap that opens an item in the web player; the parental-lock PIN dialog; and
 * prepareAssets refusing to store a style whose asset fails to download. Results are read from
 * view fields, the latest shadow dialog, the cache database and what the backend recorded.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.DorlebexBanner;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.WidgetTestBase;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerMode;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DorlebexBannerTest extends WidgetTestBase {

    /** Places a DorlebexBanner in the activity and waits until its banner shows its feed. */
    private BaseBannerView placeBanner() throws Exception {
        final DorlebexBanner banner = new DorlebexBanner(activity);
        // Each callback appends its word to the shared calls list, which the tests search for
        // "show".
        banner.setDorlebexBannerListener(new DorlebexBannerListener() {
            public void onBannerShow() {
                calls.add("show");
            }

            public void onBannerHide() {
                calls.add("hide");
            }

            public void onBannerContentLoaded() {
                calls.add("loaded");
            }

            public void onBannerContentLoadFailed() {
                calls.add("failed");
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(banner);
        activity.setContentView(root);
        // The banner counts as ready when it has its one child and that child's adapter is set.
        // The 100 ms idle afterwards lets work posted during setup run before the view is
        // returned.
        waitFor(() -> banner.getChildCount() == 1 && ((BaseBannerView) banner.getChildAt(0)).adapter != null);
        idle(100);
        return (BaseBannerView) banner.getChildAt(0);
    }

    @Test
    public void bannerBuildsTheClassOfItsStyleAndShowsItsFeed() throws Exception {
        // Each round puts a different style first and re-inits the SDK. calls is cleared so that
        // "show" is checked for this round's banner only. The config table must hold the class
        // name under DorlebexBanner.TAG, and the feed must have 8 items.
        for (Class<?> type : new Class<?>[]{BannerView.class, BannerView2.class, DorlebexBannerView.class}) {
            calls.clear();
            start(type.getSimpleName());
            BaseBannerView view = placeBanner();
            assertEquals(type, view.getClass());
            assertEquals(type.getSimpleName(), CacheDatabase.getInstance(activity).getConfigTable()
                    .loadConfig(DorlebexBanner.TAG).getString(DorlebexBanner.TAG));
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(calls.toString(), calls.contains("show"));
            assertEquals(8, view.adapter.getCount());
        }
    }

    @Test
    public void aBannerPlacedBeforeTheConfigIsReadyWaitsForIt() throws Exception {
        // A static flag. While it is false, the banner stays childless through 500 ms and builds
        // its view only after start() delivers a config.
        DorlebexSDK.configReady = false;
        DorlebexBanner banner = new DorlebexBanner(activity);
        activity.setContentView(banner);
        idle(500);
        assertEquals(0, banner.getChildCount());
        start("DorlebexBannerView");
        waitFor(() -> banner.getChildCount() == 1);
        assertEquals(DorlebexBannerView.class, banner.getChildAt(0).getClass());
    }

    @Test
    public void controlsPageTheBannerAndATapOpensTheItemOnceIn3s() throws Exception {
        start("DorlebexBannerView");
        DorlebexBannerView view = (DorlebexBannerView) placeBanner();
        int page = view.pager.getCurrentItem();
        view.nextView.performClick();
        idle(500);
        assertEquals(page + 1, view.pager.getCurrentItem());
        view.previousView.performClick();
        idle(500);
        assertEquals(page, view.pager.getCurrentItem());

        // Item 1 is a promoted app: the store cannot be had here, so its page opens in the web player.
        view.pager.findViewWithTag("BannerThumbnailNumber_1").performClick();
        idle(500);
        Dialog opened = ShadowDialog.getLatestDialog();
        assertTrue(opened instanceof WebPlayerDialog);
        assertEquals(WebPlayerMode.EXTERNAL_LINK, ((WebPlayerDialog) opened).getMode());
        // The tap adds one row to the transactions table and clears impressionAllowed. The flag
        // returns only after another 3000 ms of looper time, which is the once-in-3s rule the test
        // name refers to.
        assertEquals(1, CacheDatabase.getInstance(activity).getTransactionsTable().loadTransactions().size());
        assertFalse(view.impressionAllowed);
        idle(3000);
        assertTrue(view.impressionAllowed);

        // BannerView2: refresh pages on, and the install button opens the item shown (2, a web game).
        start("BannerView2");
        BannerView2 view2 = (BannerView2) placeBanner();
        view2.refreshButton.performClick();
        idle(500);
        view2.refreshButton.performClick();
        idle(500);
        // The position is taken modulo the item count, since the pager can stand past the feed
        // size. Two refresh presses land on item 2.
        assertEquals(2, view2.pager.getCurrentItem() % view2.adapter.getCount());
        // Zeroed so that this tap is not weighed against the item tap made earlier in this test.
        FeedClickRouter.lastClickTime = 0;
        view2.installButton.performClick();
        idle(500);
        assertEquals(WebPlayerMode.ONLINE_GAME, ((WebPlayerDialog) ShadowDialog.getLatestDialog()).getMode());
    }

    /**
     * Depth-first search for the first view of the given type. When text is non-null, the view
     * must be a Button with exactly that label, because the label check casts to Button. Returns
     * null if nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void enterPin(String pin) {
        // Works on the newest dialog: the first EditText in its tree takes the PIN, then the
        // button labelled OK is pressed.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class, null).setText(pin);
        find(root, Button.class, "OK").performClick();
    }

    private boolean lockShows(DorlebexBannerView view, String key) throws Exception {
        // True when the lock icon's bitmap matches the cached file for the URL stored under key in
        // the style properties, in size, config and pixels.
        String url = view.properties.getString(key);
        return ((BitmapDrawable) view.parentalLockView.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeFile(FileCache.getCachedFile(activity, url).getPath()));
    }

    @Test
    public void theLockButtonSetsAndClearsThePinAndRefusesAWrongOne() throws Exception {
        start("DorlebexBannerView");
        DorlebexBannerView view = (DorlebexBannerView) placeBanner();
        assertTrue(lockShows(view, "parentalLockNotActive"));

        // A first PIN sets the lock and is stored as given. A wrong PIN leaves the stored value
        // alone and shows up only as an Incorrect Password event, which the backend receives after
        // the session ends. The right PIN clears the key to null.
        view.parentalLockView.performClick();
        idle(500);
        enterPin("1234");
        assertEquals("1234", PreferenceStore.getString(activity, "PARENTAL_LOCK_ACTIVE_KEY"));
        assertTrue(lockShows(view, "parentalLockActive"));

        view.parentalLockView.performClick();
        idle(500);
        enterPin("9999");
        assertEquals("1234", PreferenceStore.getString(activity, "PARENTAL_LOCK_ACTIVE_KEY"));
        EventTracker.getInstance(activity).endSession();
        waitFor(() -> backend.events.toString().contains("\"action\":\"Incorrect Password\""));

        view.parentalLockView.performClick();
        idle(500);
        enterPin("1234");
        assertNull(PreferenceStore.getString(activity, "PARENTAL_LOCK_ACTIVE_KEY"));
        assertTrue(lockShows(view, "parentalLockNotActive"));
    }

    @Test
    public void aStyleWhoseAssetCannotBeDownloadedIsNotStoredAndIsTriedAgain() throws Exception {
        // The first style in the config gets a refreshBtn URL the backend does not serve. Each
        // call is passed a copy, so the call cannot change style.
        JSONObject style = backend.config().getJSONArray("styles").getJSONObject(0);
        String missing = backend.baseUrl() + "missing/refresh.png";
        style.put("refreshBtn", missing);
        assertFalse(BannerView.prepareAssets(activity, new JSONObject(style.toString())));
        assertNull(CacheDatabase.getInstance(activity).getConfigTable().loadConfig(DorlebexBanner.TAG));
        // A second failing call requests the file again. Two requests for that path show that a
        // failed download is neither stored nor remembered. The count runs over a copy of the
        // recorded requests.
        assertFalse(BannerView.prepareAssets(activity, new JSONObject(style.toString())));
        assertEquals(2, java.util.Collections.frequency(new ArrayList<>(backend.requests), "/missing/refresh.png"));

        style.put("refreshBtn", backend.file("refresh.png"));
        assertTrue(BannerView.prepareAssets(activity, style));
        assertEquals("BannerView", CacheDatabase.getInstance(activity).getConfigTable()
                .loadConfig(DorlebexBanner.TAG).getString(DorlebexBanner.TAG));
    }
}
