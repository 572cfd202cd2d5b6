// Stand-in for AppLovin's ad type (an outside ad SDK, not served).
package com.applovin.sdk;

public interface AppLovinAd {}
