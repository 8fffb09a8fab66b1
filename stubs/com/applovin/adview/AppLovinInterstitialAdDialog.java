// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
// The stand-in always has an ad to show; show() displays it in AppLovinInterstitialActivity.
package com.applovin.adview;

import android.content.Context;
import android.content.Intent;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    final Context context;
    final AppLovinAdImpl ad = new AppLovinAdImpl();
    AppLovinAdClickListener clickListener;
    AppLovinAdDisplayListener displayListener;
    AppLovinAdVideoPlaybackListener videoPlaybackListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoPlaybackListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return true;
    }

    public void show() {
        AppLovinInterstitialActivity.s_dialog = this;
        context.startActivity(new Intent(context, AppLovinInterstitialActivity.class));
    }
}
