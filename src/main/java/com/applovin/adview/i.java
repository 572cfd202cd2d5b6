/*
 * Forwards ad display events to the interstitial activity it was built with: a displayed ad is
 * stored on the activity and may trigger access$8000, and a hidden ad goes to access$7200.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class i
    implements AppLovinAdDisplayListener
{

    i(AppLovinInterstitialActivity appLovinInterstitialActivity)
    {
        a = appLovinInterstitialActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinad)
    {
        // An ad that is not an AppLovinAdImpl throws ClassCastException here, before the i check.
        a.g = (AppLovinAdImpl)appLovinad;
        if (!a.i)
            AppLovinInterstitialActivity.access$8000(a, appLovinad);
    }

    @Override
    public void adHidden(AppLovinAd appLovinad)
    {
        AppLovinInterstitialActivity.access$7200(a, appLovinad);
    }

    final AppLovinInterstitialActivity a;
}
