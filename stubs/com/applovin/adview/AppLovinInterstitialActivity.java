// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
// Shows the dialog's ad as one plain view, with an i as its display listener: the display is
// reported when the activity starts, a tap on the ad is a click, and Back hides the ad and finishes.
package com.applovin.adview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialActivity extends Activity {
    static AppLovinInterstitialAdDialog s_dialog;

    // The ad on display, and whether its display has been handed on to the dialog's listeners.
    AppLovinAdImpl g;
    boolean i;

    private AppLovinInterstitialAdDialog dialog;
    private AppLovinAdDisplayListener displayListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = s_dialog;
        displayListener = new i(this);

        TextView adView = new TextView(this);
        adView.setText("Ad");
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setTextColor(Color.WHITE);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.clickListener != null) {
                    dialog.clickListener.adClicked(g);
                }
            }
        });
        setContentView(adView);

        displayListener.adDisplayed(dialog.ad);
    }

    @Override
    public void onBackPressed() {
        displayListener.adHidden(g);
        super.onBackPressed();
    }

    static void access$6800(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        activity.i = true;
        AppLovinInterstitialAdDialog dialog = activity.dialog;
        if (dialog.displayListener != null) {
            dialog.displayListener.adDisplayed(ad);
        }
        if (dialog.videoPlaybackListener != null) {
            dialog.videoPlaybackListener.videoPlaybackBegan(ad);
            dialog.videoPlaybackListener.videoPlaybackEnded(ad, 100, true);
        }
    }

    static void access$6300(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        if (activity.dialog.displayListener != null) {
            activity.dialog.displayListener.adHidden(ad);
        }
    }
}
