/*
 * Robolectric tests of how a tapped feed item is handled, and of the FeedButton that opens a feed.
 * The items come from the backend's banner feed, which loadItems parses before each test. click
 * sends an item through FeedClickRouter.handleFeedClick and idles. sentActions ends the tracker
 * session, waits for new backend events and returns the action of every event received so far. The
 * tests cover what each item type opens, a wrong parental PIN, a link that no app can open,
 * default colours and the click throttle.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerTest.enterPin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.structure.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedClickRouterTest extends WidgetTestBase {

    private final List<FeedItem> items = new ArrayList<>();

    @Before
    public void loadItems() throws Exception {
        // Set directly, so clicks log events without an SDK init having fetched a config.
        EventTracker.trackingEnabled = true;
        JSONArray feed = backend.feed("banner").getJSONArray("items");
        for (int i = 0; i < feed.length(); i++) {
            items.add(FeedItem.fromJson(feed.getJSONObject(i)));
        }
    }

    private void click(int index) {
        FeedClickRouter.handleFeedClick(activity, items.get(index), "banner", "style-1", index, true, false);
        // Gives the dialog or activity the click starts time to appear before the test looks for
        // it.
        idle(100);
    }

    private List<String> sentActions() throws Exception {
        // Takes a snapshot so the wait ends only when the backend has received at least one event
        // from this flush.
        final int before = backend.events.size();
        EventTracker.getInstance(activity).endSession();
        waitFor(() -> backend.events.size() > before);
        List<String> actions = new ArrayList<>();
        // Returns every event the backend has received, not just the new ones; the expected lists
        // rely on the backend starting each test empty.
        for (JSONObject event : new ArrayList<>(backend.events)) {
            actions.add(event.getString("action"));
        }
        return actions;
    }

    @Test
    public void theFeedButtonShowsOnceTheFeedIsReadyAndATapOpensTheFeedItWasHanded() throws Exception {
        List<String> clicked = new ArrayList<>();
        FeedView feed = new FeedView(activity);
        feed.setOnFeedViewEventListener(new IOnFeedViewEventListener() {
            public void onItemClick(FamilyFeedParams params) {
                clicked.add(params.getId() + " " + params.getUrl());
            }

            public void onClose() {
            }

            public void onDismissView() {
            }
        });
        FeedButton button = new FeedButton(activity);
        button.setFeedView(feed);
        FeedButton bare = new FeedButton(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(button);
        layout.addView(bare);
        activity.setContentView(layout);
        // The button stays hidden until the SDK has started; after init both buttons become
        // visible.
        assertEquals(View.GONE, button.getVisibility());
        DorlebexSDK.init(activity);
        waitFor(() -> button.getVisibility() == View.VISIBLE && bare.getVisibility() == View.VISIBLE);
        // The bare button has no FeedView attached, so tapping it opens no dialog.
        bare.buttonView.performClick();
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
        // The button that was handed a FeedView opens that feed's FamilyFeedDialog, and tapping
        // the first thumbnail passes that item's id and url to the feed's listener.
        button.buttonView.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FamilyFeedDialog);
        FamilyFeedDialog dialog = (FamilyFeedDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.viewPager.findViewWithTag("BannerThumbnailNumber_0") != null);
        dialog.viewPager.findViewWithTag("BannerThumbnailNumber_0").performClick();
        idle(500);
        FeedItem item = dialog.feedItems.get(0);
        assertEquals("[" + item.getId() + " " + item.getUrl() + "]", clicked.toString());
    }

    @Test
    public void eachItemTypeOpensItsWayAndLogsItsEvent() throws Exception {
        List<Object> opened = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Resetting the dialogs and lastClickTime before each click, so the throttle doesn't
            // swallow the next one and an old dialog isn't picked up.
            ShadowDialog.reset();
            FeedClickRouter.lastClickTime = 0;
            click(i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Records what the click opened: the started intent's data, otherwise the web player's
            // mode, otherwise the class of the dialog's first content view, and null if nothing
            // opened.
            opened.add(intent != null ? intent.getDataString() : dialog instanceof WebPlayerDialog
                    ? ((WebPlayerDialog) dialog).getMode() : dialog == null ? null
                    : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).getClass().getSimpleName());
        }
        // Indexed by item: 0 opens a market intent, 1 to 3 open the web player in three modes, 4
        // shows a VideoView, 5 and 6 open their URLs and 7 opens nothing.
        assertEquals("[market://details?id=com.example.app0, EXTERNAL_LINK, ONLINE_GAME, WEB_BROWSER, "
                + VideoView.class.getSimpleName() + ", " + items.get(5).getUrl() + ", " + items.get(6).getUrl() + ", null]",
                opened.toString());
        // Of all the item types, only one click stores a transaction.
        assertEquals(1, CacheDatabase.getInstance(activity).getTransactionsTable().loadTransactions().size());
        // Seven actions for eight clicks: the item that opened nothing logged no event.
        assertEquals("[Google Play App, Open PROMOTED_PLAY_APPLICATION, Online Game, URL, Youtube, Youtube, External Url]",
                sentActions().toString());
    }

    @Test
    public void aWrongPinOpensNothingAndLogsItsEvent() throws Exception {
        PreferenceStore.putString(activity, "PARENTAL_LOCK_ACTIVE_KEY", "1234");
        click(0);
        // The PIN entered doesn't match the stored 1234, so nothing opens. The only event is
        // "Incorrect Password", labelled with the item's id.
        enterPin("0000");
        idle(100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("[Incorrect Password]", sentActions().toString());
        assertEquals(items.get(0).getId(), backend.events.get(0).getString("label"));
    }

    @Test
    public void anExternalLinkNoAppOpensIsIgnored() {
        // With activity checking on, Robolectric throws when no activity resolves an intent. The
        // router has to absorb that, and no started activity is recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(6);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anItemWithoutColoursGetsTheDefaults() throws Exception {
        // Empty colour strings fall back to black text on a white background.
        FeedItem item = FeedItem.fromJson(backend.feed("banner").getJSONArray("items").getJSONObject(6)
                .put("textColor", "").put("backgroundColor", ""));
        assertEquals(Color.BLACK, item.getTextColor());
        assertEquals(Color.WHITE, item.getBackgroundColor());
    }

    @Test
    public void aSecondClickWithinTheThrottleIsIgnored() {
        click(6);
        click(6);
        // The first click started an activity; the second click, within the throttle window,
        // started none.
        assertEquals(items.get(6).getUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
