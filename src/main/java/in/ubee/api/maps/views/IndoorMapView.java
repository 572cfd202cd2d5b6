/*
 * Shows one floor of a retail indoor map and layers store balloons, a route, the user's position
 * and a close-route bar on top of it. setRetail, the floor methods and the load listener go
 * through the MapViewController built around this view, and loadRetailMap rebuilds the child views
 * for one floor. A small state machine (EMPTY, LOADED, NAVIGATING, GOAL_IS_REACHED) is shared by
 * the click handlers, the location updates and the route buttons, and decides which of them act.
 * Options can only change while the state is EMPTY, so they must be set before the first
 * successful floor load.
 */
package in.ubee.api.maps.views;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import in.ubee.android.R;
import in.ubee.api.exception.RetailMapImageInvalidException;
import in.ubee.api.location.LocationError;
import in.ubee.api.location.listeners.LocationListener;
import in.ubee.api.maps.MapViewController;
import in.ubee.api.maps.MapViewLoadListener;
import in.ubee.api.models.Location;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.private_.LogTags;
import in.ubee.private_.ItemList;
import in.ubee.private_.MapNode;
import in.ubee.private_.Preconditions;
import in.ubee.resources.ui.views.InteractiveView;
import in.ubee.resources.ui.views.MapImageView;

import java.util.List;

public class IndoorMapView extends InteractiveView {

    static final String TAG = LogTags.tag(IndoorMapView.class);

    /**
     * Integer division gives 16 ms, not 16.67. setUserLocation drops any location that arrives
     * within this period of the last one it accepted.
     */
    private static final long PERIOD_FOR_60_FPS = 1000L / 60L;

    /**
     * EMPTY lasts until the first successful loadRetailMap, and clicks are ignored in that state.
     * NAVIGATING is entered when a route is traced, GOAL_IS_REACHED depends on the route view's
     * result, and closing the route goes back to LOADED.
     */
    private enum MapState {EMPTY, LOADED, NAVIGATING, GOAL_IS_REACHED}

    private static final String MAIN_THREAD_VALIDATION_TAG = "IndoorMapView data change error";

    /**
     * This is the floor currently shown. It is assigned only at the end of a successful
     * loadRetailMap, and while it is null onStoreSelected ignores every store.
     */
    private RetailMap mRetailMap;
    private MapImageView mMapImageView;
    private UserPositionView mUserPositionView;
    private boolean locationEnabled;
    private LocationListener mLocationListener;
    /**
     * Each fix is first applied to this view through setUserLocation and then forwarded to
     * mLocationListener. Forwarding happens even when setUserLocation throttles or rejects the
     * fix.
     */
    private LocationListener mInternalLocationListener;
    private RouteView mRouteView;
    private BalloonView mBalloonView;
    /**
     * This is the store whose balloon is open. loadRetailMap uses it to re-add the balloon when
     * the reloaded map is that store's map.
     */
    private Store mClickedStore;
    /**
     * For this and the other resource ids below, a value of zero turns off the matching balloon,
     * close bar or error message.
     */
    private int mBalloonLayoutResId;
    private int mDifferentFloorsErrorStringId;
    private CloseRouteView mCloseRouteView;
    private Options mOptions;
    private MapViewController mManager;
    private StoreClickListener mStoresListener;
    private int mRouteNotAvailableErrorStringId;
    private int mCloseRouteLayoutResId;
    private MapState mState;
    /**
     * The gravity and the two offsets are read only when the close-route bar is first created, so
     * later changes don't move an existing bar.
     */
    private int mCloseRouteGravity;
    private int mCloseRouteXOffset;
    private int mCloseRouteYOffset;
    private boolean mIsTrackUserEnabled;
    /**
     * Holds the SystemClock.elapsedRealtime of the last accepted location and starts at 0.
     */
    private long mLastValidUserLocationReceivedTimestamp;
    /**
     * The graph is kept here so that a route view created on a later floor load still receives it.
     */
    private ItemList<MapNode> mGraph;
    /**
     * A null value means no custom colour. The colour is applied when the route view is created
     * and also on each later setRouteColor call.
     */
    private Integer mRouteColor;

