/*
 * renderAd attaches the main bridge to the view and hands it the command; once that page reports
 * ready, Listener.onReady sends it its starting properties and moves the state from LOADING to
 * DEFAULT. From DEFAULT or RESIZED the page may resize within the view, or expand into an activity
 * started through AdActivity. collapse brings both back to DEFAULT, and close from DEFAULT hides
 * the ad. setState keeps the field, the main bridge and any two-part bridge in step. An
 * orientation lock records the activity and the orientation it requested before, so the lock can
 * be undone.
 */
package in.ubee.api.ads.mraid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.core.AdContentView;
import in.ubee.api.ads.core.AdViewController;
import in.ubee.api.ads.core.ClickDestination;
import in.ubee.api.ads.views.CloseableLayout;
import in.ubee.api.exception.MraidException;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.models.ScreenSize;
import in.ubee.private_.CalendarEvent;
import in.ubee.private_.CloseableAdLayout;
import in.ubee.private_.ClosePosition;
import in.ubee.private_.DensityUtils;
import in.ubee.private_.DisplayUtils;
import in.ubee.private_.IntentFactory;
import in.ubee.private_.MraidOrientation;
import in.ubee.private_.MraidState;
import in.ubee.private_.OrientationProperties;
import in.ubee.private_.PlacementType;
import in.ubee.private_.ScreenMetrics;
import in.ubee.private_.SupportedFeatures;
import in.ubee.private_.ViewUtils;

import java.util.Map;

/**
 * Shows an MRAID ad in an AdContentView: the ad's web view and its JavaScript bridge
 * (MraidController), the MRAID state, and what the ad asks for through the bridge: expand (in
 * AdActivity, one-part or two-part), resize, close, open, video, picture and calendar.
 */
public class MraidAdController extends AdViewController<MraidCommand> {

    /**
     * The ad's own web view and bridge, created once; expand and resize move it into other parents
     * instead of building a new one.
     */
    private final MraidController bridge;
    /**
     * Reused across updates; the default rect keeps its last value whenever the view's bounds
     * cannot be read.
     */
    private final ScreenMetrics metrics;
    /**
     * Chosen again by each renderAd; INTERSTITIAL makes expand and resize throw.
     */
    private PlacementType placementType = PlacementType.INLINE;
    /**
     * While LOADING, viewability, attach and orientation hooks send nothing to the page; onReady
     * moves it on.
     */
    private MraidState state = MraidState.LOADING;
    private boolean customClose;
    /**
     * Read by applyOrientation and replaced as a whole by each onSetOrientation.
     */
    private OrientationProperties orientationProperties = new OrientationProperties();
    /**
     * May stay null when the view's context is not an Activity, until setActivity sets it.
     */
    private Activity activity;

    // while expanded
    private CloseableLayout expandedLayout;
    /**
     * Non-null only during a two-part expand (expand with a URL); collapse and destroy destroy it
     * and set it back to null.
     */
    private MraidController twoPartBridge;
    /**
     * Set by the session's onShow once an activity shows the expanded layout, so it can still be
     * null right after expand.
     */
    private Activity expandedActivity;

    // the activity whose orientation the ad locked, and what it requested before
    private Activity lockedActivity;
    /**
     * Only meaningful while lockedActivity is non-null.
     */
    private int lockedFrom;

    public MraidAdController(AdContentView view) {
        super(view);
        this.metrics = new ScreenMetrics(view.getContext());
        this.bridge = new MraidController(view.getContext());
        // One Listener class serves both the main and a two-part bridge; it tells them apart by
        // comparing the controller it is given.
        this.bridge.setListener(new Listener());
        if (view.getContext() instanceof Activity) {
            this.activity = (Activity) view.getContext();
        }
    }

    @Override
    protected void renderAd(@NonNull AdContentView view, @NonNull MraidCommand ad) {
        // A null ad type falls back to inline.
        placementType = ad.getAdType() != null && ad.getAdType().isFullScreen()
                ? PlacementType.INTERSTITIAL : PlacementType.INLINE;
        // Each render starts over at LOADING, so the hooks stay quiet until this page is ready
        // again.
        state = MraidState.LOADING;
        // Attached only once; later renders reuse the attached web view and pass whether the
        // placement is inline.
        if (!bridge.isAttached()) {
            bridge.addToParentWithSize(view, placementType == PlacementType.INLINE);
        }
        bridge.executeCommand(ad);
    }

