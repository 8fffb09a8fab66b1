// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
package com.applovin.sdk;

public interface AppLovinAd {
}
