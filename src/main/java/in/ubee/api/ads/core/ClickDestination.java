/*
 * Serializable value that pairs a click URL with an optional deeplink and compares by both fields.
 * fromAdvertisement checks whether the URL is a click link with a key query parameter. If it is,
 * the destination comes from the advertisement's data for that key; otherwise the raw URL is used
 * with no deeplink.
 */
package in.ubee.api.ads.core;

import android.net.Uri;
import android.support.annotation.Nullable;

import in.ubee.api.models.Advertisement;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;

import java.io.Serializable;

public final class ClickDestination implements Serializable {

  private static final String TAG = LogTags.tag(ClickDestination.class);

  private final String url;
  private final String deeplink;

  protected ClickDestination(@Nullable String url, @Nullable String deeplink) {
    this.url = url;
    this.deeplink = deeplink;
  }

  public static ClickDestination fromUrl(String url) {
    return new ClickDestination(url, null);
  }

  public static ClickDestination fromAdvertisement(Advertisement ad, String url) {
    // For example, a click link with key=a gives "a"; any other URL, an empty string or a parse
    // error gives null.
    String dataKey = extractClickKey(url);
    if (dataKey == null) {
      return new ClickDestination(url, null);
    }
    return fromAdvertisementData(ad, dataKey);
  }

  public static ClickDestination fromAdvertisementData(Advertisement ad, String dataKey) {
    // When the key has no click URL, the first click and download URLs are used; the download URL
    // fills the deeplink slot.
    if (ad.getClickUrl(dataKey) != null) {
      return new ClickDestination(ad.getClickUrl(dataKey), ad.getDownloadUrl(dataKey));
    }
    return new ClickDestination(ad.getFirstClickUrl(), ad.getFirstDownloadUrl());
  }

  @Nullable
  private static String extractClickKey(String url) {
    try {
      if (!Preconditions.isStringEmpty(url)) {
        // contains matches the click prefix anywhere in the string, not only at the start.
        if (url.contains("ubee://inlocomedia.com/clicks")) {
          Uri uri = Uri.parse(url);
          // A click link with no key parameter yields null, the same as a non-click URL.
          return uri.getQueryParameter("key");
        }
      }
    } catch (Exception ignored) {}
    return null;
  }

  public String getUrl() {
    return url;
  }

  public String getDeeplink() {
    return deeplink;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ClickDestination that = (ClickDestination) o;

    // Null-safe comparison of both fields, matching the fields used in hashCode.
    if (deeplink != null ? !deeplink.equals(that.deeplink) : that.deeplink != null) return false;
    if (url != null ? !url.equals(that.url) : that.url != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the two fields with a multiplier of 31, counting a null field as 0.
    int result = url != null ? url.hashCode() : 0;
    result = 31 * result + (deeplink != null ? deeplink.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "{url: " + url + ", deeplink: " + deeplink + "}";
  }
}
