// Stand-in for the AppLovin ad SDK (its ad service is not reached from here).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk s_instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (s_instance == null) {
            s_instance = new AppLovinSdk();
        }
        return s_instance;
    }
}
