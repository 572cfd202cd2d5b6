package com.dradero.tlplib.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dradero.tlplib.fns.Fn1;

/**
 * Owns a banner's placement and its UI-thread lifecycle: the view is built on the UI thread and
 * placed at the top or bottom centre of the activity; load and destroy are posted after it, on the
 * same queue, so they run once the banner exists.
 */
public abstract class BannerBase<A extends View> {
  protected final Activity activity;
  protected A banner;

  protected abstract String TAG();

  protected abstract void loadRunsOnUiThread();

  /**
   * Takes the banner off the screen; subclasses that release more call super first.
   */
  protected void beforeDestroyRunsOnUiThread() {
    ViewGroup parent = (ViewGroup) banner.getParent();
    if (parent != null) parent.removeView(banner);
  }

  public BannerBase(
    final Activity activity, final boolean isTopBanner, final BannerMode mode,
    final Fn1<A> createBanner
  ) {
    this.activity = activity;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        banner = createBanner.run();
        int gravity = (isTopBanner ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        activity.addContentView(banner, mode.layoutParams(activity, gravity));
      }
    });
  }

  public void load() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG(), "load");
        loadRunsOnUiThread();
      }
    });
  }

  public void destroy() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG(), "destroy");
        beforeDestroyRunsOnUiThread();
      }
    });
  }
}
