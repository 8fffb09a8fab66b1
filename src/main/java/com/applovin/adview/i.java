package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class i
    implements AppLovinAdDisplayListener
{

    final AppLovinInterstitialActivity a;

    i(AppLovinInterstitialActivity applovininterstitialactivity)
    {
        super();
        a = applovininterstitialactivity;
    }

    public void adDisplayed(AppLovinAd applovinad)
    {
        a.g = (AppLovinAdImpl)applovinad;
        if (!a.i)
        {
            AppLovinInterstitialActivity.access$6800(a, applovinad);
        }
    }

    public void adHidden(AppLovinAd applovinad)
    {
        AppLovinInterstitialActivity.access$6300(a, applovinad);
    }
}
