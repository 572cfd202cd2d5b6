/*
 * Builds and drives a 320 by 50 dp banner: a gradient container holding a parental lock icon with
 * a label, a refresh button, an animation and a small auto-scrolling pager of feed items.
 * prepareAssets downloads and caches the four remote assets beforehand. setProperties then
 * triggers onPropertiesSet, which builds the views in a fixed order and leaves the banner hidden.
 * It becomes visible only once show was requested and the lock, refresh button and animation
 * assets have all loaded, whichever comes last. trackView starts the feed load, setContent fills
 * the pager, and page selections and clicks log promoted impressions and route clicks.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.one_item_view.AutoScrollViewPager;
import com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BannerView extends BaseBannerView {

    private final String logTag;
    /**
     * Ids of promoted items already logged, mapped to the position where each was first seen;
     * setContent clears it, so each promoted item is logged at most once per content set.
     */
    private HashMap<String, Integer> shownImpressions;
    // False while a click on a promoted item is being handled
    boolean clickAllowed;
    AssetView parentalLockView;
    AssetView nextButton;
    private AssetView animationView;
    AutoScrollViewPager viewPager;
    private AnimatorSet thumbnailAnimator;
    private RelativeLayout container;
    private RelativeLayout lockLayout;
    private RelativeLayout thumbnailLayout;
    private FeedItemListener itemClickListener;
    private FeedViewLoader feedViewLoader;
    /**
     * Created lazily on the main looper; it carries the task posted after a promoted click, and
     * every window visibility change drops its pending messages.
     */
    private DensityUtils.LooperHandler handler;
    private TextView labelView;
    /**
     * Auto-scroll interval given to the pager in initViewPager; setContent passes the same value,
     * 10000, to startAutoScroll directly.
     */
    private final int scrollInterval = 10000;
    /**
     * Read from "style_id" in onPropertiesSet and sent with every impression and click event;
     * optString yields an empty string rather than null when the key is absent.
     */
    private String widgetStyleId = null;

    /**
     * Logs only a promoted item whose id is not yet recorded, then records it. Example: selecting
     * position 2 holding promoted item "a" logs once; selecting it again logs nothing until
     * setContent clears the map. Positions without an item are ignored.
     */
    final void trackImpression(int position) {
        FeedItem item = this.adapter.getItem(position);
        if (item != null && item.isPromoted() && this.shownImpressions != null && !this.shownImpressions.containsKey(item.getId())) {
            this.shownImpressions.put(item.getId(), Integer.valueOf(position));
            EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), this.widgetStyleId, "Impression", item.getCategory(), item.getTitle(), item.getId(), position, false);
        }
    }

    /**
     * A fresh BannerPagerAdapter gets the click listener made in initViewPager and is wrapped in a
     * FeedPagerAdapter, so initViewPager must have run before this.
     */
    final void setContent(ArrayList<FeedItem> arrayList) {
        this.shownImpressions.clear();
        this.adapter = new BannerPagerAdapter(false);
        this.adapter.setItemClickListener(this.itemClickListener);
        this.adapter.setItems(arrayList);
        FeedPagerAdapter feedPagerAdapter = new FeedPagerAdapter(this.adapter);
        this.viewPager.setAdapter(feedPagerAdapter);
        this.viewPager.startAutoScroll(10000);
        // Page 0 is logged here because PageChangeListener only logs from onPageSelected, not the
        // page already on screen.
        if (arrayList != null && !arrayList.isEmpty()) {
            this.viewPager.setCurrentItem(0);
            trackImpression(0);
        }
    }

    /**
     * Every click goes through FeedClickRouter; the last flag is true only for a promoted item
     * clicked while clickAllowed holds. Such a click clears clickAllowed, drops pending handler
     * tasks and posts a BannerStartTask 3000 ms later. A null item takes the first branch.
     */
    final void handleItemClick(FeedItem feedItem, int position) {
        if (feedItem == null || !feedItem.isPromoted() || !this.clickAllowed) {
            FeedClickRouter.handleFeedClick(getContext(), feedItem, WidgetType.WIDGET_TYPE_BANNER.getValue(), this.widgetStyleId, position, true, false);
            return;
        }
        FeedClickRouter.handleFeedClick(getContext(), feedItem, WidgetType.WIDGET_TYPE_BANNER.getValue(), this.widgetStyleId, position, true, true);
        this.clickAllowed = false;
        getMyHandlerInstance().removeCallbacksAndMessages(null);
        getMyHandlerInstance().postDelayed(new BannerStartTask(this), 3000);
    }

    // Downloads the assets that are new or missing locally and stores the properties when the downloads succeed
    public static boolean prepareAssets(Context context, JSONObject bannerProperties) {
            // Returns true only when all four assets are available locally and the properties were
            // saved; a null object, a failed download or any exception, which is logged, gives
            // false.
            try {
            if (bannerProperties == null) {
                return false;
            }
            boolean fileExists;

            // Records this view's class name under DorlebexBanner.TAG in the properties that get
            // saved.
            bannerProperties.put(DorlebexBanner.TAG, BannerView.class.getSimpleName());
            bannerProperties.optString("bgGradientColor1");
            bannerProperties.optString("bgGradientColor2");
            String lockActiveUrl = bannerProperties.optString("parentalLockActive");
            String lockNotActiveUrl = bannerProperties.optString("parentalLockNotActive");
            bannerProperties.optString("parentalLockAnimation");
            bannerProperties.optString("labelText");
            bannerProperties.optString("labelColor");
            String animationUrl = bannerProperties.optString("animationUrl");
            String refreshBtnUrl = bannerProperties.optString("refreshBtn");
            bannerProperties.optString("refreshBtnAnimation");
            bannerProperties.optString("thumbAnimation");
            // Config saved by an earlier successful call; when none is stored, all four assets are
            // downloaded.
            JSONObject cachedProperties = CacheDatabase.getInstance(context).getConfigTable().loadConfig(DorlebexBanner.TAG);

            if (cachedProperties != null) {
                String cachedLockActive = cachedProperties.optString("parentalLockActive");
                // The cached lock image is reused only when its URL matches and its file is still
                // on disk. Otherwise the new URL is fetched.
                if (cachedLockActive == null || !cachedLockActive.equals(lockActiveUrl) || !FileCache.getCachedFile(context, cachedLockActive).exists()) {
                    fileExists = FileCache.downloadFile(context, lockActiveUrl);
                } else {
                    fileExists = true;
                }
                String cachedLockNotActive = cachedProperties.optString("parentalLockNotActive");
                // Each later asset is checked only while the earlier ones succeeded, so the first
                // failed download skips the rest. Example: lock images reused, animationUrl
                // changed, refresh button missing on disk: two downloads run, and if the animation
                // fails the refresh button is not tried.
                if (fileExists && (cachedLockNotActive == null || !cachedLockNotActive.equals(lockNotActiveUrl)
                        || !FileCache.getCachedFile(context, cachedLockNotActive).exists())) {
                    fileExists = FileCache.downloadFile(context, lockNotActiveUrl);
                }
                String cachedAnimation = cachedProperties.optString("animationUrl");
                if (fileExists && (cachedAnimation == null || !cachedAnimation.equals(animationUrl)
                        || !FileCache.getCachedFile(context, cachedAnimation).exists())) {
                    fileExists = FileCache.downloadFile(context, animationUrl);
                }
                String cachedRefreshBtn = cachedProperties.optString("refreshBtn");
                if (fileExists && (cachedRefreshBtn == null || !cachedRefreshBtn.equals(refreshBtnUrl)
                        || !FileCache.getCachedFile(context, cachedRefreshBtn).exists())) {
                    fileExists = FileCache.downloadFile(context, refreshBtnUrl);
                }
            } else {
                // With nothing to compare against, the assets are downloaded in turn, stopping at
                // the first failure.
                fileExists = FileCache.downloadFile(context, lockActiveUrl);
                if (fileExists) {
                    fileExists = FileCache.downloadFile(context, lockNotActiveUrl);
                }
                if (fileExists) {
                    fileExists = FileCache.downloadFile(context, animationUrl);
                }
                if (fileExists) {
                    fileExists = FileCache.downloadFile(context, refreshBtnUrl);
                }
            }

                // Saving happens only after every asset succeeded, so a failed call leaves the
                // previously saved config in place.
                if (fileExists) {
                    CacheDatabase.getInstance(context).getConfigTable().saveConfig(DorlebexBanner.TAG, bannerProperties);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(context, cachedProperties,
                            new String[] {"parentalLockActive", "parentalLockNotActive", "animationUrl",
                            "refreshBtn"},
                            lockActiveUrl, lockNotActiveUrl, animationUrl, refreshBtnUrl);
                    return true;
                }
        } catch (Exception exception) {
            Logger.logError(DorlebexBanner.TAG, "Error when trying to parse examplesoft banner properties: " + exception.getMessage());
        }
        return false;
    }

    /**
     * The animator is built with 110 dp in pixels only when "thumbAnimation" equals
     * AnimationHelper.THUMB_ANIMATION; otherwise thumbnailAnimator stays null and show, hide and
     * the visibility handlers skip it.
     */
    private void initThumbnailAnimation() {
        try {
            String optString = this.properties.optString("thumbAnimation");
            if (optString != null && optString.equals(AnimationHelper.THUMB_ANIMATION)) {
                this.thumbnailAnimator = AnimationHelper.createThumbnailAnimation(this.thumbnailLayout, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110.0f, getResources().getDisplayMetrics()), 800, null, null);
                this.thumbnailAnimator.start();
            }
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to initThumbnailAnimation: " + exception.getMessage());
        }
    }

    /**
     * One lazily created main-looper handler lets handleItemClick and onWindowVisibilityChanged
     * share a queue that can be cleared at once.
     */
    private DensityUtils.LooperHandler getMyHandlerInstance() {
        if (this.handler == null) {
            this.handler = new BannerViewHandler(this, Looper.getMainLooper());
        }
        return this.handler;
    }

    /**
     * Adds the 142 by 50 dp animation at the container's left and loads the cached "animationUrl"
     * file; its load listener calls showWhenReady, and getIsCanOpen waits for this asset.
     */
    private void initAnimation() {
        this.animationView = new AssetView(getContext());
        this.animationView.setScaleType(ImageView.ScaleType.FIT_END);
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142.0f, getResources().getDisplayMetrics());
        float applyDimension2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams((int) applyDimension, (int) applyDimension2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.container.addView(this.animationView, layoutParams);
        try {
            String optString = this.properties.optString("animationUrl");
            this.animationView.loadAsset(FileCache.getCachedFile(getContext(), optString), new BannerAnimationLoadListener(this));
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to initAnimation: " + exception.getMessage());
        }
    }

    /**
     * Adds the 35 by 50 dp refresh button at the container's right. initViewPager anchors the
     * thumbnail layout to its generated id, so this must run first. The tap handler is attached
     * only when "refreshBtnAnimation" equals AnimationHelper.CLICK_ANIMATION.
     */
    private void initNextButton() {
        this.nextButton = new AssetView(getContext());
        this.nextButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.nextButton.setId(DensityUtils.generateViewId());
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, getResources().getDisplayMetrics());
        float applyDimension2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams((int) applyDimension, (int) applyDimension2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.container.addView(this.nextButton, layoutParams);
        String optString = this.properties.optString("refreshBtnAnimation");
        if (optString != null && optString.equals(AnimationHelper.CLICK_ANIMATION)) {
            this.nextButton.setOnClickListener(new BannerViewNextClickListener(this));
        }
        try {
            this.nextButton.loadAsset(FileCache.getCachedFile(getContext(), this.properties.optString("refreshBtn")), new BannerViewNextButtonLoadListener(this));
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to initNextButton: " + exception.getMessage());
        }
    }

    /**
     * The loader reports feed results to a BannerContentListener bound to this banner; trackView
     * starts the load.
     */
    private void initFeedViewLoader() {
        this.feedViewLoader = new FeedViewLoader(new BannerContentListener(this));
    }

    /**
     * Every other view is added to this container, so it is built first. If either gradient colour
     * fails to parse, Color.parseColor throws, the error is logged and the container keeps no
     * background.
     */
    private void initContainer() {
        this.container = new RelativeLayout(getContext());
        this.container.setOnTouchListener(new CarouselTouchListener(this));

        try {
            if (Build.VERSION.SDK_INT >= 16) {
                this.container.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{android.graphics.Color.parseColor(this.properties.optString("bgGradientColor1").trim()), android.graphics.Color.parseColor(this.properties.optString("bgGradientColor2").trim())}));
            } else {
                this.container.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{android.graphics.Color.parseColor(this.properties.optString("bgGradientColor1").trim()), android.graphics.Color.parseColor(this.properties.optString("bgGradientColor2").trim())}));
            }
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to initContainer: " + exception.getMessage());
        }
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320.0f, getResources().getDisplayMetrics());
        float applyDimension2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams((int) applyDimension, (int) applyDimension2);
        addView(this.container, layoutParams);
    }

    /**
     * Holds the lock icon above the label at the container's left, with 3 dp top and left and 2 dp
     * bottom margins; it must exist before initParentalLock and initLabel.
     */
    private void initLockLayout() {
        this.lockLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, getResources().getDisplayMetrics());
        layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, getResources().getDisplayMetrics());
        this.container.addView(this.lockLayout, layoutParams);
    }

    /**
     * Adds the 34 by 31 dp lock icon at the top centre of the lock layout; the tap handler is
     * attached only when "parentalLockAnimation" equals AnimationHelper.CLICK_ANIMATION.
     */
    private void initParentalLock() {
        this.parentalLockView = new AssetView(getContext());
        this.parentalLockView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.parentalLockView.setId(DensityUtils.generateViewId());
        String optString = this.properties.optString("parentalLockAnimation");
        if (optString != null && optString.equals(AnimationHelper.CLICK_ANIMATION)) {
            this.parentalLockView.setOnClickListener(new BannerViewLockClickListener(this));
        }

        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34.0f, getResources().getDisplayMetrics());
        float applyDimension2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31.0f, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams((int) applyDimension, (int) applyDimension2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.lockLayout.addView(this.parentalLockView, layoutParams);
        loadParentalLockImage();
    }

    /**
     * Shows the active lock image when any string is stored under "PARENTAL_LOCK_ACTIVE_KEY",
     * otherwise the inactive one; it can be called again after setup to refresh the icon.
     */
    final void loadParentalLockImage() {
        try {
            float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34.0f, getResources().getDisplayMetrics());
            float applyDimension2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31.0f, getResources().getDisplayMetrics());
            String lockValue = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY");

            if (lockValue != null) {
                this.parentalLockView.loadAsset(FileCache.getCachedFile(getContext(), this.properties.optString("parentalLockActive")), new BannerViewLockActiveLoadListener(this));
            } else {
                this.parentalLockView.loadAsset(FileCache.getCachedFile(getContext(), this.properties.optString("parentalLockNotActive")), new BannerViewLockInactiveLoadListener(this));
            }
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to load parental lock image: " + exception.getMessage());
        }
    }

    /**
     * Taps on the label go to a BannerProxyClickListener. The text is replaced from "labelText"
     * before "labelColor" is parsed, so a colour that fails to parse leaves the new text in white.
     */
    private void initLabel() {
        this.labelView = new TextView(getContext());
        this.labelView.setTextColor(-1);
        this.labelView.setShadowLayer(20.0f, 0.0f, 0.0f, android.graphics.Color.parseColor("#80000000"));
        this.labelView.setText("Recommended\nBy EXAMPLESOFT");
        this.labelView.setGravity(Gravity.CENTER);
        this.labelView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.2f, getResources().getDisplayMetrics()));
        this.labelView.setOnClickListener(new BannerProxyClickListener(this));
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.lockLayout.addView(this.labelView, layoutParams);
        try {
            this.labelView.setText(this.properties.optString("labelText"));
            this.labelView.setTextColor(android.graphics.Color.parseColor(this.properties.optString("labelColor").trim()));
        } catch (Exception exception) {
            Logger.logError(this.logTag, "Error when trying to load label: " + exception.getMessage());
        }
    }

    /**
     * The pager gets a white background rounded by 4 dp, 1 dp padding and 6 dp page margins, and
     * sits at 48 by 48 dp in a thumbnail layout at the container's bottom, left of the refresh
     * button. The item click listener that setContent hands to each adapter is created here.
     */
    private void initViewPager() {
        this.viewPager = new AutoScrollViewPager(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-1, -1});
        gradientDrawable.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT >= 16) {
            this.viewPager.setBackground(gradientDrawable);
        } else {
            this.viewPager.setBackgroundDrawable(gradientDrawable);
        }
        this.viewPager.setInterval(this.scrollInterval);
        this.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        this.viewPager.setId(DensityUtils.generateViewId());
        int padding = DensityUtils.dpToPx(getContext(), 1);
        this.viewPager.setPadding(padding, padding, padding, padding);
        this.viewPager.setPageMargin(DensityUtils.dpToPx(getContext(), 6));
        this.thumbnailLayout = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.LEFT_OF, this.nextButton.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
        this.container.addView(this.thumbnailLayout, layoutParams);
        LayoutParams layoutParams1 = new LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, getResources().getDisplayMetrics()));
        this.thumbnailLayout.addView(this.viewPager, layoutParams1);
        this.itemClickListener = new BannerItemClickListener(this);
    }

    /**
     * Order matters: the container first, the lock layout before its icon and label, and the
     * refresh button before the pager anchored to it. The banner ends hidden, so it appears only
     * through show or showWhenReady.
     */
    @Override
    public void onPropertiesSet() {
        super.onPropertiesSet();
        this.widgetStyleId = this.properties.optString("style_id");
        initContainer();
        initLockLayout();
        initParentalLock();
        initLabel();
        initNextButton();
        initViewPager();
        initAnimation();
        initFeedViewLoader();
        initThumbnailAnimation();
        hide();
    }

    /**
     * Starts fetching banner feed items for this style; it needs the loader that onPropertiesSet
     * creates.
     */
    @Override
    public void trackView() {
        super.trackView();
        this.feedViewLoader.load(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), this.widgetStyleId);
    }

    /**
     * super.show records the request first, so a call made before the assets load is completed
     * later by showWhenReady. The rest runs only when the banner is not yet visible and can open:
     * it animates in, notifies the listener, scrolls only with items, restarts the thumbnail
     * animation and logs a sponsored content view.
     */
    @Override
    public void show() {
        super.show();
        if (getVisibility() != View.VISIBLE && getIsCanOpen()) {
            AnimationHelper.animateVisibility(true, this, 400, null);
            setVisibility(View.VISIBLE);
            if (this.listener != null) {
                this.listener.onBannerShow();
            }
            if (this.viewPager != null) {
                if (this.adapter == null || this.adapter.isEmpty()) {
                    this.viewPager.stopAutoScroll();
                } else {
                    this.viewPager.startAutoScroll();
                }
                if (this.thumbnailAnimator != null) {
                    this.thumbnailAnimator.cancel();
                    this.thumbnailAnimator.start();
                }
            }
            trackSponsoredContent();
        }
    }

    /**
     * INVISIBLE keeps the layout space. The shown flag is not cleared, so a later asset load can
     * still open the banner through showWhenReady.
     */
    @Override
    public void hide() {
        super.hide();
        setVisibility(View.INVISIBLE);
        if (this.listener != null) {
            this.listener.onBannerHide();
        }
        if (this.viewPager != null) {
            this.viewPager.stopAutoScroll();
        }
        if (this.thumbnailAnimator != null) {
            this.thumbnailAnimator.cancel();
        }
    }

    /**
     * Called by the asset load listeners; whichever of the show request and the last asset load
     * comes second opens the banner.
     */
    @Override
    protected void showWhenReady() {
        if (this.shown && getIsCanOpen()) {
            show();
        }
    }

    /**
     * True only when the lock icon, refresh button and animation views all exist and each reports
     * its asset loaded.
     */
    @Override
    public boolean getIsCanOpen() {
        return this.parentalLockView != null && this.nextButton != null && this.animationView != null && this.parentalLockView.getIsAssetLoaded() && this.nextButton.getIsAssetLoaded() && this.animationView.getIsAssetLoaded();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.viewPager != null) {
            this.viewPager.stopAutoScroll();
        }
        if (this.thumbnailAnimator != null) {
            this.thumbnailAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Any visibility change drops pending handler tasks, including the one posted by
     * handleItemClick, and re-enables promoted clicks. Hiding ends the event session and sends
     * events; returning resumes scrolling only with items and restarts the thumbnail animation.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        getMyHandlerInstance().removeCallbacksAndMessages(null);
        if (visibility == View.VISIBLE) {
            this.clickAllowed = true;
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
            EventTracker.getInstance(getContext()).endSession();
            EventTracker.getInstance(getContext()).sendEvents();
            this.clickAllowed = true;
        }
        if (this.viewPager != null) {
            if (visibility == View.VISIBLE) {
                if (this.adapter == null || this.adapter.isEmpty()) {
                    this.viewPager.stopAutoScroll();
                } else {
                    this.viewPager.startAutoScroll();
                }
                if (this.thumbnailAnimator != null) {
                    this.thumbnailAnimator.cancel();
                    this.thumbnailAnimator.start();
                }
            } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
                this.viewPager.stopAutoScroll();
                if (this.thumbnailAnimator != null) {
                    this.thumbnailAnimator.cancel();
                }
            }
        }
    }

    /**
     * No child views exist until setProperties runs onPropertiesSet.
     */
    public BannerView(Context context) {
        super(context);
        this.logTag = BannerView.class.getSimpleName();
        this.shownImpressions = new HashMap<String, Integer>();
        this.clickAllowed = true;
    }
}
