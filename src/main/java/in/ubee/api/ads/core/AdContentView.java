/*
 * Hosts one ad controller at a time and forwards view lifecycle events to it. Construction reads
 * optional XML attributes for the requested type, the close button and its gravity, and a native
 * type builds a native controller up front. Loading picks a display controller or a native one
 * from the advertisement's own type; display uses MRAID when markup is present and a banner
 * otherwise. The current controller is reused if it is already the needed class; otherwise it is
 * destroyed and replaced, then the ad is loaded and the controller stored. Lifecycle, attach,
 * visibility, orientation and activity calls are forwarded only once a controller exists.
 */
package in.ubee.api.ads.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import in.ubee.android.R;
import in.ubee.api.Config;
import in.ubee.api.ads.AdError;
import in.ubee.api.ads.AdType;
import in.ubee.api.ads.mraid.MraidAdController;
import in.ubee.api.ads.views.CloseableLayout;
import in.ubee.api.models.Ad;
import in.ubee.api.models.Advertisement;
import in.ubee.api.models.MraidCommand;
import in.ubee.api.models.NativeAdvertisement;
import in.ubee.private_.BannerAdView;
import in.ubee.private_.LogTags;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.Logger;
import in.ubee.private_.NativeAdView;

/**
 * Internal view which holds different types of advertising controllers.
 */
public class AdContentView extends CloseableLayout {

  private static final String TAG = LogTags.tag(AdContentView.class);
  /**
   * Set from XML or by setType; it only decides whether init builds a native controller, while
   * loading chooses controllers from the advertisement's type.
   */
  private AdType mRequestedType;
  /**
   * The current controller, or null until init or a load creates one; every forwarding method
   * checks for null.
   */
  private AdViewController mAdViewController;

  public AdContentView(Context context) {
    super(context);
    init(context, null);
  }

