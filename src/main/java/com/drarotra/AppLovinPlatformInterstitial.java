/*
 * Wraps an AppLovin interstitial so the program can load and show it and hear about display, click
 * and dismissal. load creates a fresh ad dialog and checks at once whether an ad is ready,
 * reporting loaded or failed to load synchronously to Unity and to the optional delegate.
 * Listeners are attached only when an ad is ready, and show works only after such a load. The
 * click flag set in adClicked decides in adHidden whether Unity gets a dismissal event.
 */
package com.drarotra;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinPlatformInterstitial implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener, GenericInterstitialAdapter, PlatformInterstitial {

    private GenericInterstitialDelegate m_generic_delegate = null;

    /**
     * Stays null until the first load, which has_cached treats as not ready.
     */
    private AppLovinInterstitialAdDialog m_placement = null;

    private String m_placement_alias = "";
    private boolean m_has_clicked_interstitial = false;

    public AppLovinPlatformInterstitial(String placement_alias) {
        m_placement_alias = placement_alias;
    }

    // Interface methods for interstitial

    @Override
    public void set_generic_delegate(GenericInterstitialDelegate delegate) {
        m_generic_delegate = delegate;
    }

    @Override
    public void load() {

        // Each load replaces the previous dialog, so listeners set on an older dialog are no
        // longer used by show.
        m_placement = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(NativeUtilities.get_activity()), NativeUtilities.get_activity());

        // Readiness is checked right after creation, with no waiting, so the result depends on an
        // ad already being available to the SDK.
        if(!has_cached()) {
            GCAppLovinAndroid.fire_unity_event("track_interstitial_failed_to_load_listener", m_placement_alias);
            if (m_generic_delegate != null) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }
        } else {
            // Listeners are attached only in the ready branch; a dialog that was not ready has
            // none.
            m_placement.setAdClickListener(this);
            m_placement.setAdDisplayListener(this);
            m_placement.setAdVideoPlaybackListener(this);

            GCAppLovinAndroid.fire_unity_event("track_interstitial_loaded_listener", m_placement_alias);
            if (m_generic_delegate != null) {
                GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Loaded", "Interstitial");
                m_generic_delegate.interstitial_loaded(this);
            }
        }
    }

    @Override
    public void show(String placement_alias) {
        // An unready show is reported to the delegate as a load failure; no Unity event is sent.
        if (!has_cached()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "AppLovinPlatformInterstitial was shown without being loaded");
            if (m_generic_delegate != null) {
                m_generic_delegate.interstitial_failed_to_load(this);
            }
        } else {
            // The alias given to show replaces the one from construction and is used by all later
            // events.
            m_placement_alias = placement_alias;
            m_placement.show();
        }
    }

    @Override
    public boolean has_cached() {
        return m_placement != null ? m_placement.isAdReadyToDisplay() : false;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void interstitial_on_application_resume() {

    }

    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    

    // AppLovinAdClickListener

    @Override
    public void adClicked(AppLovinAd ad){
        // Kept until adHidden, which uses it to skip the dismissal event for a clicked ad.
        m_has_clicked_interstitial = true;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial clicked.");
        GCAppLovinAndroid.fire_unity_event("track_interstitial_clicked_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Clicked", "Interstitial");
            m_generic_delegate.interstitial_clicked(this);
        }
    }

    // AppLovinAdDisplayListener

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial shown.");
        GCAppLovinAndroid.fire_unity_event("track_interstitial_displayed_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Displayed", "Interstitial");
            m_generic_delegate.interstitial_shown(this);
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovin interstitial dismissed.");

        // Unity hears of a dismissal only for an unclicked ad; the delegate is told it closed
        // either way.
        if (!m_has_clicked_interstitial) {
            GCAppLovinAndroid.fire_unity_event("track_interstitial_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_interstitial = false;

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Dismissed", "Interstitial");
            m_generic_delegate.interstitial_closed(this);
        }
    }

    // AppLovinAdVideoPlaybackListener

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Playback results are only logged; interstitials grant no reward.
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovin videoPlaybackEnded percentwatched: " + String.valueOf(percentViewed)  + " completed: " + fullyWatched);
    }

}