    public IndoorMapView(Context context) {
        super(context);
        init(context);
    }

    public IndoorMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndoorMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In edit mode every field stays null and no child views are added.
        if (isInEditMode()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setBalloonLayoutResId(R.layout.ub_balloon);
        setCloseRouteLayout(R.layout.ub_close_route);
        setDifferentFloorsErrorStringId(R.string.ub_error_different_floors);
        setRouteNotAvailableErrorStringId(R.string.ub_error_graph_not_found);
        mOptions = Options.defaultOptions();
        mState = MapState.EMPTY;
        mManager = new MapViewController(this);
        mMapImageView = new MapImageView(context);
        // FILL_VERTICAL is the default until setCloseRouteGravity replaces it.
        mCloseRouteGravity = Gravity.FILL_VERTICAL;
        mInternalLocationListener = new LocationListener() {
            @Override
            public void onLocationReceived(Location location) {
                setUserLocation(location);
                mLocationListener.onLocationReceived(location);
            }

            @Override
            public void onLocationError(LocationError e) {
                mLocationListener.onLocationError(e);
            }
        };
        // The map image is added once here; loadRetailMap removes it and adds it again on every
        // floor change.
        addView(mMapImageView);
    }

    public void setOptions(Options options) {
        // loadRetailMap moves EMPTY to LOADED and no method in this view sets EMPTY again, clear
        // included. So options are fixed after the first successful load.
        if (mState != MapState.EMPTY) {
            throw new UnsupportedOperationException("You can not change the map options after loading it");
        }
        mOptions = options;
    }

    public void setRetail(Retail retail) {
        setRetail(retail, null);
    }

    public void setRetail(Retail retail, MapViewLoadListener listener) {
        // Throws unless called on the UI thread; the controller performs the load and is handed
        // the listener.
        Preconditions.checkOnUiThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.loadRetail(retail, listener);
    }

    public void setRetailById(String retailId, MapViewLoadListener listener) {
        // The Retail passed to the controller carries only the id.
        Retail retail = new Retail();
        retail.setId(retailId);
        mManager.loadRetail(retail, listener);
    }

    public void setRetailMap(RetailMap retailMap) {
        mManager.setRetailMap(retailMap);
    }

    public void setNextFloor() {
        Preconditions.checkOnUiThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.nextFloor();
    }

    public void setPreviousFloor() {
        Preconditions.checkOnUiThread(MAIN_THREAD_VALIDATION_TAG);
        mManager.previousFloor();
    }

    public boolean hasNextFloor() {
        return mManager.hasNextFloor();
    }

    public boolean hasPreviousFloor() {
        return mManager.hasPreviousFloor();
    }

    public boolean isRetailLoaded() {
        return mManager.isRetailLoaded();
    }

    public boolean hasRetailMapLoaded() {
        return mRetailMap != null;
    }

