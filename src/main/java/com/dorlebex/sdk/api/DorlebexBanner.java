package com.dorlebex.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlebex.sdk.api.general.database.CacheDatabase;
import com.dorlebex.sdk.api.general.utils.Logger;
import com.dorlebex.sdk.api.server_connect.ApiClient;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.BannerView;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.BannerView2;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.BaseBannerView;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerView;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The banner the game places, in code or in a layout. Once the banner style of the config is cached
 * it builds the banner class that the style names, loads its feed and shows it.
 */
public class DorlebexBanner extends FrameLayout {

    public static final String TAG = "DorlebexBanner";

    /** The banner classes' cache methods, by the class name a style gives. */
    static final Map<String, ApiClient.StyleCacheMethod> STYLES = new LinkedHashMap<>();

    static {
        STYLES.put(BannerView.class.getSimpleName(), BannerView::prepareAssets);
        STYLES.put(BannerView2.class.getSimpleName(), BannerView2::cacheAssets);
        STYLES.put(DorlebexBannerView.class.getSimpleName(), DorlebexBannerView::cacheProperties);
    }

    private DorlebexBannerListener listener;

    public DorlebexBanner(Context context) {
        this(context, null);
    }

    public DorlebexBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            ApiClient.getInstance(context).cacheWidgetStyle(context, STYLES, new BannerResponseCallback(this));
        }
    }

    public void setDorlebexBannerListener(DorlebexBannerListener listener) {
        this.listener = listener;
    }

    /** Builds the banner class of the stored style and shows it once its assets and feed are there. */
    void onResourcesReady() {
        JSONObject properties = CacheDatabase.getInstance(getContext()).getConfigTable().loadConfig(TAG);
        String name = properties == null ? "" : properties.optString(TAG);
        BaseBannerView banner;
        if (name.equals(BannerView.class.getSimpleName())) {
            banner = new BannerView(getContext());
        } else if (name.equals(BannerView2.class.getSimpleName())) {
            banner = new BannerView2(getContext());
        } else if (name.equals(DorlebexBannerView.class.getSimpleName())) {
            banner = new DorlebexBannerView(getContext());
        } else {
            Logger.logError(TAG, "No banner class for the stored style: " + name);
            return;
        }
        removeAllViews();
        banner.setProperties(properties);
        banner.setDorlebexBannerListener(listener);
        addView(banner);
        banner.trackView();
        banner.show();
    }
}
