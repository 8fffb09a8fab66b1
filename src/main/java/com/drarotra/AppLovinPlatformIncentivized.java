/*
 * Wraps an AppLovin rewarded-video ad so the rest of the program can load it, show it and learn
 * whether a reward was granted. The same object is given to the SDK as its load, display, click,
 * playback and reward listener, and each callback forwards an event both to Unity through
 * GCAppLovinAndroid and to the optional generic delegate. Playback and reward callbacks only
 * record flags and the reward amount. adHidden then turns those flags into exactly one success or
 * failure report, unless a reward callback has already reported a failure for that showing.
 */
package com.drarotra;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AppLovinPlatformIncentivized implements AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, GenericIncentivizedAdapter, PlatformIncentivized {

    private GenericIncentivizedDelegate m_generic_delegate = null;

    private AppLovinIncentivizedInterstitial m_video_placement = null;

    private String m_placement_alias = "";
    /**
     * Used as the reward when no verification response carries an "amount" key; adHidden does not
     * reset it, so an amount sent by the server stays in effect for later showings.
     */
    private float m_last_reward_amount = 6.0f;
    /**
     * Set only by videoPlaybackEnded and cleared in adHidden, so each showing starts as not
     * completed.
     */
    private boolean m_last_video_completed = false;
    private boolean m_last_video_reward_verified = false;
    private boolean m_has_clicked_interstitial = false;
    /**
     * Set by handle_reward_failure so that adHidden does not run determine_reward and report a
     * second failure for the same showing; cleared by show and adHidden.
     */
    private boolean m_has_reported_reward_failure = false;


    /**
     * The code treats this validation error code as a server timeout and still grants the reward.
     */
    private final static int INCENTIVIZED_SERVER_TIMEOUT_ERROR_CODE = -500;

    public AppLovinPlatformIncentivized(String placement_alias) {
        // The interstitial is created once, with the current activity, and reused by every load
        // and show.
        m_video_placement = AppLovinIncentivizedInterstitial.create(NativeUtilities.get_activity());
        m_placement_alias = placement_alias;
    }

    // Interface methods for both interstitial and incentivized

    @Override
    public void set_generic_delegate(GenericIncentivizedDelegate delegate) {
        m_generic_delegate = delegate;
    }

    @Override
    public void load() {
        if (!has_loaded()) {
            // The SDK reports the result later through adReceived or failedToReceiveAd.
            m_video_placement.preload(this);
        } else {
            // Fire the loaded event if preload is called but an ad was
            // previously loaded
            adReceived(null);
        }
    }

    @Override
    public void show(String placement_alias) {
        if (!has_loaded()) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "AppLovinPlatformIncentivized: show called before load");
            return;
        }
        m_placement_alias = placement_alias;
        // Starts each showing with no failure reported, so adHidden will decide the reward.
        m_has_reported_reward_failure = false;
        // This object is passed as all four listener arguments, which routes reward, playback,
        // display and click callbacks into the methods below.
        m_video_placement.show(NativeUtilities.get_activity(), this, this, this, this);
    }

    @Override
    public boolean has_loaded() {
        // With no placement object this reports not loaded rather than throwing.
        return m_video_placement != null ? m_video_placement.isAdReadyToDisplay() : false;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void incentivized_on_application_resume() {

    }

    // Interface methods for incentivized


    @Override
    public String get_placement_alias() {
        return m_placement_alias;
    }

    /*
      Detect reward based on video completion, reward amount, and whether or not reward was verified.
     */
    public void determine_reward() {
        // All three conditions must hold for a reward; for example completed, verified and amount
        // 10.0 gives a reward of 10.
        if (m_last_video_completed    &&
            m_last_video_reward_verified &&
            m_last_reward_amount > 0.0f) {

            // The cast drops any fraction, so a server amount of "2.5" grants 2.
            handle_reward_success((int)m_last_reward_amount);

        } else {
            // Only the first failed check names the failure: a video that was neither completed
            // nor verified is reported as "INCOMPLETE".
            String fail_type =  "UNKNOWN";
            if (!m_last_video_completed) {
                fail_type = "INCOMPLETE";
            } else if (!m_last_video_reward_verified) {
                fail_type = "UNVERIFIED";
            } else if (m_last_reward_amount <= 0.0f) {
                fail_type = "NOREWARD";
            }

            handle_reward_failure(fail_type);
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: adReceived.");

        // The Unity event is sent even when no delegate is set; only the delegate call is guarded.
        GCAppLovinAndroid.fire_unity_event("track_incentivized_loaded_listener", m_placement_alias);
        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Loaded", "Incentivized");
            m_generic_delegate.incentivized_loaded(this);
        }
    }


    @Override
    public void failedToReceiveAd(int errorCode) {

        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: failedToReceiveAd: Exception: " + errorCode);
        GCAppLovinAndroid.fire_unity_event("track_incentivized_failed_to_load_listener", m_placement_alias);
        if (m_generic_delegate != null) {
            m_generic_delegate.incentivized_failed_to_load(this);
        }

    }


    @Override
    public void adClicked(AppLovinAd ad){
        // Remembered until adHidden so the dismissal event can be suppressed for a showing that
        // was clicked.
        m_has_clicked_interstitial = true;
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: adClicked");
        GCAppLovinAndroid.fire_unity_event("track_incentivized_clicked_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Clicked", "Incentivized");
            m_generic_delegate.incentivized_clicked(this);
        }

    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: adDisplayed");
        GCAppLovinAndroid.fire_unity_event("track_incentivized_displayed_listener", m_placement_alias);

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Displayed", "Incentivized");
            m_generic_delegate.incentivized_shown(this);
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: adHidden");

        // In this method we will determine if reward was 
        // granted or not, unless a failure was already reported for this ad
        if (!m_has_reported_reward_failure) {
            // The flags read here are those set by the playback and reward callbacks that ran
            // before the ad was hidden.
            determine_reward();
        }

        // Cleared after the decision so the next showing cannot inherit completion or verification
        // from this one.
        m_last_video_completed = false;
        m_last_video_reward_verified = false;
        m_has_reported_reward_failure = false;

        // Unity hears of a dismissal only when the ad was closed without a click; the delegate is
        // told it closed in both cases.
        if (!m_has_clicked_interstitial) {
            GCAppLovinAndroid.fire_unity_event("track_incentivized_dismissed_listener", m_placement_alias);
        }
        m_has_clicked_interstitial = false;

        if (m_generic_delegate != null) {
            GCAdCommon.automation_log_ad_info("AppLovin", m_placement_alias, "Dismissed", "Incentivized");
            m_generic_delegate.incentivized_closed(this);
        }
    }

    public void handle_reward_failure(String fail_type) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: handle_reward_failure: Failure type: " + fail_type);

        // The parameters are sent as one flat JSON object of strings, such as
        // {"GC_PROVIDER_NAME":"AppLovin","GC_PLACEMENT_ALIAS":"...","REWARD_FAILED_MESSAGE":"INCOMPLETE"}.
        HashMap<String, String> parameter_map = new HashMap<String, String>();
        parameter_map.put("GC_PROVIDER_NAME",      "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS",    m_placement_alias);
        parameter_map.put("REWARD_FAILED_MESSAGE", fail_type);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        // Set before the events fire, so adHidden skips determine_reward for this showing.
        m_has_reported_reward_failure = true;
        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_failed_to_grant_listener", json);
        // Unlike the other callbacks, the delegate is called here without a null check.
        m_generic_delegate.incentivized_reward_failed(this, json);
    }

    public void handle_reward_success(int amount) {
        String final_amount_string = String.valueOf(amount);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: handle_reward_success: success with reward amount: "+ final_amount_string);

        // Same JSON shape as the failure report, with REWARD_AMOUNT holding the whole-number
        // amount as a string, for example "10".
        HashMap<String, String> parameter_map = new HashMap<String, String>();

        parameter_map.put("GC_PROVIDER_NAME",   "AppLovin");
        parameter_map.put("GC_PLACEMENT_ALIAS", m_placement_alias);
        parameter_map.put("REWARD_AMOUNT",      final_amount_string);

        Gson gson = new Gson();
        String json = gson.toJson(parameter_map);

        GCAppLovinAndroid.fire_unity_event_with_json("track_incentivized_reward_granted_listener", json);
        m_generic_delegate.incentivized_reward_earned(this, json);
    }

    // AppLovinAdVideoPlaybackListener

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
    }


    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: videoPlaybackEnded percentwatched: " + String.valueOf(percentViewed)  + " completed: " + fullyWatched);
        // The only place completion is recorded; if playback never ends, the showing counts as
        // incomplete.
        m_last_video_completed = fullyWatched;
    }

    // AppLovinAdRewardListener

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: userDeclinedToViewAd");

        // Record no reward
        m_last_video_reward_verified = false;

        // Reported at once, and the flag set by handle_reward_failure keeps adHidden from
        // reporting again.
        handle_reward_failure("userDeclinedToViewAd");
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: userOverQuota");

        // Record no reward
        m_last_video_reward_verified = false;

        // Reported at once; adHidden then skips its own reward decision.
        handle_reward_failure("userOverQuota");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: userRewardRejected");
        // Record no reward
        m_last_video_reward_verified = false;

        // Reported at once; adHidden then skips its own reward decision.
        handle_reward_failure("userRewardRejected");
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "AppLovinPlatformIncentivized: userRewardVerified reward delta: " + response.toString());

        //Record update to reward bucket from server amount
        if (response.containsKey("amount")) {
            // The value is cast to String before parsing, so a response whose "amount" is "10"
            // sets the amount to 10.0.
            m_last_reward_amount = Float.parseFloat((String) response.get("amount"));
        }
        // Verification alone does not grant the reward; determine_reward still needs a completed
        // video and a positive amount.
        m_last_video_reward_verified = true;
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int response) {
        Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: validationRequestFailed: " + response);

        /**
         * If we have a network issue, and fail to contact the AppLovin server for verification,
         * then we will log the validation exception and still award the reward.
         */
        if (response == INCENTIVIZED_SERVER_TIMEOUT_ERROR_CODE) {
            Logger.log(Logger.LOG_LEVEL.VERBOSE, "AppLovinPlatformIncentivized: validationRequestFailed: validation failed with SERVER_TIMEOUT.  Ignoring failure.");
            // Counts as verified, so the reward still depends on completion and amount in
            // determine_reward.
            m_last_video_reward_verified = true;
            return;
        }

        // Record no reward.
        m_last_video_reward_verified = false;

        // The numeric code is appended to the failure message, so each error code produces its own
        // failure type.
        handle_reward_failure("validationRequestFailed:" + response);
    }
}
