/*
 * Base callback for ad web views, with hooks for page load, URL overriding and load errors that do
 * nothing until a subclass overrides them.
 */
package in.ubee.api.ads.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import in.ubee.api.ads.AdError;
import in.ubee.api.ads.views.AdWebView;

public class AdWebViewClient {

  public void onPageLoaded(@NonNull AdWebView view) {}

  public boolean shouldOverrideUrl(@NonNull AdWebView view, String url, boolean isRedirect) {
    return false;
  }

  public void onLoadError(@NonNull AdWebView view, @NonNull AdError error, @Nullable String description, @Nullable String url) {}
}
