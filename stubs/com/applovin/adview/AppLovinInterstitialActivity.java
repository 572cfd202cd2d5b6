// Stand-in for AppLovin's interstitial activity (an outside ad SDK, not served): only the fields and
// synthetic accessors that the first commit's helpers h and i call, so that they compile. No job
// runs through it.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;

import java.util.UUID;

public class AppLovinInterstitialActivity extends Activity {
    AppLovinAdImpl g;
    boolean i;

    static void access$7100(AppLovinInterstitialActivity activity, int code, UUID id) {}
    static void access$7200(AppLovinInterstitialActivity activity, AppLovinAd ad) {}
    static void access$8000(AppLovinInterstitialActivity activity, AppLovinAd ad) {}
}
