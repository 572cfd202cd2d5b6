/*
 * Runnable that keeps an interstitial activity, an int and a UUID, and on run passes all three to
 * access$7100.
 */
package com.applovin.adview;

import java.util.UUID;

class h
  implements Runnable
{

  h(AppLovinInterstitialActivity appLovinInterstitialActivity, int i, UUID uuid)
  {
    c = appLovinInterstitialActivity;
    a = i;
    b = uuid;
  }

  @Override
  public void run()
  {
    AppLovinInterstitialActivity.access$7100(c, a, b);
  }

  final AppLovinInterstitialActivity c;
  final int a;
  final UUID b;
}