    /**
     * Sends the page what it needs before the ready event: placement, features, viewability,
     * sizes and the state.
     */
    private void initBridge(MraidController controller, MraidState initialState) {
        AdContentView view = getView();
        controller.setPlacementType(placementType);
        controller.setSupportedFeatures(SupportedFeatures.getSupportedFeatures(activity, view));
        // Viewable only if the view exists and is shown at this moment.
        controller.setViewable(view != null && view.isShown());
        updateMetrics(controller);
        // The state is sent before the ready event, so the page already holds DEFAULT or EXPANDED
        // when its ready handlers run.
        controller.setState(initialState);
        controller.fireReady();
    }

    private void updateMetrics(MraidController controller) {
        Context context = getContext();
        // Without a context or a web view there is nothing to measure, and the metrics keep their
        // old values.
        if (context == null || controller.getWebView() == null) {
            return;
        }
        ScreenSize screen = DisplayUtils.getScreenSize(context);
        // The casts drop fractions; for example, a width of 1080.6 becomes 1080.
        metrics.setSize((int) screen.getWidth(), (int) screen.getHeight());
        Rect screenRect = new Rect(0, 0, (int) screen.getWidth(), (int) screen.getHeight());
        // The maximum rectangle is the whole screen from the origin; for example, 0,0,1080,1920 on
        // a 1080 by 1920 screen.
        metrics.setMaxRect(screenRect);
        Rect rect = new Rect();
        // The default rect is where the AdContentView sits; if its bounds can't be read, the
        // previous default stays.
        if (ViewUtils.getScreenBounds(getView(), rect)) {
            metrics.setDefaultRect(rect);
        }
        // the current position is that of the web view, moved by a resize or an expand
        ViewUtils.getScreenBounds(controller.getWebView(), rect);
        metrics.setResizeRect(rect);
        // The metrics go to the page only after all of them have been set.
        controller.updateScreenMetrics(metrics);
    }

    /**
     * A two-part page gets the same state as the main page.
     */
    private void setState(MraidState newState) {
        state = newState;
        bridge.setState(newState);
        if (twoPartBridge != null) {
            twoPartBridge.setState(newState);
        }
    }

    private void expand(String url, boolean useCustomClose) throws MraidException {
        Context context = getContext();
        // Expand is allowed only for inline ads in DEFAULT or RESIZED; for example, a second
        // expand while EXPANDED throws.
        if (placementType == PlacementType.INTERSTITIAL || context == null
                || (state != MraidState.DEFAULT && state != MraidState.RESIZED)) {
            throw new MraidException("The ad cannot expand in state " + state);
        }
        customClose = useCustomClose;
        // The layout's close control collapses the ad.
        expandedLayout = new CloseableLayout(context) {
            @Override
            protected void onClose() {
                collapse();
            }
        };
        expandedLayout.setCloseEnabled(true);
        expandedLayout.setCustomClose(useCustomClose);
        // With no URL (one-part), the ad's own web view moves into the layout; with a URL, a
        // second bridge loads that page there and the main web view stays in place.
        if (url == null || url.length() == 0) {
            bridge.attachToParent(expandedLayout);
        } else {
            twoPartBridge = new MraidController(context);
            twoPartBridge.setListener(new Listener());
            twoPartBridge.addToParent(expandedLayout);
            twoPartBridge.loadUrl(url);
        }
        // When the session closes, or back is pressed, the ad collapses; onShow records the
        // activity and applies any orientation the page asked for.
        CloseableAdLayout session = new CloseableAdLayout(expandedLayout, new CloseableAdLayout.CloseListener() {
            @Override
            public void onClose() {
                collapse();
            }

            @Override
            public void onShow(Activity shownIn) {
                expandedActivity = shownIn;
                applyOrientation(shownIn);
            }

            @Override
            public boolean shouldInterceptBack() {
                collapse();
                // Returning true consumes the back press once the collapse is done.
                return true;
            }
        });
        AdActivity.startActivityToShowExpandedAd(context, session);
        // EXPANDED is set as soon as the activity is requested, without waiting for onShow.
        setState(MraidState.EXPANDED);
        notifyExpanded();
    }