    /**
     * Hides the view, detaches every layer, binds the new floor and then re-adds the layers in
     * this order: map, route, balloon, user position. Views added later draw above earlier ones.
     * If the arguments are null the exception leaves the view INVISIBLE and emptied, with mState
     * and mRetailMap unchanged.
     */
    public void loadRetailMap(final RetailMap retailMap, final FloorMap mapSvgObjectManager) throws RetailMapImageInvalidException {
        setVisibility(INVISIBLE);

        // The new state is only committed once the map was loaded successfully
        MapState nextState = mState;
        // Only EMPTY advances here, to LOADED. NAVIGATING or GOAL_IS_REACHED is kept, so an active
        // route survives a floor change.
        if (mState == MapState.EMPTY) nextState = MapState.LOADED;

        unattachChildren();

        // The previous floor's drawable is detached before the new one is bound.
        if (mMapImageView.getMapDrawable() != null) {
            mMapImageView.detachMap();
        }

        if (retailMap == null || mapSvgObjectManager == null) {
            throw new RetailMapImageInvalidException("The RetailMap either does not possess a bitmap or it is recycled");
        }

        mMapImageView.bindMap(retailMap, mapSvgObjectManager);
        addView(mMapImageView);

        if (mOptions.routeEnabled) {
            // The route view is created once, receives the stored graph and colour, and is then
            // reused on every floor.
            if (mRouteView == null) {
                mRouteView = new RouteView(getContext());
                mRouteView.setGraph(mGraph);
                if (mRouteColor != null) {
                    mRouteView.setRouteColor(mRouteColor);
                }
            }
            mRouteView.setMap(retailMap, mapSvgObjectManager);
            addView(mRouteView);

            // unattachChildren never removes the close bar, so it stays in the layout. Bringing it
            // to the front keeps it above the route view that was just added again.
            if (mCloseRouteView != null) {
                bringChildToFront(mCloseRouteView);
            }
        }

        if (mOptions.userInteractionEnabled && mClickedStore != null) {
            // The balloon object is kept across loads but is shown only on the map its store
            // belongs to.
            if (mClickedStore.getRetailMapId().equals(retailMap.getId())) {
                addView(mBalloonView);
            }
        }

        if (mOptions.userPositionEnabled) {
            if (mUserPositionView == null) {
                mUserPositionView = new UserPositionView(getContext());
            }
            Location userPosition = mUserPositionView.getUserPosition();
            // The position is shown only when its floor matches. For example, a user on floor 2 is
            // not drawn while floor 3 loads.
            if (userPosition != null && userPosition.getFloor() == retailMap.getFloor()) {
                addView(mUserPositionView);
            }
        }

        setCenterView(mMapImageView);
        centralize(mMapImageView, false);

        setVisibility(VISIBLE);

        // Every floor load turns off user tracking.
        setTrackUserEnabled(false);
        mState = nextState;
        mRetailMap = retailMap;
        invalidate();
    }

    public void setOnMapViewLoadListener(MapViewLoadListener listener) {
        mManager.setListener(listener);
    }

    public void setOnStoreClickListener(StoreClickListener listener) {
        mStoresListener = listener;
    }

    /**
     * Removes only the views that currently have a parent and clears the centre view. The
     * close-route bar is left in place.
     */
    private void unattachChildren() {
        setCenterView(null);
        if (mMapImageView != null && mMapImageView.getParent() != null) {
            removeView(mMapImageView);
        }
        if (mUserPositionView != null && mUserPositionView.getParent() != null) {
            removeView(mUserPositionView);
        }
        if (mRouteView != null && mRouteView.getParent() != null) {
            removeView(mRouteView);
        }
        if (mBalloonView != null && mBalloonView.getParent() != null) {
            removeView(mBalloonView);
        }
    }

    /**
     * mState, mRetailMap and mClickedStore keep their values, so hasRetailMapLoaded can still
     * return true afterwards.
     */
    public void clear() {
        mManager.destroy();
        unattachChildren();
        if (mMapImageView != null && mMapImageView.getMapDrawable() != null) {
            mMapImageView.detachMap();
        }
    }

