/*
 * Builds and runs a 320 by 50 dp banner made of a background image, a parental lock icon, a small
 * auto-scrolling pager of feed items, a refresh button, and an install button with a label above
 * it. setProperties drives construction through onPropertiesSet, which builds the views in a fixed
 * order and leaves the banner hidden. trackView then asks FeedViewLoader for content, which
 * arrives through ContentLoadListener into setContent. Each image loads asynchronously from the
 * file cache, and each load callback calls showWhenReady, so the banner appears only after the
 * lock, refresh and install images have all loaded. Item taps and install clicks are routed
 * through handleItemClick, which limits promoted-click tracking with a 3-second cooldown on a
 * main-looper handler. The static cacheAssets downloads the images these views later read from the
 * cache.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.FeedClickRouter;
import com.dorlebex.sdk.api.FeedViewLoader;
import com.dorlebex.sdk.api.DorlebexBanner;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.DensityUtils.LooperHandler;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.AutoScrollViewPager;
import com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <h1>Banner view</h1> Container class that acts as a single entity for displaying and managing the banner view part of
 * the SDK.
 */
public class BannerView2 extends BaseBannerView {
    private final String TAG = BannerView2.class.getSimpleName();
    /**
     * Auto-scroll interval in milliseconds, given to the pager in createPager.
     */
    private final int defaultInterval = 10000;
    /**
     * Package-private so the refresh and install callbacks can read and move the current page.
     */
    AutoScrollViewPager pager;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    // main handler
    private LooperHandler mainHandler;
    // static styles
    AssetView parentalLockView;
    private TextView label;
    AssetView installButton;
    AssetView refreshButton;
    private FeedItemListener pageSelectListener;
    private FeedViewLoader contentLoader;
    /**
     * Style id from the "style_id" property, sent with every tracked impression and click.
     */
    private String styleId2;
    /**
     * Maps an item id to the position of its first logged impression.
     */
    private HashMap<String, Integer> shownImpressions = new HashMap<String, Integer>();
    /**
     * Whether the next promoted click is reported with its tracking flag set. handleItemClick
     * clears it, and ImpressionCooldownRunnable or a window visibility change sets it again.
     */
    boolean impressionAllowed = true;

    /**
     * Constructor with only the context.
     *
     * @param context The current context.
     */
    public BannerView2(Context context) {
        super(context);
    }

