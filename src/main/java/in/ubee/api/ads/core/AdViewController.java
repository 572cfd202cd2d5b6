/*
 * Base for controllers that render one advertisement into an AdContentView. loadAd stores the ad
 * and listener and calls renderAd only while the view is still alive. The view is held weakly, so
 * getView and getContext return null once it has been collected. The notify helpers pass events on
 * only when a listener is set, and the lifecycle hooks do nothing unless a subclass overrides
 * them.
 */
package in.ubee.api.ads.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import in.ubee.api.ads.AdActivity;
import in.ubee.api.ads.AdError;
import in.ubee.api.models.Advertisement;

import java.lang.ref.WeakReference;

public abstract class AdViewController<T extends Advertisement> {

  /**
   * Held weakly, so a controller never keeps a discarded view alive.
   */
  private WeakReference<AdContentView> viewRef;
  private T ad;
  private AdViewListener listener;

  protected AdViewController(AdContentView view) {
    this.viewRef = new WeakReference<>(view);
  }

  public void loadAd(T ad, @NonNull AdViewListener listener) {
    AdContentView view = getView();
    // A null ad or a collected view keeps the previous ad and listener and renders nothing.
    if (ad != null && view != null) {
      this.ad = ad;
      this.listener = listener;
      renderAd(view, this.ad);
    }
  }

  protected abstract void renderAd(@NonNull AdContentView mAdContentView, @NonNull T ad);

  @Nullable
  protected Context getContext() {
    View view = viewRef.get();
    return view == null ? null : view.getContext();
  }

  @Nullable
  protected AdContentView getView() {
    return viewRef.get();
  }

  public T getAd() {
    return ad;
  }

  protected boolean handleAdClick(Advertisement ad, ClickDestination destination) {
    // getContext may be null if the view is gone; onAdClicked fires only when the click was
    // actually opened.
    boolean opened = AdActivity.startActivityToManageAdClick(getContext(), ad, destination);
    if (opened && listener != null) {
      listener.onAdClicked();
    }
    return opened;
  }

  protected void notifyLoaded(Advertisement ad) {
    if (listener != null) {
      listener.onAdLoaded(ad);
    }
  }

  protected void notifyError(AdError error) {
    if (listener != null) {
      listener.onAdFailed(error);
    }
  }

  protected void notifyClosed() {
    if (listener != null) {
      listener.onAdClosed();
    }
  }

  protected void notifyExpanded() {
    if (listener != null) {
      listener.onAdExpanded();
    }
  }

  protected void notifyCollapsed() {
    if (listener != null) {
      listener.onAdCollapsed();
    }
  }

  public void resume() {}

  public void pause(boolean isFinishing) {}

  public void destroy() {}

  public void onVisibilityChanged(boolean visible) {}

  public void setAttached(boolean isAttached) {}

  public void onOrientationChanged(int orientation) {}

  public void setActivity(Activity activity) {}

  /**
   * Events a controller reports to its host; AdContentView passes the caller's listener in through
   * loadAd.
   */
  public interface AdViewListener {

    void onAdLoaded(Advertisement ad);

    void onAdFailed(AdError error);

    void onAdExpanded();

    void onAdCollapsed();

    void onAdClosed();

    void onAdClicked();
  }
}
