/*
 * Builds a fixed 320 by 50 Inneractive banner view for the shared BannerBase. It applies optional
 * targeting, keywords and refresh interval, and sends its events to a Unity listener via
 * BannerAdListenerBridge.
 */
package com.dradero.inneractive.banner;

import android.app.Activity;

import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveUserConfig;
import com.dradero.tlplib.ads.BannerBase;
import com.dradero.tlplib.ads.BannerMode;
import com.dradero.tlplib.fns.Fn1;
import com.unity3d.player.UnityPlayer;

public class Banner extends BannerBase<InneractiveAdView> {
  @Override
  protected String TAG() {
    return "Unity-InneractiveBanner";
  }

  public Banner(
    final Activity activity, boolean _isTopBanner, final String appId,
    final InneractiveUserConfig config, final int refreshInterval,
    final IUnityAdListener listener, final String keywords
  ) {
    super(activity, _isTopBanner, new BannerMode.FixedSize(320, 50),
    new Fn1<InneractiveAdView>() { public InneractiveAdView run() {
      final InneractiveAdView banner = new InneractiveAdView(
        UnityPlayer.currentActivity, appId, InneractiveAdView.AdType.Banner
      );
      // A null config or null keywords are skipped. A refresh interval of 0 leaves refresh unset
      // here, while any other value, negative included, is passed through.
      if (config != null) { banner.setUserParams(config); }
      if (keywords != null) { banner.setKeywords(keywords); }
      if (refreshInterval != 0) { banner.setRefreshInterval(refreshInterval); }
      banner.setBannerAdListener(new BannerAdListenerBridge(listener));
      return banner;
    }});
  }

  @Override protected void loadRunsOnUiThread() { banner.loadAd(); }

  @Override
  protected void beforeDestroyRunsOnUiThread() {
    // The base hook runs first, then the Inneractive view is destroyed.
    super.beforeDestroyRunsOnUiThread();
    banner.destroy();
  }
}