  public AdContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public AdContentView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @SuppressLint("NewApi")
  public AdContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs);
  }

  private void init(Context context, @Nullable AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ubBaseAdView);
      // -1 marks the attribute as absent, which leaves mRequestedType null on first construction.
      int typeValue = a.getInt(R.styleable.ubBaseAdView_ubAdType, -1);
      if (typeValue != -1) {
        mRequestedType = AdType.getByAttr(typeValue);
      }
      // The defaults are the current values, so a missing attribute keeps the base layout's
      // setting.
      setCloseEnabled(a.getBoolean(R.styleable.ubBaseAdView_ubCloseEnabled, isCloseEnabled()));
      setCloseButtonGravity(a.getInt(R.styleable.ubBaseAdView_ubCloseButtonGravity, getCloseButtonGravity()));
      a.recycle();
    }
    // Also runs when attrs is null; mRequestedType is still null then, so no controller is made
    // and the first load creates one.
    if (mRequestedType != null && mRequestedType.isNative()) {
      mAdViewController = new NativeAdView(this, attrs);
    }
  }

  /**
   * Any throwable from loading is reported and becomes INTERNAL_ERROR on the listener.
   */
  protected void loadFrom(Advertisement ad, @NonNull AdViewController.AdViewListener listener) {
    try {
      loadFromAdvertisement(ad, listener);
    } catch (Throwable e) {
      ErrorReporter.reportError(TAG, e, Config.Feature.ADS, true);
      listener.onAdFailed(AdError.INTERNAL_ERROR);
    }
  }

  /**
   * Loads the data wrapped in an Ad; a failure here, such as data that does not fit the cast for
   * its type, is only logged as a warning and reported as REQUEST_INVALID.
   */
  protected void loadFrom(Ad ad, @NonNull AdViewController.AdViewListener listener) {
    try {
      loadFromAdvertisement(ad.getData(), listener);
    } catch (Throwable e) {
      Logger.warnWithException("AdView unsupported content received at loadFrom method", e);
      listener.onAdFailed(AdError.REQUEST_INVALID);
    }
  }

  private void loadFromAdvertisement(Advertisement ad, @NonNull AdViewController.AdViewListener listener) {
    // A type that is neither display nor native leaves the current controller as it is and calls
    // no listener method.
    AdType type = ad.getAdType();
    if (type.isDisplay()) {
      // The cast expects display ads to be MraidCommand; a mismatch throws into the caller's
      // catch.
      loadFromDisplayAd((MraidCommand) ad, listener);
    } else if (type.isNative()) {
      loadFromNativeAd((NativeAdvertisement) ad, listener);
    }
  }

  private void loadFromDisplayAd(MraidCommand ad, @NonNull AdViewController.AdViewListener listener) {
    // Markup means MRAID content; without it the ad is shown as a plain banner.
    if (ad.hasMarkup()) {
      // MRAID
      MraidAdController controller;
      if (mAdViewController == null) {
        controller = new MraidAdController(this);
      } else if (mAdViewController instanceof MraidAdController) {
        controller = (MraidAdController) mAdViewController;
      } else {
        // A controller of another kind is destroyed before a new one takes over this view.
        mAdViewController.destroy();
        controller = new MraidAdController(this);
      }
      controller.loadAd(ad, listener);
      // Example: an MRAID ad that arrives while a BannerAdView is held destroys the banner,
      // creates an MraidAdController, loads into it and keeps it for the next load.
      mAdViewController = controller;
    } else {
      // Banner
      BannerAdView controller;
      if (mAdViewController == null) {
        controller = new BannerAdView(this);
      } else if (mAdViewController instanceof BannerAdView) {
        controller = (BannerAdView) mAdViewController;
      } else {
        mAdViewController.destroy();
        controller = new BannerAdView(this);
      }
      controller.loadAd(ad, listener);
      mAdViewController = controller;
    }
  }

  private void loadFromNativeAd(NativeAdvertisement ad, @NonNull AdViewController.AdViewListener listener) {
    NativeAdView controller;
    if (mAdViewController == null) {
      // Built with null attributes, unlike the native controller that init may create from XML.
      controller = new NativeAdView(this, null);
    } else if (mAdViewController instanceof NativeAdView) {
      controller = (NativeAdView) mAdViewController;
    } else {
      mAdViewController.destroy();
      controller = new NativeAdView(this, null);
    }
    controller.loadAd(ad, listener);
    mAdViewController = controller;
  }

  public final AdType getType() {
    return mRequestedType;
  }

  public final void setType(AdType type) {
    mRequestedType = type;
  }

  /**
   * Hides this view and notifies the controller that the ad was closed.
   */
  @Override
  protected final void onClose() {
    // The view is hidden first, then the controller is told, so its listener receives onAdClosed.
    setVisibility(View.GONE);
    if (mAdViewController != null) {
      mAdViewController.notifyClosed();
    }
  }

  public void resume() {
    if (mAdViewController != null) {
      mAdViewController.resume();
    }
  }

  public void pause(boolean isFinishing) {
    if (mAdViewController != null) {
      mAdViewController.pause(isFinishing);
    }
  }

  public void destroy() {
    if (mAdViewController != null) {
      mAdViewController.destroy();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mAdViewController != null) {
      mAdViewController.setAttached(true);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (mAdViewController != null) {
      mAdViewController.setAttached(false);
    }
  }

  @Override
  protected void onVisibleChanged(boolean isVisible) {
    super.onVisibleChanged(isVisible);
    if (mAdViewController != null) {
      mAdViewController.onVisibilityChanged(isVisible);
    }
  }

  @Override
  protected void onOrientationChanged(int orientation) {
    super.onOrientationChanged(orientation);
    if (mAdViewController != null) {
      mAdViewController.onOrientationChanged(orientation);
    }
  }

  public void setActivity(Activity activity) {
    if (mAdViewController != null) {
      mAdViewController.setActivity(activity);
    }
  }

  protected void setChildClickEnabled(boolean enabled) {
    // instanceof is also false for null, so only a NativeAdView receives the click flag.
    if (mAdViewController != null && mAdViewController instanceof NativeAdView) {
      ((NativeAdView) mAdViewController).setClickEnabled(enabled);
    }
  }
}
