/*
 * Shows an ad's HTML as a full-screen MRAID interstitial in an activity of its own. create passes
 * the HTML in the launching intent, and onCreate reads it, drops the title bar and status bar, and
 * builds the interstitial. Its loaded callback shows the interstitial and its hide callback
 * finishes the activity. Opening a browser from the ad closes the interstitial through
 * FeatureListener, and onDestroy closes any interstitial still held.
 */
package com.dradero.wapstart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;

public class MraidActivity extends Activity {
   public static void LOG(String text) {
      Log.d("Wapstart", "[MraidActivity] " + text);
   }

   public static final String HTML_IDENTIFIER_KEY = "html-code";

   public static void create(Context context, String htmlCode) {
      Intent intent = new Intent(context, MraidActivity.class);
      intent.putExtra(HTML_IDENTIFIER_KEY, htmlCode);
      // Android needs NEW_TASK to start an activity from a context that is not an activity, such
      // as the application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
   }

   /**
    * Self-reference so the anonymous listener can finish this activity.
    */
   MraidActivity activity;
   MRAIDInterstitial mraidInterstitial;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.activity = this;
      String htmlCode = this.getIntent().getStringExtra(HTML_IDENTIFIER_KEY);

      // requestWindowFeature must be called before any content is set, so it comes before the
      // interstitial is built.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

      runInterstitial(htmlCode);
   }

   private void runInterstitial(String htmlCode) {
      String[] supportedNativeFeatures = new String[]{  };

      mraidInterstitial = new MRAIDInterstitial(
         this,
         "file:///android_asset/",
         htmlCode,
         supportedNativeFeatures,
         new MRAIDInterstitialListener() {
            @Override
            public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
               LOG("mraidInterstitialLoaded");
               mraidInterstitial.show();
            }

            @Override
            public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
               LOG("mraidInterstitialShow");
            }

            @Override
            public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
               LOG("mraidInterstitialHide");
               activity.finish();
            }
         },
         new FeatureListener(
            this,
            new Runnable() {
               @Override
               public void run() {
                  // The field is read when the runnable runs, and by then the constructor has
                  // returned and assigned it.
                  mraidInterstitial.close();
               }
            }
         )
      );
   }

   /**
    * Static so FeatureListener can call it with its own context. A URL that no installed app can
    * handle is logged instead of thrown.
    */
   public static void openBrowser(Context context, String url) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
         context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
         Log.e("Wapstart", "ActivityNotFoundException", e);
      }
   }

   @Override
   protected void onDestroy() {
      // Guards the case where no interstitial was ever assigned.
      if (mraidInterstitial != null) {
         mraidInterstitial.close();
      }
      super.onDestroy();
   }
}
