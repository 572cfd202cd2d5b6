/*
 * A bottom bar with a centered widget and a promo label, plus a button that slides a panel holding
 * a privacy web page in and out. init adds the children in a fixed order and setupPanel measures
 * the button, whose size becomes the slide anchor. animateSlide toggles the panel, and collapse
 * runs it only while the panel is visible. A main-looper handler is created lazily, and a rotation
 * updates the portrait flag and scrolls the page back to the top.
 */
package com.dorlebex.sdk.api.ui_views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.events.DeviceUtils;
import com.dorlebex.sdk.api.AppConfiguration;
import com.dorlebex.sdk.api.general.animations.AnimationHelper;
import com.dorlebex.sdk.api.general.utils.DensityUtils;
import com.dorlebex.sdk.api.general.utils.ScreenUtils;
import com.dorlebex.sdk.api.players.web_player.DorlebexWebView;
import com.dorlebex.sdk.api.ui_views.custom_drawables.CrossDrawable;

import java.io.File;

public class DorlebexBottomBar extends RelativeLayout {

	SlidingPanel slidingPanel;
	boolean shown = true;
	private File configFile;
	/**
	 * Half the button's measured width and its full height, passed to AnimationHelper.animateSlide
	 * as the point the slide starts from.
	 */
	private int[] anchorSize;
	/**
	 * True when the orientation is portrait. init sets it and onConfigurationChanged refreshes it.
	 */
	boolean portrait;
	DorlebexWebView webView;
	private DensityUtils.LooperHandler handler;

	public DorlebexBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DorlebexBottomBar(Context context, File configFile) {
		super(context);
		this.configFile = configFile;
		init();
	}

	/**
	 * Children are added in this order, so the sliding panel, added last, draws over the widget
	 * and the label.
	 */
	private void init() {
		portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		addBottomWidget();
		addPromoText();
		setupPanel();
	}

	private void setupPanel() {
		// Uses the shorter screen side, so the margins below stay the same when the screen
		// rotates.
		int screenWidth = Math.min(ScreenUtils.getScreenSize(getContext(), true), ScreenUtils.getScreenSize(getContext(), false));

		PromoButton promoButton = new PromoButton(getContext());
		promoButton.setId(DensityUtils.generateViewId());
		promoButton.setOnClickListener(new PromoButtonClickListener(this));

		LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The right margin is 0.0463 of the shorter side, which is about 50 px when that side is
		// 1080 px.
		p.rightMargin = (int) (screenWidth * 0.046296296296296295f);
		p.addRule(ALIGN_PARENT_RIGHT);
		p.addRule(ALIGN_PARENT_BOTTOM);
		addView(promoButton, p);

		// Measuring with UNSPECIFIED gives the button's natural size before layout, so anchorSize
		// can be set inside the constructor.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		promoButton.measure(unspecified, unspecified);
		anchorSize = new int[2];
		anchorSize[0] = (promoButton.getMeasuredWidth() /2 );
		anchorSize[1] = promoButton.getMeasuredHeight();

		webView = new DorlebexWebView(getContext());
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewClient(new PolicyWebViewClient(this));
		webView.setOnTouchListener(new PolicyWebViewTouchListener(this));
		webView.setLongClickable(true);
		webView.setOnLongClickListener(new PolicyWebViewLongClickListener(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// The policy page starts loading when the bar is built, before the panel is ever shown.
		webView.loadUrl(AppConfiguration.DEFAULT_PRIVACY_POLICY_URL);
		slidingPanel = new SlidingPanel(getContext());
		// It starts INVISIBLE, so isSlidingPanelVisible returns false and collapse does nothing
		// until the panel is first slid open.
		slidingPanel.setVisibility(INVISIBLE);
		slidingPanel.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Point dimensions = DeviceUtils.getScreenSize(getContext());

		// The close cross is 5.8% of the shorter screen side, so 1080 px gives a 62 px square.
		int px = (int) (Math.min(dimensions.x, dimensions.y) * 0.058);
		CrossDrawable closeSign = new CrossDrawable(getContext(),
				Color.parseColor("#04a0e1"));
		closeSign.setBounds(0, 0, px, px);

		ImageView closeImage = new ImageView(getContext());
		closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImage.setImageDrawable(closeSign);
		closeImage.setOnClickListener(new CloseButtonClickListener(this));

		RelativeLayout.LayoutParams crossLp = new RelativeLayout.LayoutParams(px, px);
		crossLp.addRule(ALIGN_PARENT_RIGHT);
		crossLp.setMargins(0, DensityUtils.dpToPx(getContext(), 5),
				DensityUtils.dpToPx(getContext(), 5), 0);

		slidingPanel.addView(closeImage, crossLp);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Its right and bottom edges line up with the button, so the panel opens out from the
		// button's corner.
		rlp.addRule(ALIGN_RIGHT, promoButton.getId());
		rlp.addRule(ALIGN_BOTTOM, promoButton.getId());
		// Its left margin matches the button's right margin.
		rlp.leftMargin = (int) (screenWidth * 0.046296296296296295f);
		addView(slidingPanel, rlp);
	}

	private void addBottomWidget() {
		BottomWidget bottomWidget = new BottomWidget(
				getContext(), configFile);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The widget uses the same rules as the promo label, so both sit in the same spot and the
		// label, added later, draws on top.
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		rlp.addRule(CENTER_HORIZONTAL);
		addView(bottomWidget, rlp);

	}

	private void addPromoText() {
		TextView promoText = new TextView(getContext());
		promoText.setText("Promoted content by ACME");
		promoText.setTextSize(14);
		promoText.setSingleLine(true);
		promoText.setGravity(Gravity.CENTER);
		promoText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		rlp.addRule(CENTER_HORIZONTAL);
		addView(promoText, rlp);

	}

	/**
	 * The handler is created on first use and bound to the main looper, and later calls return the
	 * same instance.
	 */
	final DensityUtils.LooperHandler getMyHandlerInstance() {
		if (this.handler == null)
			this.handler = new BottomBarHandler(this, Looper.getMainLooper());
		return this.handler;

	}

	/**
	 * Every call runs the slide from the button's anchor, and the panel's visibility decides the
	 * direction.
	 */
	public void animateSlide() {
		AnimationHelper.animateSlide(slidingPanel, anchorSize, new SlideAnimationCallback(
				this));
	}

	public boolean isSlidingPanelVisible() {
		return slidingPanel.getVisibility() == View.VISIBLE;
	}

	public boolean isExpanded() {
		return isSlidingPanelVisible();
	}

	/** Slides the privacy page closed. */
	public void collapse() {
		if (isSlidingPanelVisible()) {
			animateSlide();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		portrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// After a rotation the policy page goes back to its top-left corner.
		webView.scrollTo(0, 0);
	}

}
