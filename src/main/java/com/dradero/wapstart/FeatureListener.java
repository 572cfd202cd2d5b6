/*
 * Receives native-feature requests from the MRAID ad view, and only the open-browser request does
 * more than log. It launches an external view through MraidActivity.openBrowser and then runs the
 * afterBrowser callback, which MraidActivity supplies to close its interstitial.
 */
package com.dradero.wapstart;

import android.content.Context;

import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

public class FeatureListener
   implements MRAIDNativeFeatureListener {
   Context context;
   /**
    * Runs after the browser intent is sent, so it must be non-null or an open-browser request
    * throws once the browser has launched.
    */
   Runnable afterBrowser;

   public FeatureListener(Context context, Runnable afterBrowser) {
      this.context = context;
      this.afterBrowser = afterBrowser;
   }

   @Override
   public void mraidNativeFeatureCallTel(String url) {
      MraidActivity.LOG("mraidNativeFeatureCallTel");
   }

   @Override
   public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {
      MraidActivity.LOG("mraidNativeFeatureCreateCalendarEvent");
   }

   @Override
   public void mraidNativeFeaturePlayVideo(String url) {
      MraidActivity.LOG("mraidNativeFeaturePlayVideo");
   }

   @Override
   public void mraidNativeFeatureOpenBrowser(String url) {
      MraidActivity.LOG("mraidNativeFeatureOpenBrowser");
      MraidActivity.openBrowser(context, url);
      afterBrowser.run();
   }

   @Override
   public void mraidNativeFeatureStorePicture(String url) {
      MraidActivity.LOG("mraidNativeFeatureStorePicture");
   }

   @Override
   public void mraidNativeFeatureSendSms(String url) {
      MraidActivity.LOG("mraidNativeFeatureSendSms");
   }
}
