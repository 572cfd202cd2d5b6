/*
 * Holds, for the whole process, one interstitial ad and one closeable ad layout session behind a
 * lazily created singleton. getInstance is synchronized, so only one instance is ever created. The
 * two fields are plain references that callers set, read and clear to null themselves.
 */
package in.ubee.api.ads.core;

import android.support.annotation.Nullable;

import in.ubee.api.ads.interstitial.InterstitialAd;
import in.ubee.private_.CloseableAdLayout;

public final class AdCache {

  private static AdCache instance;

  private CloseableAdLayout session;
  private InterstitialAd interstitialAd;

  private AdCache() {}

  public synchronized static AdCache getInstance() {
    if (instance == null) {
      instance = new AdCache();
    }
    return instance;
  }

  /**
   * Static helper that just executes the given loader task; it touches no cache state.
   */
  public static void startLoad(AdLoader task) {
    task.execute();
  }

  @Nullable
  public InterstitialAd getInterstitialAd() {
    return interstitialAd;
  }

  public void setInterstitialAd(@Nullable InterstitialAd interstitialAd) {
    this.interstitialAd = interstitialAd;
  }

  public CloseableAdLayout getSession() {
    return session;
  }

  public void setSession(@Nullable CloseableAdLayout session) {
    this.session = session;
  }
}
