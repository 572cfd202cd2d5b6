/*
 * Exercises PanelView with its PanelWidget and FamilyPanelView styles. A test puts a style first
 * with start(), places the panel at an edge and waits for onPanelReady. It then opens the panel by
 * call or tap and checks translations, feed items, dialogs and listener order. One test calls
 * PanelWidget.cacheProperties directly. It shows that a style is stored only when its handle
 * images download, and that a failing new style leaves the stored one in place.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.PanelView;
import com.dorlebex.sdk.api.WidgetTestBase;
import com.dorlebex.sdk.api.dialogs.CustomDialog;
import com.dorlebex.sdk.api.dialogs.DialogView;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.interfaces.IOnPanelViewEventListener;
import com.dorlebex.sdk.api.players.web_player.WebPlayerDialog;
import com.dorlebex.sdk.api.players.web_player.WebPlayerMode;
import com.dorlebex.sdk.api.ui_views.one_item_view.OneItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PanelViewTest extends WidgetTestBase {

    /**
     * Shared by every placement. placePanel waits for "ready", so calls must be cleared before a
     * second placement in one test, or the wait returns at once.
     */
    private final IOnPanelViewEventListener listener = new IOnPanelViewEventListener() {
        public void onPanelReady() {
            calls.add("ready");
        }

        public void onPanelViewExpanded() {
            calls.add("expanded");
        }

        public void onPanelViewCollapsed() {
            calls.add("collapsed");
        }
    };

    /** Places a PanelView at the given edge and waits until its panel is ready. */
    private BasePanelView placePanel(PANEL_TYPE type) throws Exception {
        PanelView view = new PanelView(activity);
        view.setOnPanelViewEventListener(listener);
        // The handle is always at START here; callers choose only the edge.
        view.setPanelPosition(type, HANDLE_POSITION.START);
        activity.setContentView(view);
        waitFor(() -> calls.contains("ready"));
        return (BasePanelView) view.getChildAt(0);
    }

    private BasePanelView openPanel(PANEL_TYPE type) throws Exception {
        BasePanelView panel = placePanel(type);
        // open() followed by 2000 ms of looper time, so the slide is over before callers check
        // positions, items or buttons.
        panel.open();
        idle(2000);
        return panel;
    }

    @Test
    public void panelViewCachesThePanelStyleAndBuildsTheClassItNames() throws Exception {
        for (Class<?> type : new Class<?>[]{PanelWidget.class, FamilyPanelView.class}) {
            calls.clear();
            start(type.getSimpleName());
            BasePanelView panel = placePanel(PANEL_TYPE.BOTTOM);
            assertEquals(type, panel.getClass());
            JSONObject stored = CacheDatabase.getInstance(activity).getConfigTable().loadConfig(PanelView.TAG);
            assertEquals(type.getSimpleName(), stored.getString(PanelView.TAG));
            // The stored style keeps btnClosedUrl, and its image must already be in the file cache
            // by the time the panel reports ready.
            assertTrue(FileCache.getCachedFile(activity, stored.getString("btnClosedUrl")).exists());
            // Ready: collapsed, the panel beyond the bottom edge and only its handle showing.
            assertFalse(panel.getIsPanelViewExpanded());
            // The content's translationY equals the panel's full height, within half a pixel.
            assertEquals(panel.panelLayout.getHeight(), panel.contentLayout.getTranslationY(), 0.5f);
            assertEquals(View.VISIBLE, ((View) panel.handleView.getChildAt(0)).getVisibility());
        }
    }

    @Test
    public void aPanelStyleIsStoredOnlyOnceItsHandleImagesArrive() throws Exception {
        // Style 5 of the backend config is the PanelWidget one. Copies made through toString keep
        // each call from changing style.
        JSONObject style = backend.config().getJSONArray("styles").getJSONObject(5);
        assertEquals("PanelWidget", style.getString("widget"));
        String good = style.getString("btnClosedUrl");
        style.put("btnClosedUrl", backend.baseUrl() + "missing/closed.png");
        assertFalse(PanelWidget.cacheProperties(activity, new JSONObject(style.toString())));
        assertNull(CacheDatabase.getInstance(activity).getConfigTable().loadConfig(PanelView.TAG));

        style.put("btnClosedUrl", good);
        assertTrue(PanelWidget.cacheProperties(activity, new JSONObject(style.toString())));
        // A new style whose opened image cannot be had leaves the stored one in place.
        style.put("btnOpenedUrl", backend.baseUrl() + "missing/opened.png").put("style_id", "new");
        assertFalse(PanelWidget.cacheProperties(activity, style));
        JSONObject stored = CacheDatabase.getInstance(activity).getConfigTable().loadConfig(PanelView.TAG);
        // The earlier style, with id panelwidget-1, is still the stored one.
        assertEquals("panelwidget-1", stored.getString("style_id"));
        assertEquals("PanelWidget", stored.getString(PanelView.TAG));
    }

    @Test
    public void thePanelSlidesOpenWithItsFeedAndClosesAgain() throws Exception {
        start("PanelWidget");
        PanelWidget panel = (PanelWidget) placePanel(PANEL_TYPE.LEFT);
        assertEquals(PANEL_TYPE.LEFT, panel.panelType);
        // Collapsed at LEFT, the content is shifted its full width to the left, so translationX is
        // minus the width. Once open, it is 0.
        assertEquals(-panel.panelLayout.getWidth(), panel.contentLayout.getTranslationX(), 0.5f);

        // A tap on the handle opens it; its feed is listed and every card is revealed.
        panel.handleView.performClick();
        idle(2000);
        assertTrue(panel.getIsPanelViewExpanded());
        assertEquals(0f, panel.contentLayout.getTranslationX(), 0.5f);
        RecyclerView list = panel.panelContainer.recyclerView;
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
        // Every laid-out card must be visible and at full alpha, within 0.01, once the 2000 ms
        // open has passed.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0.01f);
        }

        panel.collapsePanel();
        idle(500);
        assertFalse(panel.getIsPanelViewExpanded());
        assertEquals(-panel.panelLayout.getWidth(), panel.contentLayout.getTranslationX(), 0.5f);
        // Collapsing empties the adapter. The listener saw exactly ready, expanded and collapsed,
        // in that order.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("[ready, expanded, collapsed]", calls.toString());

        // The carousel panel opens with its items too.
        calls.clear();
        // calls was cleared above, so placePanel waits for this panel's own ready.
        start("FamilyPanelView");
        FamilyPanelView family = (FamilyPanelView) openPanel(PANEL_TYPE.BOTTOM);
        assertFalse(family.itemView.isEmpty());
        assertEquals("[ready, expanded]", calls.toString());
    }

    @Test
    public void aTappedItemOpensAndTheLockAndAboutButtonsOpenTheirDialogs() throws Exception {
        start("PanelWidget");
        PanelWidget panel = (PanelWidget) openPanel(PANEL_TYPE.BOTTOM);
        // Item 2 is a web game: it opens in the web player.
        panel.panelContainer.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle(500);
        Dialog opened = ShadowDialog.getLatestDialog();
        assertEquals(WebPlayerMode.ONLINE_GAME, ((WebPlayerDialog) opened).getMode());
        opened.dismiss();

        panel.aboutButton.performClick();
        idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // A second tap on the lock while its dialog is open opens no other.
        panel.parentalLockButton.performClick();
        idle(500);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock instanceof DialogView);
        panel.parentalLockButton.performClick();
        idle(500);
        // The second tap leaves the same DialogView as the latest dialog. Dismissing it must reset
        // wasOpened.
        assertEquals(lock, ShadowDialog.getLatestDialog());
        lock.dismiss();
        idle(100);
        assertFalse(panel.wasOpened);

        // The carousel's item opens the same way.
        calls.clear();
        start("FamilyPanelView");
        FamilyPanelView family = (FamilyPanelView) openPanel(PANEL_TYPE.BOTTOM);
        // Zeroed because item 2 was tapped earlier in this test, so this tap is not weighed
        // against it.
        FeedClickRouter.lastClickTime = 0;
        // Item 1, the next page, is a promoted app: the store cannot be had here, so its page opens.
        ((OneItemView) family.itemView).findViewWithTag("BannerThumbnailNumber_1").performClick();
        idle(500);
        assertEquals(WebPlayerMode.EXTERNAL_LINK, ((WebPlayerDialog) ShadowDialog.getLatestDialog()).getMode());
    }

    @Test
    public void aTapOnTheLockBeforeThePanelWasOpenedDoesNothing() throws Exception {
        start("PanelWidget");
        BasePanelView panel = placePanel(PANEL_TYPE.BOTTOM);
        // Where the lock shows once the panel is open.
        int[] at = new int[2];
        panel.parentalLockButton.getLocationInWindow(at);
        float x = at[0] + panel.parentalLockButton.getWidth() / 2f;
        float y = at[1] - panel.contentLayout.getTranslationY() + panel.parentalLockButton.getHeight() / 2f;

        // The same point is tapped before and after opening. Only the tap after opening may show
        // the lock's DialogView.
        tap(x, y);
        assertNull(ShadowDialog.getLatestDialog());

        panel.open();
        idle(2000);
        tap(x, y);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogView);
    }

    private void tap(float x, float y) {
        // Sends a down and an up event 50 ms apart at one point through the decor view, as a
        // finger tap arrives. It then idles 500 ms so the click posted on the up event can run.
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }
}
