// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
// A preloaded ad, once shown, plays to the end and is verified with an empty response (there is
// no server, so no reward amount), then it is used up.
package com.applovin.adview;

import android.content.Context;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinAdImpl ad = new AppLovinAdImpl();
    private boolean ready = false;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        ready = true;
        listener.adReceived(ad);
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (!ready) {
            return;
        }
        displayListener.adDisplayed(ad);
        videoListener.videoPlaybackBegan(ad);
        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        videoListener.videoPlaybackEnded(ad, 100, true);
        displayListener.adHidden(ad);
        ready = false;
    }
}
