package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.model.AdOrientation;
import com.purplebrain.adbuddiz.sdk.model.ad.AdBuddizAd;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.request.AdResult;
import com.purplebrain.adbuddiz.sdk.util.device.OrientationChecker;

/**
 * Builds the full-screen view of one ad: the subclass's ad view centred in a black container,
 * with a loading spinner over it that shows while a tap's click-through loads.
 */
public abstract class BaseAdDisplayer {
	/** The ad's container; while inactive it swallows touches. */
	static final class AdContainer extends RelativeLayout {
		private boolean active = true;

		AdContainer(Context context) {
			super(context);
		}

		void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			return !active;
		}
	}

	protected Activity context = null;
	protected AdFormat ad = null;
	protected View loadingView = null;
	AdContainer adContainer = null;
	/** The ad whose click-through is loading, if any. */
	AdFormat pending = null;

	protected abstract View createAdView();

	public View createView(Activity activity, Bundle savedInstanceState, AdFormat format, String tag) {
		context = activity;
		ad = format;
		adContainer = new AdContainer(activity);
		adContainer.setBackgroundColor(Color.BLACK);
		View adView = createAdView();
		((RelativeLayout.LayoutParams) adView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		adContainer.addView(adView);
		loadingView = new ProgressBar(activity);
		loadingView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		adContainer.addView(loadingView, params);
		return adContainer;
	}

	/** Reports that the ad was shown, under the game's tag. */
	protected static void trackImpression(AdFormat ad, String tag, boolean displayed) {
		AdResult result = new AdResult();
		result.ad = ad;
		result.message = "impression " + tag + (displayed ? "" : " (not displayed)");
		result.execute();
	}

	protected void onDestroy() {
		pending = null;
	}

	AdOrientation getOrientation() {
		return OrientationChecker.getOrientation();
	}

	/** A tap is taken while the Activity lives and no click-through is loading. */
	boolean canDisplay() {
		return pending == null && !context.isFinishing();
	}

	/** Only AdBuddiz's own ads lead somewhere when tapped. */
	boolean hasCreative() {
		return ad instanceof AdBuddizAd;
	}

	void startLoading() {
		pending = ad;
	}

	void onCreativeReady() {
		pending = null;
	}
}
