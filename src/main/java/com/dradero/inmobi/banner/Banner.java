/*
 * Builds an InMobi banner for the shared BannerBase with a fixed width and height. Its events go
 * to a Unity listener through BannerAdListenerBridge.
 */
package com.dradero.inmobi.banner;

import android.app.Activity;

import com.inmobi.ads.InMobiBanner;
import com.dradero.inmobi.IUnityAdListener;
import com.dradero.tlplib.ads.BannerBase;
import com.dradero.tlplib.ads.BannerMode;
import com.dradero.tlplib.fns.Fn1;

public class Banner extends BannerBase<InMobiBanner> {
  static final String TAG = "Unity-InMobiBanner";

  @Override
  protected String TAG() { return TAG; }

  public Banner(
    final Activity activity, final long placementId, final int refreshInterval,
    boolean isTopBanner, final int width, final int height, IUnityAdListener listener
  ) {
    super(activity, isTopBanner , new BannerMode.FixedSize(width, height),
    new Fn1<InMobiBanner>() { public InMobiBanner run() {
      final InMobiBanner banner = new InMobiBanner(activity, placementId);
      // A positive interval turns auto refresh on and is passed to the banner. Zero or a negative
      // value turns refresh off and sets no interval. For example, 30 refreshes every 30, while 0
      // disables refresh.
      final boolean autoRefresh = refreshInterval > 0;
      banner.setEnableAutoRefresh(autoRefresh);
      if (autoRefresh) {
        banner.setRefreshInterval(refreshInterval);
      }
      banner.setListener(new BannerAdListenerBridge(listener));
      return banner;
    }});
  }

  @Override
  protected void loadRunsOnUiThread() {
    banner.load();
  }
}