    public void setUserLocation(final Location location) {
        // The controller decides whether the location belongs to the loaded retail; other
        // locations are ignored.
        if (!mManager.isLocationOfRetail(location)) return;

        final long now = SystemClock.elapsedRealtime();
        // For example, if the last accepted fix came at 1000 ms, a fix at 1010 is dropped because
        // 1010 <= 1016, and a fix at 1017 is accepted.
        if (now <= mLastValidUserLocationReceivedTimestamp + PERIOD_FOR_60_FPS) return;
        mLastValidUserLocationReceivedTimestamp = now;

        if (mOptions.userPositionEnabled) {

            if (mUserPositionView == null) {
                mUserPositionView = new UserPositionView(getContext());
            }

            // onFloor is false if either the location or the current map is null. The view is then
            // added or removed so that it matches.
            boolean onFloor = location != null && mRetailMap != null && location.getFloor() == mRetailMap.getFloor();

            if (mUserPositionView.getParent() == null) {
                if (onFloor) addView(mUserPositionView);
            } else if (!onFloor) {
                removeView(mUserPositionView);
            }

            // The position is stored even when it is on another floor, so that a later
            // loadRetailMap of that floor can show it.
            mUserPositionView.setUserPosition(location);
        }

        if (mOptions.routeEnabled && location != null) {
            if (mState == MapState.NAVIGATING || mState == MapState.GOAL_IS_REACHED) {
                // The route view gets the map for the user's floor, which may differ from the
                // floor shown. A result of 1 to 5 counts as goal reached. A result above 5 goes
                // back to navigating and resets the bar, and 0 or below changes no state.
                int result = mRouteView.updateUserPosition(location.getPoint(), mManager.getMapForFloor(location.getFloor()));
                if (result > 0 && result <= 5) {
                    onGoalIsReached();
                } else if (result > 5) {
                    if (mCloseRouteView != null) {
                        mCloseRouteView.setGoalReached(false);
                    }
                    mState = MapState.NAVIGATING;
                }
                // While tracking is on, each accepted update recentres the map on the user.
                if (mIsTrackUserEnabled) {
                    centralize(mUserPositionView, false);
                }
            }
        }
        invalidate();
    }

    public void focusOnUserPosition() {
        centralize(mUserPositionView, false);
    }

    @Override
    public void onPointClick(PointF point) {
        // Clicks do nothing when interaction is off or the state is EMPTY. A click on a store
        // selects it; a click anywhere else closes the balloon.
        if (mOptions.isUserInteractionEnabled()) {
            switch (mState) {
                case LOADED:
                case NAVIGATING:
                case GOAL_IS_REACHED:
                    Store store = mMapImageView.findStoreAt(point);
                    if (store != null) {
                        onStoreSelected(store);
                    } else {
                        dismissBalloon();
                    }
                    break;
            }
        }
    }

    @Override
    public void onLongPress(PointF point) {

    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        // Any pan stops tracking, so the next location update does not pull the map back to the
        // user.
        setTrackUserEnabled(false);
    }

    public void onStoreSelected(Store store) {
        // Selecting the open store again does nothing, so the listener is not called twice.
        if (store.equals(mClickedStore)) {
            return;
        }

        // Stores that belong to another floor's map are ignored.
        if (mRetailMap == null || !mRetailMap.getId().equals(store.getRetailMapId())) {
            return;
        }

        // The listener hears about the store before its balloon appears.
        if (mStoresListener != null) {
            mStoresListener.onStoreClick(store);
        }
        showBalloonOnStore(store);
    }

