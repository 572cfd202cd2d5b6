/*
 * Builds and runs a 320x50 dp banner: a rounded content box holding an auto-scrolling item pager
 * between next and previous buttons, plus a parental lock button, an about button, a label and an
 * animation view. setProperties stores the JSON config, and onPropertiesSet builds every view in a
 * fixed order, then hides the widget; show refuses to display it until all five asset views report
 * their asset loaded. Content arrives through the FeedViewLoader callback into setContent, which
 * installs an adapter and logs the first item's impression. Promoted items log one impression per
 * id per content set, and a promoted click disables further promoted-click handling until the
 * window visibility changes. The static cacheProperties downloads the asset files that the
 * builders later read from FileCache.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Dorlebex Banner Widget.
 */
public class DorlebexBannerView extends BaseBannerView
{
    private final String logTag = DorlebexBannerView.class.getSimpleName();
    /**
     * Used as the pager's interval in addPager and passed again to startAutoScroll in setContent.
     */
    private final int autoScrollInterval = 10000;
    private RelativeLayout rootLayout;
    private RelativeLayout topContainer;
    private RelativeLayout buttonContainer;
    /**
     * getIsCanOpen requires these four views, plus animationView, to exist and have their assets
     * loaded; like pager, they have package access.
     */
    AssetView parentalLockView;
    AssetView aboutView;
    AssetView nextView;
    AssetView previousView;
    private AssetView animationView;
    /**
     * Read directly by BannerTouchListener to find the current page at tap time.
     */
    AutoScrollViewPager pager;
    private TextView labelView;
    /**
     * Created lazily on the main looper by getMyHandlerInstance; openItem and
     * onWindowVisibilityChanged both clear all of its pending callbacks.
     */
    private com.dorlebex.sdk.api.general.utils.DensityUtils.LooperHandler handler;
    /**
     * Set in addPager and given to every adapter built by setContent, so addPager has to run
     * before content arrives.
     */
    private FeedItemListener itemListener;
    /**
     * Null until onPropertiesSet calls startTracker, which trackView relies on.
     */
    private FeedViewLoader tracker;
    /**
     * Read from the style_id property in onPropertiesSet and sent with every impression, click and
     * content load.
     */
    private String styleId3;

    // impression tracking
    private HashMap<String, Integer> impressionMap = new HashMap<String, Integer>();
    /**
     * openItem sets this to false after a promoted click, and onWindowVisibilityChanged sets it
     * back to true for visible, gone and invisible. While it is false, promoted clicks take the
     * same route as non-promoted ones.
     */
    boolean impressionAllowed = true;

    public DorlebexBannerView(Context context)
    {
        super(context);
    }

    /**
     * Track an impression of the item at the given index of the content view.
     */
    final void trackImpression(int index)
    {
        // A null item is skipped by the check below, as is any item that is not promoted.
        FeedItem item = adapter.getItem(index);
        // do not track duplicate items
        if (item != null && item.isPromoted() && impressionMap != null
                && !impressionMap.containsKey(item.getId()))
        {
            // The id is stored before logging, so a later call for the same id, at any index, logs
            // nothing until setContent clears the map.
            impressionMap.put(item.getId(), index);
            EventTracker.getInstance(getContext()).logEvent(getContext(),
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId3,
                    "Impression", item.getTitle(),
                    item.getAdvertiserId(), item.getId(),
                    index, false);
        }
    }

    /**
     * Banner click. Open the specified item.
     */
    void openItem(FeedItem item, int index)
    {
        // Two quick taps on one promoted item: the first passes, is routed with the last flag true
        // and clears impressionAllowed; the second fails this test and goes to the else branch
        // with false.
        if (item != null && item.isPromoted() && impressionAllowed)
        {
            // send track for click
            FeedClickRouter.handleFeedClick(getContext(), item,
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId3, index, true, true);

            // Keeps further taps out of this branch until the window visibility changes.
            impressionAllowed = false;
            // Clearing pending callbacks first leaves only this delayed BannerDelayedStartTask
            // queued on the handler.
            getMyHandlerInstance().removeCallbacksAndMessages(null);
            // delayed runner (3 seconds)
            getMyHandlerInstance().postDelayed(new BannerDelayedStartTask(this), 3000);

        }
        else
        {
            // Reached by non-promoted items, null items, and promoted items tapped while
            // impressionAllowed is false; all are routed with the last flag false.
            FeedClickRouter.handleFeedClick(getContext(), item,
                    WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId3, index, true, false);
        }
    }

