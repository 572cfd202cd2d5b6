/*
 * Shows a full-screen translucent dialog with a paged feed over a background image, plus close,
 * parental-lock, about, next and previous buttons, all built from image files named in a JSON
 * properties object. The static saveProperties downloads those files into FileCache and stores the
 * config. The constructor adds every view to one RelativeLayout, then sizes each from the bitmap
 * bounds of its cached file; onShown repeats that layout and reveals the pager after a delay.
 * setFeedData fills the pager, which starts at page 10000 and maps pages to items with a modulo. A
 * shared isReady flag gates the buttons and the back key.
 */
package com.dorlebex.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.events.EventParams;
import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.general.BaseDialog;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.enums.WidgetType;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.FileCache;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.general.utils.PreferenceStore;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.interfaces.IAssetLoadedCallback;
import com.dorlebex.sdk.api.interfaces.IOnFeedViewEventListener;
import com.dorlebex.sdk.api.interfaces.IOnParentalLockCloseEventListener;
import com.dorlebex.sdk.api.structure.BannerContent;
import com.dorlebex.sdk.api.structure.FeedItem;
import com.dorlebex.sdk.api.ui_views.family_feed.FeedPagerAdapter;
import com.dorlebex.sdk.api.ui_views.loading_progress_view.LoadingProgressView;
import com.dorlebex.sdk.api.ui_views.one_item_view.AutoScrollViewPager;
import com.dorlebex.sdk.api.ui_views.one_item_view.listeners.FeedItemListener;
import com.dorlebex.sdk.api.ui_views.parental_lock.AssetView;
import com.dorlebex.sdk.api.ui_views.parental_lock.ParentalLockDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FamilyFeedDialog extends BaseDialog {

	/**
	 * Serves as the log tag and is passed as the class name in the bundle sent to the about
	 * screen.
	 */
	public static final String TAG = FamilyFeedDialog.class.getSimpleName();

	/**
	 * Created lazily by getUiHandler on the main looper; scheduleShowPager posts its delayed
	 * reveal through it.
	 */
	private DensityUtils.BaseHandler uiHandler;
	/**
	 * Sum of the navigation-bar and status-bar heights, subtracted from both screen dimensions
	 * before any size is derived; for example 96 px and 48 px give 144.
	 */
	private int screenPadding;
	/**
	 * Virtual page the pager starts on, so there are many pages on either side; with 4 items page
	 * 10000 maps to item 10000 % 4 = 0. The same value is also passed to setInterval in
	 * addViewPager.
	 */
	private final int initialPage = 10000;
	/**
	 * Maps an item id to the position at which its impression was logged, so each trackable id is
	 * logged at most once per feed load; loadFeedItems clears it.
	 */
	private HashMap<String, Integer> trackedImpressions = new HashMap<String, Integer>();

	/**
	 * Set by setFeedData and cleared by closeDialog; the parental-lock click reads its transaction
	 * id.
	 */
	private BannerContent feedData = null;
	private View.OnClickListener clickListener = null;
	/**
	 * Shared gate: the about, close, next and previous clicks and the back key each run only while
	 * it is true and clear it first; focus changes, the next and previous handlers and the
	 * parental-lock close callback set it back.
	 */
	boolean isReady = true;
	/**
	 * Reported as "Open Type" 0 when true and 1 when false in the open event, and forwarded to the
	 * about screen.
	 */
	private boolean isManualOpen = false;
	/**
	 * Read from "style_id" in the constructor and attached to every tracked event and to the
	 * parental-lock and about screens.
	 */
	String styleId = null;
	protected JSONObject properties;
	private IOnFeedViewEventListener eventListener;

	private FeedItemListener feedItemListener;
	FeedPagerAdapter feedAdapter;
	ArrayList<FeedItem> feedItems;

	/**
	 * rootLayout is the dialog's content view; the other views are its children, placed by
	 * RelativeLayout rules, several of which anchor to the ids of backgroundView, viewPager or
	 * aboutView.
	 */
	private RelativeLayout rootLayout;
	AutoScrollViewPager viewPager;
	private AssetView backgroundView;
	AssetView parentalLockView;
	AssetView aboutView;
	AssetView xButtonView;
	private AssetView animationView;
	AssetView nextButtonView;
	AssetView previousButtonView;
	private LoadingProgressView progressView;
	private TextView labelView;

	/**
	 * Looks the item up in feedAdapter by position rather than using the clicked argument, copies
	 * its id, category, title and url into FamilyFeedParams and forwards them; nothing happens
	 * without an event listener or when the adapter returns null.
	 */
	protected class feedItemListener implements FeedItemListener {
		@Override
		public void onItemClick(FeedItem clicked, int posiiton) {
			if (eventListener != null) {
				FeedItem item = feedAdapter.getItem(posiiton);
				if (item != null) {
					FamilyFeedParams params = new FamilyFeedParams();
					params.setId(item.getId());
					params.setCategory(item.getCategory());
					params.setTitle(item.getTitle());
					params.setUrl(item.getUrl());
					eventListener.onItemClick(params);
				}
			}
		}
	}

	/**
	 * Only page selection matters: it reduces the virtual page to an item index before tracking,
	 * e.g. page 10001 with 3 items gives 10001 % 3 = 2.
	 */
	protected class onPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			trackImpression(position % feedAdapter.getCount());
		}
	}

	/**
	 * properties must not be null, because it is read at once. All views are built here, before
	 * any show, so getIsCanOpen can check their load state.
	 */
	@SuppressWarnings("deprecation")
	public FamilyFeedDialog(Context context, IOnFeedViewEventListener listener, boolean isManualOpen,
			JSONObject properties) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.properties = properties;
		this.styleId = this.properties.optString("style_id");
		this.isManualOpen = isManualOpen;
		this.eventListener = listener;
		setupViews();
	}

	/**
	 * Every add step must run before the layout steps, because later rules reference ids: the
	 * progress container aligns to the pager, the label sits right of the about view, and the
	 * buttons and animation align to the background. The spinner stays visible until setFeedData.
	 */
	private void setupViews() {
		int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getContext());
		int statusBarBarHeight = ScreenUtils.getStatusBarHeight(getContext());
		this.screenPadding = navigationBarHeight + statusBarBarHeight;

		configureDialog();
		createRootLayout();
		addBackground();
		addViewPager();
		addParentalLockView();
		addAboutView();
		addXButton();
		addAnimationView();
		addNavButtons();
		addLabelView();
		addProgressView();

		layoutBackground();
		layoutViewPager();
		layoutNextButton();
		layoutPreviousButton();
		layoutProgressView();
		setLoading(true);
	}

	/**
	 * The spinner's circle width is 0.8% of the longer usable side, e.g. 1920 - 144 = 1776 gives
	 * 14.2 px. Its container matches the pager's rectangle through four align rules and centres
	 * the spinner inside it.
	 */
	private void addProgressView() {
		progressView = new LoadingProgressView(this.getContext());
		progressView.setVisibility(View.GONE);
		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;
		int size = Math.max(w, h);
		progressView.setCircleWidth(size * 0.008f);

		LinearLayout mContainer = new LinearLayout(getContext());
		mContainer.setGravity(Gravity.CENTER);
		mContainer.addView(progressView);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.viewPager.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.viewPager.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.viewPager.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.viewPager.getId());

		this.rootLayout.addView(mContainer, layoutParams);
	}

	/**
	 * Makes the spinner a square 15% of the dimension read with false, e.g. (1080 - 144) * 0.15 =
	 * 140 px.
	 */
	private void layoutProgressView() {
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;
		int size = (int) (h * 0.15f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		progressView.setLayoutParams(lp);
	}

	@SuppressWarnings("deprecation")
	private void addLabelView() {
		this.labelView = new TextView(getContext());
		this.labelView.setGravity(Gravity.CENTER);
		float density = ScreenUtils.getScreenDensity(getContext());
		this.labelView.setTextSize(DensityUtils.pxToSp(getContext(), (int) (2.5f * density)));
		int margin = DensityUtils.dpToPx(getContext(), 5);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = margin;
		layoutParams.addRule(RelativeLayout.RIGHT_OF, this.aboutView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.aboutView.getId());
		this.rootLayout.addView(labelView, layoutParams);

		String text = null;
		String color = null;
		try {
			text = properties.optString("labelText");
			color = properties.optString("labelColor");

			this.labelView.setText(text);
			int colorId = Color.parseColor(color.trim());
			this.labelView.setTextColor(colorId);
		} catch (Exception e) {
			Logger.logError(TAG, "Error when trying to load label: " + e.getMessage());
		}
	}

	/**
	 * Shows and starts the spinner, or stops and hides it; setupViews turns it on and setFeedData
	 * turns it off.
	 */
	private void setLoading(boolean isLoading) {
		if (isLoading) {
			this.progressView.setVisibility(View.VISIBLE);
			this.progressView.startAnimation();
		} else {
			this.progressView.stopAnimation();
			this.progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both buttons get ids but no layout params here; layoutNextButton and layoutPreviousButton
	 * size them later. Each gets its click listener only when its animation setting equals
	 * NEXT_BUTTON or PREVIOUS_BUTTON, and its load callback decides between animating and simply
	 * showing it.
	 */
	private void addNavButtons() {
		this.nextButtonView = new AssetView(getContext());
		this.nextButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.nextButtonView.setId(DensityUtils.generateViewId());

		String animation = properties.optString("nextBtnAnimation");
		if (animation != null && animation.equals(AnimationHelper.NEXT_BUTTON)) {
			this.nextButtonView.setOnClickListener(new onNextButtonClickListener());
		}
		this.rootLayout.addView(this.nextButtonView);

		this.nextButtonView.loadAsset(FileCache.getCachedFile(getContext(), properties.optString("nextBtn")),
				new onNextAssetLoadedCallback());

		this.previousButtonView = new AssetView(getContext());
		this.previousButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.previousButtonView.setId(DensityUtils.generateViewId());

		animation = properties.optString("previousBtnAnimation");
		if (animation != null && animation.equals(AnimationHelper.PREVIOUS_BUTTON)) {
			this.previousButtonView.setOnClickListener(new onPreviousButtonClickListener());
		}
		this.rootLayout.addView(this.previousButtonView);
		this.previousButtonView.loadAsset(FileCache.getCachedFile(getContext(),
				properties.optString("previousBtn")), new onPreviousAssetLoadedCallback());
	}

	/**
	 * Added without layout params; layoutBackground sizes and places it against the background
	 * once both files exist.
	 */
	private void addAnimationView() {
		this.animationView = new AssetView(getContext());
		this.animationView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.animationView.setId(DensityUtils.generateViewId());
		this.rootLayout.addView(this.animationView);

		animationView.loadAsset(FileCache.getCachedFile(getContext(), properties.optString("animationUrl")),
				new onAnimationAssetLoadedCallback());
	}

	/**
	 * Logs an "Impression" event only for a non-null, trackable item whose id is not yet in
	 * trackedImpressions. A second item with the same id is therefore never logged in the same
	 * load, and the position recorded is the first one seen.
	 */
	private void trackImpression(int position) {
		FeedItem item = feedAdapter.getItem(position);
		if (item != null && item.isTrackable() && trackedImpressions != null
				&& !trackedImpressions.containsKey(item.getId())) {
			trackedImpressions.put(item.getId(), position);
			EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_FEED.getValue(),
					this.styleId, "Impression", item.getTitle(), item.getCategory(), item.getId(), position, false);
		}
	}

	/**
	 * Only when the cached "xBtn" file exists is the button sized and added. inJustDecodeBounds
	 * reads just the image dimensions without decoding pixels. The image is fitted into a square
	 * 8% of the longer side, e.g. 1776 * 0.08 = 142 px, and pinned top-right.
	 */
	private void addXButton() {
		this.xButtonView = new AssetView(getContext());
		this.xButtonView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.xButtonView.setId(DensityUtils.generateViewId());

		String animation = properties.optString("XBtnAnimation");
		if (animation != null && animation.equals(AnimationHelper.CLICK)) {
			this.xButtonView.setOnClickListener(new onXButtonClickListener());
		}

		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;
		int size = Math.max(w, h);

		File assetFile = FileCache.getCachedFile(getContext(), properties.optString("xBtn"));
		if (assetFile.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(assetFile.getAbsolutePath(), opt);
			int originalWidth = opt.outWidth;
			int originalHeight = opt.outHeight;

			int xWidth = (int) (size * 0.08f);
			int xHeight = (int) (size * 0.08f);

			int[] xDimentions = ScreenUtils.calculateScaledSize(originalWidth, originalHeight, xWidth, xHeight);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(xDimentions[0], xDimentions[1]);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

			this.rootLayout.addView(this.xButtonView, layoutParams);

			this.xButtonView.loadAsset(assetFile, new onAssetVisibleCallback());
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside touch; KeyListener handles back
	 * instead.
	 */
	private void configureDialog() {
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * A fixed background colour fills the whole dialog behind every other view.
	 */
	private void createRootLayout() {
		this.rootLayout = new RelativeLayout(getContext());
		this.rootLayout.setBackgroundColor(Color.parseColor("#CC261304"));
		this.setContentView(this.rootLayout, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Added without params; the layout methods later give it a centred size fitted to the usable
	 * area, and its id is the anchor for the buttons, the animation and the pager.
	 */
	private void addBackground() {
		this.backgroundView = new AssetView(getContext());
		this.backgroundView.setId(DensityUtils.generateViewId());
		this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.rootLayout.addView(this.backgroundView);

		this.backgroundView.loadAsset(FileCache.getCachedFile(getContext(), properties.optString("bgImage")),
				new onBackgroundAssetLoadedCallback());
	}

	/**
	 * Sized from the "parentalLockActive" image's bounds even when the not-active image is shown,
	 * fitted into an 8% square and pinned bottom-right. The listener is attached only for the
	 * CLICK setting, and the image is loaded only when that file exists.
	 */
	private void addParentalLockView() {
		this.parentalLockView = new AssetView(getContext());
		this.parentalLockView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.parentalLockView.setId(DensityUtils.generateViewId());

		String animation = properties.optString("parentalLockAnimation");
		if (animation != null && animation.equals(AnimationHelper.CLICK)) {
			this.parentalLockView.setOnClickListener(new onParentalLockButtonClickListener());
		}

		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;
		int size = Math.max(w, h);

		File assetFile = FileCache.getCachedFile(getContext(), properties.optString("parentalLockActive"));
		if (assetFile.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(assetFile.getAbsolutePath(), opt);
			int originalWidth = opt.outWidth;
			int originalHeight = opt.outHeight;

			int pLockWidth = (int) (size * 0.08f);
			int pLockHeight = (int) (size * 0.08f);

			int[] pLockDimentions = ScreenUtils.calculateScaledSize(originalWidth, originalHeight, pLockWidth,
					pLockHeight);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pLockDimentions[0],
					pLockDimentions[1]);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			this.rootLayout.addView(this.parentalLockView, layoutParams);

			loadParentalLockImage();
		}
	}

	/**
	 * Treats the lock as active whenever the preference string exists, whatever its value, and
	 * loads the matching image and callback. It runs again after the lock dialog closes so the
	 * icon follows the new state; any exception is logged, not thrown.
	 */
	final void loadParentalLockImage() {
		try {
			String parentalLockStatus = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY");
			boolean isParentalLockActive = parentalLockStatus != null;
			if (isParentalLockActive) {
				this.parentalLockView.loadAsset(
						FileCache.getCachedFile(getContext(), properties.optString("parentalLockActive")),
						new onParentalLockactiveCallback());
			} else {
				this.parentalLockView.loadAsset(
						FileCache.getCachedFile(getContext(), properties.optString("parentalLockNotActive")),
						new onParentalLockNotactiveCallback());
			}
		} catch (Exception e) {
			Logger.logError(TAG, "Error when trying to load parental lock image: " + e.getMessage());
		}
	}

	/**
	 * Creates feedItemListener here, so this must run before loadFeedItems hands it to the
	 * adapter. Pages are spaced 6 dp apart on a fully transparent background.
	 */
	private void addViewPager() {
		viewPager = new AutoScrollViewPager(getContext());
		this.viewPager.setInterval(initialPage);
		this.viewPager.addOnPageChangeListener(new onPageChangeListener());
		this.viewPager.setId(DensityUtils.generateViewId());

		int space = DensityUtils.dpToPx(getContext(), 6);
		this.viewPager.setPageMargin(space);
		this.viewPager.setBackgroundColor(0x00000000);
		this.rootLayout.addView(this.viewPager);

		feedItemListener = new feedItemListener();
	}

	/**
	 * Built on the main looper, so runnables posted through it run on the UI thread whichever
	 * thread calls this.
	 */
	final DensityUtils.BaseHandler getUiHandler() {
		if (this.uiHandler == null) {
			this.uiHandler = new UiHandler(Looper.getMainLooper());
		}
		return this.uiHandler;
	}

	/**
	 * Only when the cached "aboutDorlebex" file exists does the view get sized and added. It fits
	 * a square 6% of the longer side, e.g. 1776 * 0.06 = 106 px, pinned bottom-left with 10 dp
	 * margins. The label is then placed relative to its id.
	 */
	private void addAboutView() {
		this.aboutView = new AssetView(getContext());
		this.aboutView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.aboutView.setId(DensityUtils.generateViewId());

		String animation = properties.optString("aboutDorlebexAnimation");
		if (animation != null && animation.equals(AnimationHelper.CLICK)) {
			this.aboutView.setOnClickListener(new onAboutClickListener());
		}

		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;
		int size = Math.max(w, h);

		File assetFile = FileCache.getCachedFile(getContext(), properties.optString("aboutDorlebex"));
		if (assetFile.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(assetFile.getAbsolutePath(), opt);
			int originalWidth = opt.outWidth;
			int originalHeight = opt.outHeight;

			int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
					.getDisplayMetrics());

			int aboutWidth = (int) (size * 0.06f);
			int aboutHeight = (int) (size * 0.06f);

			int[] aboutDimentions = ScreenUtils.calculateScaledSize(originalWidth, originalHeight, aboutWidth,
					aboutHeight);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aboutDimentions[0],
					aboutDimentions[1]);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.leftMargin = margin;
			layoutParams.bottomMargin = margin;

			this.rootLayout.addView(this.aboutView, layoutParams);

			this.aboutView.loadAsset(FileCache.getCachedFile(getContext(), properties.optString("aboutDorlebex")),
					new onAboutAssetLoadedCallback());
		}
	}

	/**
	 * Runs only when both the background and button files exist. It re-fits the background into
	 * the usable area and reapplies its centred params, as each layout method does. Example: a
	 * 1600x900 background gives a 106 px high button, which from a 200x100 image becomes 212 px
	 * wide; its right edge meets the background's and its top sits 450 px down, at mid-height.
	 */
	private void layoutNextButton() {
		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;

		File bgFile = FileCache.getCachedFile(getContext(), properties.optString("bgImage"));
		File nextBtnFile = FileCache.getCachedFile(getContext(), properties.optString("nextBtn"));

		if (bgFile.exists() && nextBtnFile.exists()) {

			BitmapFactory.Options bgOpt = new BitmapFactory.Options();
			bgOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bgFile.getAbsolutePath(), bgOpt);
			int bgOriginalWidth = bgOpt.outWidth;
			int bgOriginalHeight = bgOpt.outHeight;

			int[] bgDimentions = ScreenUtils.calculateScaledSize(bgOriginalWidth, bgOriginalHeight, w, h);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgDimentions[0], bgDimentions[1]);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.backgroundView.setLayoutParams(layoutParams);

			BitmapFactory.Options nextBtnOpt = new BitmapFactory.Options();
			nextBtnOpt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(nextBtnFile.getAbsolutePath(), nextBtnOpt);
			int nextBtnOriginalWidth = nextBtnOpt.outWidth;
			int nextBtnOriginalHeight = nextBtnOpt.outHeight;

			// keep the button's aspect ratio at a height relative to the background
			int nextBtnHeight = (int) (0.118f * bgDimentions[1]);
			int nextBtnWidth = nextBtnOriginalWidth * nextBtnHeight / nextBtnOriginalHeight;

			RelativeLayout.LayoutParams nextBtnLayoutParams = new RelativeLayout.LayoutParams(nextBtnWidth,
					nextBtnHeight);

			nextBtnLayoutParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
			nextBtnLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.backgroundView.getId());
			nextBtnLayoutParams.topMargin = (int) (bgDimentions[1] * 0.5f);
			this.nextButtonView.setLayoutParams(nextBtnLayoutParams);
		}
	}

	/**
	 * Same steps as layoutNextButton with different ratios: for a 900 px high background the
	 * button is 109 px high (0.122 * 900 = 109.8, truncated), aligned to the background's left
	 * edge, with its top 501 px down (0.557 * 900).
	 */
	private void layoutPreviousButton() {
		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;


		File bgFile = FileCache.getCachedFile(getContext(), properties.optString("bgImage"));
		File prevBtnFile = FileCache.getCachedFile(getContext(), properties.optString("previousBtn"));

		if (bgFile.exists() && prevBtnFile.exists()) {
			BitmapFactory.Options bgOpt = new BitmapFactory.Options();
			bgOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bgFile.getAbsolutePath(), bgOpt);
			int bgOriginalWidth = bgOpt.outWidth;
			int bgOriginalHeight = bgOpt.outHeight;

			int[] bgDimentions = ScreenUtils.calculateScaledSize(bgOriginalWidth, bgOriginalHeight, w, h);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgDimentions[0], bgDimentions[1]);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.backgroundView.setLayoutParams(layoutParams);

			BitmapFactory.Options prevBtnOpt = new BitmapFactory.Options();
			prevBtnOpt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(prevBtnFile.getAbsolutePath(), prevBtnOpt);
			int prevBtnOriginalWidth = prevBtnOpt.outWidth;
			int prevBtnOriginalHeight = prevBtnOpt.outHeight;

			// keep the button's aspect ratio at a height relative to the background
			int pervBtnHeight = (int) (0.122f * bgDimentions[1]);
			int pervBtnWidth = prevBtnOriginalWidth * pervBtnHeight / prevBtnOriginalHeight;

			RelativeLayout.LayoutParams prevBtnlayoutParams = new RelativeLayout.LayoutParams(pervBtnWidth,
					pervBtnHeight);

			prevBtnlayoutParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
			prevBtnlayoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.backgroundView.getId());
			prevBtnlayoutParams.topMargin = (int) (bgDimentions[1] * 0.557f);
			this.previousButtonView.setLayoutParams(prevBtnlayoutParams);
		}
	}

	/**
	 * Runs only when both the background and animation files exist. For a 1600x900 background the
	 * animation is 281 px high (0.313 * 900), its width keeps the image's aspect ratio, its top
	 * aligns with the background's and it starts 630 px from its left edge (0.394 * 1600).
	 */
	private void layoutBackground() {
		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;

		File bgFile = FileCache.getCachedFile(getContext(), properties.optString("bgImage"));
		File animationFile = FileCache.getCachedFile(getContext(), properties.optString("animationUrl"));

		if (bgFile.exists() && animationFile.exists()) {
			BitmapFactory.Options bgOpt = new BitmapFactory.Options();
			bgOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(bgFile.getAbsolutePath(), bgOpt);
			int originalWidth = bgOpt.outWidth;
			int originalHeight = bgOpt.outHeight;

			int[] bgDimentions = ScreenUtils.calculateScaledSize(originalWidth, originalHeight, w, h);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bgDimentions[0], bgDimentions[1]);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.backgroundView.setLayoutParams(layoutParams);

			BitmapFactory.Options animationOpt = new BitmapFactory.Options();
			animationOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(animationFile.getAbsolutePath(), animationOpt);
			int originalWidthAnimation = animationOpt.outWidth;
			int originalHeightAnimation = animationOpt.outHeight;

			int animationHeight = (int) (0.313f * bgDimentions[1]);
			int animationWidth = originalWidthAnimation * animationHeight / originalHeightAnimation;

			RelativeLayout.LayoutParams animationLayoutParams = new RelativeLayout.LayoutParams(animationWidth,
					animationHeight);

			animationLayoutParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
			animationLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.backgroundView.getId());
			animationLayoutParams.leftMargin = (int) (bgDimentions[0] * 0.394f);
			this.animationView.setLayoutParams(animationLayoutParams);
		}
	}

	/**
	 * Unlike the other layout steps this one does not check that the background file exists. The
	 * pager takes 68.4% by 39.9% of the fitted background and starts 42.3% down from its top, e.g.
	 * 1600x900 gives 1094x359 with a 380 px top margin, and is centred horizontally in the parent.
	 */
	private void layoutViewPager() {
		int w = ScreenUtils.getScreenSize(getContext(), true) - this.screenPadding;
		int h = ScreenUtils.getScreenSize(getContext(), false) - this.screenPadding;

		File bgFile = FileCache.getCachedFile(getContext(), properties.optString("bgImage"));

		BitmapFactory.Options bgOpt = new BitmapFactory.Options();
		bgOpt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bgFile.getAbsolutePath(), bgOpt);
		int originalWidth = bgOpt.outWidth;
		int originalHeight = bgOpt.outHeight;

		int[] widgetDimentions = ScreenUtils.calculateScaledSize(originalWidth, originalHeight, w, h);
		int width = (int) (widgetDimentions[0] * 0.684f);
		int height = (int) (widgetDimentions[1] * 0.399f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.backgroundView.getId());
		layoutParams.topMargin = (int) (widgetDimentions[1] * 0.423f);
		this.viewPager.setLayoutParams(layoutParams);
	}

	/**
	 * Hides the pager right away and shows it again 300 ms later on the main looper; onShown calls
	 * this after its layout passes.
	 */
	private void scheduleShowPager() {
		this.viewPager.setVisibility(View.INVISIBLE);

		getUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				viewPager.setVisibility(View.VISIBLE);
			}
		}, 300L);
	}

	/**
	 * Order matters: impressions are cleared, a new adapter gets the click listener and items, and
	 * it is wrapped and set on the pager before a page is selected. For a null or empty list the
	 * adapter is still installed, but no page is selected and nothing is logged. The id check in
	 * trackImpression means a second call for the same start item logs nothing.
	 */
	private void loadFeedItems(ArrayList<FeedItem> feedItems) {
		this.feedItems = feedItems;

		trackedImpressions.clear();
		feedAdapter = new FeedPagerAdapter(true);
		feedAdapter.setItemClickListener(feedItemListener);
		feedAdapter.setItems(feedItems);
		initializeAdapter();
		
		if(feedItems != null && !feedItems.isEmpty()) {
			viewPager.setCurrentItem(initialPage);
			trackImpression(initialPage % feedAdapter.getCount());
		}
	}

	/**
	 * Wraps the feed adapter in the one_item_view FeedPagerAdapter, which shares its simple name,
	 * hence the fully qualified type, and tells the pager its start position.
	 */
	private void initializeAdapter() {
		com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter mPagerAdapter =
				new com.dorlebex.sdk.api.ui_views.one_item_view.FeedPagerAdapter(feedAdapter);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setStartPosition(initialPage);

	}

	/**
	 * Changes the given object by adding the FeedView.TAG key before reading the asset URLs. It
	 * returns true only if every required download succeeded and the config was saved under
	 * FeedView.TAG, and false for null properties, any failed download or any exception.
	 */
	public static boolean saveProperties(Context context, JSONObject properties) {
		boolean isSuccessful = false;

		try {
			if (properties != null) {
				properties.put(FeedView.TAG, FamilyFeedDialog.class.getSimpleName());
				String feedButton = properties.optString("feedButton");
				String aboutDorlebex = properties.optString("aboutDorlebex");
				String aboutDorlebexAnim = properties.optString("aboutDorlebexAnimation");
				String parentalLock = properties.optString("parentalLockActive");
				String parentalLockNotActive = properties.optString("parentalLockNotActive");
				String parentalLockAnim = properties.optString("parentalLockAnimation");
				String bgImage = properties.optString("bgImage");
				String nextBtn = properties.optString("nextBtn");
				String nextBtnAnim = properties.optString("nextBtnAnimation");
				String prevBtn = properties.optString("previousBtn");
				String prevBtnAnim = properties.optString("previousBtnAnimation");
				String animation = properties.optString("animationUrl");
				String labelText = properties.optString("labelText");
				String labelColor = properties.optString("labelColor");
				String xBtn = properties.optString("xBtn");
				String xBtnAnim = properties.optString("XBtnAnimation");

				JSONObject oldStoredJsonObject = CacheDatabase.getInstance(context).getConfigTable().loadConfig(FeedView.TAG);

				// With a previous record, each asset is re-downloaded only when needed, and the
				// files the new record no longer uses are deleted once it is saved. Without one,
				// all assets are downloaded in a fixed order and the chain stops at the first
				// failure.
				if (oldStoredJsonObject != null) {
					// download the missing assets
					String oldUrl = oldStoredJsonObject.optString("parentalLockActive");
					// The first asset sets the starting value: it counts as successful without a
					// download only when its URL is unchanged and its cached file is still there.
					if (oldUrl != null && oldUrl.equals(parentalLock) && FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = true;
					} else {
						isSuccessful = FileCache.downloadFile(context, parentalLock);
					}

					oldUrl = oldStoredJsonObject.optString("parentalLockNotActive");
					// Because && binds tighter than ||, a missing cached file starts a download
					// even after an earlier failure. A changed URL starts a download only while
					// the chain is still successful. Each download result is combined with
					// isSuccessful, so any failed download keeps the final value false. The same pattern
					// repeats for each asset below.
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(parentalLockNotActive))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, parentalLockNotActive) && isSuccessful;
					}

					// Trace: if the not-active image failed above, isSuccessful is false; an
					// unchanged animationUrl with its file present is skipped, and a changed
					// nextBtn whose old file still exists is skipped too, so the config is not
					// saved.
					oldUrl = oldStoredJsonObject.optString("animationUrl");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(animation))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, animation) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("nextBtn");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(nextBtn))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, nextBtn) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("previousBtn");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(prevBtn))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, prevBtn) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("aboutDorlebex");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(aboutDorlebex))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, aboutDorlebex) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("bgImage");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(bgImage))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, bgImage) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("xBtn");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(xBtn))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, xBtn) && isSuccessful;
					}

					oldUrl = oldStoredJsonObject.optString("feedButton");
					if (isSuccessful && (oldUrl == null || !oldUrl.equals(feedButton))
							|| !FileCache.getCachedFile(context, oldUrl).exists()) {
						isSuccessful = FileCache.downloadFile(context, feedButton) && isSuccessful;
					}
				} else {
					// download all the assets
					String url = parentalLock;
					isSuccessful = FileCache.downloadFile(context, url);

					url = parentalLockNotActive;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = animation;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = nextBtn;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = prevBtn;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = aboutDorlebex;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = bgImage;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = xBtn;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}

					url = feedButton;
					if (isSuccessful) {
						isSuccessful = FileCache.downloadFile(context, url);
					}
				}

				// The key names and the URL arguments after them are paired by position, so both
				// lists must keep the same order. The config is written before the replaced files
				// are deleted.
				if (isSuccessful) {
					CacheDatabase.getInstance(context).getConfigTable().saveConfig(FeedView.TAG, properties);
					// delete the previous cached files that the new config no longer uses
					FileCache.deleteReplacedFiles(context, oldStoredJsonObject,
							new String[] {"parentalLockActive", "parentalLockNotActive", "animationUrl",
							"nextBtn", "previousBtn", "aboutDorlebex", "bgImage", "xBtn", "feedButton"},
							parentalLock, parentalLockNotActive, animation, nextBtn, prevBtn, aboutDorlebex,
							bgImage, xBtn, feedButton);
				}
			}

		} catch (Exception e) {
			// Any exception, including one from properties.put, is logged under DorlebexBanner.TAG
			// and makes the method return false.
			Logger.logError(DorlebexBanner.TAG, "Error when trying to parse family feed properties: " + e.getMessage());
			isSuccessful = false;
		}
		return isSuccessful;
	}

	protected void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * A null argument is ignored, so this method cannot clear a listener once one is set.
	 */
	public void setEventListener(IOnFeedViewEventListener eventListener) {
		if (eventListener != null) {
			this.eventListener = eventListener;
		}
	}

	/**
	 * feedData must not be null, because its items are read at once; the spinner is hidden only
	 * after the items are loaded.
	 */
	protected void setFeedData(BannerContent feedData) {
		this.feedData = feedData;
		loadFeedItems(this.feedData.getItems());
		setLoading(false);
	}


	@Override
	protected void onFocusChanged(boolean hasFocus) {
		super.onFocusChanged(hasFocus);

		if (hasFocus) {
			this.isReady = true;

		} else {
			EventTracker.getInstance(getContext()).endSession();
			EventTracker.getInstance(getContext()).endSession();
			this.isReady = true;
		}
		
		if(this.viewPager != null){
			if (hasFocus) {
				viewPager.startAutoScroll();
			} else {
				viewPager.stopAutoScroll();
			}
		}
	}

	@Override
	protected void onShown(boolean isSuccessful) {
		super.onShown(isSuccessful);

		layoutBackground();
		layoutViewPager();
		layoutNextButton();
		layoutPreviousButton();
		layoutProgressView();

		scheduleShowPager();

	}

	@Override
	public void closeDialog() {
		this.isDialogOpen = false;
		this.feedData = null;
		super.closeDialog();
	}

	@Override
	public boolean getIsCanOpen() {
		boolean isLoaded = (this.backgroundView != null && this.parentalLockView != null && this.aboutView != null
				&& this.xButtonView != null && this.animationView != null && this.nextButtonView != null
				&& this.previousButtonView != null && this.backgroundView.getIsAssetLoaded()
				&& this.parentalLockView.getIsAssetLoaded() && this.aboutView.getIsAssetLoaded()
				&& this.xButtonView.getIsAssetLoaded() && this.animationView.getIsAssetLoaded()
				&& this.nextButtonView.getIsAssetLoaded() && this.previousButtonView.getIsAssetLoaded());
		return isLoaded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setOnKeyListener(new KeyListener());

	}

	@Override
	public void onDetachedFromWindow() {
		if (this.viewPager != null) {
			this.viewPager.stopAutoScroll();
		}
		super.onDetachedFromWindow();
		restoreUserOriginalOrientation();
	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	public void openDialog() {
		this.isDialogOpen = true;
		if (DorlebexSDK.isInitialised() && !isShowing() && this.isDialogOpen && getIsCanOpen()) {
			super.openDialog();

			EventParams params = new EventParams();
			if (isManualOpen) {
				params.put("Open Type", "0");
			} else {
				params.put("Open Type", "1");
			}
			EventTracker.getInstance(this.context).logEvent(this.context, WidgetType.WIDGET_TYPE_FEED.getValue(), this.styleId,
					EventTracker.OPEN_EVENT, params, "Sponsored Content", "Widget View", "Feed View", false);
		}
	}

	/**
	 * Attached only when "parentalLockAnimation" equals CLICK. It does not check isReady, and
	 * onParentalLockClose runs when the lock dialog closes.
	 */
	class onParentalLockButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// feedData is null before setFeedData and after closeDialog; the lock then opens
			// without a transaction id.
			ParentalLockDialog pLockDialog = new ParentalLockDialog(context, new onParentalLockClose());
			pLockDialog.set(styleId, feedData != null ? feedData.getTransactionId() : null);
			pLockDialog.openDialog();
		}

	}

	/**
	 * Starts the about activity with a bundle holding this class's TAG, the properties as a JSON
	 * string, a null id, the style id, the manual flag and the default privacy URL. isReady stays
	 * false until a focus change, so repeated taps cannot launch it twice.
	 */
	class onAboutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (isReady) {
				isReady = false;

				final String aboutDorlebexUrl = AppConfiguration.DEFAULT_PRIVACY_POLICY_URL;
				Intent intent = new Intent(context, DorlebexAboutDialogActivity.class);
				Bundle bundle = new Bundle();
				String jsonProperties = null;
				if (properties != null) {
					jsonProperties = properties.toString();
				}
				bundle.putString(BannerProperties.CLASS_NAME, TAG);
				bundle.putString(BannerProperties.PROPERTIES, jsonProperties);
				bundle.putParcelable(BannerProperties.ID_KEY, null);
				bundle.putString(BannerProperties.STYLE_ID, styleId);
				bundle.putBoolean(BannerProperties.IS_MANUAL, isManualOpen);
				bundle.putString(BannerProperties.ABOUT_URL, aboutDorlebexUrl);
				intent.putExtra(BannerProperties.BANNER_DATA_ID, bundle);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Used for the close button: it shows the view once the asset loads and does nothing when no
	 * asset is found.
	 */
	private class onAssetVisibleCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onNoAssetFound() {

		}
	}

	/**
	 * For SHAKE or SQUEEKS it hands the view to AnimationHelper with a magnitude of 1% of the
	 * longer side, e.g. 17.76 for 1776 px; any other setting just makes the view visible.
	 */
	private class onAboutAssetLoadedCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			String animation = properties.optString("aboutDorlebexAnimation");
			if (animation != null
					&& (animation.equals(AnimationHelper.SHAKE) || animation.equals(AnimationHelper.SQUEEKS))) {
				int w = ScreenUtils.getScreenSize(getContext(), true) - screenPadding;
				int h = ScreenUtils.getScreenSize(getContext(), false) - screenPadding;
				int size = Math.max(w, h);
				AnimationHelper.animationManager(view, size * 0.01f, animation, 0, 0);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNoAssetFound() {
		}

	}

	/**
	 * Closes the dialog, then notifies the listener, then logs the closed event; isReady stays
	 * false, so further taps and the back key do nothing until it is reset.
	 */
	private class onXButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (isReady) {
				isReady = false;

				FamilyFeedDialog.this.closeDialog();
				if (eventListener != null) {
					eventListener.onClose();
				}

				EventTracker.getInstance(FamilyFeedDialog.this.context).logEvent(FamilyFeedDialog.this.context,
						WidgetType.WIDGET_TYPE_FEED.getValue(), styleId, EventTracker.CLOSED_EVENT, null,
						"Sponsored Content", "Widget View", "Feed View", false);
			}
		}

	}

	/**
	 * Attached only when "nextBtnAnimation" equals NEXT_BUTTON; it moves forward one virtual page.
	 */
	private class onNextButtonClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			if (isReady) {
				isReady = false;
				int position = viewPager.getCurrentItem();
				// Moves one page with smooth scrolling, then re-arms isReady for further taps.
				viewPager.setCurrentItem(position + 1, true);
				isReady = true;
			}
		}

	}

	/**
	 * Works because the pager starts at 10000, leaving pages below it: from page 10000 with 4
	 * items it moves to 9999, which maps to item 9999 % 4 = 3, the last item.
	 */
	private class onPreviousButtonClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			if (isReady) {
				isReady = false;
				int position = viewPager.getCurrentItem();
				viewPager.setCurrentItem(position - 1, true);
				isReady = true;
			}
		}

	}

	/**
	 * Reads the lock state first, then re-enables input, reruns four layout passes, leaving out
	 * the progress view, and reloads the lock icon. The feed dialog closes only if the lock is now
	 * active.
	 */
	class onParentalLockClose implements IOnParentalLockCloseEventListener {

		@Override
		public void onClose() {
			boolean active = PreferenceStore.getString(getContext(), "PARENTAL_LOCK_ACTIVE_KEY") != null;
			FamilyFeedDialog.this.isReady = true;
			layoutBackground();
			layoutViewPager();
			layoutNextButton();
			layoutPreviousButton();
			loadParentalLockImage();
			if (active) {
				closeDialog();
			}
		}
	}

	/**
	 * Same choice as the about callback, driven by "nextBtnAnimation": SHAKE or SQUEEKS animate
	 * with a magnitude of 1% of the longer side, and any other value just shows the button.
	 */
	private class onNextAssetLoadedCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			String animation = properties.optString("nextBtnAnimation");
			if (animation != null
					&& (animation.equals(AnimationHelper.SHAKE) || animation.equals(AnimationHelper.SQUEEKS))) {
				int w = ScreenUtils.getScreenSize(getContext(), true) - screenPadding;
				int h = ScreenUtils.getScreenSize(getContext(), false) - screenPadding;
				int size = Math.max(w, h);
				AnimationHelper.animationManager(view, size * 0.01f, animation, 0, 0);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNoAssetFound() {

		}

	}

	/**
	 * Same rule, driven by "previousBtnAnimation".
	 */
	private class onPreviousAssetLoadedCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			String animation = properties.optString("previousBtnAnimation");
			if (animation != null
					&& (animation.equals(AnimationHelper.SHAKE) || animation.equals(AnimationHelper.SQUEEKS))) {
				int w = ScreenUtils.getScreenSize(getContext(), true) - screenPadding;
				int h = ScreenUtils.getScreenSize(getContext(), false) - screenPadding;
				int size = Math.max(w, h);
				AnimationHelper.animationManager(view, size * 0.01f, animation, 0, 0);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onNoAssetFound() {

		}

	}

	/**
	 * Shows the animation view once its asset loads; a missing asset leaves it as it is.
	 */
	private class onAnimationAssetLoadedCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onNoAssetFound() {

		}

	}

	/**
	 * Shows the background once loaded; nothing happens when the asset is missing.
	 */
	private class onBackgroundAssetLoadedCallback implements IAssetLoadedCallback {

		@Override
		public void onLoaded(View view) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onNoAssetFound() {

		}

	}

	/**
	 * Used for the not-active lock image; only this state may animate, following
	 * "parentalLockAnimation".
	 */
	class onParentalLockNotactiveCallback implements IAssetLoadedCallback {

		@Override
		public void onNoAssetFound() {
		}

		@Override
		public void onLoaded(View view) {
			String animation = properties.optString("parentalLockAnimation");
			if (animation != null
					&& (animation.equals(AnimationHelper.SHAKE) || animation.equals(AnimationHelper.SQUEEKS))) {
				int w = ScreenUtils.getScreenSize(getContext(), true) - screenPadding;
				int h = ScreenUtils.getScreenSize(getContext(), false) - screenPadding;
				int size = Math.max(w, h);
				AnimationHelper.animationManager(view, size * 0.01f, animation, 0, 0);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Used for the active lock image, which is always just shown and never animated.
	 */
	class onParentalLockactiveCallback implements IAssetLoadedCallback {

		@Override
		public void onNoAssetFound() {
		}

		@Override
		public void onLoaded(View view) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only binds the base handler to the given looper; getUiHandler always passes the main looper.
	 */
	private class UiHandler extends DensityUtils.BaseHandler {

		public UiHandler(Looper ui) {
			super(ui);
		}

	}

	/**
	 * Only the back key is consumed. Back always dismisses the dialog, but closeDialog
	 * runs only when isReady is set.
	 */
	class KeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.dismiss();
				if (isReady) {
					isReady = false;
					closeDialog();
				}
			}
			// Returning false for other keys leaves them to the dialog's default handling.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	}

}
