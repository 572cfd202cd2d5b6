/*
 * Base layout shared by the banner views: setProperties stores the JSON, reads "style_id" (null
 * when absent) and calls the onPropertiesSet hook that subclasses override to build their views.
 * show only records in shown that a show was requested; the other hooks do nothing, and
 * getIsCanOpen is false until overridden. Attaching logs a banner view event and hiding the window
 * sends queued events, both only when the SDK is initialised and not in edit mode.
 */
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlebex.events.EventTracker;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.general.enums.WidgetType;

import org.json.JSONObject;

public class BaseBannerView extends RelativeLayout {
	
	protected String styleId;
	// Set once a show was requested, so the banner can open when its assets are ready
	protected boolean shown = false;
	protected JSONObject properties;
	protected DorlebexBannerListener listener;
	// The items shown, set with the content
	BannerPagerAdapter adapter;

	/** Logs the impression of the item at a position of the adapter; PageChangeListener calls it. */
	void trackImpression(int position) {}

	protected void onPropertiesSet() {}
	public void trackView() {}
	public void show() {
		shown = true;
	}
	public void hide() {}
	protected void showWhenReady() {}
	protected boolean getIsCanOpen() { return false; }
	protected void trackSponsoredContent() {
		EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId, EventTracker.DEFAULT_ACTION, null, "Sponsored Content", "Widget View", "Banner View", false);
	}
	public BaseBannerView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode() && DorlebexSDK.isInitialised()) {
			EventTracker.getInstance(getContext()).logEvent(getContext(), WidgetType.WIDGET_TYPE_BANNER.getValue(), styleId, EventTracker.DEFAULT_ACTION, "SDK", "Banner View", "Banner View", false);
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (DorlebexSDK.isInitialised() && !isInEditMode() && (visibility == View.GONE || visibility == View.INVISIBLE)) {
    		EventTracker.getInstance(getContext()).sendEvents();
        }
	}
	
	public void setDorlebexBannerListener(DorlebexBannerListener listener) {
		this.listener = listener;
	}

	public void setProperties(JSONObject properties) {

		this.properties = properties;

		// A null object leaves styleId unchanged, but onPropertiesSet still runs.
		if (this.properties != null) {

			styleId = this.properties.optString("style_id", null);
		}

		onPropertiesSet();
	}
}
