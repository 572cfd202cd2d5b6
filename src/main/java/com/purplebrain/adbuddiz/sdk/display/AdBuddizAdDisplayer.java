/*
 * Shows an image ad: createView builds the view through the base class and records an impression,
 * and createAdView decodes the chosen creative into a clickable ImageView. The creative lookup
 * tries the expected orientation first and then a fallback orientation. A click hands off to
 * DisplayClickListener, which stores a ClickPageLoader in adWebView, and onDestroy destroys that
 * loader's content when one was created.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.cache.AssetStreamer;
import com.purplebrain.adbuddiz.sdk.model.AdOrientation;
import com.purplebrain.adbuddiz.sdk.model.ad.AdCreative;
import com.purplebrain.adbuddiz.sdk.model.ad.AdFormat;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.ClickPageLoader;
import com.purplebrain.adbuddiz.sdk.util.CreativeSelector;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporting;

import java.io.InputStream;

public final class AdBuddizAdDisplayer
    extends BaseAdDisplayer
{
  /**
   * Stays null until the ad is clicked; DisplayClickListener assigns it.
   */
  protected ClickPageLoader adWebView = null;

  @Override
  public final View createView(Activity ctx, Bundle b, AdFormat format, String tag)
  {
    View v = super.createView(ctx, b, format, tag);

    // The impression is tracked only after the base view is built, so an exception from
    // super.createView records none.
    BaseAdDisplayer.trackImpression(format, tag, true);

    return v;
  }

  @Override
  protected final void onDestroy()
  {
    super.onDestroy();
    if (this.adWebView != null) {
      ClickPageLoader webView = this.adWebView;
      if (webView.content != null) {
        webView.content.destroy();
      }
    }
  }

  @Override
  protected final View createAdView()
  {
    ImageView view = null;

    Bitmap bitmap = loadBitmap();

    view = new ImageView(this.context);
    // -2 is WRAP_CONTENT for both dimensions.
    view.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
    // Without a decoded bitmap the view stays empty and gets no click listener, so it cannot open
    // the click page.
    if (bitmap != null)
    {
      view.setAdjustViewBounds(true);
      view.setScaleType(ImageView.ScaleType.FIT_CENTER);
      view.setImageBitmap(bitmap);

      view.setOnClickListener(new DisplayClickListener(this));
    }
    return view;
  }

  private Bitmap loadBitmap()
  {
    Bitmap bitmap = null;
    AdOrientation expectedOrientation = getOrientation();

    AdCreative.CreativeType expectedType = AdCreative.CreativeType.MEDIA;
    // On a null result the lookup is repeated with the orientation returned by
    // AdOrientation.fallback.
    AdCreative.CreativeEntry creative = CreativeSelector.select(this.ad, expectedType, expectedOrientation);
    if (creative == null)
    {
      AdLog.warn("No matching creative available for '" + expectedOrientation.label + "' orientation.");
      AdLog.warn("Please check that your app has the following orientation on the AdBuddiz publisher portal: '" + expectedOrientation.label + "' or 'Both'.");

      AdOrientation fallbackOrientation = AdOrientation.fallback(expectedOrientation);
      creative = CreativeSelector.select(this.ad, expectedType, fallbackOrientation);
    }
    InputStream input = null;
    try
    {
      input = AssetStreamer.openAdStream(this.context, creative);
      bitmap = BitmapFactory.decodeStream(input);
    }
    catch (Throwable e)
    {
      // Any failure while opening or decoding is logged and reported through both reporters, and
      // null is returned; the finally block still closes the stream.
      AdLog.error("ABAdBuddizAdDisplayer.getBitmap() : Cannot decode bitmap.", e);
      ErrorReporting.ErrorReporter.report(this.context, this.ad);
      ExceptionReporter.report(e);
      return null;
    } finally {
      // Errors from close are ignored so they cannot replace the returned result or the original
      // failure.
      try {
        if (input != null)
          input.close();
      } catch (Throwable t) {
      }
    }
    // decodeStream returns null instead of throwing when the data cannot be decoded, so this case
    // is reported separately.
    if (bitmap == null) {
      AdLog.warn("ABAdBuddizAdDisplayer.getBitmap() : Decode returned null.");
      ErrorReporting.ErrorReporter.report(this.context, this.ad);
      ExceptionReporter.report(new Exception("Bitmap returned null."));
    }
    return bitmap;
  }
}
