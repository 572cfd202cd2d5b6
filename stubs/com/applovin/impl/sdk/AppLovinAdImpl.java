// Stand-in for AppLovin's ad implementation (an outside ad SDK, not served).
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdImpl implements AppLovinAd {}
