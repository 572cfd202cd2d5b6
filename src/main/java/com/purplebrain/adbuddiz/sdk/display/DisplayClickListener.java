/*
 * Handles a click on the ad image: when the displayer can display and has a creative, it shows the
 * loading view, deactivates the ad container and loads the built click URL in a new
 * ClickPageLoader. The container is reactivated by whichever comes first: the loader's onLoaded
 * callback through ViewReadyListener, or ShowDelayTask after the configured show delay.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.os.Handler;
import android.view.View;

import com.purplebrain.adbuddiz.sdk.cache.ConfigManager;
import com.purplebrain.adbuddiz.sdk.model.AdConfig;
import com.purplebrain.adbuddiz.sdk.model.ad.AdBuddizAd;
import com.purplebrain.adbuddiz.sdk.util.AdLog;
import com.purplebrain.adbuddiz.sdk.util.AdUrlBuilder;
import com.purplebrain.adbuddiz.sdk.util.ClickPageLoader;
import com.purplebrain.adbuddiz.sdk.util.CrashReporter;

final class DisplayClickListener
    implements View.OnClickListener
{
  final AdBuddizAdDisplayer displayer;

  DisplayClickListener(AdBuddizAdDisplayer displayer)
  {
    this.displayer = displayer;
  }

  @Override
  public final void onClick(View view)
  {
    try
    {
      if ((this.displayer.canDisplay()) && (this.displayer.hasCreative()))
      {
        this.displayer.startLoading();
        this.displayer.loadingView.setVisibility(View.VISIBLE);
        // Stays inactive until the page loads or the show delay passes.
        this.displayer.adContainer.setActive(false);

        AdBuddizAd ad = (AdBuddizAd)this.displayer.ad;
        String url = AdUrlBuilder.build(this.displayer.context, ad.url);
        this.displayer.adWebView = new ClickPageLoader(this.displayer.context);
        this.displayer.adWebView.listener = new ViewReadyListener(this);
        this.displayer.adWebView.load(url);

        AdConfig adConfig = ConfigManager.getInstance().getConfig();
        // A Handler created without arguments binds to the calling thread's looper, which for a
        // click is the main thread, so the delayed task runs there too.
        new Handler().postDelayed(new ShowDelayTask(this), adConfig.showDelay);
      }
    }
    catch (Throwable e)
    {
      // Any failure clears the pending field and is reported instead of propagating out of the
      // click.
      this.displayer.pending = null;
      CrashReporter.report("ABAdBuddizAdDisplayer.createAdView.onClick", this.displayer.ad, e);
      AdLog.error("ABAdDisplayer.createAdView().onClick() Ad Exception : ", e);
    }
  }
}
