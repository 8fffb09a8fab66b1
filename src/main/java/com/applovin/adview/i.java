/*
 * Listens for display events of an ad shown in an AppLovinInterstitialActivity and hands each
 * event back to that activity through its static accessors.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class i
    implements AppLovinAdDisplayListener
{

    final AppLovinInterstitialActivity activity;

    i(AppLovinInterstitialActivity activity)
    {
        this.activity = activity;
    }

    public void adDisplayed(AppLovinAd ad)
    {
        // The cast throws ClassCastException if the ad is not an AppLovinAdImpl.
        activity.g = (AppLovinAdImpl)ad;
        if (!activity.i)
        {
            AppLovinInterstitialActivity.access$6800(activity, ad);
        }
    }

    public void adHidden(AppLovinAd ad)
    {
        AppLovinInterstitialActivity.access$6300(activity, ad);
    }
}