    private void showBalloonOnStore(final Store store) {
        // A zero layout id turns off balloons entirely, and mClickedStore is then never set.
        if (mBalloonLayoutResId == 0) return;

        dismissBalloon();

        mBalloonView = new BalloonView(getContext(), store, mBalloonLayoutResId);
        // The click handler captures this store, so the route is traced to the store the balloon
        // was opened for.
        mBalloonView.setOnTraceRouteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTraceRouteClick(store);
            }
        });

        addView(mBalloonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        centralize(mBalloonView, true);

        mClickedStore = store;
    }

    private void onTraceRouteClick(Store store) {
        Location uPos = mUserPositionView != null ? mUserPositionView.getUserPosition() : null;
        // Tracing needs a route view with a route available and a known user position; otherwise
        // the not-available message is shown for 3000 ms.
        if (mRouteView != null && mRouteView.isRouteAvailable() && uPos != null) {
            if (uPos.getFloor() == mRetailMap.getFloor()) {
                dismissBalloon();
                // A result of 1 marks the goal reached at once, with no highlight and no close
                // bar.
                if (traceRouteFromUser(store) == 1) {
                    onGoalIsReached();
                } else {
                    showHighlightStore(store);
                    showCloseRouteView();
                    centralize(mRouteView, true);
                    mIsTrackUserEnabled = true;
                    mState = MapState.NAVIGATING;
                }
            } else {
                RetailMap retailMap = mManager.findMapByFloor(uPos.getFloor());
                if (retailMap != null && mDifferentFloorsErrorStringId != 0) {
                    String errorMsg = getContext().getString(mDifferentFloorsErrorStringId);
                    // The format string receives the name of the user's floor map first, then the
                    // name of the floor shown.
                    String message = String.format(errorMsg, retailMap.getName(), mRetailMap.getName());
                    mBalloonView.showMessage(message);
                }
            }
        } else if (mRouteNotAvailableErrorStringId != 0) {
            String notAvailableMsg = getContext().getString(mRouteNotAvailableErrorStringId);
            mBalloonView.showTemporaryMessage(notAvailableMsg, 3000L);
        }
    }

    private void onGoalIsReached() {
        // Repeated calls only touch the close bar on the first move into GOAL_IS_REACHED.
        if (mState != MapState.GOAL_IS_REACHED) {
            if (mCloseRouteView != null) {
                mCloseRouteView.setGoalReached(true);
            }
            mState = MapState.GOAL_IS_REACHED;
        }
    }

    private void dismissBalloon() {
        // Clearing both fields means a later click on the same store opens its balloon again.
        removeView(mBalloonView);
        mBalloonView = null;
        mClickedStore = null;
    }

    private void showCloseRouteView() {
        // The bar is created once, using the gravity and offsets in force at that moment, and at
        // full width. Later calls only reset the goal flag and show the bar.
        if (mCloseRouteLayoutResId == 0) return;

        if (mCloseRouteView == null) {
            mCloseRouteView = new CloseRouteView(getContext(), mCloseRouteLayoutResId, mCloseRouteGravity, mCloseRouteXOffset, mCloseRouteYOffset);
            mCloseRouteView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCloseRouteButtonClick();
                }
            });
            addView(mCloseRouteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, mCloseRouteGravity));
        }

        mCloseRouteView.setGoalReached(false);
        mCloseRouteView.setVisibility(VISIBLE);
    }

    private void onCloseRouteButtonClick() {
        // Clears the route, hides the bar and removes the highlight. The tracking flag is left as
        // it is.
        mRouteView.clearRoute();
        mCloseRouteView.setVisibility(GONE);
        dismissHighlightStore();
        mState = MapState.LOADED;
    }

    private void showHighlightStore(Store store) {
        mMapImageView.selectAt(store.getPoint());
    }

    private void dismissHighlightStore() {
        mMapImageView.clearSelection();
    }

    public void setTrackUserEnabled(boolean trackUserEnabled) {
        mIsTrackUserEnabled = trackUserEnabled;
        // Turning tracking on centres on the user at once, and each accepted location then keeps
        // the map centred there.
        if (trackUserEnabled) {
            focusOnUserPosition();
        }
    }

    public boolean isTrackUserEnabled() {
        return mIsTrackUserEnabled;
    }

    /**
     * Returns -1 when no route view exists yet; otherwise it returns the route view's result. The
     * user position must already be set. The start map comes from the user's floor and the end map
     * from the store's map id.
     */
    public int traceRouteFromUser(Store toStore) {
        if (mRouteView == null) return -1;

        PointF uPos = mUserPositionView.getUserPosition().getPoint();
        RetailMap uMap = mManager.getMapForFloor(mUserPositionView.getUserPosition().getFloor());
        return mRouteView.traceRoute(uPos, uMap, toStore.getPoint(), mManager.getMapById(toStore.getRetailMapId()));
    }

    /**
     * Works like traceRouteFromUser but with points and maps given by the caller.
     */
    public int traceRoute(PointF start, RetailMap startMap, PointF end, RetailMap endMap) {
        if (mRouteView == null) return -1;
        return mRouteView.traceRoute(start, startMap, end, endMap);
    }

    public void setUserResources(int navigationPinResId, int navigationArrowPinResId, int shadowColor) {
        // Creating the view here lets the pins and shadow be set before the first floor load.
        if (mUserPositionView == null) {
            mUserPositionView = new UserPositionView(getContext());
        }
        mUserPositionView.setUserNavigationPin(navigationPinResId);
        mUserPositionView.setUserNavigationArrowPin(navigationArrowPinResId);
        mUserPositionView.setUserShadowColor(shadowColor);
    }

    public void setCloseRouteGravity(int gravity, int xOffset, int yOffset) {
        // Only a close-route bar created after this call uses these values.
        mCloseRouteGravity = gravity;
        mCloseRouteXOffset = xOffset;
        mCloseRouteYOffset = yOffset;
    }

    public void setStoreColor(int color) {
        mMapImageView.setStoresColor(color);
    }

    public void setHighlightColor(int color) {
        mMapImageView.setHighlightColor(color);
    }

    public void setTextColor(int color) {
        mMapImageView.setTextColor(color);
    }

    public void setRouteColor(int color) {
        mRouteColor = color;
        if (mRouteView != null) {
            mRouteView.setRouteColor(color);
        }
    }

    public void setHallColor(int color) {
        mMapImageView.setHallColor(color);
    }

    public void setBalloonLayoutResId(int balloonLayoutResId) {
        mBalloonLayoutResId = balloonLayoutResId;
    }

    public void setDifferentFloorsErrorStringId(int errorStringResId) {
        mDifferentFloorsErrorStringId = errorStringResId;
    }

    public void setRouteNotAvailableErrorStringId(int errorStringResId) {
        mRouteNotAvailableErrorStringId = errorStringResId;
    }

    public void setCloseRouteLayout(int closeRouteLayoutResId) {
        mCloseRouteLayoutResId = closeRouteLayoutResId;
    }

    public void setStores(List<Store> stores) {
        mMapImageView.setStores(stores);
    }

    public void setGraph(ItemList<MapNode> graph) {
        // The graph may come before the first floor, whose load makes the route view.
        mGraph = graph;
        if (mRouteView != null) {
            mRouteView.setGraph(graph);
        }
    }

    public Options getOptions() {
        return mOptions;
    }

    /**
     * A new Options has every flag false. userPositionEnabled has no public setter, so only
     * defaultOptions turns it on.
     */
    public static class Options {
        private boolean userInteractionEnabled;
        private boolean zoomEnabled;
        private boolean translationEnabled;
        private boolean routeEnabled;
        private boolean userPositionEnabled;

        public boolean isUserInteractionEnabled() {
            return userInteractionEnabled;
        }

        public void setUserInteractionEnabled(boolean userInteractionEnabled) {
            this.userInteractionEnabled = userInteractionEnabled;
        }

        public boolean isZoomEnabled() {
            return zoomEnabled;
        }

        public void setZoomEnabled(boolean zoomEnabled) {
            this.zoomEnabled = zoomEnabled;
        }

        public boolean isTranslationEnabled() {
            return translationEnabled;
        }

        public void setTranslationEnabled(boolean translationEnabled) {
            this.translationEnabled = translationEnabled;
        }

        public boolean isRouteEnabled() {
            return routeEnabled;
        }

        public void setRouteEnabled(boolean routeEnabled) {
            this.routeEnabled = routeEnabled;
        }

        /**
         * All five flags are enabled, including userPositionEnabled, which is assigned directly.
         */
        public static Options defaultOptions() {
            Options options = new Options();
            options.setUserInteractionEnabled(true);
            options.setZoomEnabled(true);
            options.setTranslationEnabled(true);
            options.setRouteEnabled(true);
            options.userPositionEnabled = true;
            return options;
        }
    }


    /**
     * onStoreSelected calls this for a newly selected store on the current map, before its balloon
     * is shown.
     */
    public interface StoreClickListener {
        void onStoreClick(Store store);
    }
}