    /**
     * Logs an Impression for the promoted item at position, at most once per item id until
     * setContent clears the map; a null or non-promoted item is never logged. For example, pages
     * showing promoted A, then non-promoted B, then A again log one event for A and none for B.
     */
    final void trackImpression(int position) {
        FeedItem item = adapter.getItem(position);
        if (item == null || !item.isPromoted()) {
            return;
        }
        // check if not already shown
        if (shownImpressions == null || shownImpressions.containsKey(item.getId()))
            return;

        shownImpressions.put(item.getId(), position);

        EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId2, "Impression",
                item.getAdvertiserId(), item.getTitle(), item.getId(), position, false);
    }

    /**
     * Handles the click action of an item.
     *
     * @param item     The given item to click.
     * @param position The given position of the item.
     */
    void handleItemClick(FeedItem item, int position) {
        // A null item or a non-promoted one is routed with the last flag false.
        if (item == null || !item.isPromoted()) {
            FeedClickRouter.handleFeedClick(getContext(), item,
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId2, position, true, false);
        } else if(impressionAllowed) {
            FeedClickRouter.handleFeedClick(getContext(), item,
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId2, position, true, true);
            impressionAllowed = false;
            // Clearing the handler first leaves a single pending cooldown, so the 3000 ms always
            // count from this click.
            getMyHandlerInstance().removeCallbacksAndMessages(null);
            getMyHandlerInstance().postDelayed(new ImpressionCooldownRunnable(this), 3000);
        } else {
            FeedClickRouter.handleFeedClick(getContext(), item,
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId2, position, true, false);
        }
    }

    /**
     * Cache all the banner assets of given {@link JSONObject}.
     *
     * @param context        The current context of the application.
     * @param assetsJsonData The given {@link JSONObject}.
     * @return Boolean value if cache retrieving succeed.
     */
    public static boolean cacheAssets(Context context, JSONObject assetsJsonData) {
        // Fetches the five banner images named in the JSON. The JSON is stored under
        // DorlebexBanner.TAG only when isCached ends true. Returns false for null input or any
        // exception.
        try {
            if (assetsJsonData != null) {
                // The tag entry is written into the caller's object, so it becomes part of the
                // saved config.
                assetsJsonData.put(DorlebexBanner.TAG, BannerView2.class.getSimpleName());
                // get assets url
                String bgImage = assetsJsonData.optString("bgImage");
                String parentalLockActive = assetsJsonData.optString("parentalLockActive");
                String parentalLockNotActive = assetsJsonData.optString("parentalLockNotActive");
                String refreshBtn = assetsJsonData.optString("refreshBtn");
                String installBtn = assetsJsonData.optString("installBtn");

                boolean isCached = false;
                // The config saved by the last successful call, or null when none has been saved.
                JSONObject cachedObj = CacheDatabase.getInstance(context).getConfigTable().loadConfig(DorlebexBanner.TAG);

                if (cachedObj != null) {
                    // The lock-active image skips its download only when its URL is unchanged and
                    // its cached file still exists.
                    String cachedParentalLockActive = cachedObj.optString("parentalLockActive");
                    // check if given url is same as cached one
                    if (cachedParentalLockActive != null && cachedParentalLockActive.equals(parentalLockActive)
                            && FileCache.getCachedFile(context, cachedParentalLockActive).exists()) {
                        isCached = true;
                    } else {
                        isCached = FileCache.downloadFile(context, parentalLockActive);
                    }

                    String cachedParentalLockNotActive = cachedObj.optString("parentalLockNotActive");
                    // Because && binds tighter than ||, this downloads when the earlier images
                    // succeeded and the URL changed, or whenever the file for the previously
                    // cached URL is missing. With the download placed before && isCached, it still
                    // runs after an earlier failure, while the result stays false.
                    if (isCached && (cachedParentalLockNotActive == null || !cachedParentalLockNotActive.equals(parentalLockNotActive))
                            || !FileCache.getCachedFile(context, cachedParentalLockNotActive).exists()) {
                        isCached = FileCache.downloadFile(context, parentalLockNotActive) && isCached;
                    }

                    String cachedBackground = cachedObj.optString("bgImage");
                    // The same test and the same download-then-combine order apply to the
                    // background, refresh and install images below.
                    if (isCached && (cachedBackground == null || !cachedBackground.equals(bgImage)) || !FileCache.getCachedFile(context, cachedBackground).exists()) {
                        isCached = FileCache.downloadFile(context, bgImage) && isCached;
                    }

                    String cachedRefreshBtn = cachedObj.optString("refreshBtn");
                    if (isCached && (cachedRefreshBtn == null || !cachedRefreshBtn.equals(refreshBtn)) || !FileCache.getCachedFile(context, cachedRefreshBtn).exists()) {
                        isCached = FileCache.downloadFile(context, refreshBtn) && isCached;
                    }

                    String cachedInstallBtn = cachedObj.optString("installBtn");
                    if (isCached && (cachedInstallBtn == null || !cachedInstallBtn.equals(installBtn)) || !FileCache.getCachedFile(context, cachedInstallBtn).exists()) {
                        isCached = FileCache.downloadFile(context, installBtn) && isCached;
                    }
                } else {
                    // With no previous config, the images download in a fixed order, and the first
                    // failure skips all the rest because each later download is guarded by
                    // isCached.
                    isCached = FileCache.downloadFile(context, parentalLockActive);

                    if (isCached) {
                        isCached = FileCache.downloadFile(context, parentalLockNotActive);
                    }

                    if (isCached) {
                        isCached = FileCache.downloadFile(context, refreshBtn);
                    }

                    if (isCached) {
                        isCached = FileCache.downloadFile(context, installBtn);
                    }

                    if (isCached) {
                        isCached = FileCache.downloadFile(context, bgImage);
                    }
                }

                // if given all assets have been properly saved cache the given
                // configuration object
                if (isCached) {
                    // Saving only after every image succeeded means a failed run leaves the
                    // previous config in place, and the next call compares against that config.
                    CacheDatabase.getInstance(context).getConfigTable().saveConfig(DorlebexBanner.TAG, assetsJsonData);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(context, cachedObj,
                            new String[] {"bgImage", "parentalLockActive", "parentalLockNotActive",
                            "refreshBtn", "installBtn"},
                            bgImage, parentalLockActive, parentalLockNotActive, refreshBtn, installBtn);
                }

                return isCached;
            }
        } catch (Exception e) {
            // Any exception ends here and the method returns false, including a JSON error from
            // put.
            Logger.logError(DorlebexBanner.TAG, "Error when trying to parse dorlebex banner3: " + e.getMessage());
        }
        return false;
    }

    /**
     * Creates the main content layout.
     */
    private void createContentLayout() {
        // Centered in the root, as wide as its children and as tall as the root; the pager,
        // install button and label are laid out inside it, so rootLayout must already exist.
        contentLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(contentLayout, relativeLayoutParams);
    }

    /**
     * Get the current handler instance.
     *
     */
    private LooperHandler getMyHandlerInstance() {
        // Created lazily on the main looper so postDelayed runnables run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new MainLooperHandler(this, Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Creates the install button.
     */
    private void createInstallButton() {
        installButton = new AssetView(getContext());
        installButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        installButton.setId(DensityUtils.generateViewId());
        // A click listener is set only for the pop animation value; with any other value the
        // button gets no click listener here.
        String btnAnimation = properties.optString("installBtnAnimation");
        if (btnAnimation != null && btnAnimation.equals(AnimationHelper.POP_ANIMATION)) {
            installButton.setOnClickListener(new InstallButtonClickListener(this));
        }

        // 130 by 30 dp converted with the current density, e.g. 260 by 60 px at density 2.
        float installWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130,
                getResources().getDisplayMetrics());
        float installHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams installButtonLayoutParams = new RelativeLayout.LayoutParams((int) installWidth, (int) installHeight);
        installButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // RIGHT_OF needs the pager's id, so createPager must run before this method.
        installButtonLayoutParams.addRule(RelativeLayout.RIGHT_OF, pager.getId());
        installButtonLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        installButtonLayoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());

        contentLayout.addView(installButton, installButtonLayoutParams);

        // The file is looked up by the URL in the property, and InstallButtonLoadCallback calls
        // showWhenReady once the image loads.
        final File installBtnFile = FileCache.getCachedFile(getContext(), properties.optString("installBtn"));
        installButton.loadAsset(installBtnFile, new InstallButtonLoadCallback(this));
    }

    /**
     * Creates the refresh button.
     */
    private void createRefreshButton() {
        refreshButton = new AssetView(getContext());
        refreshButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        refreshButton.setId(DensityUtils.generateViewId());

        float refreshWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        float refreshHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        // A 50 by 50 dp square pinned to the root's right edge, outside the centered content
        // layout.
        RelativeLayout.LayoutParams refreshButtonLayoutParams = new RelativeLayout.LayoutParams((int) refreshWidth, (int) refreshHeight);
        refreshButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        refreshButton.setLayoutParams(refreshButtonLayoutParams);

        rootLayout.addView(refreshButton, refreshButtonLayoutParams);

        // Click handling is attached only when the property names the rotate animation.
        String btnAnimation = properties.optString("refreshBtnAnimation");
        if (btnAnimation != null && btnAnimation.equals(AnimationHelper.ROTATE_ANIMATION)) {
            refreshButton.setOnClickListener(new RefreshClickListener(this));
        }

        final File refreshBtnFile = FileCache.getCachedFile(getContext(), properties.optString("refreshBtn"));
        refreshButton.loadAsset(refreshBtnFile, new RefreshButtonLoadCallback(this));
    }

    /**
     * Creates the content loader view.
     */
    private void createContentLoader() {
        contentLoader = new FeedViewLoader(new ContentLoadListener(this));
    }

    /**
     * Creates the root layout.
     */
    private void createRootLayout() {
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        // TouchBlocker returns true, so touches no child consumes stop at the root instead of
        // reaching the parent.
        rootLayout.setOnTouchListener(new TouchBlocker(this));

        // Fixed at 320 by 50 dp whatever the parent offers, e.g. 640 by 100 px at density 2.
        float rootLayoutWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                getResources().getDisplayMetrics());
        float rootLayoutHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        final RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams((int) rootLayoutWidth, (int) rootLayoutHeight);

        addView(rootLayout, rootLayoutParams);

        // Added first, so it is drawn below every other child of the root.
        AssetView backgroundView = new AssetView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);

        final RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(backgroundView, bgParams);

        final File backgroundImage = FileCache.getCachedFile(getContext(), properties.optString("bgImage"));
        // This load also calls showWhenReady, though getIsCanOpen does not check this image.
        backgroundView.loadAsset(backgroundImage, new BackgroundLoadCallback(this));
    }

    /**
     * Creates the parental lock image view.
     */
    private void createParentalLockView() {
        parentalLockView = new AssetView(getContext());
        parentalLockView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        parentalLockView.setId(DensityUtils.generateViewId());

        String btnAnimation = properties.optString("parentalLockAnimation");
        if (btnAnimation != null && btnAnimation.equals(AnimationHelper.POP_ANIMATION)) {
            parentalLockView.setOnClickListener(new ParentalLockClickListener(this));
        }

        // 10 dp of padding on each side of the 50 dp square leaves 30 dp for the CENTER_INSIDE
        // image.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        parentalLockView.setPadding(padding, padding, padding, padding);

        float parentalLockWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        float parentalLockHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams parentalLockViewLayoutParams = new RelativeLayout.LayoutParams((int) parentalLockWidth, (int) parentalLockHeight);
        parentalLockViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rootLayout.addView(parentalLockView, parentalLockViewLayoutParams);
        loadParentalLockImage();
    }

    /**
     * Loads the parental lock image view.
     */
    final void loadParentalLockImage() {
        try {
            String key = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY");
            boolean isLockActive = key != null;
            if (isLockActive) {
                final File parentalLockActiveImage = FileCache.getCachedFile(getContext(),
                        properties.optString("parentalLockActive"));
                parentalLockView.loadAsset(parentalLockActiveImage, new BannerAssetLoadListener(this));
            } else {
                final File parentalLockNotActiveImage = FileCache.getCachedFile(getContext(),
                        properties.optString("parentalLockNotActive"));
                parentalLockView.loadAsset(parentalLockNotActiveImage, new ParentalLockImageCallback(this));
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Error when trying to load parental lock image: " + e.getMessage());
        }
    }

    /**
     * Creates the label text view.
     */
    private void createLabel() {
        label = new TextView(getContext());
        // Color.parseColor throws IllegalArgumentException for an empty or unparseable labelColor,
        // which stops onPropertiesSet at this point.
        label.setTextColor(Color.parseColor(properties.optString("labelColor")));
        label.setShadowLayer(20f, 0f, 0f, Color.parseColor("#80666666"));
        label.setText(properties.optString("labelText"));
        label.setGravity(Gravity.CENTER);
        // applyDimension already returns pixels and setTextSize reads its argument as sp, so the
        // scale applies twice. At a scale factor of 3, 2.8 becomes 8.4, drawn as 8.4 sp, which is
        // 25.2 px.
        label.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.8f,
                getResources().getDisplayMetrics()));
        label.setOnClickListener(new LabelClickListener(this));

        final RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label shares the install button's left and right edges and sits 3 dp above it, so
        // installButton must already exist.
        labelParams.addRule(RelativeLayout.ALIGN_LEFT, installButton.getId());
        labelParams.addRule(RelativeLayout.ALIGN_RIGHT, installButton.getId());
        labelParams.addRule(RelativeLayout.ABOVE, installButton.getId());
        labelParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        contentLayout.addView(label, labelParams);
    }

    /**
     * Creates the pager view.
     */
    private void createPager() {
        pager = new AutoScrollViewPager(getContext());
        GradientDrawable bckgrnd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        bckgrnd.setCornerRadius(pixels);
        pager.setBackgroundColor(Color.TRANSPARENT);
        pager.setInterval(defaultInterval);
        pager.addOnPageChangeListener(new PageChangeListener(this));
        pager.setId(DensityUtils.generateViewId());

        // The 48 dp square pager gets 1 dp of padding and 6 dp between pages.
        int paddingInPx = DensityUtils.dpToPx(getContext(), 1);
        pager.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
        int marginInPx = DensityUtils.dpToPx(getContext(), 6);
        pager.setPageMargin(marginInPx);

        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        contentLayout.addView(pager, layoutParams);

        // Created here but attached to each new adapter in setContent.
        pageSelectListener = new PageSelectListener(this);
    }

    /**
     * Sets the content.
     *
     * @param items The given array feed items.
     */
    final void setContent(ArrayList<FeedItem> items) {
        shownImpressions.clear();

        // A fresh adapter is built for each call and wrapped in FeedPagerAdapter before it reaches
        // the pager; the 10000 ms passed to startAutoScroll equals defaultInterval.
        adapter = new BannerPagerAdapter(false);
        adapter.setItemClickListener(pageSelectListener);
        adapter.setItems(items);
        FeedPagerAdapter feedPagerAdapter = new FeedPagerAdapter(adapter);
        pager.setAdapter(feedPagerAdapter);
        pager.startAutoScroll(10000);

        if (items != null && !items.isEmpty()) {
            // Page 0's impression is logged directly here when the list has items; a null or empty
            // list logs nothing.
            pager.setCurrentItem(0);
            trackImpression(0);
        }
    }

    // ======================================================
    // BaseBannerView
    // ======================================================

    @Override
    public void onPropertiesSet() {
        // The order matters: contentLayout needs rootLayout, the install button is placed right of
        // the pager, and the label is placed above the install button. hide then keeps the banner
        // gone until show succeeds.
        super.onPropertiesSet();
        styleId2 = properties.optString("style_id");
        createRootLayout();
        createContentLayout();
        createParentalLockView();
        createPager();
        createRefreshButton();
        createInstallButton();
        createLabel();
        createContentLoader();
        hide();
    }

    @Override
    public void trackView() {
        super.trackView();
        // Loaded content reaches setContent through the listener made in createContentLoader;
        // calling this before properties are set throws a NullPointerException because
        // contentLoader is still null.
        contentLoader.load(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId2);
    }

    @Override
    public void show() {
        super.show();

        // Acts only on a hidden banner whose three button images have loaded, so repeated calls do
        // not fire onBannerShow again.
        if (getVisibility() != VISIBLE && getIsCanOpen()) {
            AnimationHelper.animateVisibility(true, this, 400, null);

            setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onBannerShow();
            }

            if (pager != null) {
                // Auto-scroll runs only when the adapter has items.
                if (adapter != null && !adapter.isEmpty()) {
                    pager.startAutoScroll();
                } else {
                    pager.stopAutoScroll();
                }
            }

            trackSponsoredContent();
        }
    }

    @Override
    public void hide() {
        // Runs every step even when already hidden, so onBannerHide can fire more than once,
        // including during onPropertiesSet.
        super.hide();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onBannerHide();
        }
        if (pager != null) {
            pager.stopAutoScroll();
        }
    }

    @Override
    protected void showWhenReady() {
        // Every asset load callback lands here. The banner appears on the last of the three button
        // images to load, and only if the base class's shown flag is set; e.g. with lock and
        // refresh already loaded, the install image's callback is the one that shows it.
        if (shown && getIsCanOpen()) {
            show();
        }
    }

    @Override
    public boolean getIsCanOpen() {
        // The background image is not checked, so the banner can show before that image loads.
        return parentalLockView != null
                && installButton != null && refreshButton != null
                && parentalLockView.getIsAssetLoaded()
                && installButton.getIsAssetLoaded() && refreshButton.getIsAssetLoaded();
    }

    // ======================================================
    // View
    // ======================================================

    @Override
    protected void onDetachedFromWindow() {
        // Auto-scroll is stopped before detaching, so the pager stops paging once the view leaves
        // the window.
        if (pager != null) {
            pager.stopAutoScroll();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Removing all pending cooldown runnables
        getMyHandlerInstance().removeCallbacksAndMessages(null);
        // Every visibility change resets the cooldown at once. Visible only re-enables promoted
        // clicks; hidden or gone also ends the event session and sends queued events, since the
        // removed cooldown runnable will no longer send them.
        if(visibility == VISIBLE) {
            impressionAllowed = true;
        } else if (visibility == GONE || visibility == INVISIBLE ) {
            EventTracker.getInstance(getContext()).endSession();
            EventTracker.getInstance(getContext()).sendEvents();
            impressionAllowed = true;
        }
    }

    // ======================================================
    // Properties
    // ======================================================

    @Override
    public void setProperties(JSONObject properties) {
        // Each call runs the full build in onPropertiesSet, which adds a new root layout to this
        // view.
        this.properties = properties;
        onPropertiesSet();
    }

}