    /**
     * Back from expanded or resized to the default place and size in the AdContentView.
     */
    private void collapse() {
        // In DEFAULT, HIDDEN or LOADING, collapse returns at once, so calling it a second time
        // does nothing.
        if (state != MraidState.EXPANDED && state != MraidState.RESIZED) {
            return;
        }
        // Read before setState overwrites the state: only leaving EXPANDED, not RESIZED, notifies
        // collapsed.
        boolean wasExpanded = state == MraidState.EXPANDED;
        AdContentView view = getView();
        if (twoPartBridge != null) {
            twoPartBridge.destroy();
            twoPartBridge = null;
        }
        if (view != null) {
            // Puts the main web view back into the AdContentView, whether it was in the expanded
            // layout or in a resized frame.
            bridge.attachToParentWithSize(view, true);
        }
        expandedLayout = null;
        // The field is cleared before finish, so if collapse is reached again while the activity
        // finishes, it does not finish it a second time.
        if (expandedActivity != null) {
            Activity shownIn = expandedActivity;
            expandedActivity = null;
            shownIn.finish();
        }
        setState(MraidState.DEFAULT);
        // Sent again after the move, so the page sees its default position.
        updateMetrics(bridge);
        if (wasExpanded) {
            notifyCollapsed();
        }
    }

