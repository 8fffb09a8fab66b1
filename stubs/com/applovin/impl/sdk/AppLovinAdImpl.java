// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
// The ad that the stand-in serves.
package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

public class AppLovinAdImpl implements AppLovinAd {
}