    /**
     * Downloads the assets named in the given properties and caches the properties. Returns true
     * if all assets are available.
     */
    public static boolean cacheProperties(final Context context, final JSONObject properties)
    {
        // Any exception, such as a JSONException from put, lands in the catch and makes the method
        // return false.
        try
        {
            // A null properties object skips straight to the final return false.
            if (properties != null)
            {
                // tag this object for easy recognition by name
                properties.put(DorlebexBanner.TAG, DorlebexBannerView.class.getSimpleName());

                // 1. get ui parameters
                final String bgColor = properties.optString("bgColor");

                final String parentalLockActive = properties.optString("parentalLockActive");
                final String parentalLockNotActive = properties.optString("parentalLockNotActive");
                final String parentalLockAnimation = properties.optString("parentalLockAnimation");
                final String aboutDorlebex = properties.optString("aboutDorlebex");
                final String aboutDorlebexAnimation = properties.optString("aboutDorlebexAnimation");

                final String nextButton = properties.optString("nextBtn");
                final String nexButtonAnimation = properties.optString("nextBtnAnimation");
                final String previousButton = properties.optString("previousBtn");
                final String previousButtonAnimation = properties
                        .optString("previousBtnAnimation");
                final String sponsoredAnimation = properties.optString("animationUrl");
                final String labelText = properties.optString("labelText");
                final String labelColor = properties.optString("labelColor");
                final String contentBackground = properties.optString("contentBackground");

                // 2. check cache
                boolean downloadFlag = true;
                // Cached banner settings are keyed by DorlebexBanner.TAG, so only one banner
                // configuration is kept.
                JSONObject cachedProperties = CacheDatabase.getInstance(context).getConfigTable()
                        .loadConfig(DorlebexBanner.TAG);
                // if there is no cached result, we need to initialize download process
                if (cachedProperties != null)
                {
                    // for each UI asset:
                    // a. check if the cached property differs from the new one or its file is
                    // missing
                    // b. if so, initiate the download of the new file, keeping its result in
                    // downloadFlag

                    // a.
                    String cachedUIFile = cachedProperties.optString("parentalLockActive");
                    // A download is needed when the cached name differs from the new one or the
                    // cached file no longer exists. An unchanged name whose file is still present
                    // skips the download.
                    if (cachedUIFile == null || !cachedUIFile.equals(parentalLockActive)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists())
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, parentalLockActive);
                    }
                    // check the next asset the same way
                    cachedUIFile = cachedProperties.optString("parentalLockNotActive");
                    // Every later check is gated on downloadFlag, so the first failed download
                    // skips all remaining assets and the method returns false.
                    if (downloadFlag && (cachedUIFile == null || !cachedUIFile
                            .equals(parentalLockNotActive)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists()))
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, parentalLockNotActive);
                    }
                    // check the next asset the same way
                    cachedUIFile = cachedProperties.optString("animationUrl");
                    // The sponsored animation is stored under the animationUrl key, the same key
                    // addAnimationButton reads.
                    if (downloadFlag && (cachedUIFile == null || !cachedUIFile
                            .equals(sponsoredAnimation)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists()))
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, sponsoredAnimation);
                    }
                    // check the next asset the same way
                    cachedUIFile = cachedProperties.optString("nextBtn");
                    if (downloadFlag && (cachedUIFile == null || !cachedUIFile.equals(nextButton)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists()))
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, nextButton);
                    }
                    // check the next asset the same way
                    cachedUIFile = cachedProperties.optString("previousBtn");
                    if (downloadFlag && (cachedUIFile == null || !cachedUIFile
                            .equals(previousButton)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists()))
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, previousButton);
                    }
                    // check the next asset the same way
                    cachedUIFile = cachedProperties.optString("aboutDorlebex");
                    if (downloadFlag && (cachedUIFile == null || !cachedUIFile.equals(aboutDorlebex)
                            || !FileCache.getCachedFile(context, cachedUIFile).exists()))
                    {
                        // b.
                        downloadFlag = FileCache.downloadFile(context, aboutDorlebex);
                    }
                } else
                {
                    // nothing cached yet, download every asset until one fails
                    downloadFlag = FileCache.downloadFile(context, parentalLockActive);
                    // With nothing cached, downloads run in the order parentalLockActive,
                    // parentalLockNotActive, animationUrl, nextBtn, previousBtn, aboutDorlebex and
                    // stop at the first false; a failed nextBtn leaves previousBtn and
                    // aboutDorlebex untried.
                    if (downloadFlag)
                    {
                        downloadFlag = FileCache.downloadFile(context, parentalLockNotActive);
                    }
                    if (downloadFlag)
                    {
                        downloadFlag = FileCache.downloadFile(context, sponsoredAnimation);
                    }
                    if (downloadFlag)
                    {
                        downloadFlag = FileCache.downloadFile(context, nextButton);
                    }
                    if (downloadFlag)
                    {
                        downloadFlag = FileCache.downloadFile(context, previousButton);
                    }
                    if (downloadFlag)
                    {
                        downloadFlag = FileCache.downloadFile(context, aboutDorlebex);
                    }
                }
                // if all assets are available, cache the properties
                if (downloadFlag)
                {
                    // add property to db
                    CacheDatabase.getInstance(context).getConfigTable()
                            .saveConfig(DorlebexBanner.TAG, properties);
                    // delete the previous cached files that the new config no longer uses
                    FileCache.deleteReplacedFiles(context, cachedProperties,
                            new String[] {"parentalLockActive", "parentalLockNotActive", "animationUrl",
                            "nextBtn", "previousBtn", "aboutDorlebex"},
                            parentalLockActive, parentalLockNotActive, sponsoredAnimation, nextButton,
                            previousButton, aboutDorlebex);
                }
                // True only when each of the six assets was present or downloaded. Saving the
                // config and deleting replaced files happen only then, so a failed run leaves the
                // previously saved config in place.
                return downloadFlag;
            }
        }
        catch (Exception e)
        {
            // logTag is an instance field, which this static method cannot reach, so the banner
            // TAG is used instead.
            Logger.logError(DorlebexBanner.TAG,
                    "Error when trying to parse dorlebex banner2 properties: " + e.getMessage());
        }
        return false;
    }

    /**
     * Must run after addRootLayout, because it adds into rootLayout, and before addAboutButton and
     * addLabel, which add into topContainer.
     */
    private void addTopContainer()
    {
        topContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // add slight margin on top to show that the container is detached from the body.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        rootLayout.addView(topContainer, params);
    }

    /**
     * The handler is created on first use and bound to the main looper, so posted tasks run on the
     * UI thread whichever thread posts them.
     */
    private com.dorlebex.sdk.api.general.utils.DensityUtils.LooperHandler getMyHandlerInstance()
    {
        if (handler == null)
        {
            // create handler
            handler = new BannerHandler(this, Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Rounded box (10 dp corners), 200x46 dp, centred in the root; it holds the pager and the
     * navigation buttons. A tap on it opens the pager's current item.
     */
    private void addContentContainer()
    {
        buttonContainer = new RelativeLayout(getContext());
        // Both gradient stops use the same contentBackground colour, so the fill is solid. Without
        // the property it falls back to the default shown; an unparsable string makes
        // Color.parseColor throw IllegalArgumentException.
        GradientDrawable contentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(properties.optString("contentBackground", "#39b0c5")), Color.parseColor(properties.optString("contentBackground", "#39b0c5"))});
        contentBackground
                .setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics()));
        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            buttonContainer.setBackground(contentBackground);
        }
        else
        {
            buttonContainer.setBackgroundDrawable(contentBackground);
        }
        // applyDimension converts dp to pixels: 200 dp at density 2.0 gives 400 px, truncated to
        // int below.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(buttonContainer, params);
        // BannerTouchListener checks pager and adapter for null at tap time, so taps before
        // addPager or setContent do nothing.
        buttonContainer.setOnTouchListener(new BannerTouchListener(this));
    }

    private void addAboutButton()
    {
        aboutView = new AssetView(getContext());
        aboutView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aboutView.setId(DensityUtils.generateViewId());
        String na = properties.optString("aboutDorlebexAnimation");
        // Only the CLICK_ANIMATION value gets a click listener. Any other value, including the
        // empty string optString returns for a missing key, leaves the button without one.
        if (na != null && na.equals(AnimationHelper.CLICK_ANIMATION))
        {
            aboutView.setOnClickListener(new BannerAboutClickListener(this));
        }
        // add 10dp padding to make the buttons image a little bit smaller
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        aboutView.setPadding(padding, padding, padding, 0);
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        // Centred and pinned to the bottom of topContainer, which wraps its content, so this 50 dp
        // button and the label pinned to the top set that container's size.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topContainer.addView(aboutView, params);

        // The file comes from the local cache filled by cacheProperties; getIsCanOpen stays false
        // until aboutView reports this asset loaded.
        aboutView.loadAsset(
                FileCache.getCachedFile(getContext(), properties.optString("aboutDorlebex")),
                new DorlebexBannerAboutLoadListener(this));
    }

    private void addAnimationButton()
    {
        animationView = new AssetView(getContext());
        // FIT_END scales the image to fit and aligns it to the end of its 135x50 dp box.
        animationView.setScaleType(ImageView.ScaleType.FIT_END);

        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,
                getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        // Added after every other child of rootLayout, so it draws above them where they overlap.
        rootLayout.addView(animationView, params);

        animationView.loadAsset(
                FileCache.getCachedFile(getContext(), properties.optString("animationUrl")),
                new DorlebexBannerAnimationLoadListener(this));
    }

    /**
     * Must follow addContentContainer, since both buttons go into buttonContainer. They are 30x50
     * dp with a 5 dp outer margin, next pinned right and previous pinned left around the centred
     * pager.
     */
    private void addNavigationButtons()
    {
        nextView = new AssetView(getContext());
        nextView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        nextView.setId(DensityUtils.generateViewId());
        // set size and margins
        float widthButtons = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        float heightButtons = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        float marginButtons = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) widthButtons, (int) heightButtons);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = (int) marginButtons;
        buttonContainer.addView(nextView, params);
        String na = properties.optString("nextBtnAnimation");
        if (na != null && na.equals(AnimationHelper.CLICK_ANIMATION))
        {
            nextView.setOnClickListener(new BannerNextClickListener(this));
        }

        nextView.loadAsset(FileCache.getCachedFile(getContext(), properties.optString("nextBtn")), new DorlebexBannerNextLoadListener(this));

        // previous button
        previousView = new AssetView(getContext());
        previousView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        previousView.setId(DensityUtils.generateViewId());

        // A new params object is built rather than the first one changed, so the next button keeps
        // its own right-aligned params.
        params = new RelativeLayout.LayoutParams((int) widthButtons, (int) heightButtons);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) marginButtons;
        buttonContainer.addView(previousView, params);
        na = properties.optString("previousBtnAnimation");
        if (na != null && na.equals(AnimationHelper.CLICK_ANIMATION))
        {
            previousView.setOnClickListener(new BannerPrevClickListener(this));
        }

        previousView.loadAsset(
                FileCache.getCachedFile(getContext(), properties.optString("previousBtn")),
                new DorlebexBannerPreviousLoadListener(this));
    }

    /**
     * The loader's results reach setContent through BannerContentCallback; load is called only
     * from trackView.
     */
    private void startTracker()
    {
        // create tracker instance
        tracker = new FeedViewLoader(new BannerContentCallback(this));
    }

    private void addRootLayout()
    {
        rootLayout = new RelativeLayout(getContext());
        // bgColor defaults to white; an unparsable value makes parseColor throw and stops the
        // build.
        rootLayout
                .setBackgroundColor(Color.parseColor(properties.optString("bgColor", "#ffffff")));
        rootLayout.setOnTouchListener(new BannerTouchBlocker(this));

        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);

        // First in the build order: every other builder attaches into rootLayout or a container
        // inside it.
        addView(rootLayout, params);
    }

    private void addParentalLockButton()
    {
        parentalLockView = new AssetView(getContext());
        parentalLockView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        parentalLockView.setId(DensityUtils.generateViewId());
        String na = properties.optString("parentalLockAnimation");
        if (na != null && na.equals(AnimationHelper.CLICK_ANIMATION))
        {
            parentalLockView.setOnClickListener(new BannerLockClickListener(this));
        }
        // add 10dp padding to make the buttons image a little bit smaller
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        // Unlike the about button, this one is padded on all four sides, so its image shrinks to
        // 30x30 dp inside the 50 dp box.
        parentalLockView.setPadding(padding, padding, padding, padding);
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rootLayout.addView(parentalLockView, params);

        // load parental lock image
        loadParentalLockImage();
    }

    /**
     * Load the correct parental lock image based on whether or not the user has set a parental
     * lock.
     */
    final void loadParentalLockImage()
    {
        // Any exception, such as one from a null parentalLockView when called before
        // addParentalLockButton, is logged and swallowed, and the current image stays as it was.
        try
        {
            // check if parental lock pin is set in preferences
            boolean parentalLockPinSet = PreferenceStore.getString(getContext(),
                    "PARENTAL_LOCK_ACTIVE_KEY") != null;
            // Any stored value under PARENTAL_LOCK_ACTIVE_KEY counts as set; only a null from
            // PreferenceStore picks the not-active image. Each call reloads from the current
            // preference, so calling it again after the preference changes swaps the icon.
            if (parentalLockPinSet)
            {
                // parental lock active
                parentalLockView.loadAsset(
                        FileCache.getCachedFile(getContext(), properties.optString("parentalLockActive")),
                        new DorlebexBannerLockActiveLoadListener(this));
            }
            else
            {
                parentalLockView.loadAsset(
                        FileCache.getCachedFile(getContext(), properties.optString("parentalLockNotActive")),
                        new DorlebexBannerLockInactiveLoadListener(this));
            }
        }
        catch (Exception e)
        {
            Logger.logError(logTag, "Error when trying to load parental lock image: "
                    + e.getMessage());
        }
    }

    private void addLabel()
    {
        labelView = new TextView(getContext());
        // trim removes surrounding whitespace, which parseColor would reject.
        labelView.setTextColor(Color.parseColor(properties.optString("labelColor").trim()));
        labelView.setShadowLayer(20, 0, 0, Color.parseColor("#80000000"));

        labelView.setText(properties.optString("labelText"));
        labelView.setGravity(Gravity.CENTER);
        // applyDimension returns pixels, and setTextSize reads its argument as sp, so the final
        // size grows with density: at density 3.0 and font scale 1.0, 2.2 becomes 6.6, shown as
        // 6.6 sp.
        labelView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2.2f,
                getResources().getDisplayMetrics()));
        labelView.setOnClickListener(new BannerPerformClickListener(this));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topContainer.addView(labelView, params);
    }

    /**
     * Must run after addContentContainer, because the pager goes into buttonContainer, and before
     * any setContent call, which uses pager and itemListener.
     */
    private void addPager()
    {
        pager = new AutoScrollViewPager(getContext());
        GradientDrawable contentBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#ffffff"), Color.parseColor("#ffffff")});
        contentBackground
                .setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            pager.setBackground(contentBackground);
        }
        else
        {
            pager.setBackgroundDrawable(contentBackground);
        }

        pager.setInterval(autoScrollInterval);

        // Registered before any adapter exists, so it is already in place when setContent installs
        // one.
        pager.addOnPageChangeListener(new PageChangeListener(this));
        // set id and padding
        pager.setId(DensityUtils.generateViewId());
        int margin = DensityUtils.dpToPx(getContext(), 1);
        pager.setPadding(margin, margin, margin, margin);
        margin = DensityUtils.dpToPx(getContext(), 6);
        pager.setPageMargin(margin);
        // A 44 dp square centred in the 46 dp high content container, leaving 1 dp above and
        // below.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) width, (int) height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonContainer.addView(pager, params);

        // create item click listener bridge
        itemListener = new BannerItemClickBridge(this);
    }

    /**
     * Set the given feed items on the content view.
     */
    final void setContent(ArrayList<FeedItem> items)
    {
        // clean impression map
        impressionMap.clear();

        // create adapter
        adapter = new BannerPagerAdapter(true);
        // The listener and items are set on the inner adapter before it is wrapped. The pager sees
        // only the FeedPagerAdapter wrapper, while trackImpression and BannerTouchListener index
        // the inner adapter directly.
        adapter.setItemClickListener(itemListener);
        adapter.setItems(items);
        FeedPagerAdapter pagerAdapter = new FeedPagerAdapter(adapter);
        // set the adapter
        pager.setAdapter(pagerAdapter);
        // Auto-scroll is started even for a null or empty list; show and onWindowVisibilityChanged
        // stop it when the adapter is empty.
        pager.startAutoScroll(autoScrollInterval);

        // track impression
        if (items != null && !items.isEmpty())
        {
            // Each new list starts at page 0, and its first item's impression is logged here right
            // after the map was cleared above.
            pager.setCurrentItem(0);
            trackImpression(0);
        }
    }

    @Override
    public void onPropertiesSet()
    {
        // Builds the views in dependency order: rootLayout before anything added to it, each
        // container before its children, and the pager before the tracker that delivers content.
        super.onPropertiesSet();
        // get style id associated with this object
        styleId3 = properties.optString("style_id");

        // add views to layout
        addRootLayout();
        addTopContainer();
        addContentContainer();
        addAboutButton();
        addParentalLockButton();
        addLabel();
        addNavigationButtons();
        addPager();
        // Last builder; the widget is then hidden so that it can appear only through show, which
        // needs every asset loaded.
        addAnimationButton();

        // start up tracker
        startTracker();
        // hide widget initially
        hide();
    }

    @Override
    public void trackView()
    {
        // Each call starts a new load with the current styleId3; tracker is null until
        // onPropertiesSet has run.
        super.trackView();
        // call tracker
        tracker.load(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId3);
    }

    @Override
    public void show()
    {
        // The base show runs before the checks below, even when this override then returns early.
        super.show();
        // The early return keeps onBannerShow and trackSponsoredContent from repeating on a
        // visible widget. A widget whose assets are not all loaded stays gone, and showWhenReady
        // calls show again only once getIsCanOpen is true.
        if (getVisibility() == View.VISIBLE || !getIsCanOpen())
        {
            // already visible or not ready
            return;
        }
        // show banner with animation
        AnimationHelper.animateVisibility(true, this, 400, null);
        setVisibility(View.VISIBLE);
        // notify listener
        if (listener != null)
        {
            listener.onBannerShow();
        }

        if (pager != null)
        {
            // start content
            if (adapter != null && !adapter.isEmpty())
            {
                pager.startAutoScroll();
            }
            else
            {
                pager.stopAutoScroll();
            }
        }

        trackSponsoredContent();
    }

    @Override
    public void hide()
    {
        super.hide();
        // Unlike show, hide has no guard, so every call notifies onBannerHide when a listener is
        // set, including the call at the end of onPropertiesSet.
        setVisibility(View.GONE);

        // notify listener
        if (listener != null)
        {
            listener.onBannerHide();
        }

        if (pager != null)
        {
            // stop any scrolling action
            pager.stopAutoScroll();
        }
    }

    @Override
    protected void showWhenReady()
    {
        if (shown && getIsCanOpen())
        {
            show();
        }
    }

    /**
     * Returns true if the asset views were loaded correctly and we can show the view.
     */
    @Override
    public boolean getIsCanOpen()
    {
        // The null checks come first, so getIsAssetLoaded is called only once every view exists;
        // before onPropertiesSet this returns false.
        return parentalLockView != null && aboutView != null && nextView != null
                && previousView != null && animationView != null
                && parentalLockView.getIsAssetLoaded() && aboutView.getIsAssetLoaded()
                && nextView.getIsAssetLoaded() && previousView.getIsAssetLoaded()
                && animationView.getIsAssetLoaded();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Auto-scroll stops on detach; only show, setContent or a window visibility change to
        // visible restart it.
        if (pager != null)
        {
            // stop any scrolling action
            pager.stopAutoScroll();
        }
        super.onDetachedFromWindow();

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);

        // Every visibility change drops pending handler tasks, including a delayed task posted by
        // openItem.
        getMyHandlerInstance().removeCallbacksAndMessages(null);

        if (visibility == View.VISIBLE)
        {
            // Visible, gone and invisible all reset impressionAllowed, so the next promoted click
            // is again routed with the true flag.
            impressionAllowed = true;
        }
        else if (visibility == View.GONE || visibility == View.INVISIBLE)
        {
            // Queued events are sent before the session ends, so each time the window becomes gone
            // or invisible they are flushed.
            EventTracker.getInstance(getContext()).sendEvents();
            EventTracker.getInstance(getContext()).endSession();
            impressionAllowed = true;
        }

        if (pager != null)
        {
            // Same rule as show: auto-scroll runs only while visible with a non-empty adapter and
            // is stopped otherwise.
            if (visibility == View.VISIBLE)
            {
                // start content
                if (adapter != null && !adapter.isEmpty())
                {
                    pager.startAutoScroll();
                }
                else
                {
                    pager.stopAutoScroll();
                }
            }
            else if (visibility == View.GONE || visibility == View.INVISIBLE)
            {
                // stop content
                pager.stopAutoScroll();
            }
        }
    }

    @Override
    public void setProperties(JSONObject properties)
    {
        // properties must be assigned before onPropertiesSet, since every builder reads it.
        this.properties = properties;
        // set up widget
        onPropertiesSet();
    }
}