    private void resize(int widthDp, int heightDp, int offsetXDp, int offsetYDp, ClosePosition closePosition)
            throws MraidException {
        Context context = getContext();
        AdContentView view = getView();
        if (placementType == PlacementType.INTERSTITIAL || context == null || view == null
                || (state != MraidState.DEFAULT && state != MraidState.RESIZED)) {
            throw new MraidException("The ad cannot resize in state " + state);
        }
        // Size and offset arrive in dp and are converted to px; the frame is anchored at the top
        // left of the AdContentView, with the offsets as its left and top margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) DensityUtils.dpToPx(context, widthDp),
                (int) DensityUtils.dpToPx(context, heightDp),
                Gravity.TOP | Gravity.LEFT);
        params.leftMargin = (int) DensityUtils.dpToPx(context, offsetXDp);
        params.topMargin = (int) DensityUtils.dpToPx(context, offsetYDp);
        // Lets the resized web view draw beyond the AdContentView's bounds, for example with a
        // negative offset or a size larger than the view.
        view.setClipChildren(false);
        bridge.attachToParentWithParams(view, params);
        setState(MraidState.RESIZED);
        updateMetrics(bridge);
    }

    /**
     * From EXPANDED or RESIZED, close means collapse; from DEFAULT it hides the ad; in LOADING or
     * HIDDEN it does nothing.
     */
    private void close() {
        if (state == MraidState.EXPANDED || state == MraidState.RESIZED) {
            collapse();
        } else if (state == MraidState.DEFAULT) {
            setState(MraidState.HIDDEN);
            AdContentView view = getView();
            // Only an inline view is set to GONE; an interstitial's view keeps its visibility and
            // only the listener learns of the close.
            if (view != null && placementType == PlacementType.INLINE) {
                view.setVisibility(ViewGroup.GONE);
            }
            notifyClosed();
        }
    }

    private void applyOrientation(Activity target) {
        if (target == null) {
            return;
        }
        MraidOrientation force = orientationProperties.forceOrientation;
        int requested;
        // A forced orientation wins over allowOrientationChange.
        if (force == MraidOrientation.PORTRAIT) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (force == MraidOrientation.LANDSCAPE) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (!orientationProperties.allowOrientationChange) {
            requested = target.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // the ad leaves the orientation free: the host's own (an interstitial's) is restored
            if (target == lockedActivity) {
                // Only a lock this controller set is undone, restoring what the activity requested
                // before.
                target.setRequestedOrientation(lockedFrom);
                lockedActivity = null;
            }
            return;
        }
        // The earlier request is saved only on an activity's first lock, so locking it to portrait
        // and then to landscape still restores the value from before both.
        if (target != lockedActivity) {
            lockedFrom = target.getRequestedOrientation();
            lockedActivity = target;
        }
        target.setRequestedOrientation(requested);
    }

    private void startActivity(Intent intent) throws MraidException {
        Context context = getContext();
        if (context == null) {
            throw new MraidException("The ad view is gone");
        }
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            throw new MraidException("No activity for " + intent, e);
        }
    }

    // --- AdViewController hooks

    @Override
    public void resume() {
        bridge.resume();
    }

    @Override
    public void pause(boolean isFinishing) {
        // isFinishing makes no difference here.
        bridge.pause();
    }

    @Override
    public void destroy() {
        // The two-part page is destroyed before the main bridge.
        if (twoPartBridge != null) {
            twoPartBridge.destroy();
            twoPartBridge = null;
        }
        bridge.destroy();
        expandedLayout = null;
        // The orientation lock is forgotten without restoring lockedFrom.
        lockedActivity = null;
        if (expandedActivity != null) {
            Activity shownIn = expandedActivity;
            expandedActivity = null;
            // the screen's session closes as it goes; with the bridge gone there is nothing to collapse
            state = MraidState.HIDDEN;
            shownIn.finish();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Before ready, initBridge has yet to send viewability; afterwards each change goes
        // straight to the page.
        if (state != MraidState.LOADING) {
            bridge.setViewable(visible);
        }
    }

    @Override
    public void setAttached(boolean isAttached) {
        // initBridge measures at ready, so re-measuring is needed only after that.
        if (isAttached && state != MraidState.LOADING) {
            updateMetrics(bridge);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // A rotation moves both the screen size and the view's bounds, so all the metrics are sent
        // again.
        if (state != MraidState.LOADING) {
            updateMetrics(bridge);
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Orientation is applied here only to an interstitial's host; an inline ad's orientation
        // applies to its expanded activity.
        if (placementType == PlacementType.INTERSTITIAL) {
            applyOrientation(activity);
        }
    }

    public MraidState getState() {
        return state;
    }

    /**
     * What the page asks for through the bridge, of the ad's own page or of a two-part expand.
     */
    private class Listener extends MraidController.MraidListener {

        @Override
        void onReady(MraidController controller) {
            // Only the main page's ready counts as the ad being loaded; a two-part page starts in
            // EXPANDED and nothing is notified.
            if (controller == bridge) {
                initBridge(controller, MraidState.DEFAULT);
                // Set directly, not through setState, because initBridge has just sent DEFAULT to
                // this page.
                state = MraidState.DEFAULT;
                notifyLoaded(getAd());
            } else {
                initBridge(controller, MraidState.EXPANDED);
            }
        }

        @Override
        void onError(MraidController controller, AdError error) {
            // Errors from a two-part page never reach the ad's listener.
            if (controller == bridge) {
                notifyError(error);
            }
        }

        @Override
        void onResize(int width, int height, int offsetX, int offsetY, @NonNull ClosePosition closePosition,
                      boolean offscreenAllowed) throws MraidException {
            resize(width, height, offsetX, offsetY, closePosition);
        }

        @Override
        void onExpand(String url, boolean shouldUseCustomClose) throws MraidException {
            expand(url, shouldUseCustomClose);
        }

        @Override
        void onClose() {
            close();
        }

        @Override
        void onUseCustomClose(boolean shouldUseCustomClose) {
            customClose = shouldUseCustomClose;
            // Applied to the expanded layout while one is up, otherwise to an interstitial's own
            // view; an inline ad that isn't expanded only records the flag.
            if (expandedLayout != null) {
                expandedLayout.setCustomClose(shouldUseCustomClose);
            } else if (placementType == PlacementType.INTERSTITIAL && getView() != null) {
                getView().setCustomClose(shouldUseCustomClose);
            }
        }

        @Override
        void onSetOrientation(OrientationProperties properties) throws MraidException {
            orientationProperties = properties;
            // With no target (an inline ad that isn't expanded), the properties are only stored
            // until the next expand's onShow applies them.
            applyOrientation(expandedActivity != null ? expandedActivity
                    : placementType == PlacementType.INTERSTITIAL ? activity : null);
        }

        @Override
        void onOpen(String url) throws MraidException {
            // Goes through the normal ad-click handling with the page's URL as the destination; a
            // false result turns into an error for the page.
            if (!handleAdClick(getAd(), ClickDestination.fromAdvertisement(getAd(), url))) {
                throw new MraidException("Could not open " + url);
            }
        }

        @Override
        void onPlayVideo(String url) throws MraidException {
            Context context = getContext();
            if (context == null) {
                throw new MraidException("The ad view is gone");
            }
            startActivity(IntentFactory.viewVideoIntent(context, url));
        }

        @Override
        void onStorePicture(String url) throws MraidException {
            Context context = getContext();
            // Fails when the view is gone or when AdActivity cannot start storing the picture.
            if (context == null || !AdActivity.startActivityToStorePicture(context, url)) {
                throw new MraidException("Could not store the picture " + url);
            }
        }

        @Override
        void onCalendarEvent(Map<String, Object> properties) throws MraidException {
            // An MraidException from startActivity passes through unchanged; any other
            // RuntimeException, for example from building the event out of the page's map, is
            // wrapped as an invalid event.
            try {
                startActivity(IntentFactory.calendarEventIntent(CalendarEvent.fromMap(properties)));
            } catch (MraidException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new MraidException("Invalid calendar event", e);
            }
        }
    }
}
